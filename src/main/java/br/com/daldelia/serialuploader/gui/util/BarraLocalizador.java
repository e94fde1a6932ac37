/*
 * Vertical meter that fills from the bottom in proportion to a value on a 0 to 255 scale and
 * prints that value.
 */
package br.com.daldelia.serialuploader.gui.util;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * Medidor vertical da leitura: uma barra proporcional ao valor na escala 0-255 da caneta, com o número.
 */
public class BarraLocalizador extends JPanel {

    private static final int MAXIMO = 255;
    private int valor = 0;

    public void setValor(int valor) {
        this.valor = valor;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // Clamped to 0..255, then scaled with integer division: a 100 px panel with valor 128
        // gives 12800 / 255 = 50 px. The printed number stays unclamped.
        int altura = getHeight() * Math.max(0, Math.min(valor, MAXIMO)) / MAXIMO;
        g.setColor(new Color(0, 160, 60));
        g.fillRect(0, getHeight() - altura, getWidth(), altura);
        g.setColor(Color.black);
        g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
        g.drawString(String.valueOf(valor), 5, 15);
    }
}
