package br.com.daldelia.serialuploader;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.daldelia.serialuploader.gui.Principal;
import br.com.daldelia.serialuploader.gui.util.PrimeiroAcesso;
import br.com.daldelia.serialuploader.persistencia.Usuario;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Ambiente dos testes: a instalação em $ProgramData (que o Surefire aponta para target/programdata),
 * o início do programa e os diálogos modais, que os testes fecham sozinhos.
 */
public final class Ambiente {

    /**
     * Every file the tests install or read lives under this folder.
     */
    public static final Path BASE = Paths.get(System.getenv("ProgramData"), "nkl_ryodoraku");

    private Ambiente() {
    }

    /**
     * Instala os dados de fábrica e os relatórios compilados, como o iniciar.sh, sobre uma pasta limpa;
     * o registro do Windows (stubs/reg, em $HOME) também começa vazio.
     */
    public static void instalar() throws IOException {
        // Deleted first so files left from an earlier run cannot affect this one.
        apagar(BASE);
        apagar(Paths.get(System.getenv("HOME"), ".nkl_registro"));
        // createDirectories does nothing if the folder already exists.
        Files.createDirectories(Paths.get(System.getenv("HOME")));
        copiar(Paths.get("src/main/install"), BASE);
        for (String pasta : new String[]{"resources", "persistencia/usuarios/fotos", "persistencia/ryodoraku"}) {
            Files.createDirectories(BASE.resolve(pasta));
        }
        // Copied after the install files, so same-named reports replace them.
        copiar(Paths.get("target/reports"), BASE.resolve("resources"));
    }

    /**
     * Inicia o programa como o main: fecha o diálogo de primeiro acesso e espera a janela principal.
     */
    public static Principal iniciar() throws Exception {
        // Not invokeAndWait: the first-access dialog is modal and would block the calling thread.
        EventQueue.invokeLater(() -> Principal.getInstance().setVisible(true));
        clicar(espera(PrimeiroAcesso.class), "OK");
        Principal principal = espera(Principal.class);
        edt(() -> { }); // o fechamento do primeiro acesso chega depois que a janela abre
        return principal;
    }

    /**
     * @return a primeira janela visível do tipo, esperando até 30 segundos
     */
    public static <T extends Window> T espera(Class<T> tipo) throws Exception {
        return procura(w -> tipo.isInstance(w) ? tipo.cast(w) : null, "nenhuma janela " + tipo.getSimpleName() + " apareceu");
    }

    /**
     * @return o componente do tipo no primeiro diálogo visível que tenha um, esperando até 30 segundos
     */
    private static <T extends Component> T emDialogo(Class<T> tipo) throws Exception {
        return procura(w -> w instanceof JDialog && !componentes(w, tipo).isEmpty() ? componentes(w, tipo).get(0) : null,
                "nenhum diálogo com " + tipo.getSimpleName() + " apareceu");
    }

    /**
     * Procura nas janelas visíveis, na thread do Swing, para que o achado já esteja pronto; até 30 segundos.
     */
    private static <T> T procura(Function<Window, T> busca, String falta) throws Exception {
        // The list is filled on the Swing thread and read only after invokeAndWait returns. 300
        // tries of 100 ms make the 30 seconds.
        List<T> achados = new ArrayList<>();
        for (int i = 0; i < 300; i++) {
            edt(() -> {
                for (Window w : Window.getWindows()) {
                    T t = w.isShowing() ? busca.apply(w) : null;
                    if (t != null) {
                        achados.add(t);
                    }
                }
            });
            if (!achados.isEmpty()) {
                // The first match in Window.getWindows order wins.
                return achados.get(0);
            }
            Thread.sleep(100);
        }
        // fail throws, so the null return is never reached.
        fail(falta);
        return null;
    }

