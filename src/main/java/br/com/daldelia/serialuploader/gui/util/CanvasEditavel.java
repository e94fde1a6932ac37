/*
 * Keeps an ordered list of header pieces, each a text or a PNG image, and draws them in list order
 * on a fixed white 1100x200 surface, so later pieces cover earlier ones. A mouse press selects the
 * topmost piece under the cursor, and a drag moves it by the offset remembered at the press. The
 * add, remove, raise and lower actions all act on that selected piece. carregar and salvar copy
 * pieces in and out, so the panel never holds the caller's piece objects. Decoded images are
 * cached per piece object, and toImagem renders the same drawing without the selection mark.
 */
package br.com.daldelia.serialuploader.gui.util;

import br.com.daldelia.serialuploader.utils.GUIUtils;
import br.com.daldelia.serialuploader.utils.Util;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

/**
 * Editor do cabeçalho do relatório: textos e imagens que o usuário adiciona, seleciona com um clique,
 * arrasta, traz para a frente, envia para trás e remove. O último da lista é o da frente.
 */
public class CanvasEditavel extends JPanel {

    /**
     * Both the panel's preferred size and the exported image use these sizes, and chosen images
     * taller than ALTURA are scaled down to it.
     */
    private static final int LARGURA = 1100;
    private static final int ALTURA = 200;
    /**
     * The same font is used by desenha to draw text and by area to measure it, so the hit box
     * matches the drawn letters.
     */
    private static final Font FONTE = new Font("SansSerif", Font.BOLD, 22);

    /**
     * Drawing order: index 0 is drawn first, at the back, and the last element is drawn on top.
     * carregar replaces the whole list.
     */
    private ArrayList<Conteudo> conteudos = new ArrayList<>();
    /**
     * Keyed by object identity rather than equals, so two pieces with identical content still get
     * separate cache entries.
     */
    private final Map<Conteudo, BufferedImage> imagens = new IdentityHashMap<>();
    /**
     * When this is null, the remove call in remove, sobe and desce finds nothing, so the list is
     * left as it was.
     */
    private Conteudo selecionado = null;
    /**
     * Offset from the selected piece's corner to the press point, kept so a drag does not snap the
     * corner to the cursor. For a piece at (10,10) pressed at (15,15), dx and dy are both 5, and a
     * drag to (315,95) puts the piece at (310,90).
     */
    private int dx;
    private int dy;

