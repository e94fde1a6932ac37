/*
 * Lets the user resize registered components by dragging within 5 px of an edge or corner.
 * mouseMoved records which edges the pointer is near, as a bit set, and shows the matching resize
 * cursor. mousePressed starts a resize only when that set is not empty, and saves the screen point
 * and the component's bounds. Each mouseDragged rebuilds the bounds from those saved values,
 * rounded to the snap size and held at or above the minimum size. mouseReleased ends the gesture.
 * Events during a resize are consumed, and DragUndecoratedWindow checks for that. All registered
 * components share this one gesture state.
 */
package br.com.daldelia.serialuploader.utils;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Redimensiona os componentes registrados quando a borda deles é arrastada, em passos do tamanho de
 * encaixe (snap size) e nunca abaixo do tamanho mínimo. O gesto de redimensionar consome os eventos do
 * mouse, para que quem arrasta a janela não a mova junto.
 */
public class ComponentResizer extends MouseAdapter {

    private static final int BORDA = 5;
    /**
     * The edge flags are distinct bits, so a corner is the OR of two of them. For example, NORTE |
     * OESTE = 3 is the top-left corner.
     */
    private static final int NORTE = 1;
    private static final int OESTE = 2;
    private static final int SUL = 4;
    private static final int LESTE = 8;

    /**
     * A snap size of 1x1 means no rounding. A null snap size, or a zero width or height, makes
     * mouseDragged fail.
     */
    private Dimension snapSize = new Dimension(1, 1);
    private int direcao = 0;
    private boolean redimensionando = false;
    /**
     * This is the cursor to put back when the pointer leaves the edges. null means no resize
     * cursor is currently showing.
     */
    private Cursor cursorOriginal = null;
    private Point inicio;
    private Rectangle limitesIniciais;

    public void registerComponent(Component... componentes) {
        for (Component c : componentes) {
            c.addMouseListener(this);
            c.addMouseMotionListener(this);
        }
    }

    public void setSnapSize(Dimension snapSize) {
        this.snapSize = snapSize;
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        Component c = e.getComponent();
        Point p = e.getPoint();
        direcao = 0;
        // Example: in a 300x200 component, the point (2, 198) lies within 5 px of the left and
        // bottom edges. That gives OESTE | SUL and the south-west cursor.
        if (p.y < BORDA) {
            direcao |= NORTE;
        }
        if (p.x < BORDA) {
            direcao |= OESTE;
        }
        if (p.y >= c.getHeight() - BORDA) {
            direcao |= SUL;
        }
        if (p.x >= c.getWidth() - BORDA) {
            direcao |= LESTE;
        }
        if (direcao == 0) {
            restauraCursor(c);
        } else {
            // The component's own cursor is saved only on the first edge hit. Otherwise, moving
            // from one edge to another would save a resize cursor as the original.
            if (cursorOriginal == null) {
                cursorOriginal = c.getCursor();
            }
            c.setCursor(Cursor.getPredefinedCursor(cursor(direcao)));
        }
    }

    @Override
    public void mouseExited(MouseEvent e) {
        // During a resize the pointer can leave the component, and the resize cursor is kept until
        // the gesture ends.
        if (!redimensionando) {
            restauraCursor(e.getComponent());
        }
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // direcao comes from the last mouseMoved, so a press starts a resize only if the pointer
        // was last seen over an edge.
        if (direcao != 0) {
            redimensionando = true;
            inicio = e.getLocationOnScreen();
            limitesIniciais = e.getComponent().getBounds();
            e.consume();
        }
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        if (!redimensionando) {
            return;
        }
        Component c = e.getComponent();
        Point p = e.getLocationOnScreen();
        // Integer division rounds the offset toward zero to a multiple of the snap size. With a
        // snap width of 10, a move of 27 px gives 20 and a move of -27 gives -20.
        int dx = (p.x - inicio.x) / snapSize.width * snapSize.width;
        int dy = (p.y - inicio.y) / snapSize.height * snapSize.height;
        // Every drag event starts again from the bounds saved at the press, so rounding errors do
        // not build up.
        Rectangle r = new Rectangle(limitesIniciais);
        if ((direcao & LESTE) != 0) {
            r.width += dx;
        }
        if ((direcao & OESTE) != 0) {
            // The west and north edges move the origin and shrink the size by the same amount,
            // which keeps the opposite edge in place.
            r.x += dx;
            r.width -= dx;
        }
        if ((direcao & SUL) != 0) {
            r.height += dy;
        }
        if ((direcao & NORTE) != 0) {
            r.y += dy;
            r.height -= dy;
        }
        Dimension minimo = c.getMinimumSize();
        if (r.width < minimo.width) {
            // When the west edge reaches the minimum width, x is pulled back so the east edge
            // still does not move. Example: x 100, width 200, minimum 150, dx 80 gives x 180 and
            // width 120, which then becomes x 150 and width 150.
            if ((direcao & OESTE) != 0) {
                r.x -= minimo.width - r.width;
            }
            r.width = minimo.width;
        }
        if (r.height < minimo.height) {
            if ((direcao & NORTE) != 0) {
                r.y -= minimo.height - r.height;
            }
            r.height = minimo.height;
        }
        c.setBounds(r);
        // validate lays out the component's children again at the new size.
        c.validate();
        e.consume();
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (redimensionando) {
            redimensionando = false;
            e.consume();
        }
    }

    private void restauraCursor(Component c) {
        if (cursorOriginal != null) {
            c.setCursor(cursorOriginal);
            cursorOriginal = null;
        }
    }

    /**
     * Maps the direction bits to a predefined cursor. A combination that is not listed, such as
     * SUL | LESTE, falls through to the south-east default.
     */
    private static int cursor(int direcao) {
        switch (direcao) {
            case NORTE:
                return Cursor.N_RESIZE_CURSOR;
            case SUL:
                return Cursor.S_RESIZE_CURSOR;
            case OESTE:
                return Cursor.W_RESIZE_CURSOR;
            case LESTE:
                return Cursor.E_RESIZE_CURSOR;
            case NORTE | OESTE:
                return Cursor.NW_RESIZE_CURSOR;
            case NORTE | LESTE:
                return Cursor.NE_RESIZE_CURSOR;
            case SUL | OESTE:
                return Cursor.SW_RESIZE_CURSOR;
            default:
                return Cursor.SE_RESIZE_CURSOR;
        }
    }
}
