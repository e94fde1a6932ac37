/*
 * Runs measurements with simulated readings, each reading dialog answered through SIMULAR with a
 * typed value. The class shares one main window and one patient from iniciar; before every test
 * selecionarPaciente turns column-after-column reading back on, since some tests turn it off, and
 * selects that patient. nova opens a measurement dialog with a reading time, simula and
 * cancelaLeitura answer or cancel the next Localizador, and the tests check the Grafico and
 * Ryodoraku that result.
 */
package br.com.daldelia.serialuploader.gui;

import static br.com.daldelia.serialuploader.Ambiente.componentes;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import br.com.daldelia.serialuploader.Ambiente;
import br.com.daldelia.serialuploader.gui.util.DadosPaciente;
import br.com.daldelia.serialuploader.gui.util.Grafico;
import br.com.daldelia.serialuploader.gui.util.Localizador;
import br.com.daldelia.serialuploader.gui.util.NovoGrafico;
import br.com.daldelia.serialuploader.persistencia.Configuracoes;
import br.com.daldelia.serialuploader.persistencia.Ryodoraku;
import br.com.daldelia.serialuploader.persistencia.Usuario;
import br.com.daldelia.serialuploader.persistencia.Usuarios;

import java.awt.EventQueue;
import java.awt.event.MouseEvent;
import java.util.HashMap;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Medições simuladas (Configurações: SIMULAR), como sem a caneta.
 */
public class MedicaoTest {

    private static Principal principal;
    private static Usuario paciente;

    @BeforeClass
    public static void iniciar() throws Exception {
        Ambiente.instalar();
        principal = Ambiente.iniciar();
        // Turned on first, since readings here are answered only through SIMULAR.
        Configuracoes.getInstance().simulando = true;
        paciente = Ambiente.paciente("Paciente", "123");
        Usuarios.getInstance().AdicionaUsuario(paciente);
    }

    @Before
    public void selecionarPaciente() throws Exception {
        Configuracoes.getInstance().setLerColunasEmSeguida(true);
        Ambiente.edt(() -> principal.selecionaPaciente(paciente));
    }

    /**
     * NOVA medição com o tempo dado; devolve o diálogo aberto.
     */
    private static NovoGrafico nova(String tempo) throws Exception {
        // Posted, not waited for, so the test thread stays free to find the dialog novamedicao
        // opens.
        EventQueue.invokeLater(principal::novamedicao);
        NovoGrafico novo = Ambiente.espera(NovoGrafico.class);
        Ambiente.edt(() -> componentes(novo.getContentPane(), JTextField.class).get(0).setText(tempo));
        return novo;
    }

    /**
     * Responde ao SIMULAR da leitura aberta com o valor e espera a leitura terminar.
     */
    private static void simula(int valor) throws Exception {
        Localizador leitura = Ambiente.espera(Localizador.class);
        Ambiente.clicar(leitura, "SIMULAR");
        // The prompt for the value must match this text exactly.
        assertEquals("DIGIE O VALOR SIMULADO: (0 A 200)", Ambiente.responde(String.valueOf(valor)));
        Ambiente.esperaFechar(leitura);
    }

    private static void cancelaLeitura() throws Exception {
        Localizador leitura = Ambiente.espera(Localizador.class);
        Ambiente.clicar(leitura, "CANCELAR");
        Ambiente.esperaFechar(leitura);
    }

