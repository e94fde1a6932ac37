/*
 * Lets the user pick one pen when several are connected, from a map of device file to bus, and
 * hands the choice to fechar. The dialog is modal and ignores the window close button, so OK is
 * the only way out. fechar does nothing here and does not dispose, so a subclass has to close the
 * dialog itself.
 */
package br.com.daldelia.serialuploader.gui;

import br.com.daldelia.serialuploader.persistencia.Traducoes;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * Escolha de uma caneta quando há mais de uma ligada (arquivo do dispositivo -> barramento). Quem usa
 * sobrescreve fechar(caneta, bus).
 */
public class JanelaEscolhaCaneta extends JDialog {

    private final HashMap<String, String> devices;

    /**
     * Raw map assigned as String to String; pen names appear in the combo box in the map's
     * iteration order.
     */
    public JanelaEscolhaCaneta(HashMap devices) {
        this.devices = devices;
        setModal(true);
        initComponents();
        pack();
        setLocationRelativeTo(null);
    }

    private void initComponents() {
        jLabel1 = new JLabel();
        canetas = new JComboBox<>(devices.keySet().toArray(new String[0]));
        btoOk = new JButton();
        jPanel1 = new JPanel();

        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle(Traducoes.getInstance().getString("ESCOLHAACANETA"));
        jLabel1.setText(Traducoes.getInstance().getString("MAISDEUMACANETAFOIENCONTRADA.ESCOLHAUMA:"));
        jLabel1.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        btoOk.setText(Traducoes.getInstance().getString("OK"));
        btoOk.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                String caneta = (String) canetas.getSelectedItem();
                // With an empty map nothing is selected, so fechar receives null for both
                // arguments.
                fechar(caneta, devices.get(caneta));
            }
        });

        jPanel1.setLayout(new FlowLayout(FlowLayout.RIGHT));
        jPanel1.add(canetas);
        jPanel1.add(btoOk);
        getContentPane().add(jLabel1, BorderLayout.NORTH);
        getContentPane().add(jPanel1, BorderLayout.CENTER);
    }

    /**
     * Hook with an empty body, called on every OK click.
     */
    public void fechar(String caneta, String bus) {
    }

    private JButton btoOk;
    private JComboBox<String> canetas;
    private JLabel jLabel1;
    private JPanel jPanel1;
}
