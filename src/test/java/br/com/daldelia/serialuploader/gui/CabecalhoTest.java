/*
 * JUnit tests of the report-header editor. Two tests drive the settings window through Ambiente,
 * clicking buttons off the Swing thread, answering dialogs and waiting for windows to close, then
 * check what is persisted or discarded. Three tests use a standalone CanvasEditavel that is never
 * shown, driven by synthetic mouse events. Class setup installs a clean data folder and starts the
 * program once, so the window tests share one running application and the Configuracoes singleton.
 * Pieces are always inspected through the copies salvar returns.
 */
package br.com.daldelia.serialuploader.gui;

import static br.com.daldelia.serialuploader.Ambiente.componentes;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import br.com.daldelia.serialuploader.Ambiente;
import br.com.daldelia.serialuploader.gui.util.CanvasEditavel;
import br.com.daldelia.serialuploader.gui.util.Conteudo;
import br.com.daldelia.serialuploader.persistencia.Configuracoes;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.swing.JCheckBox;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * O editor do cabeçalho do relatório nas configurações.
 */
public class CabecalhoTest {

    /**
     * Runs once for the class, so the two window tests work on the same program instance.
     */
    @BeforeClass
    public static void iniciar() throws Exception {
        Ambiente.instalar();
        Ambiente.iniciar();
    }

    private static JanelaConfiguracoes abrir() throws Exception {
        // Shows the window from the Swing thread without waiting for it, then polls through espera
        // until it is showing.
        EventQueue.invokeLater(() -> JanelaConfiguracoes.getInstace().setVisible(true));
        return Ambiente.espera(JanelaConfiguracoes.class);
    }

    private static void mouse(CanvasEditavel canvas, int tipo, int x, int y) throws Exception {
        // Builds a left-button press or drag at (x,y) with click count 1 and dispatches it on the
        // Swing thread. dispatchEvent hands it straight to the canvas listeners, so no real mouse
        // and no visible window are needed, and the call returns only after the listeners have
        // run.
        Ambiente.edt(() -> canvas.dispatchEvent(new MouseEvent(canvas, tipo, 0, 0, x, y, 1, false, MouseEvent.BUTTON1)));
    }

