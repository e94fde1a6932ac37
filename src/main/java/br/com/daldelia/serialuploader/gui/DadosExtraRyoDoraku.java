/*
 * Shows the extra data of one Ryodoraku exam (room and patient temperature, blood pressure, age,
 * weight, height, date and notes) and, in edit mode, writes them back into the same object.
 * setRyoDoraku fills the fields and is the only place that shows the dialog. It blocks until
 * dispose only when the dialog was built modal. Values go from rk into the fields on open and back
 * into rk only through the OK button, so closing the window discards edits.
 */
package br.com.daldelia.serialuploader.gui;

import br.com.daldelia.serialuploader.persistencia.Ryodoraku;
import br.com.daldelia.serialuploader.persistencia.Traducoes;
import br.com.daldelia.serialuploader.utils.GUIUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

/**
 * Dados extras de um exame. Ao salvar o exame eles são editáveis e o OK os grava no exame; nos
 * detalhes de um exame salvo eles só são mostrados.
 */
public class DadosExtraRyoDoraku extends JDialog {

    /**
     * The exam being shown. btoOkActionPerformed overwrites its fields in place, so the caller
     * sees the edits through its own reference.
     */
    private Ryodoraku rk;
    /**
     * True for read-only display: fields are locked and the button closes without copying anything
     * back.
     */
    private boolean sodetalhes;

    public DadosExtraRyoDoraku(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    /**
     * Mostra os dados do exame e retorna quando a janela é fechada.
     */
    public void setRyoDoraku(Ryodoraku rk, boolean sodetalhes) {
        this.rk = rk;
        this.sodetalhes = sodetalhes;
        temperaturaDaSala.setText(rk.temperaturaDaSala);
        temperaturaDoPaciente.setText(rk.temperaturaDoPaciente);
        pressaArterial.setText(rk.pressaArterial);
        idade.setText(rk.idade);
        peso.setText(rk.peso);
        altura.setText(rk.altura);
        data.setText(rk.data);
        observacoes.setText(rk.observacoes);
        // The seven text fields and the notes area get the same editability. A field added to the
        // form must also be added here, or it stays editable in detail mode.
        for (JTextField campo : new JTextField[]{temperaturaDaSala, temperaturaDoPaciente, pressaArterial, idade, peso, altura, data}) {
            campo.setEditable(!sodetalhes);
        }
        observacoes.setEditable(!sodetalhes);
        // Same button, two labels: FECHAR in detail mode, OK when editing.
        btoOk.setText(Traducoes.getInstance().getString(sodetalhes ? "FECHAR" : "OK"));
        // pack runs after the texts are set, so the dialog is sized to the loaded values.
        pack();
        setLocationRelativeTo(getParent());
        setVisible(true);
    }

    private void initComponents() {
        // Only the first field gets 20 columns. The two-column grid makes every cell as wide as
        // the widest one, so this sets the form width.
        temperaturaDaSala = new JTextField(20);
        temperaturaDoPaciente = new JTextField();
        pressaArterial = new JTextField();
        idade = new JTextField();
        peso = new JTextField();
        altura = new JTextField();
        data = new JTextField();
        observacoes = new JTextArea(4, 20);
        btoOk = new JButton();
        jPanel1 = new JPanel();
        jPanel2 = new JPanel();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(Traducoes.getInstance().getString("DADOSDOEXAME"));

        jPanel1.setLayout(new GridLayout(0, 2, 5, 5));
        jPanel1.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        GUIUtils.adicionaCampo(jPanel1, "TEMPERATURADASALA:", temperaturaDaSala);
        GUIUtils.adicionaCampo(jPanel1, "TEMPERATURADOPACIENTE:", temperaturaDoPaciente);
        GUIUtils.adicionaCampo(jPanel1, "PRESSAOARTERIAL:", pressaArterial);
        GUIUtils.adicionaCampo(jPanel1, "IDADE:", idade);
        GUIUtils.adicionaCampo(jPanel1, "PESO:", peso);
        GUIUtils.adicionaCampo(jPanel1, "ALTURA:", altura);
        GUIUtils.adicionaCampo(jPanel1, "DATA:", data);

        JScrollPane obs = new JScrollPane(observacoes);
        obs.setBorder(BorderFactory.createTitledBorder(Traducoes.getInstance().getString("OBSERVACOES")));

        btoOk.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btoOkActionPerformed(evt);
            }
        });
        jPanel2.setLayout(new FlowLayout(FlowLayout.RIGHT));
        jPanel2.add(btoOk);

        getContentPane().add(jPanel1, BorderLayout.NORTH);
        getContentPane().add(obs, BorderLayout.CENTER);
        getContentPane().add(jPanel2, BorderLayout.SOUTH);
    }

    private void btoOkActionPerformed(ActionEvent evt) {
        // All eight values are copied as raw text, with no trimming or validation.
        if (!sodetalhes) {
            rk.temperaturaDaSala = temperaturaDaSala.getText();
            rk.temperaturaDoPaciente = temperaturaDoPaciente.getText();
            rk.pressaArterial = pressaArterial.getText();
            rk.idade = idade.getText();
            rk.peso = peso.getText();
            rk.altura = altura.getText();
            rk.data = data.getText();
            rk.observacoes = observacoes.getText();
        }
        dispose();
    }

    private JTextField altura;
    private JButton btoOk;
    private JTextField data;
    private JTextField idade;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JTextArea observacoes;
    private JTextField peso;
    private JTextField pressaArterial;
    private JTextField temperaturaDaSala;
    private JTextField temperaturaDoPaciente;
}