    public CanvasEditavel() {
        setBackground(Color.white);
        setPreferredSize(new Dimension(LARGURA, ALTURA));
        MouseAdapter mouse = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // Cleared first, so a press on empty space ends with nothing selected.
                selecionado = null;
                // Walks from the end so that, where pieces overlap, the topmost one wins; the loop
                // stops at the first hit.
                for (int i = conteudos.size() - 1; i >= 0 && selecionado == null; i--) {
                    if (area(conteudos.get(i)).contains(e.getPoint())) {
                        selecionado = conteudos.get(i);
                        dx = e.getX() - selecionado.x;
                        dy = e.getY() - selecionado.y;
                    }
                }
                repaint();
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                if (selecionado != null) {
                    selecionado.x = e.getX() - dx;
                    selecionado.y = e.getY() - dy;
                    repaint();
                }
            }
        };
        // Registered twice because presses arrive through MouseListener and drags through
        // MouseMotionListener.
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
    }

    public void carregar(ArrayList<Conteudo> lista) {
        // The old selection belonged to the replaced list, so it is dropped.
        conteudos = copias(lista);
        selecionado = null;
        repaint();
    }

    public ArrayList<Conteudo> salvar() {
        return copias(conteudos);
    }

    /**
     * Cópias das peças: o editor e o que Configuracoes guarda não dividem peças, então só o SALVAR muda
     * o que foi salvo, e arrastar depois dele não.
     */
    private static ArrayList<Conteudo> copias(ArrayList<Conteudo> lista) {
        ArrayList<Conteudo> copias = new ArrayList<>();
        for (Conteudo c : lista) {
            // Only the piece objects are new and the image byte array is passed along, which is
            // enough to keep positions independent.
            copias.add(new Conteudo(c.texto, c.imagem, c.x, c.y));
        }
        return copias;
    }

    public void adicionaTexto() {
        String texto = GUIUtils.getNomeStringWNullDialog(Util.getString("DIGITEOTEXTO"));
        // A cancelled dialog (null) or blank text adds nothing.
        if (texto != null && !texto.trim().isEmpty()) {
            adiciona(new Conteudo(texto, null, 0, 0));
        }
    }

    public void adicionaImagem() {
        Image escolhida = GUIUtils.getImage();
        if (escolhida == null) {
            return;
        }
        // Redraws the chosen image into an ARGB buffer so it can be scaled and encoded as PNG.
        BufferedImage bi = new BufferedImage(escolhida.getWidth(null), escolhida.getHeight(null), BufferedImage.TYPE_INT_ARGB);
        bi.getGraphics().drawImage(escolhida, 0, 0, null);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            // Images at or below the header height keep their size.
            if (bi.getHeight() > ALTURA) {
                bi = GUIUtils.getScaledImage(bi, -1, ALTURA);
            }
            ImageIO.write(bi, "png", png);
        } catch (IOException ex) {
            Logger.getLogger(CanvasEditavel.class.getName()).log(Level.SEVERE, null, ex);
            // If encoding fails, the error is logged and no piece is added.
            return;
        }
        // Stored as PNG bytes, the form Conteudo keeps; imagem decodes them only when they are
        // first drawn or measured.
        adiciona(new Conteudo(null, png.toByteArray(), 0, 0));
    }

    private void adiciona(Conteudo c) {
        // New pieces go 10 pixels inside the visible corner, so they show up even when the panel
        // is scrolled. An unscrolled panel gives (10,10). The new piece also becomes the
        // selection, so an immediate remove deletes it.
        Rectangle visivel = getVisibleRect();
        c.x = visivel.x + 10;
        c.y = visivel.y + 10;
        conteudos.add(c);
        selecionado = c;
        repaint();
    }

    public void remove() {
        conteudos.remove(selecionado);
        selecionado = null;
        repaint();
    }

    public void sobe() {
        // Removing and re-adding moves the piece to the end, which is the top of the drawing. For
        // [a,b,c] with a selected, the result is [b,c,a]. A false result skips the re-add.
        if (conteudos.remove(selecionado)) {
            conteudos.add(selecionado);
            repaint();
        }
    }

    public void desce() {
        if (conteudos.remove(selecionado)) {
            // Reinserting at index 0 sends the piece to the back. For [b,c,a] with c selected, the
            // result is [c,b,a].
            conteudos.add(0, selecionado);
            repaint();
        }
    }

    /**
     * @return o cabeçalho sobre fundo branco, sem a marca de seleção
     */
    public BufferedImage toImagem() {
        // RGB without alpha so the result can be written as JPEG; the white fill gives the same
        // background as the panel.
        BufferedImage imagem = new BufferedImage(LARGURA, ALTURA, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = imagem.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, LARGURA, ALTURA);
        desenha(g);
        g.dispose();
        return imagem;
    }

    @Override
    protected void paintComponent(Graphics g) {
        // The superclass call paints the white background before the pieces are drawn over it.
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g;
        desenha(g2);
        if (selecionado != null) {
            g2.setColor(Color.blue);
            // Dashed stroke with 4 pixels on and 4 off.
            g2.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1, new float[]{4, 4}, 0));
            Rectangle r = area(selecionado);
            // Moving the corner out by 2 and growing the size by 3 leaves a one-pixel gap on every
            // side, since drawRect covers width+1 pixels.
            g2.drawRect(r.x - 2, r.y - 2, r.width + 3, r.height + 3);
        }
    }

    private void desenha(Graphics2D g) {
        // Set on every call because desenha receives both Swing's Graphics and the one made in
        // toImagem.
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setFont(FONTE);
        g.setColor(Color.black);
        for (Conteudo c : conteudos) {
            if (c.imagem != null) {
                g.drawImage(imagem(c), c.x, c.y, null);
            } else {
                // drawString places text by its baseline, so adding the ascent makes c.y the top
                // edge, matching the rectangle area builds.
                g.drawString(c.texto, c.x, c.y + g.getFontMetrics().getAscent());
            }
        }
    }

    /**
     * Hit box used both for selecting and for the selection mark: the image's size for images, or
     * text width by font height for text.
     */
    private Rectangle area(Conteudo c) {
        if (c.imagem != null) {
            BufferedImage bi = imagem(c);
            return new Rectangle(c.x, c.y, bi.getWidth(), bi.getHeight());
        }
        // Uses the panel's metrics for FONTE, so the box can be computed outside painting, where
        // no Graphics is at hand.
        FontMetrics fm = getFontMetrics(FONTE);
        return new Rectangle(c.x, c.y, fm.stringWidth(c.texto), fm.getHeight());
    }

    private BufferedImage imagem(Conteudo c) {
        // Decodes each piece's PNG once and caches it. A failed read is logged and stored as null.
        BufferedImage bi = imagens.get(c);
        if (bi == null) {
            try {
                bi = ImageIO.read(new ByteArrayInputStream(c.imagem));
            } catch (IOException ex) {
                Logger.getLogger(CanvasEditavel.class.getName()).log(Level.SEVERE, null, ex);
            }
            imagens.put(c, bi);
        }
        return bi;
    }
}
