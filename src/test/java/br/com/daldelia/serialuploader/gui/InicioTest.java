/*
 * Starts the installed application once and checks the first start, the encrypted settings file,
 * the Windows registry helper, and how the main window maximizes, moves and resizes under
 * synthetic mouse events. All tests share the one Principal created in iniciar, so each test takes
 * the window's current size or position as its baseline. Window actions go through
 * executaEAguarda, and evento builds the mouse events.
 */
package br.com.daldelia.serialuploader.gui;

import static br.com.daldelia.serialuploader.Ambiente.componentes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.com.daldelia.serialuploader.Ambiente;
import br.com.daldelia.serialuploader.gui.util.AdicionarUsuario;
import br.com.daldelia.serialuploader.persistencia.Configuracoes;
import br.com.daldelia.serialuploader.utils.RegistroWindows;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.MouseEvent;
import java.lang.reflect.Method;

import javax.swing.JTabbedPane;

import org.jdesktop.swingx.JXLabel;
import org.junit.BeforeClass;
import org.junit.Test;

public class InicioTest {

    /**
     * Per-user Run key of the Windows registry, where the first test expects the install date
     * stored as text.
     */
    private static final String RUN = "HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Run";
    private static Principal principal;

    @BeforeClass
    public static void iniciar() throws Exception {
        Ambiente.instalar();
        principal = Ambiente.iniciar();
    }

    /**
     * Calls the private static carregarConfiguracoes by reflection, with null as target, so the
     * settings come from disk rather than from the instance getInstance holds.
     */
    private static Configuracoes lerDoArquivo() throws Exception {
        Method carregar = Configuracoes.class.getDeclaredMethod("carregarConfiguracoes");
        carregar.setAccessible(true);
        return (Configuracoes) carregar.invoke(null);
    }

    @Test
    public void oInicioAbreAListaDePacientesEEncerraOPrimeiroAcesso() throws Exception {
        // Checks the file, not the singleton, so the first start must already have persisted
        // primeiroAcesso as false and a serial number.
        JTabbedPane abas = componentes(principal.getContentPane(), JTabbedPane.class).get(0);
        assertEquals("PACIENTES", abas.getTitleAt(0));
        assertEquals(1, componentes(principal.getContentPane(), AdicionarUsuario.class).size());
        Configuracoes lida = lerDoArquivo();
        assertFalse(lida.primeiroAcesso);
        assertFalse(lida.getSN().isEmpty());
        assertEquals(String.valueOf(Configuracoes.getInstance().dataInstall), RegistroWindows.lerRegistro(RUN, "NKLRYODORAKU"));
    }

    @Test
    public void asConfiguracoesVoltamDoArquivoCifrado() throws Exception {
        Configuracoes conf = Configuracoes.getInstance();
        // Accented text checks that the encrypted write and read keep characters intact, and
        // dataAtual checks a field not set here.
        conf.setNomeEmpresa("Clínica Ação");
        conf.acnpMais3v = 123;
        conf.persistir();
        Configuracoes lida = lerDoArquivo();
        assertEquals("Clínica Ação", lida.getNomeEmpresa());
        assertEquals(123, lida.acnpMais3v);
        assertEquals(conf.dataAtual, lida.dataAtual);
    }

    @Test
    public void oRegistroGuardaLeENaoAchaOQueNaoExiste() throws Exception {
        // The second write overwrites the first; the value with spaces must come back whole, and a
        // name never written reads as null.
        RegistroWindows.incluirRegistro("HKCU\\Software\\NKL", "TESTE", "REG_SZ", "valor com espaços");
        assertEquals("valor com espaços", RegistroWindows.lerRegistro("HKCU\\Software\\NKL", "TESTE"));
        RegistroWindows.incluirRegistro("HKCU\\Software\\NKL", "TESTE", "REG_SZ", "42");
        assertEquals("42", RegistroWindows.lerRegistro("HKCU\\Software\\NKL", "TESTE"));
        assertEquals(null, RegistroWindows.lerRegistro("HKCU\\Software\\NKL", "AUSENTE"));
    }

