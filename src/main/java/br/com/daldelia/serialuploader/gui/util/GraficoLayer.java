/*
 * Draws an overlay on top of a chart component wrapped in a JLayer. Each paint first lets the
 * wrapped view paint itself, then reads a right and a left point for each of twelve columns (mao1
 * to mao6, then pe1 to pe6) from the Grafico given to setGrafico. It then draws separator lines,
 * the two connecting polylines and, depending on public boolean flags, translucent bars, a band
 * around the overall average, and reference lines with bracket marks. The points and bar sizes are
 * cached in fields at the start of paint, and every draw method reads those fields, so the draw
 * methods depend on paint having refreshed them first. While drawing the polylines it writes the
 * computed average back into the chart's inicio and fim columns, so painting also changes chart
 * state.
 */
package br.com.daldelia.serialuploader.gui.util;

import br.com.daldelia.serialuploader.persistencia.Configuracoes;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JLayer;
import javax.swing.SwingUtilities;
import javax.swing.plaf.LayerUI;

/**
 * A LayerUI paints over the component it decorates without subclassing it; the cached points in
 * the fields belong to whichever chart was painted last.
 */
public class GraficoLayer extends LayerUI<JComponent> {

    /**
     * Set while the right mouse button is held; while set, motion events no longer update mX and
     * mY.
     */
    private boolean mActive;
    /**
     * Pointer position in layer coordinates, last written by processMouseMotionEvent.
     */
    private int mX, mY;
    private int paddingy = 55;
    private int paddingx = 5;
    /**
     * Source of every coordinate and value drawn; paint dereferences it with no null check, so
     * setGrafico must run before the first paint.
     */
    private Grafico grafico;
    //definem quais elementos do grafico serão desenhados
    public boolean linhasE = true;
    public boolean mediasE = false;
    /**
     * barrasE and barrasD select drawBarraEsquerda and drawBarraDireita in paint.
     */
    public boolean barrasE = false;
    /**
     * linhasE and linhasD only gate drawing of the red and blue segments; drawLinhas still
     * accumulates the average whether or not they are set.
     */
    public boolean linhasD = true;
    /**
     * mediasD alone turns on the translucent band and the average line in drawLinhas.
     */
    public boolean mediasD = false;
    public boolean barrasD = false;
    /**
     * drawRe runs only when red and ree are both true.
     */
    public boolean red = false;
    public boolean ree = false;

    /**
     * Right (d) and left (e) points of the six mao columns, refreshed at the start of each paint;
     * every draw method skips a point whose y is zero or less.
     */
    Point mao1d;
    Point mao2d;
    Point mao3d;
    Point mao4d;
    Point mao5d;
    Point mao6d;
    Point mao1e;
    Point mao2e;
    Point mao3e;
    Point mao4e;
    Point mao5e;
    Point mao6e;

    /**
     * Right and left points of the six pe columns, cached and checked the same way as the mao
     * points.
     */
    Point pe1d;
    Point pe2d;
    Point pe3d;
    Point pe4d;
    Point pe5d;
    Point pe6d;
    Point pe1e;
    Point pe2e;
    Point pe3e;
    Point pe4e;
    Point pe5e;
    Point pe6e;

    /**
     * Bar size for the current paint; drawBarraDireita lowers the height by 2 for its own bars,
     * and paint recomputes both values on the next call.
     */
    int barraAltura;
    int barraLargura;

    @Override
    public void installUI(JComponent c) {
        super.installUI(c);
    }

    /**
     * Clears the layer event mask so the JLayer stops delivering mouse events to this UI once it
     * is removed.
     */
    @Override
    public void uninstallUI(JComponent c) {
        JLayer jlayer = (JLayer) c;
        jlayer.setLayerEventMask(0);
        super.uninstallUI(c);
    }

