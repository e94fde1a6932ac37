/*
 * Shows a dialog with the five elements on a circle, joined by arrows in generation order. Each
 * element has labels for its yin and yang meridians, showing their state from -3 to +3. The
 * constructor places all labels at fixed positions worked out from each element's spot on the
 * circle, then fills them once from a newly created Ryodoraku. Each setRk call refills them from
 * an exam: it averages the right and left readings of each meridian's column and bands that
 * average against the thresholds in Configuracoes. desenhaCiclo paints the circles and arrows on
 * every repaint, while the labels are child components laid over them. extractImagem can render
 * the panel even if the dialog was never shown.
 */
package br.com.daldelia.serialuploader.utils;

import br.com.daldelia.serialuploader.persistencia.Configuracoes;
import br.com.daldelia.serialuploader.persistencia.Ryodoraku;
import br.com.daldelia.serialuploader.persistencia.Traducoes;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/**
 * Janela dos 5 elementos (5E): Madeira, Fogo, Terra, Metal e Água no ciclo de geração, cada um com os
 * seus meridianos yin e yang e o estado deles (-3 a +3) pelos valores de plenitude das configurações.
 * Quem usa sobrescreve fechei(), chamado quando a janela é fechada.
 */
public class YinYung extends JDialog {

    /**
     * This is the side of the square drawing, so the cycle is centred at (270, 270).
     */
    private static final int LADO = 540;
    /**
     * This is the distance from the centre to each element's circle centre. With a circle radius
     * of 72, the circles reach from 103 to 247 px from the centre, inside the 540 px panel.
     */
    private static final int RAIO_CICLO = 175;
    private static final int RAIO_ELEMENTO = 72;
    /**
     * This is the height of one text row. An element's name and its meridian labels are stacked in
     * rows of this height.
     */
    private static final int LINHA = 15;
    /**
     * Meridian labels are 200 px wide, wider than the 144 px circle, and are centred on it.
     */
    private static final int LARGURA_ROTULO = 200;

    // elementos na ordem do ciclo de geração: nome, cor, meridianos (ponto, nome, yin ou yang, coluna)
    private static final String[] ELEMENTOS = {"MADEIRA", "FOGO", "TERRA", "METAL", "AGUA"};
    private static final Color[] CORES = {new Color(170, 220, 160), new Color(245, 160, 150),
        new Color(240, 215, 140), new Color(220, 220, 220), new Color(160, 190, 240)};
    /**
     * Each row holds the point code, the translation key of the meridian's name, yin or yang, and
     * the reading column that leitura maps to exam fields. Fire has four meridians and the others
     * have two, so the label blocks differ in height.
     */
    private static final String[][][] MERIDIANOS = {
        {{"F2", "FIGADO", "yin", "pe2"}, {"F5", "VESICULABILIAR", "yang", "pe5"}},
        {{"H3", "CORACAO", "yin", "mao3"}, {"H2", "PERICARDIO", "yin", "mao2"},
            {"H4", "INTESTINODELGADO", "yang", "mao4"}, {"H5", "TRIPLOAQUECEDOR", "yang", "mao5"}},
        {{"F1", "BACO", "yin", "pe1"}, {"F6", "ESTOMAGO", "yang", "pe6"}},
        {{"H1", "PULMAO", "yin", "mao1"}, {"H6", "INTESTINOGROSSO", "yang", "mao6"}},
        {{"F3", "RIM", "yin", "pe3"}, {"F4", "BEXIGA", "yang", "pe4"}}};

    private final JPanel desenho;
    /**
     * This is a ragged array that mirrors MERIDIANOS: rotulos[e][m] shows MERIDIANOS[e][m]. It is
     * filled in the constructor and reused by every setRk call.
     */
    private final JLabel[][] rotulos = new JLabel[ELEMENTOS.length][];

