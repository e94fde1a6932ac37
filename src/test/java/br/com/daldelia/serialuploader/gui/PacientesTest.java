/*
 * Registers, searches, edits and deletes patients through the patient window and checks the
 * results on screen and in the data file. cadastra fills the text fields in order and clicks
 * SALVAR without waiting for the window to close, so the caller either waits for it or reads an
 * error message. tiles reads the names on the patient icons, and lerDoArquivo reloads the list
 * from disk. Both tests share the main window started in iniciar.
 */
package br.com.daldelia.serialuploader.gui;

import static br.com.daldelia.serialuploader.Ambiente.componentes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.com.daldelia.serialuploader.Ambiente;
import br.com.daldelia.serialuploader.gui.util.DadosPaciente;
import br.com.daldelia.serialuploader.gui.util.UsuarioIcone;
import br.com.daldelia.serialuploader.persistencia.Usuario;
import br.com.daldelia.serialuploader.persistencia.Usuarios;

import java.awt.EventQueue;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.jdesktop.swingx.JXLabel;
import org.junit.BeforeClass;
import org.junit.Test;

public class PacientesTest {

    private static Principal principal;

    @BeforeClass
    public static void iniciar() throws Exception {
        Ambiente.instalar();
        principal = Ambiente.iniciar();
    }

    /**
     * Preenche o cadastro (nome, CPF, e-mail, endereço, telefone, nascimento) e clica em SALVAR.
     */
    private static JanelaUsuario cadastra(JanelaUsuario janela, File foto, String... valores) throws Exception {
        // Posted so this thread can wait for the window and then fill it.
        EventQueue.invokeLater(() -> janela.setVisible(true));
        Ambiente.espera(JanelaUsuario.class);
        List<JTextField> campos = componentes(janela.getContentPane(), JTextField.class);
        Ambiente.edt(() -> {
            // Values go to fields in the order they appear; fewer values leave the remaining
            // fields untouched, which the edit below uses to keep the birth date.
            for (int i = 0; i < valores.length; i++) {
                campos.get(i).setText(valores[i]);
            }
        });
        if (foto != null) {
            Ambiente.clicar(janela, "FOTO");
            Ambiente.escolhe(foto);
        }
        Ambiente.clicar(janela, "SALVAR");
        return janela;
    }

    private static List<String> tiles() {
        return componentes(principal.getContentPane(), UsuarioIcone.class).stream()
                .map(t -> componentes(t, JXLabel.class).get(0).getText()).collect(Collectors.toList());
    }

    private static ArrayList<Usuario> lerDoArquivo() throws Exception {
        // Private static carregarDados is called by reflection so the list comes from the file,
        // not from memory.
        Method carregar = Usuarios.class.getDeclaredMethod("carregarDados");
        carregar.setAccessible(true);
        return ((Usuarios) carregar.invoke(null)).getUsuarios();
    }