    private static BufferedImage quadrado(Color cor) {
        // A 40x30 opaque square of one colour; this size is the hit box the mouse presses in the
        // tests aim inside.
        BufferedImage imagem = new BufferedImage(40, 30, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 30; y++) {
                imagem.setRGB(x, y, cor.getRGB());
            }
        }
        return imagem;
    }

    private static byte[] png(Color cor) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(quadrado(cor), "png", bytes);
        return bytes.toByteArray();
    }

    @Test
    public void oCabecalhoEAsOpcoesFicamComoDeixados() throws Exception {
        JanelaConfiguracoes janela = abrir();
        CanvasEditavel canvas = componentes(janela.getContentPane(), CanvasEditavel.class).get(0);
        // Answering the first text prompt with null must add nothing, which the final count of two
        // pieces confirms.
        Ambiente.clicar(janela, "ADICIONARTEXTO");
        Ambiente.responde(null);
        Ambiente.clicar(janela, "ADICIONARTEXTO");
        Ambiente.responde("Clínica Ação");
        // Empties the Swing queue so the added text exists before the press.
        Ambiente.edt(() -> { });
        // The text was placed at (10,10), so the press grabs it 5 pixels in, and the drag to
        // (315,95) leaves it at x=310, which is checked after reloading.
        mouse(canvas, MouseEvent.MOUSE_PRESSED, 15, 15);
        mouse(canvas, MouseEvent.MOUSE_DRAGGED, 315, 95);
        File imagem = File.createTempFile("logo", ".png");
        ImageIO.write(quadrado(Color.green), "png", imagem);
        Ambiente.clicar(janela, "ADICIONARIMAGEM");
        Ambiente.escolhe(imagem);
        // The added text becomes the selection, so REMOVER deletes exactly that piece. The click
        // runs directly on the Swing thread because no modal dialog follows it.
        Ambiente.clicar(janela, "ADICIONARTEXTO");
        Ambiente.responde("apagar");
        Ambiente.edt(() -> Ambiente.botao(janela, "REMOVER").doClick());
        Ambiente.edt(() -> {
            // The first text field in the window is the one the test expects to hold the company
            // name, and the checkbox click must leave sound off.
            componentes(janela.getContentPane(), JTextField.class).get(0).setText("Clínica Exemplo");
            Ambiente.botao(janela, "HABILITARSOMDEBUSCA").doClick();
        });
        // SALVAR is expected to close the window; esperaFechar also waits for the event that
        // closed it to finish.
        Ambiente.clicar(janela, "SALVAR");
        Ambiente.esperaFechar(janela);

        // Calls the private static loader by reflection, because it is not public.
        Method carregar = Configuracoes.class.getDeclaredMethod("carregarConfiguracoes");
        carregar.setAccessible(true);
        Configuracoes lida = (Configuracoes) carregar.invoke(null);
        assertEquals("Clínica Exemplo", lida.getNomeEmpresa());
        assertFalse(lida.somBusca);
        ArrayList<Conteudo> pecas = lida.getCabecalho();
        // The two pieces left are the dragged text and the image, in the order they were added.
        assertEquals(2, pecas.size());
        assertEquals("Clínica Ação", pecas.get(0).texto);
        assertEquals(310, pecas.get(0).x);
        assertNotNull(ImageIO.read(new ByteArrayInputStream(pecas.get(1).imagem)));
        // The image piece was placed at (10,10), so (30,25) falls inside its 40x30 green square.
        // The loose bounds allow for JPEG colour error.
        BufferedImage jpg = ImageIO.read(Ambiente.BASE.resolve("resources/cabecalho.jpg").toFile());
        Color pixel = new Color(jpg.getRGB(30, 25));
        assertTrue(pixel.toString(), pixel.getGreen() > 200 && pixel.getRed() < 60 && pixel.getBlue() < 60);

        JanelaConfiguracoes reaberta = abrir();
        CanvasEditavel canvasReaberto = componentes(reaberta.getContentPane(), CanvasEditavel.class).get(0);
        // The reopened editor must hold the two saved pieces.
        assertEquals(2, canvasReaberto.salvar().size());
        JCheckBox somBusca = (JCheckBox) Ambiente.botao(reaberta, "HABILITARSOMDEBUSCA");
        assertFalse(somBusca.isSelected());
        Ambiente.clicar(reaberta, "CANCELAR");
        Ambiente.esperaFechar(reaberta);
    }

    /**
     * Puts one piece at (300,110) into the in-memory settings, then drags it and adds a draft
     * before closing without saving. Reopening must show only that piece, unmoved. This holds only
     * because the editor works on copies.
     */
    @Test
    public void fecharAJanelaSemSalvarDescartaAsMudancas() throws Exception {
        Configuracoes conf = Configuracoes.getInstance();
        ArrayList<Conteudo> guardado = conf.getCabecalho();
        conf.setCabecalho(new ArrayList<>(Arrays.asList(new Conteudo("salvo", null, 300, 110))));
        JanelaConfiguracoes janela = abrir();
        CanvasEditavel canvas = componentes(janela.getContentPane(), CanvasEditavel.class).get(0);
        // The press at (305,115) lands 5 pixels inside the text's box, which starts at (300,110).
        mouse(canvas, MouseEvent.MOUSE_PRESSED, 305, 115);
        mouse(canvas, MouseEvent.MOUSE_DRAGGED, 405, 145);
        Ambiente.clicar(janela, "ADICIONARTEXTO");
        Ambiente.responde("rascunho");
        // Sends the same event the title-bar close button would.
        Ambiente.edt(() -> janela.dispatchEvent(new WindowEvent(janela, WindowEvent.WINDOW_CLOSING)));
        Ambiente.esperaFechar(janela);
        JanelaConfiguracoes reaberta = abrir();
        ArrayList<Conteudo> pecas = componentes(reaberta.getContentPane(), CanvasEditavel.class).get(0).salvar();
        assertEquals(1, pecas.size());
        assertArrayEquals(new int[]{300, 110}, new int[]{pecas.get(0).x, pecas.get(0).y});
        Ambiente.clicar(reaberta, "CANCELAR");
        Ambiente.esperaFechar(reaberta);
        // Puts back the header this test replaced, so the settings hold their earlier header
        // again.
        conf.setCabecalho(guardado);
    }

    @Test
    public void arrastarDepoisDeSalvarNaoMudaOQueFoiSalvo() throws Exception {
        CanvasEditavel canvas = new CanvasEditavel();
        canvas.carregar(new ArrayList<>(Arrays.asList(new Conteudo(null, png(Color.red), 0, 0))));
        ArrayList<Conteudo> salvas = canvas.salvar();
        // The red square sits at (0,0); the press at (5,5) gives an offset of 5, so the drag to
        // (105,55) moves it to (100,50).
        mouse(canvas, MouseEvent.MOUSE_PRESSED, 5, 5);
        mouse(canvas, MouseEvent.MOUSE_DRAGGED, 105, 55);
        assertArrayEquals(new int[]{100}, posicoes(canvas));
        // The list taken before the drag still reads (0,0), because salvar returned copies.
        assertArrayEquals(new int[]{0, 0}, new int[]{salvas.get(0).x, salvas.get(0).y});
    }

    private static int[] posicoes(CanvasEditavel canvas) {
        // X coordinates in drawing order, back to front.
        return canvas.salvar().stream().mapToInt(c -> c.x).toArray();
    }

    @Test
    public void sobeEDesceMudamAOrdemDasPecas() throws Exception {
        CanvasEditavel canvas = new CanvasEditavel();
        Conteudo a = new Conteudo(null, png(Color.red), 0, 0);
        Conteudo b = new Conteudo(null, png(Color.blue), 100, 0);
        Conteudo c = new Conteudo("c", null, 200, 0);
        canvas.carregar(new ArrayList<>(Arrays.asList(a, b, c)));
        // The press at (5,5) selects a, and sobe moves it to the top, giving [b,c,a], which reads
        // as x values 100, 200, 0.
        mouse(canvas, MouseEvent.MOUSE_PRESSED, 5, 5);
        canvas.sobe();
        assertArrayEquals(new int[]{100, 200, 0}, posicoes(canvas));
        // The press at (205,5) falls inside c's text box, and desce moves it to the back, giving
        // [c,b,a].
        mouse(canvas, MouseEvent.MOUSE_PRESSED, 205, 5);
        canvas.desce();
        assertArrayEquals(new int[]{200, 100, 0}, posicoes(canvas));
        // No piece covers (600,150), so the selection becomes null and sobe and remove leave the
        // order unchanged.
        mouse(canvas, MouseEvent.MOUSE_PRESSED, 600, 150);
        canvas.sobe();
        canvas.remove();
        assertArrayEquals(new int[]{200, 100, 0}, posicoes(canvas));
    }

    @Test
    public void aImagemDoCabecalhoTemAsPecasSemAMarcaDeSelecao() throws Exception {
        CanvasEditavel canvas = new CanvasEditavel();
        Conteudo vermelho = new Conteudo(null, png(Color.red), 10, 10);
        Conteudo texto = new Conteudo("NKL", null, 100, 10);
        canvas.carregar(new ArrayList<>(Arrays.asList(vermelho, texto)));
        // Selects the red square, so the panel would draw a mark around it.
        mouse(canvas, MouseEvent.MOUSE_PRESSED, 15, 15);
        BufferedImage imagem = canvas.toImagem();
        assertEquals(BufferedImage.TYPE_INT_RGB, imagem.getType());
        // (20,20) lies inside the square, which spans x 10 to 49 and y 10 to 39.
        assertEquals(Color.red.getRGB(), imagem.getRGB(20, 20));
        // The mark's corner would be at (8,8), two pixels out from the box that starts at (10,10).
        // White there shows toImagem leaves the mark out.
        assertEquals(Color.white.getRGB(), imagem.getRGB(8, 8));
        boolean temTexto = false;
        // Row 25 is expected to cross the letters of the text placed at (100,10).
        for (int x = 100; x < 160; x++) {
            temTexto |= imagem.getRGB(x, 25) != Color.white.getRGB();
        }
        assertTrue(temTexto);
    }
}
