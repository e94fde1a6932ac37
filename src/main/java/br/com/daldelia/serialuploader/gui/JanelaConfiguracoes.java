/*
 * Shows a modal settings dialog where the user edits the report header on an editable canvas, sets
 * the company name and sound and reading options, and checks the license status. Only one dialog
 * exists at a time: getInstace builds it, and sair clears the shared reference so the next call
 * builds a fresh one. The constructor lays out the widgets, loads the saved header into the
 * canvas, and calls revalidar to copy the license state and option flags from Configuracoes into
 * the widgets. The save button copies the widgets back into Configuracoes, persists them and
 * closes. The license and plenitude buttons open their own dialogs, and licenseAtivada lets
 * callers refresh the status afterwards.
 */
package br.com.daldelia.serialuploader.gui;

import br.com.daldelia.serialuploader.gui.util.CanvasEditavel;
import br.com.daldelia.serialuploader.persistencia.Configuracoes;
import br.com.daldelia.serialuploader.persistencia.Traducoes;
import br.com.daldelia.serialuploader.utils.GUIUtils;
import br.com.daldelia.serialuploader.utils.Util;
import br.com.daldelia.serialuploader.utils.VerificadorDeChave;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ScrollPaneConstants;
import javax.swing.WindowConstants;
import javax.swing.event.InternalFrameEvent;

public class JanelaConfiguracoes extends javax.swing.JDialog {

    /**
     * The single open dialog, or null when none is open. getInstace fills it and sair clears it,
     * so closing and reopening always rebuilds the widgets from the current configuration.
     */
    private static JanelaConfiguracoes instance = null;

    /**
     * Shared configuration singleton, captured when the dialog is built. revalidar reads it to
     * fill the widgets, and the save handler writes to it and persists it.
     */
    private Configuracoes conf = Configuracoes.getInstance();

    /**
     * Lazily creates the dialog on first use and returns the same one until sair resets the
     * reference. It has no synchronization, so it assumes calls come from a single thread such as
     * the Swing event thread.
     */
    public static JanelaConfiguracoes getInstace() {
        if (instance == null) {
            instance = new JanelaConfiguracoes();
        }

        return instance;
    }

    /**
     * Order matters here: initComponents must create the widgets before cv.carregar and revalidar
     * touch them, and pack runs inside revalidar before any placement.
     */
    private JanelaConfiguracoes() {
        initComponents();
        this.setModal(true);
        setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        cv.carregar(conf.getCabecalho());
        revalidar();
        // This placement runs after revalidar has already centred the dialog on screen, so at
        // construction the offset from the main window wins. With the window at (100, 80) the
        // dialog opens at (150, 105). Later calls to revalidar through licenseAtivada centre it
        // again.
        Frame parent = Principal.getInstance();
        if (parent != null) {
            setLocation(parent.getLocation().x + 50, parent.getLocation().y + 25);
        } else {
            setLocation(200, 25);
        }

    }

