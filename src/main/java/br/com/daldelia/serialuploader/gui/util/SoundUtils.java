/*
 * Plays a continuous sine tone on one background thread, reached through a lazily created
 * singleton. The constructor tries to open an 8 kHz, 8-bit, signed, mono line. If that fails,
 * SuporteASom stays false and run only sleeps in 20 ms steps. Other threads change the frequency
 * and volume through volatile fields, which the loop reads at the start of each 20 ms block. parar
 * ends the loop, after which the line is stopped and closed. A Thread can only be started once, so
 * start belongs on the singleton a single time.
 */
package br.com.daldelia.serialuploader.gui.util;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;

/**
 * O tom da busca e dos alarmes: uma thread única que toca um tom contínuo na frequência e no volume
 * atuais (volume 0 é silêncio) até parar(). Onde nenhuma linha de áudio abre, ela segue rodando em
 * silêncio.
 */
public class SoundUtils extends Thread {

    private static final float TAXA = 8000f;
    private static final int FREQUENCIA_INICIAL = 400;
    private static final int PASSO = 20;
    private static final int FREQUENCIA_MAXIMA = 4000;

    private static SoundUtils instance = null;

    public boolean SuporteASom = false;
    private SourceDataLine linha = null;
    private volatile int freq = FREQUENCIA_INICIAL;
    private volatile float vol = 0;
    private volatile boolean parado = false;

    public static synchronized SoundUtils getInstance() {
        if (instance == null) {
            instance = new SoundUtils();
        }
        return instance;
    }

    private SoundUtils() {
        super("SoundUtils");
        try {
            AudioFormat formato = new AudioFormat(TAXA, 8, 1, true, false);
            linha = AudioSystem.getSourceDataLine(formato);
            // The buffer is TAXA / 10 = 800 bytes, which is 100 ms of audio at one byte per
            // sample.
            linha.open(formato, (int) TAXA / 10);
            SuporteASom = true;
        } catch (Exception ex) {
            linha = null;
        }
    }

    public void setFreq(int freq) {
        this.freq = freq;
    }

    /**
     * Each call adds 20 Hz while the frequency is below 4000. Starting from 400, it reaches
     * exactly 4000 after 180 calls.
     */
    public void upFreq() {
        if (freq < FREQUENCIA_MAXIMA) {
            freq += PASSO;
        }
    }

    public void resetFreq() {
        freq = FREQUENCIA_INICIAL;
    }

    /**
     * A volume of 1 uses the full ±127 byte range and 0 gives silence. Values past 1 push the
     * product beyond the byte range, where the cast wraps around.
     */
    public void setVol(float vol) {
        this.vol = vol;
    }

    public void parar() {
        parado = true;
    }

    @Override
    public void run() {
        // Each block holds 160 samples, which is 20 ms at 8000 Hz, so a change of frequency or
        // volume is heard within one block.
        byte[] amostras = new byte[(int) TAXA / 50];
        double fase = 0;
        if (linha != null) {
            linha.start();
        }
        while (!parado) {
            // Without a line, the loop still polls parado every 20 ms so that parar can end the
            // thread.
            if (linha == null) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException ex) {
                    Logger.getLogger(SoundUtils.class.getName()).log(Level.SEVERE, null, ex);
                }
                continue;
            }
            // This is the phase step per sample. For example, 400 Hz gives 2π·400/8000 ≈ 0.314
            // rad, which is 20 samples per cycle.
            double passo = 2 * Math.PI * freq / TAXA;
            for (int i = 0; i < amostras.length; i++) {
                amostras[i] = (byte) (Math.sin(fase) * 127 * vol);
                fase += passo;
            }
            // The phase carries over between blocks so the wave has no jump at block edges. The
            // modulo keeps the value small so floating-point precision does not drift over long
            // runs.
            fase %= 2 * Math.PI;
            // write blocks until the line accepts the data, which paces the loop to playback
            // speed.
            linha.write(amostras, 0, amostras.length);
        }
        if (linha != null) {
            linha.stop();
            linha.close();
        }
    }
}