    public YinYung(Frame parent, boolean modal) {
        super(parent, modal);
        setTitle(Traducoes.getInstance().getString("5ELEMENTOS"));
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                // windowClosing fires when the user closes the window, not when code calls
                // dispose() or setVisible(false), so fechei is not called in those cases.
                fechei();
            }
        });
        // With a null layout, the labels keep the bounds set below. No layout computes a preferred
        // size, so it has to be set by hand.
        desenho = new JPanel(null) {
            @Override
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                desenhaCiclo((Graphics2D) g);
            }
        };
        desenho.setBackground(Color.white);
        desenho.setPreferredSize(new Dimension(LADO, LADO));
        for (int e = 0; e < ELEMENTOS.length; e++) {
            JLabel nome = new JLabel(Traducoes.getInstance().getString(ELEMENTOS[e]), SwingConstants.CENTER);
            nome.setFont(nome.getFont().deriveFont(Font.BOLD));
            // This centres each block vertically on its element. With 2 meridians the block is 3
            // rows, or 45 px, so it starts 22 px above the centre (45 / 2 in integer division).
            // Fire's five rows start 37 px above.
            int y = centroY(e) - (MERIDIANOS[e].length + 1) * LINHA / 2;
            nome.setBounds(centroX(e) - RAIO_ELEMENTO, y, 2 * RAIO_ELEMENTO, LINHA);
            desenho.add(nome);
            rotulos[e] = new JLabel[MERIDIANOS[e].length];
            for (int m = 0; m < MERIDIANOS[e].length; m++) {
                rotulos[e][m] = new JLabel("", SwingConstants.CENTER);
                rotulos[e][m].setFont(rotulos[e][m].getFont().deriveFont(Font.PLAIN, 11f));
                // Meridian m goes in row m + 1, below the name row, centred horizontally on the
                // element.
                rotulos[e][m].setBounds(centroX(e) - LARGURA_ROTULO / 2, y + (m + 1) * LINHA, LARGURA_ROTULO, LINHA);
                desenho.add(rotulos[e][m]);
            }
        }
        getContentPane().add(desenho);
        // Filling every label here means the dialog never shows blank labels before the first
        // setRk call.
        setRk(new Ryodoraku());
        pack();
        if (parent != null) {
            // This aligns the dialog's right edge with the parent's right edge and puts it 25 px
            // below the parent's top.
            setLocation(parent.getLocation().x + parent.getWidth() - getWidth(), parent.getLocation().y + 25);
        }
    }

    /**
     * Redesenha os estados a partir das leituras do exame.
     */
    public void setRk(Ryodoraku rk) {
        for (int e = 0; e < ELEMENTOS.length; e++) {
            for (int m = 0; m < MERIDIANOS[e].length; m++) {
                String[] meridiano = MERIDIANOS[e][m];
                // meridiano[3] is the column key. A reading that has not been taken gives null,
                // and the label shows "-".
                Integer estado = estado(leitura(rk, meridiano[3]));
                JLabel rotulo = rotulos[e][m];
                rotulo.setText(meridiano[0] + " " + Traducoes.getInstance().getString(meridiano[1]) + " (" + meridiano[2] + "): "
                        + (estado == null ? "-" : (estado > 0 ? "+" : "") + estado));
                // Positive states show in dark red and negative ones in blue. Zero and readings
                // not yet taken show in black.
                rotulo.setForeground(estado == null || estado == 0 ? Color.black : (estado > 0 ? Color.red.darker() : Color.blue));
            }
        }
        desenho.repaint();
    }

    /**
     * @return a média das leituras direita e esquerda da coluna, ou null se ela ainda não foi lida
     */
    private static Float leitura(Ryodoraku rk, String coluna) {
        int[] dirEsq;
        switch (coluna) {
            case "mao1": dirEsq = new int[]{rk.m1d, rk.m1e}; break;
            case "mao2": dirEsq = new int[]{rk.m2d, rk.m2e}; break;
            case "mao3": dirEsq = new int[]{rk.m3d, rk.m3e}; break;
            case "mao4": dirEsq = new int[]{rk.m4d, rk.m4e}; break;
            case "mao5": dirEsq = new int[]{rk.m5d, rk.m5e}; break;
            case "mao6": dirEsq = new int[]{rk.m6d, rk.m6e}; break;
            case "pe1": dirEsq = new int[]{rk.p1d, rk.p1e}; break;
            case "pe2": dirEsq = new int[]{rk.p2d, rk.p2e}; break;
            case "pe3": dirEsq = new int[]{rk.p3d, rk.p3e}; break;
            case "pe4": dirEsq = new int[]{rk.p4d, rk.p4e}; break;
            case "pe5": dirEsq = new int[]{rk.p5d, rk.p5e}; break;
            // Any key not listed above, which among the MERIDIANOS entries is only "pe6", takes
            // the p6 fields.
            default: dirEsq = new int[]{rk.p6d, rk.p6e}; break;
        }
        // A value of zero or less on either side counts as not yet read, so a one-sided reading is
        // never averaged.
        if (dirEsq[0] <= 0 || dirEsq[1] <= 0) {
            return null;
        }
        // Float division keeps halves, so 51 and 52 average to 51.5.
        return (dirEsq[0] + dirEsq[1]) / 2f;
    }

    /**
     * @return o estado de -3 a +3 pelas faixas dos valores de plenitude; 0 entre menos 1 e mais 1
     */
    private static Integer estado(Float valor) {
        if (valor == null) {
            return null;
        }
        Configuracoes conf = Configuracoes.getInstance();
        // The bands are tested from the bottom up, so the thresholds need to rise from acnpMenos3v
        // to acnpMais3v. Lower bounds use < and upper bounds use <=, so a value equal to
        // acnpMenos1v or acnpMais1v gives 0. With thresholds 20, 30, 40, 60, 70 and 80, the value
        // 25 gives -2, 60 gives 0 and 85 gives 3.
        if (valor < conf.acnpMenos3v) {
            return -3;
        } else if (valor < conf.acnpMenos2v) {
            return -2;
        } else if (valor < conf.acnpMenos1v) {
            return -1;
        } else if (valor <= conf.acnpMais1v) {
            return 0;
        } else if (valor <= conf.acnpMais2v) {
            return 1;
        } else if (valor <= conf.acnpMais3v) {
            return 2;
        }
        return 3;
    }

    /**
     * This runs from windowClosing, before the DISPOSE_ON_CLOSE disposal takes place.
     */
    public void fechei() {
    }

    /**
     * @return o desenho da janela, sem canal alfa (vai como JPEG para o relatório)
     */
    public BufferedImage extractImagem() {
        // A dialog that was never shown has a zero-size panel. Giving the panel its preferred
        // 540x540 size lets it paint off screen, and the labels already have their own bounds.
        if (desenho.getWidth() == 0) {
            desenho.setSize(desenho.getPreferredSize());
        }
        return ScreenImage.createImage(desenho);
    }

    private static int centroX(int elemento) {
        // Positions go clockwise from the top: x grows with sin, and y shrinks with cos because
        // screen y points down. For Fire, at index 1, the angle is 0, which gives (270, 95).
        return LADO / 2 + (int) (RAIO_CICLO * Math.sin(angulo(elemento)));
    }

    private static int centroY(int elemento) {
        return LADO / 2 - (int) (RAIO_CICLO * Math.cos(angulo(elemento)));
    }

    // Fogo no alto; o ciclo de geração segue no sentido horário
    private static double angulo(int elemento) {
        // Index 1 sits at angle 0 and each index adds 72 degrees. Wood, at index 0, lands at -72
        // degrees, which is the upper left at about (104, 216).
        return 2 * Math.PI * (elemento - 1) / ELEMENTOS.length;
    }

    private void desenhaCiclo(Graphics2D g) {
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setStroke(new BasicStroke(2));
        for (int e = 0; e < ELEMENTOS.length; e++) {
            // This is the next element in the cycle. The modulo closes the ring from Water back to
            // Wood.
            int p = (e + 1) % ELEMENTOS.length;
            double dx = centroX(p) - centroX(e);
            double dy = centroY(p) - centroY(e);
            double d = Math.hypot(dx, dy);
            // Both ends are moved inward by one circle radius along the line between the centres,
            // so the arrow runs from one circle's edge to the other's.
            int x1 = centroX(e) + (int) (dx * RAIO_ELEMENTO / d);
            int y1 = centroY(e) + (int) (dy * RAIO_ELEMENTO / d);
            int x2 = centroX(p) - (int) (dx * RAIO_ELEMENTO / d);
            int y2 = centroY(p) - (int) (dy * RAIO_ELEMENTO / d);
            g.setColor(Color.darkGray);
            g.drawLine(x1, y1, x2, y2);
            double a = Math.atan2(dy, dx);
            // The arrowhead is a triangle with its tip at the end point and two 12 px sides, each
            // 0.4 rad (about 23 degrees) either side of the line's reversed direction.
            g.fillPolygon(new int[]{x2, x2 - (int) (12 * Math.cos(a - 0.4)), x2 - (int) (12 * Math.cos(a + 0.4))},
                    new int[]{y2, y2 - (int) (12 * Math.sin(a - 0.4)), y2 - (int) (12 * Math.sin(a + 0.4))}, 3);
        }
        // The circles are drawn after the arrows so they sit on top of any arrow pixels that reach
        // into them.
        for (int e = 0; e < ELEMENTOS.length; e++) {
            g.setColor(CORES[e]);
            g.fillOval(centroX(e) - RAIO_ELEMENTO, centroY(e) - RAIO_ELEMENTO, 2 * RAIO_ELEMENTO, 2 * RAIO_ELEMENTO);
            g.setColor(Color.darkGray);
            g.drawOval(centroX(e) - RAIO_ELEMENTO, centroY(e) - RAIO_ELEMENTO, 2 * RAIO_ELEMENTO, 2 * RAIO_ELEMENTO);
        }
    }
}