    /**
     * Must be called before the layer is first painted.
     */
    public void setGrafico(Grafico c) {
        grafico = c;
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        // Works on a copy of the Graphics so the antialiasing hint, colors and strokes set below
        // don't leak into other painting; the copy is disposed at the end.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        // Paints the wrapped view first so every overlay element lands on top of it.
        super.paint(g2, c);


        // Bar height is mao1's bar height plus 5 and width is mao1's bar width, so all bars share
        // mao1's dimensions. All 24 points are then cached up front, and the draw methods read
        // these fields instead of asking the chart again.
        barraAltura = grafico.mao1.barraAltura() + 5;
        barraLargura = grafico.mao1.barraLargura();

        //nos lazaremos as Posicoes dos circulos direita
        mao1d = grafico.mao1.getPontoD();
        mao2d = grafico.mao2.getPontoD();
        mao3d = grafico.mao3.getPontoD();
        mao4d = grafico.mao4.getPontoD();
        mao5d = grafico.mao5.getPontoD();
        mao6d = grafico.mao6.getPontoD();

        //nos lazaremos as Posicoes dos circulos esquerda
        mao1e = grafico.mao1.getPontoE();
        mao2e = grafico.mao2.getPontoE();
        mao3e = grafico.mao3.getPontoE();
        mao4e = grafico.mao4.getPontoE();
        mao5e = grafico.mao5.getPontoE();
        mao6e = grafico.mao6.getPontoE();

        //nos lazaremos as Posicoes dos circulos direita
        pe1d = grafico.pe1.getPontoD();
        pe2d = grafico.pe2.getPontoD();
        pe3d = grafico.pe3.getPontoD();
        pe4d = grafico.pe4.getPontoD();
        pe5d = grafico.pe5.getPontoD();
        pe6d = grafico.pe6.getPontoD();

        //nos lazaremos as Posicoes dos circulos esquerda
        pe1e = grafico.pe1.getPontoE();
        pe2e = grafico.pe2.getPontoE();
        pe3e = grafico.pe3.getPontoE();
        pe4e = grafico.pe4.getPontoE();
        pe5e = grafico.pe5.getPontoE();
        pe6e = grafico.pe6.getPontoE();


        // Order matters: separators first, then the polylines, which also update the average on
        // inicio and fim, then the bars, and the reference marks last, on top.
        drawLinhasSeparadoras(g2);

        drawLinhas(g2);

        // The stroke is reset before each optional element because earlier steps may have left it
        // at 2.
        if (barrasE) {
            // sets width of lines. 
            g2.setStroke(new BasicStroke(1));
            drawBarraEsquerda(g2);
        }
        if (barrasD) {
            g2.setStroke(new BasicStroke(1));
            drawBarraDireita(g2);
        }
        if (red && ree) {
            g2.setStroke(new BasicStroke(1));
            drawRe(g2);
        }

        // Releases the copy made at the start of paint.
        g2.dispose();

    }

    /**
     * JLayer calls this only for mouse events its event mask lets through. A right-button press
     * sets mActive and a right-button release clears it, and every delivered event triggers a
     * repaint.
     */
    @Override
    protected void processMouseEvent(MouseEvent e, JLayer l) {
        if (e.getID() == MouseEvent.MOUSE_PRESSED && e.getButton() == MouseEvent.BUTTON3) {
            mActive = true;
        }
        if (e.getID() == MouseEvent.MOUSE_RELEASED && e.getButton() == MouseEvent.BUTTON3) {
            mActive = false;
        }
        l.repaint();
    }

    /**
     * Draws the black frame and the vertical dividers; each divider starts at its column's getY
     * and ends at a y equal to that column's height.
     */
    public void drawLinhasSeparadoras(Graphics2D g2) {
        // sets color of lines.
        g2.setColor(Color.black);
        // sets width of lines. 
        g2.setStroke(new BasicStroke(4));
        // Frame drawn with stroke 4 at the chart's origin, 2 pixels narrower and 4 shorter than
        // the chart. The thickest dividers that follow sit 1 pixel left of the mao1, pe1 and fim
        // columns.
        g2.drawRect(grafico.getX(), grafico.getY(), grafico.getWidth() - 2, grafico.getHeight() - 4);

        //todas as linhas verticais G2
        //linha verticais G2
        g2.drawLine(grafico.mao1.getX() - 1, grafico.mao1.getY(), grafico.mao1.getX() - 1, grafico.mao1.getHeight());
        g2.drawLine(grafico.pe1.getX() - 1, grafico.pe1.getY(), grafico.pe1.getX() - 1, grafico.pe1.getHeight());
        g2.drawLine(grafico.fim.getX() - 1, grafico.fim.getY(), grafico.fim.getX() - 1, grafico.fim.getHeight());

        //todas as linhas verticais G3
        g2.setStroke(new BasicStroke(2));
        //linhas verticais G3
        g2.drawLine(grafico.mao4.getX(), grafico.mao4.getY(), grafico.mao4.getX(), grafico.mao4.getHeight());
        // This and the line above draw the 2-pixel dividers at mao4 and pe4, splitting each group
        // of six columns into two halves of three.
        g2.drawLine(grafico.pe4.getX(), grafico.pe4.getY(), grafico.pe4.getX(), grafico.pe4.getHeight());

        //reference marks on all the G2 and G3 divisions
        g2.setStroke(new BasicStroke(1));
        // Thin marks at the remaining columns start 35 pixels below the column top, so they don't
        // cover the top strip.
        g2.drawLine(grafico.mao2.getX(), grafico.mao2.getY() + 35, grafico.mao2.getX(), grafico.mao2.getHeight());
        g2.drawLine(grafico.mao3.getX(), grafico.mao3.getY() + 35, grafico.mao3.getX(), grafico.mao3.getHeight());

        g2.drawLine(grafico.mao5.getX(), grafico.mao5.getY() + 35, grafico.mao5.getX(), grafico.mao5.getHeight());
        g2.drawLine(grafico.mao6.getX(), grafico.mao6.getY() + 35, grafico.mao6.getX(), grafico.mao6.getHeight());

        g2.drawLine(grafico.pe2.getX(), grafico.pe2.getY() + 35, grafico.pe2.getX(), grafico.pe2.getHeight());
        g2.drawLine(grafico.pe3.getX(), grafico.pe3.getY() + 35, grafico.pe3.getX(), grafico.pe3.getHeight());

        g2.drawLine(grafico.pe5.getX(), grafico.pe5.getY() + 35, grafico.pe5.getX(), grafico.pe5.getHeight());
        g2.drawLine(grafico.pe6.getX(), grafico.pe6.getY() + 35, grafico.pe6.getX(), grafico.pe6.getHeight());
    }

