/*
 * Horizontal progress bar filled from the left by atual over total.
 */
package br.com.daldelia.serialuploader.gui.util;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * Barra horizontal do tempo de leitura: preenchida na proporção atual/total.
 */
public class BarraTempo extends JPanel {

    private float atual = 0;
    private float total = 1;

    public void setValor(float atual, float total) {
        this.atual = atual;
        this.total = total;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // Fraction clamped to 0..1, and 0 when total is zero or negative: width 200, atual 1.5 and
        // total 3 fill 100 px.
        float fracao = total > 0 ? Math.max(0, Math.min(atual / total, 1)) : 0;
        g.setColor(new Color(51, 153, 255));
        g.fillRect(0, 0, (int) (getWidth() * fracao), getHeight());
        g.setColor(Color.black);
        g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
    }
}
