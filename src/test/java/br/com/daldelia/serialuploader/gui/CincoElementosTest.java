/*
 * Tests of the 5E window, the graph display options and the fullness thresholds, all sharing one
 * started program and one synthetic exam. Setup turns on com5e, selects a patient and fills a
 * Ryodoraku exam by writing its public reading fields through reflection. Before each test the
 * exam is shown in the main window. One test checks the state each meridian gets for given
 * thresholds. One checks that each graph option changes the drawing and that moving a column
 * carries its points along. One checks that the thresholds dialog refuses text and stores numbers.
 */
package br.com.daldelia.serialuploader.gui;

import static br.com.daldelia.serialuploader.Ambiente.componentes;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.com.daldelia.serialuploader.Ambiente;
import br.com.daldelia.serialuploader.gui.util.Grafico;
import br.com.daldelia.serialuploader.persistencia.Configuracoes;
import br.com.daldelia.serialuploader.persistencia.Ryodoraku;
import br.com.daldelia.serialuploader.persistencia.Usuario;
import br.com.daldelia.serialuploader.utils.ScreenImage;
import br.com.daldelia.serialuploader.utils.YinYung;

import java.awt.EventQueue;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A janela 5E, o RE e os valores de plenitude, com a trava (caneta 5E ou com5e) aberta pelo teste.
 */
public class CincoElementosTest {

    private static Principal principal;
    private static Ryodoraku exame;

    @BeforeClass
    public static void iniciar() throws Exception {
        Ambiente.instalar();
        principal = Ambiente.iniciar();
        Configuracoes.getInstance().setCom5e(true);
        Usuario paciente = Ambiente.paciente("Paciente", "123");
        Ambiente.edt(() -> principal.selecionaPaciente(paciente));
        // direita e esquerda de mao1..mao6 e pe1..pe6; pe5 não foi lido
        int[][] leituras = {{10, 12}, {20, 30}, {35, 36}, {40, 40}, {60, 61}, {70, 70},
            {100, 110}, {150, 160}, {15, 15}, {60, 60}, {-1, -1}, {111, 111}};
        exame = new Ryodoraku("123", "exame");
        for (int i = 0; i < 12; i++) {
            // The first six indices build m1 to m6 and the rest build p1 to p6, since i-5 runs
            // from 1 to 6. For example, i=6 writes {100,110} into p1d and p1e.
            Ryodoraku.class.getField((i < 6 ? "m" + (i + 1) : "p" + (i - 5)) + "d").setInt(exame, leituras[i][0]);
            Ryodoraku.class.getField((i < 6 ? "m" + (i + 1) : "p" + (i - 5)) + "e").setInt(exame, leituras[i][1]);
        }
    }

    @Before
    public void mostrarExame() throws Exception {
        // Shows the exam before every test, so each starts with the graph of this exam.
        Ambiente.edt(() -> principal.showGraficoRyoDoraku(exame));
    }

    /**
     * Maps the first two characters of each label that contains ": " to the text after its last
     * space; a label "H1: -3" gives H1 to -3.
     */
    private static Map<String, String> estados(YinYung janela) {
        Map<String, String> estados = new HashMap<>();
        for (JLabel l : componentes(janela.getContentPane(), JLabel.class)) {
            if (l.getText().contains(": ")) {
                estados.put(l.getText().substring(0, 2), l.getText().substring(l.getText().lastIndexOf(' ') + 1));
            }
        }
        return estados;
    }

    @Test
    public void o5EMostraOEstadoDeCadaMeridianoEFecharDesmarca() throws Exception {
        Configuracoes conf = Configuracoes.getInstance();
        // Thresholds used for the expected states below.
        conf.acnpMenos3v = 15;
        conf.acnpMenos2v = 30;
        conf.acnpMenos1v = 40;
        conf.acnpMais1v = 60;
        conf.acnpMais2v = 70;
        conf.acnpMais3v = 110;
        Ambiente.clicar(principal, "5E");
        YinYung janela = Ambiente.espera(YinYung.class);
        Ambiente.edt(() -> { });
        Map<String, String> estados = estados(janela);
        // A reading equal to a threshold is expected on the side nearer zero: F3 at 15 is -2 and
        // H4 at 40 is 0. F4, read 60 and 60, is 0, while H5, read 60 and 61, is +1. F5 was not
        // read and shows "-".
        String[][] esperados = {{"H1", "-3"}, {"H2", "-2"}, {"H3", "-1"}, {"H4", "0"}, {"H5", "+1"}, {"H6", "+1"},
            {"F1", "+2"}, {"F2", "+3"}, {"F3", "-2"}, {"F4", "0"}, {"F5", "-"}, {"F6", "+3"}};
        for (String[] e : esperados) {
            assertEquals(e[0], e[1], estados.get(e[0]));
        }
        // Raising the +1 threshold to 70 must bring H5 (60 and 61) and H6 (70 and 70) back to 0
        // once the exam is set again.
        conf.acnpMais1v = 70;
        Ambiente.edt(() -> janela.setRk(exame));
        assertEquals("0", estados(janela).get("H5"));
        assertEquals("0", estados(janela).get("H6"));

        // Closing the window must clear the 5E toggle and the main window's reference to it.
        Ambiente.edt(() -> janela.dispatchEvent(new WindowEvent(janela, WindowEvent.WINDOW_CLOSING)));
        assertFalse(principal.yong.isSelected());
        assertNull(principal.yy);
        assertFalse(janela.isShowing());
    }