    /**
     * Recomputes the license label text and reloads every option checkbox from Configuracoes. Any
     * checkbox change the user has not saved is therefore replaced whenever this runs, including
     * through licenseAtivada.
     */
    private void revalidar(){
        //primeiro deixamos a licenca na chave default
        int teste = (int) (System.currentTimeMillis() / 1000);
                    //nao permite que o cara resete a maquina sem limitar usar so por 15 dias
        if(teste <= (conf.dataInstall + 1296000) && conf.dataInstall >= 1000){
            jLabel4.setText(Traducoes.getInstance().getString("LICENCAATIVA:COMPLETA"));
        }else{
            jLabel4.setText(Traducoes.getInstance().getString("NAOLICENCIADO:TEMPOLIMITADO"));
        }
        
        //agora verificamos se ainda existe licensa para caneta que nao tenha sido descontada
        if(VerificadorDeChave.verificaValidade(conf.getKey(), conf.getSN(),Principal.getInstance().canetaSN) || Principal.getInstance().canetaSN[0] > 0){
            jLabel4.setText(Traducoes.getInstance().getString("LICENCAATIVA:COMPLETA"));
        }

        // These lines override the hard-coded true defaults set in initComponents, so the dialog
        // shows the stored values rather than the designer defaults.
        ckblercolunascontinuamente.setSelected(conf.LerColunasEmSeguida());
        ckbsimulando.setSelected(conf.isSimulando());
        ckbsom.setSelected(conf.isSom());
        ckbsomAlarme.setSelected(conf.isSomAlarme());
        ckbsombusca.setSelected(conf.somBusca);
        // The simulation box can only be changed when simulation is allowed. Its state is set
        // twice, first from isSimulando() and then from the simulando field, and the second
        // assignment decides what is shown.
        ckbsimulando.setEnabled(conf.isPodeSimular());
        ckbsimulando.setSelected(conf.simulando);
        // The plenitude-values button is enabled only when com5e is true or the hardware status
        // equals 4.
        jButton9.setEnabled(conf.com5e || (conf.getHwStatus() == 4));

        // When the first pen entry is positive, the read-only serial field is extended with both
        // pen values in the form serial#entry1#entry0. For example, serial "ABC" with canetaSN {3,
        // 7} gives "ABC#7#3".
        if(Principal.getInstance().canetaSN[0]>0){
            serialnumbermaisstaus.setText(conf.serialNumber+"#"+Principal.getInstance().canetaSN[1]+
                    "#"+Principal.getInstance().canetaSN[0]);
        }
        
        // pack sizes the dialog to the new label text before centring. For example, a
        // 1920-pixel-wide screen and an 800-pixel-wide dialog give x = 960 − 400 = 560.
        pack();
        setLocation(Toolkit.getDefaultToolkit().getScreenSize().width / 2 - this.getWidth() / 2,
                Toolkit.getDefaultToolkit().getScreenSize().height / 2 - this.getHeight() / 2);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jButton1 = new javax.swing.JButton();
        jButton3 = new javax.swing.JButton();
        jButton4 = new javax.swing.JButton();
        jButton5 = new javax.swing.JButton();
        jButton6 = new javax.swing.JButton();
        jButton7 = new javax.swing.JButton();
        jButton2 = new javax.swing.JButton();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel5 = new javax.swing.JLabel();
        txtNomeEmpresa = new javax.swing.JTextField();
        jScrollPane1 = new javax.swing.JScrollPane();
        cv = new br.com.daldelia.serialuploader.gui.util.CanvasEditavel();
        ckblercolunascontinuamente = new javax.swing.JCheckBox();
        ckbsom = new javax.swing.JCheckBox();
        ckbsomAlarme = new javax.swing.JCheckBox();
        jLabel3 = new javax.swing.JLabel();
        serialnumbermaisstaus = new javax.swing.JTextField();
        ckbsombusca = new javax.swing.JCheckBox();
        ckbsimulando = new javax.swing.JCheckBox();
        jButton8 = new javax.swing.JButton();
        jLabel4 = new javax.swing.JLabel();
        jButton9 = new javax.swing.JButton();

        // The window listener below routes the title-bar close through formWindowClosing to sair,
        // so closing that way also clears the singleton, not just disposing the window.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });
        setTitle(Util.getString("tituloConfiguracoes")); // NOI18N
        // Caps the dialog at 1166×388 pixels.
        setMaximumSize(new java.awt.Dimension(1166, 388));
        setModalityType(Dialog.ModalityType.APPLICATION_MODAL);

        jButton1.setIcon(Util.createImageIcon("plus.png","plus"));  // NOI18N
        jButton1.setText(Traducoes.getInstance().getString("ADICIONARIMAGEM")); // NOI18N
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jButton3.setIcon(Util.createImageIcon("arrow-270.png","descer"));  // NOI18N
        jButton3.setText(Traducoes.getInstance().getString("EVIARPRATRAS")); // NOI18N
        jButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        jButton4.setIcon(Util.createImageIcon("plus.png","plus"));  // NOI18N
        jButton4.setText(Traducoes.getInstance().getString("ADICIONARTEXTO")); // NOI18N
        jButton4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton4ActionPerformed(evt);
            }
        });

        jButton5.setIcon(Util.createImageIcon("cross.png","entrar"));  // NOI18N
        jButton5.setText(Traducoes.getInstance().getString("REMOVER")); // NOI18N
        jButton5.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton5ActionPerformed(evt);
            }
        });

        jButton6.setIcon(Util.createImageIcon("disk-black.png","salvar"));  // NOI18N
        jButton6.setText(Traducoes.getInstance().getString("SALVAR")); // NOI18N
        jButton6.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton6ActionPerformed(evt);
            }
        });

        jButton7.setIcon(Util.createImageIcon("cross.png","entrar"));  // NOI18N
        jButton7.setText(Traducoes.getInstance().getString("CANCELAR")); // NOI18N
        jButton7.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton7ActionPerformed(evt);
            }
        });

        jButton2.setIcon(Util.createImageIcon("arrow-090.png","subir"));  // NOI18N
        jButton2.setText(Traducoes.getInstance().getString("TRAZERPRAFRENTE")); // NOI18N
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        jLabel1.setFont(new java.awt.Font("Tahoma", 1, 14));
        jLabel1.setText(Traducoes.getInstance().getString("CONFIGURACOESDOSISTEMA")); // NOI18N

        jLabel2.setText(Traducoes.getInstance().getString("CABEÇALHODORELATORIO")); // NOI18N

        jLabel5.setText(Traducoes.getInstance().getString("NOMEDAEMPRESA")); // NOI18N

        // Reads the company name once at construction. revalidar does not reload it, so this field
        // keeps whatever the user typed until the dialog is rebuilt.
        txtNomeEmpresa.setText(Configuracoes.getInstance().getNomeEmpresa());

        // The header canvas never scrolls vertically, because the layout below gives the scroll
        // pane a fixed height of 223 and leaves only horizontal scrolling.
        jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        jScrollPane1.setViewportView(cv);

        // The stored value is overwritten on the next line by true. The state the user actually
        // sees comes from revalidar, which runs after this method.
        ckblercolunascontinuamente.setSelected(conf.LerColunasEmSeguida());
        ckblercolunascontinuamente.setSelected(true);
        ckblercolunascontinuamente.setText(Traducoes.getInstance().getString("LERCOLUNASEGUINTEAUTOMATICAMENTE")); // NOI18N

        // Like the other option checkboxes, this starts selected as a placeholder until revalidar
        // loads the saved value.
        ckbsom.setSelected(true);
        ckbsom.setText(Traducoes.getInstance().getString("HABILITARSOMDEINSTRUCOES")); // NOI18N

        ckbsomAlarme.setSelected(true);
        ckbsomAlarme.setText(Traducoes.getInstance().getString("HABILITARSOMDEALARMES")); // NOI18N
        // The handler attached here has an empty body, so clicking only toggles the box. The value
        // reaches Configuracoes only through the save button.
        ckbsomAlarme.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ckbsomAlarmeActionPerformed(evt);
            }
        });

        jLabel3.setText(Traducoes.getInstance().getString("NUMEROSERIAL:")); // NOI18N

        // Read-only display of the serial number. revalidar may append the pen values to it.
        serialnumbermaisstaus.setEditable(false);
        serialnumbermaisstaus.setText(conf.serialNumber);

        ckbsombusca.setSelected(true);
        ckbsombusca.setText(Traducoes.getInstance().getString("HABILITARSOMDEBUSCA")); // NOI18N

        ckbsimulando.setSelected(true);
        ckbsimulando.setText(Traducoes.getInstance().getString("SIMULAR")); // NOI18N

        jButton8.setText(Traducoes.getInstance().getString("LICENCA")); // NOI18N
        jButton8.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton8ActionPerformed(evt);
            }
        });

        // Red by default, and switched to green only when the two-argument key check passes. The
        // text set here from tipoLicenca is replaced by revalidar when the constructor calls it,
        // but the colour is kept.
        jLabel4.setForeground(new java.awt.Color(255, 0, 0));
        if(VerificadorDeChave.verificaValidade(Configuracoes.getInstance().getKey(),Configuracoes.getInstance().getSN())){
            jLabel4.setForeground(new java.awt.Color(10, 200, 20));
        }
        jLabel4.setText(Configuracoes.getInstance().tipoLicenca);

        jButton9.setText(Traducoes.getInstance().getString("VALORESPLENITUDE")); // NOI18N
        jButton9.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton9ActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontal layout: title and header label span the width, then the canvas editing
        // buttons, with the bring-forward and send-back pair pushed right by a stretchable gap.
        // Below them come the canvas, the company and serial row, and two columns of options, with
        // save and cancel aligned under the left column.
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jLabel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jButton1)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(jButton4)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(jButton5)
                        .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jButton2)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(jButton3))
                    .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel5)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(txtNomeEmpresa)
                        .addPreferredGap(ComponentPlacement.UNRELATED)
                        .addComponent(jLabel3)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(serialnumbermaisstaus))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(ckbsom, GroupLayout.PREFERRED_SIZE, 230, GroupLayout.PREFERRED_SIZE)
                            .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                                .addComponent(jButton6, GroupLayout.PREFERRED_SIZE, 107, GroupLayout.PREFERRED_SIZE)
                                .addGap(18)
                                .addComponent(jButton7))
                            .addComponent(ckblercolunascontinuamente))
                        .addPreferredGap(ComponentPlacement.UNRELATED)
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(ckbsimulando, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(jButton9, GroupLayout.PREFERRED_SIZE, 158, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.UNRELATED)
                                .addComponent(jLabel4, GroupLayout.DEFAULT_SIZE, 344, Short.MAX_VALUE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(jButton8, GroupLayout.PREFERRED_SIZE, 114, GroupLayout.PREFERRED_SIZE))
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(ckbsomAlarme, GroupLayout.PREFERRED_SIZE, 190, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.UNRELATED)
                                .addComponent(ckbsombusca, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))))
                .addContainerGap())
        );
        // Vertical layout stacks the same rows top to bottom. Only the gap above save and cancel
        // stretches (minimum 16), so extra height goes there rather than to the canvas.
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jLabel1)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jLabel2)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 223, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jButton1)
                    .addComponent(jButton4)
                    .addComponent(jButton5)
                    .addComponent(jButton3)
                    .addComponent(jButton2))
                .addGap(2)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLabel5)
                    .addComponent(txtNomeEmpresa, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel3)
                    .addComponent(serialnumbermaisstaus, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(ckblercolunascontinuamente)
                    .addComponent(ckbsimulando)
                    .addComponent(jButton8)
                    .addComponent(jLabel4)
                    .addComponent(jButton9))
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(ckbsom)
                    .addComponent(ckbsomAlarme)
                    .addComponent(ckbsombusca))
                .addPreferredGap(ComponentPlacement.RELATED, 16, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jButton6)
                    .addComponent(jButton7))
                )
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Title-bar close takes the same path as cancel: nothing is written to Configuracoes.
     */
    private void formWindowClosing(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosing
        sair();
    }//GEN-LAST:event_formWindowClosing

    private void formInternalFrameClosing(InternalFrameEvent evt) {//GEN-FIRST:event_formInternalFrameClosing
        sair();
    }//GEN-LAST:event_formInternalFrameClosing

    /**
     * Moves the selected canvas element forward. The canvas itself decides what is selected and
     * what happens with no selection.
     */
    private void jButton2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
        cv.sobe();
    }//GEN-LAST:event_jButton2ActionPerformed

    /**
     * Cancel discards all edits in the canvas and the widgets, because nothing is copied into
     * Configuracoes before sair.
     */
    private void jButton7ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton7ActionPerformed
        sair();
    }//GEN-LAST:event_jButton7ActionPerformed

    /**
     * The canvas is first written as a JPEG under the resources folder of Configuracoes.getBase(),
     * then its element data is stored through setCabecalho, so the image and the editable form are
     * saved separately. persistir must run before sair, because sair disposes this dialog.
     */
    private void jButton6ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton6ActionPerformed
        GUIUtils.salvaImagem(cv.toImagem(), Configuracoes.getBase() + "resources/cabecalho", "jpg");
        conf.setNomeEmpresa(txtNomeEmpresa.getText());
        conf.setCabecalho(cv.salvar());
        conf.setLerColunasEmSeguida(ckblercolunascontinuamente.isSelected());
        // The simulation flag is saved even when its checkbox is disabled. In that case it writes
        // back the value revalidar loaded from the simulando field.
        conf.setSimulando(ckbsimulando.isSelected());
        conf.setSom(ckbsom.isSelected());
        conf.setSomAlarme(ckbsomAlarme.isSelected());
        // Written directly to the public field, as revalidar reads it, rather than through a
        // setter like the other options.
        conf.somBusca = ckbsombusca.isSelected();
        conf.persistir();
        sair();
    }//GEN-LAST:event_jButton6ActionPerformed

    private void jButton5ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton5ActionPerformed
        cv.remove();
    }//GEN-LAST:event_jButton5ActionPerformed

    private void jButton4ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton4ActionPerformed
        cv.adicionaTexto();
    }//GEN-LAST:event_jButton4ActionPerformed

    private void jButton3ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton3ActionPerformed
        cv.desce();
    }//GEN-LAST:event_jButton3ActionPerformed

    private void jButton1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        cv.adicionaImagem();
    }//GEN-LAST:event_jButton1ActionPerformed

    private void ckbsomAlarmeActionPerformed(ActionEvent evt) {//GEN-FIRST:event_ckbsomAlarmeActionPerformed
    }//GEN-LAST:event_ckbsomAlarmeActionPerformed

    private void jButton8ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton8ActionPerformed
        // Opens the activation-key dialog on the shared configuration with false as its first
        // argument. licenseAtivada is the public hook for refreshing this dialog's status
        // afterwards.
        ChaveDeAtivacao cda = new ChaveDeAtivacao(false, Configuracoes.getInstance());
        cda.setEnabled(true);
        cda.setVisible(true);
    }//GEN-LAST:event_jButton8ActionPerformed

    private void jButton9ActionPerformed(ActionEvent evt) {
        // Opens the plenitude-values dialog with the main window as its parent. It can only be
        // reached when revalidar enabled jButton9.
        JanelaValoresDePlenitude jvdp = new JanelaValoresDePlenitude(Principal.getInstance());
        jvdp.setEnabled(true);
        jvdp.setVisible(true);
    }

    /**
     * Clearing the static reference before dispose means the next getInstace builds a new dialog
     * that reads the current configuration. The main window is repainted afterwards so it reflects
     * any saved changes.
     */
    private void sair() {
        JanelaConfiguracoes.instance = null;
        this.dispose();
        Principal.getInstance().repaint();
    }

    /**
     * Refreshes the license display. The label turns green whenever a non-empty key is stored,
     * then revalidar recomputes the text, reloads the checkboxes and recentres the dialog. Because
     * of that reload, unsaved checkbox changes are lost when this is called.
     */
    public void licenseAtivada() {
        if(conf.getKey().length()!=0){
            jLabel4.setForeground(new java.awt.Color(10, 200, 20));
        }
        revalidar();
        this.revalidate();
        this.repaint();
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private CanvasEditavel cv;
    private JCheckBox ckblercolunascontinuamente;
    private JCheckBox ckbsimulando;
    private JCheckBox ckbsom;
    private JCheckBox ckbsomAlarme;
    private JCheckBox ckbsombusca;
    private JButton jButton1;
    private JButton jButton2;
    private JButton jButton3;
    private JButton jButton4;
    private JButton jButton5;
    private JButton jButton6;
    private JButton jButton7;
    private JButton jButton8;
    private JButton jButton9;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    /**
     * License status label. initComponents sets its colour, revalidar sets its text, and
     * licenseAtivada may turn it green.
     */
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JScrollPane jScrollPane1;
    /**
     * Serial number display, possibly extended with the pen values by revalidar. It is read-only
     * and never saved.
     */
    private JTextField serialnumbermaisstaus;
    /**
     * Company name input, saved through setNomeEmpresa when the user presses save.
     */
    private JTextField txtNomeEmpresa;
    // End of variables declaration//GEN-END:variables
}
