/*
 * Runs a modal measuring dialog that polls a reading every 100 ms, either from the USB connection
 * or from a typed simulated value, and shows it on a bar meter while a time bar fills. One
 * constructor sets up a column reading, taking gain, voltage and duration from the current chart
 * and picking the image and audio by column name and side. The other sets up a normalization
 * reading with gain 1 and a caller-given duration and voltage. Timing starts only after a reading
 * below 2 and restarts whenever one recurs; when time runs out the dialog closes, passes the value
 * to lido, beeps and may ask for the next column.
 */
package br.com.daldelia.serialuploader.gui.util;

import br.com.daldelia.serialuploader.gui.Principal;
import br.com.daldelia.serialuploader.persistencia.Configuracoes;
import br.com.daldelia.serialuploader.persistencia.Traducoes;
import br.com.daldelia.serialuploader.utils.GUIUtils;
import br.com.daldelia.serialuploader.utils.Util;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JDialog;

import org.jdesktop.swingx.JXImagePanel;

public class Localizador extends JDialog {

    /**
     * Last raw reading stored by setValor; atualizaValor reports it (scaled or not) when time runs
     * out.
     */
    protected int valor = 0;
    /**
     * Target duration in the same units as tempoAtual, which grows by 0.1 per 100 ms tick, so 1
     * means about ten ticks.
     */
    protected float tempo = 1;
    /**
     * Time accumulated since the last reading below 2; setValor resets it to 0 on each such
     * reading.
     */
    protected float tempoAtual = 0;
    /**
     * Passed to lerUsb on every real tick.
     */
    protected byte voltagem = 6;
    protected boolean direita = true;
    /**
     * Null in normalization mode; then the raw value goes to lido, the label shows the
     * normalization text and the auto-next checkbox is hidden.
     */
    protected Colunas coluna;
    protected boolean LerProximaColAutomaticamente = false;
    /**
     * Multiplier applied to the meter display and, in column mode, to the value passed to lido.
     */
    protected float TheGanho;
    /**
     * Becomes true at the first reading below 2 and gates both the time count and the search
     * sound.
     */
    protected boolean podeIniciar = false;
    /**
     * Ticks left before the "not started" tone; 30 ticks is about 3 s, and once it reaches 0 every
     * later tick without podeIniciar plays the tone again.
     */
    protected int podeiniciarTimeOut = 30;

    Timer timer;

    /**
     * Starts polling at once with a 100 ms fixed delay, so readings begin inside the constructor
     * before the dialog is shown.
     */
    public void reminder() {
        timer = new Timer();
        timer.schedule(new RemindTask(), 0, 100);
    }

    /**
     * Shared exit for the window close, the cancel button and a finished reading: stops the timer,
     * stops audio, clears Principal's link to this dialog and disposes it.
     */
    public void fechar() {
        timer.purge();
        timer.cancel();
        Principal.getInstance().stopSound();
        Principal.getInstance().setLocalizador(null);
        this.dispose();
    }

    /**
     * Runs on the java.util.Timer thread, not the Swing event thread, so the sleeps in
     * atualizaValor delay the next tick rather than the UI.
     */
    class RemindTask extends TimerTask {

        @Override
        public void run() {
            atualizaValor();
        }
    }
    /**
     * Value typed through the simulation button; reused on every tick while simulating.
     */
    private int valorSimulado = 0;