    @Test
    public void pacientesSaoCadastradosBuscadosEditadosEExcluidos() throws Exception {
        // foto PNG com transparência: a gravada em JPEG é RGB, com a altura do ícone
        File png = File.createTempFile("foto", ".png");
        ImageIO.write(new BufferedImage(200, 154, BufferedImage.TYPE_INT_ARGB), "png", png);
        Ambiente.esperaFechar(cadastra(new JanelaUsuario(principal), null, "Zélia Prado", "222", "", "", "", "01/02/1990"));
        Ambiente.esperaFechar(cadastra(new JanelaUsuario(principal), png, "João Sá", "111", "j@x.br", "Rua A", "5555", "15/03/1980"));
        // The 200 by 154 picture is stored under the CPF with a p suffix, at height 77, half the
        // original.
        assertEquals(77, ImageIO.read(Ambiente.BASE.resolve("persistencia/usuarios/fotos/111p.jpg").toFile()).getHeight());

        ArrayList<Usuario> lidos = lerDoArquivo();
        assertEquals(2, lidos.size());
        // João was saved second yet is first in the file and among the icons, so patients are
        // ordered by name.
        Usuario joao = lidos.get(0);
        assertEquals("João Sá", joao.getNome());
        assertEquals("Rua A", joao.getEndereco());
        assertEquals("15/03/1980", new SimpleDateFormat("dd/MM/yyyy").format(joao.getAniversario()));
        assertEquals(Arrays.asList("João Sá", "Zélia Prado"), tiles());

        // A search without the accent still finds João Sá; the empty search restores the full list
        // for the steps that follow.
        Ambiente.edt(() -> principal.pesquisar("joao"));
        assertEquals(Arrays.asList("João Sá"), tiles());
        Ambiente.edt(() -> principal.pesquisar(""));

        // Index 1 is Zélia, given the name order above.
        Usuario zelia = (Usuario) Usuarios.getInstance().getUsuarios().get(1);
        Ambiente.edt(() -> principal.selecionaPaciente(zelia));
        JanelaUsuario edicao = cadastra(new JanelaUsuario(principal, zelia), null, "Zélia Prado", "222", "", "", "5555-1234");
        Ambiente.esperaFechar(edicao);
        // After an edit is saved, the CPF field is read-only and the patient panel shows the new
        // phone.
        assertFalse(componentes(edicao.getContentPane(), JTextField.class).get(1).isEditable());
        DadosPaciente dados = componentes(principal.getContentPane(), DadosPaciente.class).get(0);
        assertTrue(dados.getWidth() > 0);
        assertTrue(componentes(dados, JLabel.class).stream().anyMatch(l -> "5555-1234".equals(l.getText())));
        JTabbedPane abas = componentes(principal.getContentPane(), JTabbedPane.class).get(0);

        JanelaUsuario exclusao = new JanelaUsuario(principal, zelia);
        EventQueue.invokeLater(() -> exclusao.setVisible(true));
        Ambiente.espera(JanelaUsuario.class);
        Ambiente.clicar(exclusao, "EXCLUIR");
        Ambiente.responde("SIM");
        Ambiente.esperaFechar(exclusao);
        assertEquals(Arrays.asList("João Sá"), tiles());
        // Deleting the selected patient leaves a single tab.
        assertEquals(1, abas.getTabCount());
        assertEquals(1, lerDoArquivo().size());
    }

    @Test
    public void semNomeOuComDataInvalidaNadaESalvo() throws Exception {
        int antes = Usuarios.getInstance().getUsuarios().size();
        // The empty name is refused first; then a day February lacks and a two-digit year each get
        // the date message, and the window stays open.
        JanelaUsuario janela = cadastra(new JanelaUsuario(principal), null, "", "333", "", "", "", "01/01/2000");
        assertEquals("NOMEECPFSAOOBRIGATORIOS", Ambiente.ok());
        Ambiente.edt(() -> componentes(janela.getContentPane(), JTextField.class).get(0).setText("Ana"));
        Ambiente.edt(() -> componentes(janela.getContentPane(), JTextField.class).get(5).setText("31/02/2000"));
        Ambiente.clicar(janela, "SALVAR");
        assertEquals("DATADENASCIMENTOINVALIDA(DD/MM/AAAA)", Ambiente.ok());
        Ambiente.edt(() -> componentes(janela.getContentPane(), JTextField.class).get(5).setText("01/02/90"));
        Ambiente.clicar(janela, "SALVAR");
        assertEquals("DATADENASCIMENTOINVALIDA(DD/MM/AAAA)", Ambiente.ok());
        assertTrue(janela.isShowing());
        // uma foto grande demais é recusada também quando escolhida de novo
        File grande = File.createTempFile("foto", ".png");
        // 300 KB, over the 100K limit named in the message.
        Files.write(grande.toPath(), new byte[300 * 1024]);
        Ambiente.clicar(janela, "FOTO");
        for (int i = 0; i < 2; i++) {
            Ambiente.escolhe(grande);
            assertEquals("AIMAGEMDEVETERNOMAXIMO100K", Ambiente.ok());
        }
        File pequena = File.createTempFile("foto", ".png");
        ImageIO.write(new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB), "png", pequena);
        // A small picture is accepted with no message, and CANCELAR then leaves the patient count
        // unchanged.
        Ambiente.escolhe(pequena);
        Ambiente.clicar(janela, "CANCELAR");
        Ambiente.esperaFechar(janela);
        assertEquals(antes, Usuarios.getInstance().getUsuarios().size());
    }
}
