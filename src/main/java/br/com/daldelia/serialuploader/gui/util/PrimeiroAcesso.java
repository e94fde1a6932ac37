/*
 * Shows a modal welcome dialog on first use, with this computer's serial taken from a
 * VerificadorDeChave and the evaluation notice. The constructor builds the components, puts the
 * serial in a read-only field, and then packs and centres the dialog. Because setModal(true) runs
 * before anything else, the caller's setVisible(true) blocks until the dialog is gone. Both the OK
 * button and the title-bar close box end in dispose. The windowClosed listener then clears the
 * first-access flag in the shared Configuracoes and persists it, so the flag is written however
 * the dialog is dismissed.
 */
package br.com.daldelia.serialuploader.gui.util;

import br.com.daldelia.serialuploader.persistencia.Configuracoes;
import br.com.daldelia.serialuploader.persistencia.Traducoes;
import br.com.daldelia.serialuploader.utils.VerificadorDeChave;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

/**
 * Boas-vindas do primeiro acesso: o número de série deste computador e o aviso dos 15 dias de
 * avaliação. Fechado de qualquer forma, o próximo início já não é um primeiro acesso.
 */
public class PrimeiroAcesso extends JDialog {

    public PrimeiroAcesso(VerificadorDeChave vc) {
        setModal(true);
        initComponents();
        // The serial is set after initComponents because the text field only exists once that
        // method has run.
        serial.setText(vc.hashserial);
        // pack has to come after the texts are set so the size fits them.
        // setLocationRelativeTo(null) then centres that final size on the screen.
        pack();
        setLocationRelativeTo(null);
    }

    private void initComponents() {
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        serial = new JTextField();
        jPanel1 = new JPanel();
        jPanel2 = new JPanel();
        btoOk = new JButton();

        // DISPOSE_ON_CLOSE makes the close box dispose the dialog, which fires windowClosed below.
        // Without it, closing that way would not clear the flag.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(Traducoes.getInstance().getString("NKLRYODORAKU"));
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent evt) {
                // This runs once the dialog is disposed, whether by OK or by the close box.
                // persistir writes the cleared flag so the change outlives this run.
                Configuracoes conf = Configuracoes.getInstance();
                conf.primeiroAcesso = false;
                conf.persistir();
            }
        });

        jLabel1.setFont(new Font("Tahoma", Font.BOLD, 14));
        jLabel1.setText(Traducoes.getInstance().getString("BEMVINDOAONKLRYODORAKU"));
        jLabel2.setText(Traducoes.getInstance().getString("NUMEROSERIAL:"));
        // A non-editable JTextField still allows selection, so the serial can be copied but not
        // changed.
        serial.setEditable(false);
        jLabel3.setText(Traducoes.getInstance().getString("OPROGRAMAPODESERUSADOPOR15DIASEMAVALIACAO."));

        btoOk.setText(Traducoes.getInstance().getString("OK"));
        btoOk.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });

        // Zero rows and one column stacks the four components vertically in equal-height rows,
        // with 5 px gaps between them.
        jPanel1.setLayout(new GridLayout(0, 1, 5, 5));
        jPanel1.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        jPanel1.add(jLabel1);
        jPanel1.add(jLabel2);
        jPanel1.add(serial);
        jPanel1.add(jLabel3);
        jPanel2.setLayout(new FlowLayout(FlowLayout.RIGHT));
        jPanel2.add(btoOk);
        getContentPane().add(jPanel1, BorderLayout.CENTER);
        getContentPane().add(jPanel2, BorderLayout.SOUTH);
    }

    private JButton btoOk;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JTextField serial;
}