    /**
     * One tick: take a reading, finish if the time has run out, then advance the time or count
     * down the start timeout. The completion test uses the time from the previous tick, because
     * the increment comes after it.
     */
    private void atualizaValor() {
        if (Configuracoes.getInstance().simulando) {
            setValor(valorSimulado);
        } else {
            int val = Principal.getInstance().getUsbConexao().lerUsb(voltagem);
            // A -1 reading closes the dialog without calling lido, so no value is reported.
            if (val == -1) {
                timer.cancel();
                Principal.getInstance().stopSound();
                Principal.getInstance().setLocalizador(null);
                dispose();
                return;
            }
            setValor(val);
        }
        // Example with tempo 1: after a reading below 2 resets the time, roughly ten more ticks of
        // readings at 2 or above push tempoAtual to 1 and end the reading here.
        if (tempoAtual >= tempo) {

            timer.cancel();
            fechar();
            // Column readings are scaled by TheGanho, so a raw 150 with gain 1.2 reports 180;
            // normalization reports the raw value.
            if (coluna == null) {
                lido(valor, direita);
            } else {
                lido(valor * TheGanho, direita);
            }
            if (Configuracoes.getInstance().somAlarme) {
                SoundUtils.getInstance().setFreq(2100);
                SoundUtils.getInstance().setVol(0.4f);
            }
            // Holds the completion tone for 150 ms before silencing it.
            try {
                Thread.sleep(150);
            } catch (InterruptedException ex) {
                Logger.getLogger(Localizador.class.getName()).log(Level.SEVERE, null, ex);
            }
            SoundUtils.getInstance().resetFreq();
            SoundUtils.getInstance().setVol(0);
            // Reads the field rather than the setting, so a checkbox change made during this
            // reading takes effect here.
            if (LerProximaColAutomaticamente) {
                Principal.getInstance().getProximaColuna(coluna, direita);
            }

        }
        // Time advances only once a low reading has been seen; otherwise the start timeout counts
        // down.
        if (podeIniciar) {
            tempoAtual += 0.1f;
            barraTempo1.setValor(tempoAtual, tempo);
        } else {
            podeiniciarTimeOut--;
            // Two 150 ms sleeps hold this tone for about 300 ms, longer than the completion tone.
            if (podeiniciarTimeOut <= 0) {
                if (Configuracoes.getInstance().somAlarme) {
                    SoundUtils.getInstance().setFreq(3100);
                    SoundUtils.getInstance().setVol(0.6f);
                }
                try {
                    Thread.sleep(150);
                } catch (InterruptedException ex) {
                    Logger.getLogger(Localizador.class.getName()).log(Level.SEVERE, null, ex);
                }
                try {
                    Thread.sleep(150);
                } catch (InterruptedException ex) {
                    Logger.getLogger(Localizador.class.getName()).log(Level.SEVERE, null, ex);
                }
                SoundUtils.getInstance().resetFreq();
                SoundUtils.getInstance().setVol(0);
            }
        }

    }

    /**
     * Creates new form Localizador
     */
    public Localizador(boolean d, Colunas c) {
        // Registers this dialog with Principal first and silences any running sound before the
        // prompt audio starts.
        Principal.getInstance().setLocalizador(this);
        Principal.getInstance().stopSound();
        TheGanho = Principal.getInstance().getGraficoAtual().getRyoDoraku().getGanho();
        if (!SoundUtils.getInstance().isAlive()) {
            SoundUtils.getInstance().start();
        }
        // coluna and LerProximaColAutomaticamente must be set before initComponents, which reads
        // both to build the label and the checkbox.
        direita = d;
        coluna = c;
        LerProximaColAutomaticamente = Configuracoes.getInstance().LerColunasEmSeguida();
        voltagem = Principal.getInstance().getGraficoAtual().getRyoDoraku().voltagem;
        tempo = Principal.getInstance().getGraficoAtual().getRyoDoraku().tempo;
        initComponents();
        // Image and audio keys are the column name plus "d" for the right side or "e" for the
        // left.
        imagem.setImage(Principal.getInstance().getTabelaEmUso().getImagem(c.getNome() + (direita ? "d" : "e")));
        imagem.setStyle(JXImagePanel.Style.SCALED_KEEP_ASPECT_RATIO);
        Principal.getInstance().playSound(Principal.getInstance().getTabelaEmUso().getAudio(c.getNome() + (direita ? "d" : "e")));
        this.setModal(true);

        // Centers the dialog using the size packed in initComponents; this position is then
        // replaced by the offset from the main window below.
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        int w = this.getSize().width;
        int h = this.getSize().height;
        int x = (dim.width - w) / 2;
        int y = (dim.height - h) / 2;
        this.setLocation(x, y);
        reminder();
        pack();
        // Final position is 50 px right and 25 px below the main window's corner, or (200, 25)
        // without one.
        Frame parent = Principal.getInstance();  //posiciona o dialogo em relacao a janela principal
        if (parent != null) {
            this.setLocation(parent.getLocation().x + 50, parent.getLocation().y + 25);
        } else {
            this.setLocation(200, 25);
        }
    }