    /**
     * Draws the right (blue) and left (red) polylines through consecutive points, first across the
     * mao columns and then from mao6 on across the pe columns, while summing right values (getDv)
     * and left values (getEv). A segment counts only when both endpoints have y > 0. The first
     * segment of each chain adds both endpoint values and later segments add only their end value,
     * so an unbroken chain counts each point once.
     */
    public void drawLinhas(Graphics2D g2) {
        g2.setColor(Color.BLUE);

        // mediad and cd hold the running sum and count of right values; mediae and ce hold the
        // same for the left.
        int mediad = 0;
        int cd = 0;
        int mediae = 0;
        int ce = 0;

        //primeiro deixaremos todas as maos direitas do gráfico PRONTAS 
        if (mao1d.y > 0 && mao2d.y > 0) {
            if (linhasD) {
                g2.drawLine(mao1d.x, mao1d.y, mao2d.x, mao2d.y);
            }
            mediad += grafico.mao1.getDv() + grafico.mao2.getDv();
            cd++;
            cd++;
        }
        // Example: if mao3d.y is 0, this segment and mao3-mao4 are both skipped, so neither mao3
        // nor mao4 is added; the chain resumes at mao4-mao5, which adds only mao5.
        if (mao2d.y > 0 && mao3d.y > 0) {
            if (linhasD) {
                g2.drawLine(mao2d.x, mao2d.y, mao3d.x, mao3d.y);
            }
            mediad += grafico.mao3.getDv();
            cd++;
        }
        if (mao3d.y > 0 && mao4d.y > 0) {
            if (linhasD) {
                g2.drawLine(mao3d.x, mao3d.y, mao4d.x, mao4d.y);
            }
            mediad += grafico.mao4.getDv();
            cd++;
        }
        if (mao4d.y > 0 && mao5d.y > 0) {
            if (linhasD) {
                g2.drawLine(mao4d.x, mao4d.y, mao5d.x, mao5d.y);
            }
            mediad += grafico.mao5.getDv();
            cd++;
        }
        if (mao5d.y > 0 && mao6d.y > 0) {
            if (linhasD) {
                g2.drawLine(mao5d.x, mao5d.y, mao6d.x, mao6d.y);
            }
            mediad += grafico.mao6.getDv();
            cd++;
        }

        g2.setColor(Color.RED);
        // Same chain over the left points in red, summing getEv instead of getDv.
        if (mao1e.y > 0 && mao2e.y > 0) {
            if (linhasE) {
                g2.drawLine(mao1e.x, mao1e.y, mao2e.x, mao2e.y);
            }
            mediae += grafico.mao1.getEv() + grafico.mao2.getEv();
            ce++;
            ce++;
        }
        if (mao2e.y > 0 && mao3e.y > 0) {
            if (linhasE) {
                g2.drawLine(mao2e.x, mao2e.y, mao3e.x, mao3e.y);
            }
            mediae += grafico.mao3.getEv();
            ce++;
        }
        if (mao3e.y > 0 && mao4e.y > 0) {
            if (linhasE) {
                g2.drawLine(mao3e.x, mao3e.y, mao4e.x, mao4e.y);
            }
            mediae += grafico.mao4.getEv();
            ce++;
        }
        if (mao4e.y > 0 && mao5e.y > 0) {
            if (linhasE) {
                g2.drawLine(mao4e.x, mao4e.y, mao5e.x, mao5e.y);
            }
            mediae += grafico.mao5.getEv();
            ce++;
        }
        if (mao5e.y > 0 && mao6e.y > 0) {
            if (linhasE) {
                g2.drawLine(mao5e.x, mao5e.y, mao6e.x, mao6e.y);
            }
            mediae += grafico.mao6.getEv();
            ce++;
        }

        g2.setColor(Color.BLUE);
        // mao6 joins pe1 so the right polyline continues across both groups; this segment adds
        // only pe1, because mao6's value comes from the mao5-mao6 segment.
        if (mao6d.y > 0 && pe1d.y > 0) {
            if (linhasD) {
                g2.drawLine(mao6d.x, mao6d.y, pe1d.x, pe1d.y);
            }
            mediad += grafico.pe1.getDv();
            cd++;
        }
        if (pe1d.y > 0 && pe2d.y > 0) {
            if (linhasD) {
                g2.drawLine(pe1d.x, pe1d.y, pe2d.x, pe2d.y);
            }
            mediad += grafico.pe2.getDv();
            cd++;
        }
        if (pe2d.y > 0 && pe3d.y > 0) {
            if (linhasD) {
                g2.drawLine(pe2d.x, pe2d.y, pe3d.x, pe3d.y);
            }
            mediad += grafico.pe3.getDv();
            cd++;
        }
        if (pe3d.y > 0 && pe4d.y > 0) {
            if (linhasD) {
                g2.drawLine(pe3d.x, pe3d.y, pe4d.x, pe4d.y);
            }
            mediad += grafico.pe4.getDv();
            cd++;
        }
        if (pe4d.y > 0 && pe5d.y > 0) {
            if (linhasD) {
                g2.drawLine(pe4d.x, pe4d.y, pe5d.x, pe5d.y);
            }
            mediad += grafico.pe5.getDv();
            cd++;
        }
        if (pe5d.y > 0 && pe6d.y > 0) {
            if (linhasD) {
                g2.drawLine(pe5d.x, pe5d.y, pe6d.x, pe6d.y);
            }
            mediad += grafico.pe6.getDv();
            cd++;
        }

        g2.setColor(Color.RED);
        // Left counterpart of the mao6-pe1 link, adding only pe1's left value.
        if (mao6e.y > 0 && pe1e.y > 0) {
            if (linhasE) {
                g2.drawLine(mao6e.x, mao6e.y, pe1e.x, pe1e.y);
            }
            mediae += grafico.pe1.getEv();
            ce++;
        }
        if (pe1e.y > 0 && pe2e.y > 0) {
            if (linhasE) {
                g2.drawLine(pe1e.x, pe1e.y, pe2e.x, pe2e.y);
            }
            mediae += grafico.pe2.getEv();
            ce++;
        }
        if (pe2e.y > 0 && pe3e.y > 0) {
            if (linhasE) {
                g2.drawLine(pe2e.x, pe2e.y, pe3e.x, pe3e.y);
            }
            mediae += grafico.pe3.getEv();
            ce++;
        }
        if (pe3e.y > 0 && pe4e.y > 0) {
            if (linhasE) {
                g2.drawLine(pe3e.x, pe3e.y, pe4e.x, pe4e.y);
            }
            mediae += grafico.pe4.getEv();
            ce++;
        }
        if (pe4e.y > 0 && pe5e.y > 0) {
            if (linhasE) {
                g2.drawLine(pe4e.x, pe4e.y, pe5e.x, pe5e.y);
            }
            mediae += grafico.pe5.getEv();
            ce++;
        }
        if (pe5e.y > 0 && pe6e.y > 0) {
            if (linhasE) {
                g2.drawLine(pe5e.x, pe5e.y, pe6e.x, pe6e.y);
            }
            mediae += grafico.pe6.getEv();
            ce++;
        }

        // Skips the average when no segment on either side was accepted, which also keeps the
        // division below from dividing by zero.
        if (cd > 0 || ce > 0) {
            // Integer average over both sides together, truncated: right values summing to 600
            // over 6 points and left values summing to 650 over 6 points give 1250 / 12 = 104.
            int ydbal = (mediad + mediae) / (cd + ce);
            // Stored into inicio and fim as their left value so that their getPontoE below
            // reflects the new average; this runs on every paint, even with mediasD off.
            grafico.inicio.setValorE(ydbal);
            grafico.fim.setValorE(ydbal);

            Point ind = grafico.inicio.getPontoE();
            Point fimd = grafico.fim.getPontoE();
            //faixa em torno da media geral, com a linha da media no centro
            if (mediasD) {
                g2.setColor(new Color(0.8F, 0.5F, 0.3F, 0.5f));
                // The band's half height is 70 times inicio's getPixel factor: with a factor of
                // 0.5, h is 35 and the band is 70 pixels tall, centered on the average line from
                // ind to fimd.
                float h = 70 * grafico.inicio.getPixel();
                g2.fillRect(ind.x, (int) (ind.y - h), fimd.x - ind.x, (int) (h * 2));
                g2.setColor(Color.BLACK);
                g2.setStroke(new BasicStroke(2));
                g2.drawLine(ind.x, ind.y, fimd.x, fimd.y);
            }
        }
    }

