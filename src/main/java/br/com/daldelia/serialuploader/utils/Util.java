package br.com.daldelia.serialuploader.utils;

import br.com.daldelia.serialuploader.persistencia.Traducoes;

import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

public class Util {

    public static String getString(String chave) {
        return Traducoes.getInstance().getString(chave);
    }

    /**
     * @param nome imagem dos recursos do programa (pasta images)
     * @return o ícone, ou null se a imagem não existe
     */
    public static ImageIcon createImageIcon(String nome, String descricao) {
        URL url = Util.class.getResource("/images/" + nome);
        if (url == null) {
            return null;
        }
        return new ImageIcon(url, descricao);
    }

    public static Image createImage(String nome, String descricao) {
        ImageIcon icone = createImageIcon(nome, descricao);
        return icone == null ? null : icone.getImage();
    }

    public static Image getImage(String nome) {
        return createImage(nome, "");
    }

    /**
     * @param caminho caminho do arquivo de imagem; null quando a escolha foi cancelada
     * @return a imagem, ou null se o arquivo não pode ser lido
     */
    public static Image createImageFullPath(String caminho, String descricao) {
        if (caminho == null) {
            return null;
        }
        try {
            return ImageIO.read(new File(caminho));
        } catch (IOException ex) {
            return null;
        }
    }
}