    /**
     * Normalization setup: coluna stays null and the gain is fixed at 1, so readings reach lido
     * unscaled.
     */
    public Localizador(float tmp, byte vlt) {
        TheGanho = 1;
        Principal.getInstance().setLocalizador(this);
        Principal.getInstance().stopSound();
        if (!SoundUtils.getInstance().isAlive()) {
            SoundUtils.getInstance().start();
        }
        // Automatic next column never applies to normalization.
        LerProximaColAutomaticamente = false;
        voltagem = vlt;
        tempo = tmp;
        initComponents();
        // Uses fixed normalization image and audio keys instead of column-based ones.
        imagem.setImage(Principal.getInstance().getTabelaEmUso().getImagem("normalizacao.jpg"));
        imagem.setStyle(JXImagePanel.Style.SCALED_KEEP_ASPECT_RATIO);
        Principal.getInstance().playSound(Principal.getInstance().getTabelaEmUso().getAudio("normalizacao.wav"));
        this.setModal(true);

        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        int w = this.getSize().width;
        int h = this.getSize().height;
        int x = (dim.width - w) / 2;
        int y = (dim.height - h) / 2;
        this.setLocation(x, y);
        reminder();
        pack();
        Frame parent = Principal.getInstance();  //posiciona o dialogo em relacao a janela principal
        if (parent != null) {
            this.setLocation(parent.getLocation().x + 50, parent.getLocation().y + 25);
        } else {
            this.setLocation(200, 25);
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        jLabel3 = new javax.swing.JLabel();
        vumeter = new br.com.daldelia.serialuploader.gui.util.BarraLocalizador();
        btosimulacao = new javax.swing.JButton();
        barraTempo1 = new br.com.daldelia.serialuploader.gui.util.BarraTempo();
        jCheckBox1 = new javax.swing.JCheckBox();
        jButton1 = new javax.swing.JButton();
        imagem = new org.jdesktop.swingx.JXImagePanel();

        // Closing the window does nothing by itself; formWindowClosing routes it through fechar so
        // the timer and sound stop too.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        jLabel3.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        jLabel3.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        // Title shows the translated column name, or the normalization text when coluna is null.
        if (coluna != null) {
            jLabel3.setText(Util.getString("LOCALIZANDO :") + Traducoes.getInstance().getString(coluna.getNome()));
        } else {
            jLabel3.setText(Util.getString("LOCALIZANDO :") + Traducoes.getInstance().getString("normalizacaoTexto"));
        }

        vumeter.setAlignmentX(0.0F);
        vumeter.setAlignmentY(0.0F);

        btosimulacao.setText(Util.getString("SIMULAR"));
        btosimulacao.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btosimulacaoActionPerformed(evt);
            }
        });
        // The simulation button is shown only while simulating.
        if (!Configuracoes.getInstance().simulando) {
            btosimulacao.setVisible(false);
            btosimulacao.setEnabled(false);
        }
        GroupLayout vumeterLayout = new GroupLayout(vumeter);
        vumeter.setLayout(vumeterLayout);
        vumeterLayout.setHorizontalGroup(
                vumeterLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(vumeterLayout.createSequentialGroup()
                .addGap(34, 34, 34)
                .addComponent(btosimulacao)
                .addContainerGap(23, Short.MAX_VALUE))
        );
        // The 403 px flexible gap pushes the simulation button to the bottom of the meter.
        vumeterLayout.setVerticalGroup(
                vumeterLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(Alignment.TRAILING, vumeterLayout.createSequentialGroup()
                .addGap(0, 403, Short.MAX_VALUE)
                .addComponent(btosimulacao))
        );

        GroupLayout barraTempo1Layout = new GroupLayout(barraTempo1);
        barraTempo1.setLayout(barraTempo1Layout);
        barraTempo1Layout.setHorizontalGroup(
                barraTempo1Layout.createParallelGroup(Alignment.LEADING)
                .addGap(0, 0, Short.MAX_VALUE)
        );
        barraTempo1Layout.setVerticalGroup(
                barraTempo1Layout.createParallelGroup(Alignment.LEADING)
                .addGap(0, 26, Short.MAX_VALUE)
        );
        // The checkbox is wired only for column readings and starts from the saved setting.
        if (coluna != null) {
            jCheckBox1.setSelected(LerProximaColAutomaticamente);
            jCheckBox1.setText(Util.getString("LERPROXIMACOLUNAAUTOMATICAMENTE"));
            jCheckBox1.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    jCheckBox1ActionPerformed(evt);
                }
            });
        } else {
            jCheckBox1.setVisible(false);
        }
        jButton1.setText(Util.getString("CANCELAR"));
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        GroupLayout imagemLayout = new GroupLayout(imagem);
        imagem.setLayout(imagemLayout);
        imagemLayout.setHorizontalGroup(
                imagemLayout.createParallelGroup(Alignment.LEADING)
                .addGap(0, 0, Short.MAX_VALUE)
        );
        imagemLayout.setVerticalGroup(
                imagemLayout.createParallelGroup(Alignment.LEADING)
                .addGap(0, 0, Short.MAX_VALUE)
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(barraTempo1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addComponent(jLabel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
                .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(51, 51, 51)
                .addComponent(jCheckBox1, GroupLayout.DEFAULT_SIZE, 659, Short.MAX_VALUE)
                .addGap(48, 48, 48))
                .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jButton1)
                .addGap(0, 0, Short.MAX_VALUE))
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(vumeter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(imagem, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel3)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                .addComponent(vumeter, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(imagem, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(barraTempo1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jCheckBox1)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButton1)
                .addContainerGap())
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Same path as the cancel button: no value is reported.
     */
    private void formWindowClosing(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosing
        fechar();
    }//GEN-LAST:event_formWindowClosing

    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        fechar();
    }//GEN-LAST:event_jButton1ActionPerformed

    /**
     * Saves the choice to the settings for later readings and updates this reading's flag.
     */
    private void jCheckBox1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jCheckBox1ActionPerformed
        Configuracoes.getInstance().setLerColunasEmSeguida(jCheckBox1.isSelected());
        LerProximaColAutomaticamente = jCheckBox1.isSelected();
    }//GEN-LAST:event_jCheckBox1ActionPerformed

    /**
     * Lets the user type the simulated value; it is shown at once and then repeated on every tick.
     */
    private void btosimulacaoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btosimulacaoActionPerformed
        String val = GUIUtils.getNomeStringDialog(Traducoes.getInstance().getString("DIGIE O VALOR SIMULADO: (0 A 200)"));
        try {
            // Non-numeric or missing input throws and is ignored, leaving the previous simulated
            // value.
            valorSimulado = Integer.parseInt(val);
            setValor(valorSimulado);
        } catch (Exception e) {
        }

    }//GEN-LAST:event_btosimulacaoActionPerformed

    /**
     * Does nothing in this class; atualizaValor passes the finished reading here, so a subclass
     * that overrides it receives each reading.
     */
    public void lido(float valor, boolean d) {
    }

    /**
     * Applies one reading: updates the search sound, the start state and the meter.
     */
    public void setValor(int v) {
        // While started, each reading raises the search tone at low volume, so the pitch climbs
        // the longer the reading lasts.
        if (podeIniciar && Configuracoes.getInstance().somBusca) {
            SoundUtils.getInstance().setVol(0.05f);
            SoundUtils.getInstance().upFreq();
        }
        valor = v;
        // Any reading below 2 restarts the time count and silences the search tone.
        if (valor < 2) {
            tempoAtual = 0;
            podeIniciar = true;
            SoundUtils.getInstance().setVol(0);
            SoundUtils.getInstance().resetFreq();
        } else {
            // Once started, a reading of 2 or more stops the prompt audio.
            if (podeIniciar) {
                Principal.getInstance().stopSound();
            }
        }
        // The meter shows the scaled value truncated to int, e.g. 150 × 1.2 gives 180.
        vumeter.setValor((int) (valor * TheGanho));
        vumeter.repaint();
        barraTempo1.repaint();
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private br.com.daldelia.serialuploader.gui.util.BarraTempo barraTempo1;
    private javax.swing.JButton btosimulacao;
    private org.jdesktop.swingx.JXImagePanel imagem;
    private javax.swing.JButton jButton1;
    private javax.swing.JCheckBox jCheckBox1;
    private javax.swing.JLabel jLabel3;
    private br.com.daldelia.serialuploader.gui.util.BarraLocalizador vumeter;
    // End of variables declaration//GEN-END:variables
}
