package br.com.daldelia.serialuploader.utils;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

/**
 * Imagem do que um componente mostra, sem canal alfa (pode ser gravada como JPEG).
 */
public class ScreenImage {

    public static BufferedImage createImage(JComponent componente) {
        int largura = Math.max(componente.getWidth(), 1);
        int altura = Math.max(componente.getHeight(), 1);
        BufferedImage imagem = new BufferedImage(largura, altura, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = imagem.createGraphics();
        g.setColor(componente.getBackground());
        g.fillRect(0, 0, largura, altura);
        componente.paint(g);
        g.dispose();
        return imagem;
    }
}