    @Test
    public void umExameSimuladoInteiroESalvoELidoDeVolta() throws Exception {
        Ambiente.clicar(nova("0.3"), "INICIAR");
        // Values 10 to 33 in order; the expected m1d is the 1st reading (10), m6d the 6th (15),
        // p6d the 12th (21), m1e the 13th (22), m6e the 18th (27) and p6e the 24th (33). So the
        // first 12 fill the right side and the next 12 the left.
        for (int i = 0; i < 24; i++) {
            simula(10 + i);
        }
        assertTrue(principal.getGraficoAtual().tudoLido());
        Ambiente.aguarda(principal.jbsalvar::isEnabled);

        Ambiente.clicar(principal, "SALVAR");
        DadosExtraRyoDoraku extra = Ambiente.espera(DadosExtraRyoDoraku.class);
        Ambiente.edt(() -> componentes(extra.getContentPane(), JTextField.class).get(0).setText("24"));
        Ambiente.clicar(extra, "OK");
        Ambiente.esperaFechar(extra);

        assertEquals(1, paciente.getRyodorakus().size());
        Ryodoraku lido = paciente.getRyoDoraku(paciente.getRyodorakus().keySet().iterator().next());
        assertArrayEquals(new int[]{10, 15, 21, 22, 27, 33}, new int[]{lido.m1d, lido.m6d, lido.p6d, lido.m1e, lido.m6e, lido.p6e});
        assertEquals("24", lido.temperaturaDaSala);
        // Voltage 12 goes with the sensitivity as first selected; choosing index 2 later gives 18.
        assertEquals(12, lido.voltagem);
        assertEquals(0.3f, lido.tempo, 0.001f);
    }

    @Test
    public void umExameSalvoAbreSoParaLeituraMostraDetalhesEEExcluido() throws Exception {
        Ryodoraku rk = new Ryodoraku(paciente.getCpf(), "exame salvo");
        rk.m1d = 40;
        rk.m1e = 42;
        rk.pressaArterial = "12x8";
        paciente.addRyoDoraku("exame salvo", rk.persistir());
        // Selecting again refreshes the patient panel so the new exam appears in its history.
        Ambiente.edt(() -> principal.selecionaPaciente(paciente));
        DadosPaciente dados = componentes(principal.getContentPane(), DadosPaciente.class).get(0);
        JLabel historico = componentes(dados, JLabel.class).stream().filter(l -> "exame salvo".equals(l.getText())).findFirst().get();
        // Clicking the history entry opens the saved exam for viewing only: its E button is
        // disabled and the pressure field in DETALHES is not editable.
        Ambiente.edt(() -> historico.dispatchEvent(new MouseEvent(historico, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false)));
        Grafico grafico = principal.getGraficoAtual();
        assertEquals(40, grafico.mao1.getDv());
        assertFalse(Ambiente.botao(grafico.mao1, "E").isEnabled());
        assertTrue(dados.btoImprimir.isEnabled());

        Ambiente.clicar(principal, "DETALHES");
        DadosExtraRyoDoraku detalhes = Ambiente.espera(DadosExtraRyoDoraku.class);
        JTextField pressao = componentes(detalhes.getContentPane(), JTextField.class).get(2);
        assertEquals("12x8", pressao.getText());
        assertFalse(pressao.isEditable());
        Ambiente.clicar(detalhes, "FECHAR");
        Ambiente.esperaFechar(detalhes);

        Ambiente.clicar(dados, "EXCLUIR");
        Ambiente.responde("SIM");
        // An empty task on the Swing thread queues behind the deletion's events, so they run
        // before the map is checked.
        Ambiente.edt(() -> { });
        assertFalse(paciente.getRyodorakus().containsKey("exame salvo"));
    }

    /**
     * Um exame começado: lê mao1 da direita com 20 e cancela a leitura seguinte.
     */
    private static Grafico exameComecado() throws Exception {
        Ambiente.clicar(nova("0.3"), "INICIAR");
        simula(20);
        cancelaLeitura();
        assertEquals(20, principal.getGraficoAtual().mao1.getDv());
        return principal.getGraficoAtual();
    }

    @Test
    public void umaColunaELidaDeNovoPeloSeuBotao() throws Exception {
        Grafico grafico = exameComecado();
        // With sequential reading off, E rereads only mao1, and mao2 stays at -1, the value of an
        // unread column.
        Configuracoes.getInstance().setLerColunasEmSeguida(false);
        Ambiente.clicar(grafico.mao1, "E");
        simula(35);
        assertEquals(35, grafico.mao1.getDv());
        assertEquals(-1, grafico.mao2.getDv());
    }