    /**
     * Draws horizontal reference lines at the y that inicio's getPosicaoY gives for configured
     * values, a path through the midpoints of each column's right and left points, and red
     * brackets joining column pairs flagged by getDiferencaMaiorQueQuarentaDoisPontos.
     */
    public void drawRe(Graphics2D g2) {
        // Four thin blue lines for acnpMenos3, acnpMenos2, acnpMais2 and acnpMais3, each running
        // from barraLargura + 2 to barraLargura + 7 short of the chart's width.
        g2.setColor(Color.blue);
        //menos 3
        // linha de baixo
        g2.drawLine(barraLargura + 2, grafico.inicio.getPosicaoY(Configuracoes.getInstance().acnpMenos3),
                grafico.getWidth() - barraLargura - 7, grafico.inicio.getPosicaoY(Configuracoes.getInstance().acnpMenos3));
        //menos 2
        g2.drawLine(barraLargura + 2, grafico.inicio.getPosicaoY(Configuracoes.getInstance().acnpMenos2),
                grafico.getWidth() - barraLargura - 7, grafico.inicio.getPosicaoY(Configuracoes.getInstance().acnpMenos2));
        //mais 2
        g2.drawLine(barraLargura + 2, grafico.inicio.getPosicaoY(Configuracoes.getInstance().acnpMais2),
                grafico.getWidth() - barraLargura - 7, grafico.inicio.getPosicaoY(Configuracoes.getInstance().acnpMais2));

        // linha de cima
        g2.drawLine(barraLargura + 2, grafico.inicio.getPosicaoY(Configuracoes.getInstance().acnpMais3),
                grafico.getWidth() - barraLargura - 7, grafico.inicio.getPosicaoY(Configuracoes.getInstance().acnpMais3));

        // The acnpMenos1 and acnpMais1 lines are black and 2 pixels wide, inset 5 pixels more on
        // the left and 6 more on the right than the blue ones.
        g2.setColor(Color.black);

        g2.setStroke(new BasicStroke(2));
        g2.drawLine(barraLargura + 7, grafico.inicio.getPosicaoY(Configuracoes.getInstance().acnpMenos1),
                grafico.getWidth() - barraLargura - 13, grafico.inicio.getPosicaoY(Configuracoes.getInstance().acnpMenos1));
        g2.drawLine(barraLargura + 7, grafico.inicio.getPosicaoY(Configuracoes.getInstance().acnpMais1),
                grafico.getWidth() - barraLargura - 13, grafico.inicio.getPosicaoY(Configuracoes.getInstance().acnpMais1));

        // posm1 to posm12 hold each column's midpoint y in chart order; -1 marks a column where
        // either point has y <= 0, and the checks below treat any value not above 0 as absent.
        int posm1 = -1;
        int posm2 = -1;
        int posm3 = -1;
        int posm4 = -1;
        int posm5 = -1;
        int posm6 = -1;
        int posm7 = -1;
        int posm8 = -1;
        int posm9 = -1;
        int posm10 = -1;
        int posm11 = -1;
        int posm12 = -1;

        // Integer midpoint: a right y of 100 and a left y of 121 give 110.
        if (mao1d.y > 0 && mao1e.y > 0) {
            posm1 = (mao1d.y + mao1e.y) / 2;
        }
        if (mao2d.y > 0 && mao2e.y > 0) {
            posm2 = (mao2d.y + mao2e.y) / 2;
        }
        if (mao3d.y > 0 && mao3e.y > 0) {
            posm3 = (mao3d.y + mao3e.y) / 2;
        }
        if (mao4d.y > 0 && mao4e.y > 0) {
            posm4 = (mao4d.y + mao4e.y) / 2;
        }
        if (mao5d.y > 0 && mao5e.y > 0) {
            posm5 = (mao5d.y + mao5e.y) / 2;
        }
        if (mao6d.y > 0 && mao6e.y > 0) {
            posm6 = (mao6d.y + mao6e.y) / 2;
        }

        if (pe1d.y > 0 && pe1e.y > 0) {
            posm7 = (pe1d.y + pe1e.y) / 2;
        }
        if (pe2d.y > 0 && pe2e.y > 0) {
            posm8 = (pe2d.y + pe2e.y) / 2;
        }
        if (pe3d.y > 0 && pe3e.y > 0) {
            posm9 = (pe3d.y + pe3e.y) / 2;
        }
        if (pe4d.y > 0 && pe4e.y > 0) {
            posm10 = (pe4d.y + pe4e.y) / 2;
        }
        if (pe5d.y > 0 && pe5e.y > 0) {
            posm11 = (pe5d.y + pe5e.y) / 2;
        }
        if (pe6d.y > 0 && pe6e.y > 0) {
            posm12 = (pe6d.y + pe6e.y) / 2;
        }

        // A column whose getDiferencaMaiorQueQuarenta is false and whose midpoint exists gets a
        // horizontal tick from its left x to its right x; later columns also link back to the
        // previous midpoint when it exists. A flagged or missing column therefore breaks the path.
        if (!grafico.mao1.getDiferencaMaiorQueQuarenta()) {
            if (posm1 > 0) {
                g2.drawLine(mao1e.x, posm1, mao1d.x, posm1);
                g2.setColor(Color.red);
                g2.setColor(Color.black);
            }
        }
        if (!grafico.mao2.getDiferencaMaiorQueQuarenta()) {
            if (posm2 > 0) {
                g2.drawLine(mao2e.x, posm2, mao2d.x, posm2);
                if (posm1 > 0) {
                    // The link runs from the previous column's left x to this column's right x.
                    g2.drawLine(mao1e.x, posm1, mao2d.x, posm2);
                    g2.setColor(Color.black);
                }
            }
        }
        if (!grafico.mao3.getDiferencaMaiorQueQuarenta()) {
            if (posm3 > 0) {
                g2.drawLine(mao3e.x, posm3, mao3d.x, posm3);
                if (posm2 > 0) {
                    g2.drawLine(mao2e.x, posm2, mao3d.x, posm3);
                    g2.setColor(Color.red);
                    g2.setColor(Color.black);
                }
            }
        }
        if (!grafico.mao4.getDiferencaMaiorQueQuarenta()) {
            if (posm4 > 0) {
                g2.drawLine(mao4e.x, posm4, mao4d.x, posm4);
                if (posm3 > 0) {
                    g2.drawLine(mao3e.x, posm3, mao4d.x, posm4);
                    g2.setColor(Color.red);
                    g2.setColor(Color.black);
                }
            }
        }
        if (!grafico.mao5.getDiferencaMaiorQueQuarenta()) {
            if (posm5 > 0) {
                g2.drawLine(mao5e.x, posm5, mao5d.x, posm5);
                if (posm4 > 0) {
                    g2.drawLine(mao4e.x, posm4, mao5d.x, posm5);
                    g2.setColor(Color.red);
                    g2.setColor(Color.black);
                }
            }
        }
        if (!grafico.mao6.getDiferencaMaiorQueQuarenta()) {
            if (posm6 > 0) {
                g2.drawLine(mao6e.x, posm6, mao6d.x, posm6);
                if (posm5 > 0) {
                    g2.drawLine(mao5e.x, posm5, mao6d.x, posm6);
                    g2.setColor(Color.red);
                    g2.setColor(Color.black);
                }
            }
        }
        if (!grafico.pe1.getDiferencaMaiorQueQuarenta()) {
            if (posm7 > 0) {
                g2.drawLine(pe1e.x, posm7, pe1d.x, posm7);
                if (posm6 > 0) {
                    // pe1 links back to mao6, continuing the path across both groups.
                    g2.drawLine(mao6e.x, posm6, pe1d.x, posm7);
                    g2.setColor(Color.red);
                    g2.setColor(Color.black);
                }
            }
        }
        if (!grafico.pe2.getDiferencaMaiorQueQuarenta()) {
            if (posm8 > 0) {
                g2.drawLine(pe2e.x, posm8, pe2d.x, posm8);
                if (posm7 > 0) {
                    g2.drawLine(pe1e.x, posm7, pe2d.x, posm8);
                    g2.setColor(Color.red);
                    g2.setColor(Color.black);
                }
            }
        }
        if (!grafico.pe3.getDiferencaMaiorQueQuarenta()) {
            if (posm9 > 0) {
                g2.drawLine(pe3e.x, posm9, pe3d.x, posm9);
                if (posm8 > 0) {
                    g2.drawLine(pe2e.x, posm8, pe3d.x, posm9);
                    g2.setColor(Color.red);
                    g2.setColor(Color.black);
                }
            }
        }
        if (!grafico.pe4.getDiferencaMaiorQueQuarenta()) {
            if (posm10 > 0) {
                g2.drawLine(pe4e.x, posm10, pe4d.x, posm10);
                if (posm9 > 0) {
                    g2.drawLine(pe3e.x, posm9, pe4d.x, posm10);
                    g2.setColor(Color.red);
                    g2.setColor(Color.black);
                }
            }
        }
        if (!grafico.pe5.getDiferencaMaiorQueQuarenta()) {
            if (posm11 > 0) {
                g2.drawLine(pe5e.x, posm11, pe5d.x, posm11);
                if (posm10 > 0) {
                    g2.drawLine(pe4e.x, posm10, pe5d.x, posm11);
                    g2.setColor(Color.red);
                    g2.setColor(Color.black);
                }
            }
        }
        if (!grafico.pe6.getDiferencaMaiorQueQuarenta()) {
            if (posm12 > 0) {
                g2.drawLine(pe6e.x, posm12, pe6d.x, posm12);
                if (posm11 > 0) {
                    g2.drawLine(pe5e.x, posm11, pe6d.x, posm12);
                    g2.setColor(Color.red);
                    g2.setColor(Color.black);
                }
            }
        }

        // Brackets pair columns from the outside in: mao1 with mao6, mao2 with mao5, mao3 with
        // mao4. A flagged pair gets red boxes 23 pixels tall at the top of both columns and a
        // U-shaped connector from y 25 down to 55, 50 or 45. The outer pair's connector is lowest,
        // so nested brackets don't cross.
        if (grafico.mao1.getDiferencaMaiorQueQuarentaDoisPontos(grafico.mao6)) {
            g2.setColor(Color.red);
            g2.drawRect(grafico.mao1.topLeftLocation().x, 0, barraLargura, 23);
            g2.drawRect(grafico.mao6.topLeftLocation().x, 0, barraLargura, 23);
            g2.setStroke(new BasicStroke(1));
            // Connector x sits near each column's center: with barraLargura 20 it is 9 pixels
            // right of the column's left edge.
            int x1 = grafico.mao1.topLeftLocation().x + (barraLargura / 2 - 1);
            int x2 = grafico.mao6.topLeftLocation().x + (barraLargura / 2 - 1);
            g2.drawLine(x1, 25, x1, 55);
            g2.drawLine(x1, 55, x2, 55);
            g2.drawLine(x2, 55, x2, 25);
            // Each bracket leaves the stroke at 3, so the first bracket's boxes use the 2-pixel
            // stroke set above and any later bracket's boxes use 3, while connectors always use 1.
            g2.setStroke(new BasicStroke(3));
        }
        if (grafico.mao2.getDiferencaMaiorQueQuarentaDoisPontos(grafico.mao5)) {
            g2.setColor(Color.red);
            g2.drawRect(grafico.mao2.topLeftLocation().x, 0, barraLargura, 23);
            g2.drawRect(grafico.mao5.topLeftLocation().x, 0, barraLargura, 23);
            g2.setStroke(new BasicStroke(1));
            int x1 = grafico.mao2.topLeftLocation().x + (barraLargura / 2 - 1);
            int x2 = grafico.mao5.topLeftLocation().x + (barraLargura / 2 - 1);
            g2.drawLine(x1, 25, x1, 50);
            g2.drawLine(x1, 50, x2, 50);
            g2.drawLine(x2, 50, x2, 25);
            g2.setStroke(new BasicStroke(3));
        }
        if (grafico.mao3.getDiferencaMaiorQueQuarentaDoisPontos(grafico.mao4)) {
            g2.setColor(Color.red);
            g2.drawRect(grafico.mao3.topLeftLocation().x, 0, barraLargura, 23);
            g2.drawRect(grafico.mao4.topLeftLocation().x, 0, barraLargura, 23);
            g2.setStroke(new BasicStroke(1));
            int x1 = grafico.mao3.topLeftLocation().x + (barraLargura / 2 - 1);
            int x2 = grafico.mao4.topLeftLocation().x + (barraLargura / 2 - 1);
            g2.drawLine(x1, 25, x1, 45);
            g2.drawLine(x1, 45, x2, 45);
            g2.drawLine(x2, 45, x2, 25);
            g2.setStroke(new BasicStroke(3));
        }
        // Same three nested pairs for the pe columns, with the same connector depths.
        if (grafico.pe1.getDiferencaMaiorQueQuarentaDoisPontos(grafico.pe6)) {
            g2.setColor(Color.red);
            g2.drawRect(grafico.pe1.topLeftLocation().x, 0, barraLargura, 23);
            g2.drawRect(grafico.pe6.topLeftLocation().x, 0, barraLargura, 23);
            g2.setStroke(new BasicStroke(1));
            int x1 = grafico.pe1.topLeftLocation().x + (barraLargura / 2 - 1);
            int x2 = grafico.pe6.topLeftLocation().x + (barraLargura / 2 - 1);
            g2.drawLine(x1, 25, x1, 55);
            g2.drawLine(x1, 55, x2, 55);
            g2.drawLine(x2, 55, x2, 25);
            g2.setStroke(new BasicStroke(3));
        }
        if (grafico.pe2.getDiferencaMaiorQueQuarentaDoisPontos(grafico.pe5)) {
            g2.setColor(Color.red);
            g2.drawRect(grafico.pe2.topLeftLocation().x, 0, barraLargura, 23);
            g2.drawRect(grafico.pe5.topLeftLocation().x, 0, barraLargura, 23);
            g2.setStroke(new BasicStroke(1));
            int x1 = grafico.pe2.topLeftLocation().x + (barraLargura / 2 - 1);
            int x2 = grafico.pe5.topLeftLocation().x + (barraLargura / 2 - 1);
            g2.drawLine(x1, 25, x1, 50);
            g2.drawLine(x1, 50, x2, 50);
            g2.drawLine(x2, 50, x2, 25);
            g2.setStroke(new BasicStroke(3));
        }
        if (grafico.pe3.getDiferencaMaiorQueQuarentaDoisPontos(grafico.pe4)) {
            g2.setColor(Color.red);
            g2.drawRect(grafico.pe3.topLeftLocation().x, 0, barraLargura, 23);
            g2.drawRect(grafico.pe4.topLeftLocation().x, 0, barraLargura, 23);
            g2.setStroke(new BasicStroke(1));
            int x1 = grafico.pe3.topLeftLocation().x + (barraLargura / 2 - 1);
            int x2 = grafico.pe4.topLeftLocation().x + (barraLargura / 2 - 1);
            g2.drawLine(x1, 25, x1, 45);
            g2.drawLine(x1, 45, x2, 45);
            g2.drawLine(x2, 45, x2, 25);
            g2.setStroke(new BasicStroke(3));
        }
    }

