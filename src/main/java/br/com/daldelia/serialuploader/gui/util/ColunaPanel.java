/*
 * Draws one vertical scale column: each mark sits at a height above the bottom that is
 * proportional to its position, relative to the largest position in the list, with an optional
 * line and label. Up to two readings, chosen by the direita flag, can be shown as small squares
 * with their values. setValor turns a reading into a scale position by finding the marks whose
 * current values bracket it and interpolating between their positions, and paint turns positions
 * into pixels. The scale (pixel) and the marker columns dx and ex are set only inside paint, so
 * the point and y helpers depend on at least one paint having run.
 */
package br.com.daldelia.serialuploader.gui.util;

import br.com.daldelia.serialuploader.gui.Principal;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JPanel;

public class ColunaPanel extends JPanel {

    /**
     * Largest mark position, found on the first paint while still -1; height divided by it gives
     * pixels per position unit.
     */
    protected float pixel = -1;
    protected ArrayList<Marca> marcas = null;
    /**
     * dy/ey are reading positions on the mark scale, dx/ex the x pixel columns where they are
     * drawn, dv/ev the truncated reading values; -1 means no reading, and every use tests > 0.
     */
    protected int dy = -1, ey = -1, dx = -1, ex = -1, dv = -1, ev = -1;
    protected boolean isBalance = false;

    public ColunaPanel() {
        initComponents();
    }

    public ColunaPanel(ArrayList<Marca> marcas) {
        this.marcas = marcas;
        initComponents();
    }

    private float getPixelH() {
        return (this.getHeight() / pixel);
    }

    /**
     * Converts the d position to pixels from the bottom and shifts x from this panel's origin to
     * the caller's. For example, height 400 and pixel 200 give 2 px per unit, so dy 50 with getY 0
     * and y 10 gives y = 400 - 100 + 10 = 310. Gives (-1,-1) while no d reading is set.
     */
    public Point getPontoD(int x, int y) {
        if (dy > 0) {
            return new Point(dx + x - this.getX(), this.getHeight() - (int) (dy * getPixelH() - this.getY()) + y);
        }
        return new Point(-1, -1);
    }

    public Point getPontoE(int x, int y) {
        if (ey > 0) {
            return new Point(ex + x - this.getX(), this.getHeight() - (int) (ey * getPixelH() - this.getY()) + y);
        }
        return new Point(-1, -1);
    }

    /**
     * Same conversion for any scale position, offset by this panel's own y; the cast truncates
     * before the subtraction from the height.
     */
    int getPosicaoY(int i) {
        return this.getHeight() - (int) (i * getPixelH() - this.getY());
    }

    public Point topLeftLocation(Point location) {
        Point p = this.getLocation();
        p.translate(location.x, location.y);
        return p;
    }

    public void paint(Graphics g) {
        super.paint(g);
        Color acor = Color.lightGray;
        g.setColor(acor);
        // Centre line at 55% of the width, e.g. 200 px wide gives x 110.
        float pw = this.getWidth() / 100.0F;
        int meio = (int) (55 * pw);
        if (!isBalance) {
            g.drawLine(meio, 0, meio, this.getHeight());
        }
        int w = this.getWidth();
        Iterator<Marca> it = marcas.iterator();
        // Lazy scan for the largest position; the iterator is recreated because the scan consumed
        // it.
        if (pixel == -1) {
            while (it.hasNext()) {
                int val = it.next().getPosicao();
                pixel = (val > pixel ? val : pixel);
            }
            it = marcas.iterator();
        }
        float h = (float) this.getHeight() / pixel;
        while (it.hasNext()) {
            Marca m = it.next();
            // Marks are measured up from the bottom: height 400, pixel 200, posicao 50 gives y
            // 300.
            int p = this.getHeight() - (int) (m.getPosicao() * h);
            if (isBalance) {
                acor = Color.black;
            }
            if (m.mostrarMarca) {
                g.setColor(acor);
                g.drawLine(25, p, w - 5, p);
            }
            if (m.mostrarLabel) {
                g.setColor(acor);
                g.drawString(m.getLabel(), 5, p + 5);
            }
        }
        // Integer division happens first: width 100 gives ex 75 and dx 40; recomputed on every
        // paint.
        ex = w / 4 * 3;
        dx = w / 4 + 15;
        if (Principal.getInstance().getVerPontos()) {
            if (dy > 0) {
                g.setColor(Color.blue);
                g.drawRect(dx - 4, this.getHeight() - (int) (dy * h) - 3, 5, 5);
                g.drawString(dv + "", dx - 10, this.getHeight() - (int) (dy * h) - 5);
            }
            if (ey > 0) {
                g.setColor(Color.red);
                g.drawRect(ex - 4, this.getHeight() - (int) (ey * h) - 3, 5, 5);
                g.drawString(ev + "", ex - 10, this.getHeight() - (int) (ey * h) - 5);
            }
        }
    }

    private void initComponents() {

        this.setBackground(new java.awt.Color(255, 255, 255));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 93, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 400, Short.MAX_VALUE)
        );
    }

    /**
     * Ignores values <= 0. Walks a sorted copy, so the order of the shared list is left alone.
     * menor ends as the last mark whose current is <= valor, and maior as the first one above it;
     * the first mark starts as menor whatever its current. An exact match or no maior takes
     * menor's position. Otherwise the position is interpolated: menor (current 10, position 100),
     * maior (20, 200), valor 15 gives 100/10 x 5 + 100 = 150.
     */
    void setValor(float valor, boolean direita) {
        Marca maior = null;
        Marca menor = null;
        if (valor > 0) {
            if (direita) {
                dv = (int) valor;
            } else {
                ev = (int) valor;
            }
            List<Marca> ms = new ArrayList<>(marcas);
            Collections.sort(ms);
            Iterator<Marca> it = ms.iterator();
            if (it.hasNext()) {
                menor = it.next();
            }
            if (menor != null) {
                while (it.hasNext()) {
                    Marca m = it.next();
                    if (!(m.getCorrente() <= valor)) {
                        maior = m;
                        break;
                    } else {
                        menor = m;
                    }
                }
            }
            if (menor.getCorrente() == valor) {
                if (direita) {
                    dy = menor.getPosicao();
                } else {
                    ey = menor.getPosicao();
                }
            } else {
                if (maior == null) {
                    if (direita) {
                        dy = menor.getPosicao();
                    } else {
                        ey = menor.getPosicao();
                    }
                } else {
                    // posicaoTotal is an int divided by a float, so the ratio keeps its fraction
                    // until the final cast.
                    int posicaoTotal = maior.getPosicao() - menor.getPosicao();
                    float correnteTotal = maior.getCorrente() - menor.getCorrente();
                    if (direita) {
                        dy = (int) ((posicaoTotal / correnteTotal) * (valor - menor.getCorrente()) + menor.getPosicao());
                    } else {
                        ey = (int) ((posicaoTotal / correnteTotal) * (valor - menor.getCorrente()) + menor.getPosicao());
                    }
                }
            }
            // Repaint so the new square and value show up at once.
            this.repaint();
        }
    }

    public int getDv() {
        return dv;
    }

    public int getEv() {
        return ev;
    }

    /**
     * Same ratio as getPixelH: pixels per position unit.
     */
    float getPixel() {
        return (this.getHeight() / pixel);
    }

    int barraAltura() {
        return this.getHeight();
    }

    int barraLargura() {
        return this.getWidth();
    }

    void setBalance(boolean b) {
        this.isBalance = b;
    }

    /**
     * Raw e position on the mark scale, not a pixel value.
     */
    int getPosicaoDoYPro5E() {
        return ey;
    }

}