    /**
     * Espera uma mensagem (JOptionPane), responde com a resposta e devolve o texto dela.
     */
    public static String responde(Object resposta) throws Exception {
        JOptionPane pane = emDialogo(JOptionPane.class);
        Window w = SwingUtilities.getWindowAncestor(pane);
        edt(() -> {
            // An input dialog takes the answer as its input value and is confirmed with OK; a
            // message dialog takes the answer as the chosen option.
            if (pane.getWantsInput()) {
                pane.setInputValue(resposta);
                pane.setValue(JOptionPane.OK_OPTION);
            } else {
                pane.setValue(resposta);
            }
        });
        // This wait has no time limit.
        while (w.isShowing()) {
            Thread.sleep(20);
        }
        // String.valueOf turns a null message into "null" instead of throwing.
        return String.valueOf(pane.getMessage());
    }

    /**
     * Espera o seletor de arquivos (abrir ou salvar) e escolhe o arquivo.
     */
    public static void escolhe(File arquivo) throws Exception {
        JFileChooser seletor = emDialogo(JFileChooser.class);
        edt(() -> {
            seletor.setSelectedFile(arquivo);
            seletor.approveSelection();
        });
    }

    /**
     * @return um paciente novo, ainda fora da lista
     */
    public static Usuario paciente(String nome, String cpf) {
        Usuario paciente = new Usuario();
        paciente.setNome(nome);
        paciente.setCpf(cpf);
        return paciente;
    }

    public static String ok() throws Exception {
        return responde(JOptionPane.OK_OPTION);
    }

    /**
     * Clica, fora da thread do teste, no botão com o texto: o clique pode abrir um diálogo modal.
     */
    public static void clicar(Container janela, String texto) {
        // The button is looked up on the calling thread; only the click is queued.
        AbstractButton botao = botao(janela, texto);
        // Queued so that a modal dialog opened by the click does not block the caller.
        EventQueue.invokeLater(botao::doClick);
    }

    public static AbstractButton botao(Container janela, String texto) {
        for (AbstractButton b : componentes(janela, AbstractButton.class)) {
            if (texto.equals(b.getText())) {
                return b;
            }
        }
        fail("nenhum botão " + texto);
        return null;
    }

    /**
     * Depth first: a container comes before the components inside it.
     */
    public static <T extends Component> List<T> componentes(Container raiz, Class<T> tipo) {
        List<T> lista = new ArrayList<>();
        for (Component c : raiz.getComponents()) {
            if (tipo.isInstance(c)) {
                lista.add(tipo.cast(c));
            }
            if (c instanceof Container) {
                lista.addAll(componentes((Container) c, tipo));
            }
        }
        return lista;
    }

    /**
     * Roda na thread do Swing e espera.
     */
    public static void edt(Runnable r) throws Exception {
        EventQueue.invokeAndWait(r);
    }

    /**
     * Espera a condição, até 30 segundos.
     */
    public static void aguarda(BooleanSupplier condicao) throws InterruptedException {
        // The condition is polled from the calling thread, every 100 ms for up to 30 seconds.
        for (int i = 0; i < 300 && !condicao.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condicao.getAsBoolean());
    }

    /**
     * Espera a janela fechar e o evento que a fechou terminar.
     */
    public static void esperaFechar(Window w) throws Exception {
        for (int i = 0; i < 300 && w.isShowing(); i++) {
            Thread.sleep(100);
        }
        // The empty call returns only after events queued before it have run, including the one
        // that closed the window.
        edt(() -> { });
    }

    private static void copiar(Path origem, Path destino) throws IOException {
        try (Stream<Path> arquivos = Files.walk(origem)) {
            // Files.walk yields a folder before its contents, so parent folders exist before files
            // are copied into them.
            for (Path p : (Iterable<Path>) arquivos::iterator) {
                Path alvo = destino.resolve(origem.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(alvo);
                } else {
                    Files.copy(p, alvo, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    private static void apagar(Path p) throws IOException {
        if (Files.exists(p)) {
            try (Stream<Path> arquivos = Files.walk(p)) {
                // Reverse order puts children before their parents, so each folder is empty when
                // deleted. A failed delete is ignored.
                arquivos.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
    }
}