    /**
     * Fills a translucent red bar for each column whose left point exists, with its top at that
     * point's y and height barraAltura. The width is 2 * (barraLargura / 4), offset from the
     * column's left edge by that width plus 1. With barraLargura 20, larguraBarra is 5, bars are
     * 10 wide and start 11 pixels in, one pixel past the end of the blue bar.
     */
    public void drawBarraEsquerda(Graphics2D g2) {
        g2.setColor(new Color(1.0f, 0.2f, 0.2f, 0.5f));
        int larguraBarra = barraLargura / 4;
        int px = larguraBarra * 2 + 1;

        if (mao1e.y > 0) {
            g2.fill3DRect(grafico.mao1.topLeftLocation().x + px, mao1e.y, 2 * larguraBarra, barraAltura, true);
        }
        if (mao2e.y > 0) {
            g2.fill3DRect(grafico.mao2.topLeftLocation().x + px, mao2e.y, 2 * larguraBarra, barraAltura, true);
        }
        if (mao3e.y > 0) {
            g2.fill3DRect(grafico.mao3.topLeftLocation().x + px, mao3e.y, 2 * larguraBarra, barraAltura, true);
        }
        if (mao4e.y > 0) {
            g2.fill3DRect(grafico.mao4.topLeftLocation().x + px, mao4e.y, 2 * larguraBarra, barraAltura, true);
        }
        if (mao5e.y > 0) {
            g2.fill3DRect(grafico.mao5.topLeftLocation().x + px, mao5e.y, 2 * larguraBarra, barraAltura, true);
        }
        if (mao6e.y > 0) {
            g2.fill3DRect(grafico.mao6.topLeftLocation().x + px, mao6e.y, 2 * larguraBarra, barraAltura, true);
        }
        if (pe1e.y > 0) {
            g2.fill3DRect(grafico.pe1.topLeftLocation().x + px, pe1e.y, 2 * larguraBarra, barraAltura, true);
        }
        if (pe2e.y > 0) {
            g2.fill3DRect(grafico.pe2.topLeftLocation().x + px, pe2e.y, 2 * larguraBarra, barraAltura, true);
        }
        if (pe3e.y > 0) {
            g2.fill3DRect(grafico.pe3.topLeftLocation().x + px, pe3e.y, 2 * larguraBarra, barraAltura, true);
        }
        if (pe4e.y > 0) {
            g2.fill3DRect(grafico.pe4.topLeftLocation().x + px, pe4e.y, 2 * larguraBarra, barraAltura, true);
        }
        if (pe5e.y > 0) {
            g2.fill3DRect(grafico.pe5.topLeftLocation().x + px, pe5e.y, 2 * larguraBarra, barraAltura, true);
        }
        if (pe6e.y > 0) {
            g2.fill3DRect(grafico.pe6.topLeftLocation().x + px, pe6e.y, 2 * larguraBarra, barraAltura, true);
        }
    }