    @Test
    public void asOpcoesDoGraficoMudamODesenho() throws Exception {
        Grafico grafico = principal.getGraficoAtual();
        // Each option must change at least one pixel of the graph, comparing images taken right
        // before and after its click.
        for (String opcao : new String[]{"RE", "MEDIAS", "BARRAS", "LINHAS", "PONTOS"}) {
            BufferedImage antes = ScreenImage.createImage(grafico);
            Ambiente.edt(() -> Ambiente.botao(principal, opcao).doClick());
            BufferedImage depois = ScreenImage.createImage(grafico);
            assertFalse(opcao, Arrays.equals(pixels(antes), pixels(depois)));
        }
        // The flags expected after clicking each option once.
        assertTrue(grafico.layerUI.red && grafico.layerUI.mediasD && grafico.layerUI.barrasE);
        assertFalse(grafico.layerUI.linhasD || principal.getVerPontos());

        // uma coluna 40 pixels mais abaixo leva junto seus pontos e as linhas do RE
        int[][] y = new int[2][];
        // Runs twice on the Swing thread: the first pass records the y values and shifts the
        // column and the start by 40, and the second records them again, so each second value must
        // be the first plus 40.
        Ambiente.edt(() -> {
            for (int i = 0; i < 2; i++) {
                y[i] = new int[]{grafico.mao1.getPontoD().y, grafico.mao1.getPontoE().y, grafico.inicio.getPosicaoY(100)};
                grafico.mao1.setLocation(grafico.mao1.getX(), grafico.mao1.getY() + 40);
                grafico.inicio.setLocation(grafico.inicio.getX(), grafico.inicio.getY() + 40);
            }
        });
        assertArrayEquals(new int[]{y[0][0] + 40, y[0][1] + 40, y[0][2] + 40}, y[1]);
    }

    private static int[] pixels(BufferedImage imagem) {
        // All pixels as packed ARGB ints, row by row.
        return imagem.getRGB(0, 0, imagem.getWidth(), imagem.getHeight(), null, 0, imagem.getWidth());
    }

    @Test
    public void osValoresDePlenitudeSaoSalvosOuRecusados() throws Exception {
        EventQueue.invokeLater(() -> JanelaConfiguracoes.getInstace().setVisible(true));
        JanelaConfiguracoes configuracoes = Ambiente.espera(JanelaConfiguracoes.class);
        Ambiente.clicar(configuracoes, "VALORESPLENITUDE");
        JanelaValoresDePlenitude janela = Ambiente.espera(JanelaValoresDePlenitude.class);
        List<JTextField> campos = componentes(janela.getContentPane(), JTextField.class);

        // Text in the first field must be refused with this message, and the assertion expects
        // acnpMais3v to still hold 110.
        Ambiente.edt(() -> campos.get(0).setText("abc"));
        Ambiente.clicar(janela, "DEFINIRVALORES");
        assertEquals("ENECESSARIOCOLOCARAPENASNUMEROSDE0A1000", Ambiente.ok());
        assertEquals(110, Configuracoes.getInstance().acnpMais3v);

        // Field 0 feeds acnpMais3v and field 4 feeds acnpMenos2v, as the assertions below show.
        String[] valores = {"200", "110", "70", "30", "15", "0"};
        Ambiente.edt(() -> {
            for (int i = 0; i < 6; i++) {
                campos.get(i).setText(valores[i]);
            }
        });
        Ambiente.clicar(janela, "DEFINIRVALORES");
        Ambiente.esperaFechar(janela);
        Configuracoes conf = Configuracoes.getInstance();
        assertEquals(200, conf.acnpMais3v);
        assertEquals(15, conf.acnpMenos2v);
        // as linhas do RE vão para a posição dos novos valores na escala da tabela
        assertEquals(1000, conf.acnpMais3);
        assertEquals(566, conf.acnpMais1);
        assertEquals(168, conf.acnpMenos2);
        Ambiente.clicar(configuracoes, "CANCELAR");
        Ambiente.esperaFechar(configuracoes);
    }
}