    @Test
    public void aJanelaMaximizaRestauraEArrasta() throws Exception {
        JXLabel maximizar = componentes(principal.getContentPane(), JXLabel.class).stream()
                .filter(l -> "MAXIMIZAR A APLICAÇÃO".equals(l.getToolTipText())).findFirst().get();
        // Empty task so the window settles before its size is taken as the baseline.
        executaEAguarda(() -> { });
        Dimension antes = principal.getSize();
        executaEAguarda(() -> solta(maximizar));
        assertTrue(principal.getWidth() > antes.width);
        executaEAguarda(() -> solta(maximizar));
        assertEquals(antes, principal.getSize());

        Point inicio = principal.getLocation();
        executaEAguarda(() -> {
            // A press at (300, 300) dragged to (330, 320) moves the cursor by 30 and 20, so the
            // window must shift by the same amounts.
            principal.dispatchEvent(evento(MouseEvent.MOUSE_MOVED, 300, 300, 0));
            principal.dispatchEvent(evento(MouseEvent.MOUSE_PRESSED, 300, 300, 0));
            principal.dispatchEvent(evento(MouseEvent.MOUSE_DRAGGED, 330, 320, MouseEvent.BUTTON1_DOWN_MASK));
        });
        assertEquals(new Point(inicio.x + 30, inicio.y + 20), principal.getLocation());
    }

    @Test
    public void aBordaRedimensionaEmPassosSemPassarDoMinimo() throws Exception {
        executaEAguarda(() -> { });
        Dimension antes = principal.getSize();
        // Two pixels in from the right edge, so the press lands on the border that resizes.
        int x = principal.getWidth() - 2;
        executaEAguarda(() -> {
            principal.dispatchEvent(evento(MouseEvent.MOUSE_MOVED, x, 300, 0));
            principal.dispatchEvent(evento(MouseEvent.MOUSE_PRESSED, x, 300, 0));
            // A 37-pixel drag must grow the width by 30, so the size changes in steps and the rest
            // is dropped.
            principal.dispatchEvent(evento(MouseEvent.MOUSE_DRAGGED, x + 37, 300, MouseEvent.BUTTON1_DOWN_MASK));
        });
        assertEquals(antes.width + 30, principal.getWidth());
        // Dragging 2000 pixels left would go below zero, so the width must stop at the minimum.
        executaEAguarda(() -> principal.dispatchEvent(evento(MouseEvent.MOUSE_DRAGGED, x - 2000, 300, MouseEvent.BUTTON1_DOWN_MASK)));
        assertEquals(principal.getMinimumSize().width, principal.getWidth());
        executaEAguarda(() -> principal.dispatchEvent(evento(MouseEvent.MOUSE_RELEASED, x - 2000, 300, 0)));
    }

    /**
     * Executa na thread do Swing e espera o X responder ao que mudou na janela.
     */
    private static void executaEAguarda(Runnable r) throws Exception {
        Ambiente.edt(r);
        new Robot().waitForIdle();
    }

    private static void solta(JXLabel rotulo) {
        // Only a release is sent, at (5, 5) with one click, so the label must act on the release
        // alone.
        rotulo.dispatchEvent(new MouseEvent(rotulo, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1));
    }

    private static MouseEvent evento(int tipo, int x, int y, int modificadores) {
        // The event carries window-relative and screen coordinates; with the window at (100, 50),
        // the point (300, 300) becomes (400, 350) on screen.
        Point tela = principal.getLocationOnScreen();
        return new MouseEvent(principal, tipo, System.currentTimeMillis(), modificadores, x, y,
                tela.x + x, tela.y + y, 1, false, MouseEvent.BUTTON1);
    }
}