    /**
     * Blue counterpart drawn at the column's left edge with the same width; integer division makes
     * barraLargura 22 give larguraBarra 5 and bars 10 wide as well.
     */
    public void drawBarraDireita(Graphics2D g2) {
        g2.setColor(new Color(0.2f, 0.2f, 1.0f, 0.5f));
        int larguraBarra = barraLargura / 4;
        // Lowers the shared height field by 2 for these bars only; left bars already drawn in this
        // paint keep the full height, and paint resets the field on its next call.
        barraAltura -= 2;

        if (mao1d.y > 0) {
            g2.fill3DRect(grafico.mao1.topLeftLocation().x, mao1d.y, 2 * larguraBarra, barraAltura, true);
        }
        if (mao2d.y > 0) {
            g2.fill3DRect(grafico.mao2.topLeftLocation().x, mao2d.y, 2 * larguraBarra, barraAltura, true);
        }
        if (mao3d.y > 0) {
            g2.fill3DRect(grafico.mao3.topLeftLocation().x, mao3d.y, 2 * larguraBarra, barraAltura, true);
        }
        if (mao4d.y > 0) {
            g2.fill3DRect(grafico.mao4.topLeftLocation().x, mao4d.y, 2 * larguraBarra, barraAltura, true);
        }
        if (mao5d.y > 0) {
            g2.fill3DRect(grafico.mao5.topLeftLocation().x, mao5d.y, 2 * larguraBarra, barraAltura, true);
        }
        if (mao6d.y > 0) {
            g2.fill3DRect(grafico.mao6.topLeftLocation().x, mao6d.y, 2 * larguraBarra, barraAltura, true);
        }
        if (pe1d.y > 0) {
            g2.fill3DRect(grafico.pe1.topLeftLocation().x, pe1d.y, 2 * larguraBarra, barraAltura, true);
        }
        if (pe2d.y > 0) {
            g2.fill3DRect(grafico.pe2.topLeftLocation().x, pe2d.y, 2 * larguraBarra, barraAltura, true);
        }
        if (pe3d.y > 0) {
            g2.fill3DRect(grafico.pe3.topLeftLocation().x, pe3d.y, 2 * larguraBarra, barraAltura, true);
        }
        if (pe4d.y > 0) {
            g2.fill3DRect(grafico.pe4.topLeftLocation().x, pe4d.y, 2 * larguraBarra, barraAltura, true);
        }
        if (pe5d.y > 0) {
            g2.fill3DRect(grafico.pe5.topLeftLocation().x, pe5d.y, 2 * larguraBarra, barraAltura, true);
        }
        if (pe6d.y > 0) {
            g2.fill3DRect(grafico.pe6.topLeftLocation().x, pe6d.y, 2 * larguraBarra, barraAltura, true);
        }
    }

    /**
     * While the right button is not held, stores the pointer position in layer coordinates and
     * repaints; while it is held, the stored position stays fixed and no repaint is requested.
     */
    @Override
    protected void processMouseMotionEvent(MouseEvent e, JLayer l) {
        if (!mActive) {
            // Event coordinates are relative to the component under the pointer, which may be a
            // child of the layer's view, so they are converted to the layer's space.
            Point p = SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), l);

            mX = p.x;
            mY = p.y;
            l.repaint();
        }
    }
}
