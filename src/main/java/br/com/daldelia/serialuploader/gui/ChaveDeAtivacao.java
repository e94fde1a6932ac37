/*
 * Asks for an activation key and, when it matches the serial number shown (and the pen serial,
 * when one was given), unlocks the full license in the shared Configuracoes. The constructor
 * builds and sizes the dialog but does not show it. Because it is modal, the caller's
 * setVisible(true) blocks until ativar succeeds or the user cancels. Cancelling or closing the
 * window leaves the configuration untouched, so with obrigatorio set the caller decides what
 * happens when no key was entered.
 */
package br.com.daldelia.serialuploader.gui;

import br.com.daldelia.serialuploader.persistencia.Configuracoes;
import br.com.daldelia.serialuploader.persistencia.Traducoes;
import br.com.daldelia.serialuploader.utils.GUIUtils;
import br.com.daldelia.serialuploader.utils.VerificadorDeChave;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

/**
 * Janela da chave de ativação: aceita só a chave que pertence ao número de série (e à caneta, se
 * houver). Obrigatória quando o período de avaliação terminou.
 */
public class ChaveDeAtivacao extends JDialog {

    /**
     * Chooses the prompt wording and whether JanelaConfiguracoes is notified after a successful
     * activation.
     */
    private final boolean obrigatorio;
    private final Configuracoes conf;
    /**
     * Pen serial passed to the key check together with the configured serial; null when the
     * two-argument constructor is used.
     */
    private final Integer[] canetaSN;

    public ChaveDeAtivacao(boolean obrigatorio, Configuracoes conf) {
        this(obrigatorio, conf, null);
    }

    public ChaveDeAtivacao(boolean obrigatorio, Configuracoes conf, Integer[] canetaSN) {
        this.obrigatorio = obrigatorio;
        this.conf = conf;
        this.canetaSN = canetaSN;
        setModal(true);
        initComponents();
        pack();
        setLocationRelativeTo(null);
    }

    private void initComponents() {
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        serial = new JTextField();
        // Sized for 25 columns. In the one-column grid every cell takes the widest preferred
        // width, so this field sets the dialog width after pack.
        chave = new JTextField(25);
        jPanel1 = new JPanel();
        jPanel2 = new JPanel();
        btoAtivar = new JButton();
        btoCancelar = new JButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(Traducoes.getInstance().getString("LICENCA"));

        if (obrigatorio) {
            jLabel1.setText(Traducoes.getInstance().getString("OPERIODODEAVALIACAOTERMINOU.INFORMEACHAVEDEATIVACAO."));
        } else {
            jLabel1.setText(Traducoes.getInstance().getString("INFORMEACHAVEDEATIVACAO."));
        }
        jLabel2.setText(Traducoes.getInstance().getString("NUMEROSERIAL:"));
        serial.setEditable(false);
        // Read from conf each time the dialog is built; ativar checks the key against this same
        // conf.getSN() value.
        serial.setText(conf.getSN());
        jLabel3.setText(Traducoes.getInstance().getString("CHAVE:"));

        btoAtivar.setText(Traducoes.getInstance().getString("ATIVAR"));
        btoAtivar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ativar();
            }
        });
        btoCancelar.setText(Traducoes.getInstance().getString("CANCELAR"));
        btoCancelar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });

        jPanel1.setLayout(new GridLayout(0, 1, 5, 5));
        jPanel1.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        jPanel1.add(jLabel1);
        jPanel1.add(jLabel2);
        jPanel1.add(serial);
        jPanel1.add(jLabel3);
        jPanel1.add(chave);
        jPanel2.setLayout(new FlowLayout(FlowLayout.RIGHT));
        jPanel2.add(btoAtivar);
        jPanel2.add(btoCancelar);
        getContentPane().add(jPanel1, BorderLayout.CENTER);
        getContentPane().add(jPanel2, BorderLayout.SOUTH);
    }

    private void ativar() {
        // Surrounding spaces are trimmed before checking, and the trimmed text is what gets
        // stored.
        String key = chave.getText().trim();
        if (!VerificadorDeChave.verificaValidade(key, conf.getSN(), canetaSN)) {
            GUIUtils.aviso(Traducoes.getInstance().getString("CHAVEINVALIDA"));
            return;
        }
        // Key, license type and simulation flag are set before persistir, so they are saved
        // together. On an invalid key none of them change and the dialog stays open for another
        // attempt.
        conf.setKey(key);
        conf.tipoLicenca = "LICENCAATIVA:COMPLETA";
        conf.podeSimular = true;
        conf.persistir();
        // When activation is mandatory the settings window is not notified; only the configuration
        // is saved.
        if (!obrigatorio) {
            JanelaConfiguracoes.getInstace().licenseAtivada();
        }
        dispose();
    }

    private JButton btoAtivar;
    private JButton btoCancelar;
    private JTextField chave;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JTextField serial;
}
