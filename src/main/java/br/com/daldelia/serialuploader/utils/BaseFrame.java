package br.com.daldelia.serialuploader.utils;

import javax.swing.JFrame;

/**
 * Janela sem decoração do sistema: a aplicação desenha os seus próprios botões de sair, minimizar e
 * maximizar, e é arrastada e redimensionada por DragUndecoratedWindow e ComponentResizer.
 */
public class BaseFrame extends JFrame {

    public BaseFrame() {
        setUndecorated(true);
    }
}
