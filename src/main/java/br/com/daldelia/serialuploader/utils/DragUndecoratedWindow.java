package br.com.daldelia.serialuploader.utils;

import java.awt.Frame;
import java.awt.event.MouseEvent;

/**
 * Arrasta uma janela sem decoração: a janela segue o mouse enquanto ele é arrastado. Um gesto que o
 * ComponentResizer já tomou (evento consumido) não move a janela.
 */
public class DragUndecoratedWindow {

    private final Frame janela;
    private int dx;
    private int dy;
    private boolean arrastando = false;

    public DragUndecoratedWindow(Frame janela) {
        this.janela = janela;
    }

    public void onPress(MouseEvent evt) {
        arrastando = !evt.isConsumed();
        dx = evt.getXOnScreen() - janela.getX();
        dy = evt.getYOnScreen() - janela.getY();
    }

    public void moveWindow(MouseEvent evt) {
        if (arrastando && !evt.isConsumed()) {
            janela.setLocation(evt.getXOnScreen() - dx, evt.getYOnScreen() - dy);
        }
    }
}