    @Test
    public void mudarASensibilidadePerguntaEReiniciaOExame() throws Exception {
        Grafico antes = exameComecado();
        JComboBox<?> sensibilidade = componentes(principal.getContentPane(), JComboBox.class).get(0);

        EventQueue.invokeLater(() -> sensibilidade.setSelectedIndex(2));
        // Answering NÃO puts the selection back at index 1 and keeps the same Grafico.
        assertEquals("OSDADOSDOGRAFICOSERAOAPAGADOS.DESEJAPROSSEGUIR?", Ambiente.responde("NÃO"));
        Ambiente.edt(() -> { });
        assertEquals(1, sensibilidade.getSelectedIndex());
        assertEquals(antes, principal.getGraficoAtual());

        EventQueue.invokeLater(() -> sensibilidade.setSelectedIndex(2));
        // After SIM a new Grafico opens a reading at once, which is cancelled; it has voltage 18
        // and mao1 unread, yet keeps the non-null date of the exam it replaced.
        Ambiente.responde("SIM");
        cancelaLeitura();
        assertNotSame(antes, principal.getGraficoAtual());
        assertEquals(18, principal.getGraficoAtual().getVoltagem());
        assertEquals(-1, principal.getGraficoAtual().mao1.getDv());
        assertEquals(antes.getRyoDoraku().data, principal.getGraficoAtual().getRyoDoraku().data);
        assertNotNull(antes.getRyoDoraku().data);
    }

    @Test
    public void oTempoDeLeituraPrecisaSerUmNumeroPositivo() throws Exception {
        NovoGrafico novo = nova("abc");
        // Text, zero and a negative number each get the same message and leave the dialog open.
        for (String tempo : new String[]{"abc", "0", "-2"}) {
            Ambiente.edt(() -> componentes(novo.getContentPane(), JTextField.class).get(0).setText(tempo));
            Ambiente.clicar(novo, "INICIAR");
            assertEquals("OTEMPODEVESERUMNUMEROPOSITIVO", Ambiente.ok());
            assertTrue(novo.isShowing());
        }
        Ambiente.clicar(novo, "CANCELAR");
        Ambiente.esperaFechar(novo);
    }

    @Test
    public void aNormalizacaoDefineOGanho() throws Exception {
        NovoGrafico novo = nova("0.3");
        Ambiente.clicar(novo, "NORMALIZAR");
        // A normalizing reading of 50 must give a gain of 2, shown as 2.000 and kept by the exam
        // begun afterwards.
        simula(50);
        assertTrue(componentes(novo.getContentPane(), JLabel.class).stream().anyMatch(l -> "2.000".equals(l.getText())));
        Ambiente.clicar(novo, "INICIAR");
        cancelaLeitura();
        assertEquals(2f, principal.getGraficoAtual().getRyoDoraku().getGanho(), 0.0001f);
    }

    @Test
    public void aCanetaEscolhidaEEntregue() throws Exception {
        HashMap<String, String> canetas = new HashMap<>();
        canetas.put("001", "bus-1");
        canetas.put("002", "bus-2");
        String[] escolhida = new String[2];
        // Overriding fechar records the chosen pen and its bus and closes the window, so the test
        // sees what OK hands over.
        JanelaEscolhaCaneta janela = new JanelaEscolhaCaneta(canetas) {
            @Override
            public void fechar(String caneta, String bus) {
                escolhida[0] = caneta;
                escolhida[1] = bus;
                dispose();
            }
        };
        EventQueue.invokeLater(() -> janela.setVisible(true));
        Ambiente.espera(JanelaEscolhaCaneta.class);
        Ambiente.edt(() -> componentes(janela.getContentPane(), JComboBox.class).get(0).setSelectedItem("002"));
        Ambiente.clicar(janela, "OK");
        Ambiente.esperaFechar(janela);
        assertArrayEquals(new String[]{"002", "bus-2"}, escolhida);
    }
}
