/*
 * Collects the settings of a new Ryodoraku measurement and passes the filled object to iniciar, a
 * hook with an empty body here. The constructor stamps the exam time and date on rk when the
 * dialog opens. The normalize button measures through Localizador and stores the resulting gain on
 * rk immediately, so the time, date and gain stay on rk even if the dialog is cancelled. The start
 * button validates the reading time and copies time, voltage, temperatures, blood pressure and
 * notes into rk; closing the dialog is left to the override.
 */
package br.com.daldelia.serialuploader.gui.util;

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
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

/**
 * Nova medição: tempo de leitura, voltagem, normalização (ganho) e os dados do exame. Quem usa
 * sobrescreve iniciar(rk).
 */
public class NovoGrafico extends JDialog {

    // meio da escala de leitura (0 a 200): a leitura da normalização é levada a este valor
    public static final float REFERENCIA = 100f;
    /**
     * Volts in the same order as the combo box entries, so the selected index picks the value; the
     * default index 1 means 12.
     */
    private static final byte[] VOLTAGENS = {6, 12, 18, 21};

    /**
     * Exam filled in place and handed to iniciar as the same reference.
     */
    private final Ryodoraku rk;

    public NovoGrafico(Frame parent, boolean modal, Ryodoraku rk) {
        super(parent, modal);
        this.rk = rk;
        rk.hora = GUIUtils.getHoraComSegundo();
        rk.data = GUIUtils.nowFormatado();
        initComponents();
        // Gain is shown with three decimals in the default locale's number format, before any
        // normalization.
        ganho.setText(String.format("%.3f", rk.getGanho()));
        pack();
        setLocationRelativeTo(parent);
    }

    private void initComponents() {
        // Reading time defaults to 3 seconds.
        tempo = new JTextField("3", 10);
        voltagem = new JComboBox<>();
        temperaturaDaSala = new JTextField();
        temperaturaDoPaciente = new JTextField();
        pressaArterial = new JTextField();
        observacoes = new JTextArea(4, 20);
        ganho = new JLabel();
        btoNormalizar = new JButton();
        btoIniciar = new JButton();
        btoCancelar = new JButton();
        jPanel1 = new JPanel();
        jPanel2 = new JPanel();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(Traducoes.getInstance().getString("NOVAMEDICAO"));

        voltagem.setModel(new DefaultComboBoxModel<>(new String[]{"6 volts", "12 volts", "18 volts", "21 volts"}));
        voltagem.setSelectedIndex(1);

        btoNormalizar.setText(Traducoes.getInstance().getString("NORMALIZAR"));
        btoNormalizar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                normalizar();
            }
        });

        jPanel1.setLayout(new GridLayout(0, 2, 5, 5));
        jPanel1.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        GUIUtils.adicionaCampo(jPanel1, "TEMPO(S):", tempo);
        GUIUtils.adicionaCampo(jPanel1, "VOLTAGEM:", voltagem);
        GUIUtils.adicionaCampo(jPanel1, "TEMPERATURADASALA:", temperaturaDaSala);
        GUIUtils.adicionaCampo(jPanel1, "TEMPERATURADOPACIENTE:", temperaturaDoPaciente);
        GUIUtils.adicionaCampo(jPanel1, "PRESSAOARTERIAL:", pressaArterial);
        GUIUtils.adicionaCampo(jPanel1, "GANHO:", ganho);
        // The empty label fills the left cell so the normalize button sits in the value column of
        // the two-column grid.
        jPanel1.add(new JLabel());
        jPanel1.add(btoNormalizar);

        JScrollPane obs = new JScrollPane(observacoes);
        obs.setBorder(BorderFactory.createTitledBorder(Traducoes.getInstance().getString("OBSERVACOES")));

        btoIniciar.setText(Traducoes.getInstance().getString("INICIAR"));
        btoIniciar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btoIniciarActionPerformed(evt);
            }
        });
        btoCancelar.setText(Traducoes.getInstance().getString("CANCELAR"));
        btoCancelar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });
        jPanel2.setLayout(new FlowLayout(FlowLayout.RIGHT));
        jPanel2.add(btoIniciar);
        jPanel2.add(btoCancelar);

        getContentPane().add(jPanel1, BorderLayout.NORTH);
        getContentPane().add(obs, BorderLayout.CENTER);
        getContentPane().add(jPanel2, BorderLayout.SOUTH);
    }

    /**
     * @return o tempo de leitura em segundos, ou -1 (com aviso) se não for um número positivo
     */
    private float tempoDeLeitura() {
        try {
            // Inputs such as abc, 0, -2 or NaN all fail here, show the warning and return -1;
            // callers go on only when the result is positive.
            float t = Float.parseFloat(tempo.getText().trim());
            if (t > 0) {
                return t;
            }
        } catch (NumberFormatException ex) {
            // tratado abaixo
        }
        GUIUtils.aviso(Traducoes.getInstance().getString("OTEMPODEVESERUMNUMEROPOSITIVO"));
        return -1;
    }

    private void normalizar() {
        float t = tempoDeLeitura();
        if (t > 0) {
            // The measurement uses the time and voltage currently on screen, which are not stored
            // on rk until Iniciar is pressed.
            new Localizador(t, VOLTAGENS[voltagem.getSelectedIndex()]) {
                @Override
                public void lido(float valor, boolean d) {
                    // Gain is REFERENCIA over the reading. A reading of 80 gives 1.25, shown as
                    // 1.250, so the reading times the gain equals the reference.
                    rk.setGanho(REFERENCIA / valor);
                    ganho.setText(String.format("%.3f", rk.getGanho()));
                }
            }.setVisible(true);
        }
    }

    private void btoIniciarActionPerformed(ActionEvent evt) {
        float t = tempoDeLeitura();
        if (t > 0) {
            // Only the fields this dialog edits are copied here; the gain was already set by
            // normalizar, and the time and date by the constructor.
            rk.tempo = t;
            rk.voltagem = VOLTAGENS[voltagem.getSelectedIndex()];
            rk.temperaturaDaSala = temperaturaDaSala.getText();
            rk.temperaturaDoPaciente = temperaturaDoPaciente.getText();
            rk.pressaArterial = pressaArterial.getText();
            rk.observacoes = observacoes.getText();
            // The dialog stays open after iniciar returns.
            iniciar(rk);
        }
    }

    /**
     * Hook with an empty body, called on each valid Iniciar click with the same rk object.
     */
    public void iniciar(Ryodoraku ryoDoraku) {
    }

    private JButton btoCancelar;
    private JButton btoIniciar;
    private JButton btoNormalizar;
    private JLabel ganho;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JTextArea observacoes;
    private JTextField pressaArterial;
    private JTextField temperaturaDaSala;
    private JTextField temperaturaDoPaciente;
    private JTextField tempo;
    private JComboBox<String> voltagem;
}
