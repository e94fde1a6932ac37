/*
 * Generates the PDF and spreadsheet reports of one saved exam and checks their content, plus the
 * messages shown when no printer or report file is found. iniciar creates the patient with a
 * persisted exam, and before each test abrirExame selects the patient and shows that exam so
 * DadosPaciente can print it. imprimir clicks IMPRIMIR, picks the output file, closes the
 * JasperViewer that opens and checks the text of the first page, and imagens counts the images on
 * that page.
 */
package br.com.daldelia.serialuploader.gui.relatorios;

import static br.com.daldelia.serialuploader.Ambiente.componentes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.daldelia.serialuploader.Ambiente;
import br.com.daldelia.serialuploader.gui.Principal;
import br.com.daldelia.serialuploader.gui.util.DadosPaciente;
import br.com.daldelia.serialuploader.persistencia.Configuracoes;
import br.com.daldelia.serialuploader.persistencia.Ryodoraku;
import br.com.daldelia.serialuploader.persistencia.Usuario;

import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.awt.EventQueue;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;

import net.sf.jasperreports.view.JasperViewer;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Os relatórios de um exame salvo, como o IMPRIMIR do paciente os gera.
 */
public class RelatoriosTest {

    private static Principal principal;
    private static Usuario paciente;
    private static Ryodoraku exame;

    @BeforeClass
    public static void iniciar() throws Exception {
        Ambiente.instalar();
        principal = Ambiente.iniciar();
        paciente = Ambiente.paciente("Maria Relatório", "321");
        // These values give the reports something to check: name, CPF, pressure and exam name in
        // the PDF, age, weight and height in the spreadsheet.
        paciente.setUltimaVisita(new Date());
        exame = new Ryodoraku("321", "exame");
        exame.m1d = 50;
        exame.m1e = 55;
        exame.voltagem = 12;
        exame.pressaArterial = "12x8";
        exame.idade = "47 anos";
        exame.peso = "68 kg";
        exame.altura = "1,72 m";
        paciente.addRyoDoraku("exame", exame.persistir());
    }

    @Before
    public void abrirExame() throws Exception {
        Ambiente.edt(() -> {
            principal.selecionaPaciente(paciente);
            principal.showGraficoRyoDoraku(paciente.getRyoDoraku("exame"));
        });
    }

    /**
     * IMPRIMIR: escolhe onde salvar o PDF e fecha a visualização; devolve o PDF.
     */
    private static PdfReader imprimir() throws Exception {
        // A new temporary directory per call, so an earlier report is not read again.
        File pdf = new File(Files.createTempDirectory("nkl").toFile(), "relatorio.pdf");
        DadosPaciente dados = componentes(principal.getContentPane(), DadosPaciente.class).get(0);
        Ambiente.clicar(dados, "IMPRIMIR");
        Ambiente.escolhe(pdf);
        JasperViewer visualizacao = Ambiente.espera(JasperViewer.class);
        Ambiente.edt(visualizacao::dispose);
        PdfReader leitor = new PdfReader(pdf.getAbsolutePath());
        String texto = new PdfTextExtractor(leitor).getTextFromPage(1);
        // Each expected text is the assertion message, so a failure names what was missing.
        for (String esperado : new String[]{"Maria Relatório", "321", "12x8", "exame"}) {
            assertTrue(esperado, texto.contains(esperado));
        }
        return leitor;
    }

    private static int imagens(PdfReader pdf) {
        // Counts the XObject entries in the first page's resources, its images: 1 for the exam
        // chart, 2 when the 5E chart is added.
        PdfDictionary recursos = pdf.getPageN(1).getAsDict(PdfName.RESOURCES);
        return recursos.getAsDict(PdfName.XOBJECT).size();
    }

    @Test
    public void oPdfDoExameTemOPacienteOsDadosEOGrafico() throws Exception {
        PdfReader pdf = imprimir();
        assertEquals(1, pdf.getNumberOfPages());
        assertEquals(1, imagens(pdf));
    }

    @Test
    public void comREOPdfTrazTambemOGrafico5E() throws Exception {
        // The 5E chart is printed only with 5E on in the settings and ckbre clicked after the exam
        // is shown again; its image is also written as graficoTempr6.jpg.
        Configuracoes.getInstance().setCom5e(true);
        Ambiente.edt(() -> {
            principal.showGraficoRyoDoraku(paciente.getRyoDoraku("exame"));
            principal.ckbre.doClick();
        });
        PdfReader pdf = imprimir();
        assertEquals(2, imagens(pdf));
        assertTrue(Files.exists(Ambiente.BASE.resolve("persistencia/graficoTempr6.jpg")));
        // Both switches go back off so the other tests print a single chart.
        Ambiente.edt(() -> principal.ckbre.setSelected(false));
        Configuracoes.getInstance().setCom5e(false);
    }

    @Test
    public void aPlanilhaTemOPaciente() throws Exception {
        File xls = new File(Files.createTempDirectory("nkl").toFile(), "relatorio.xls");
        EventQueue.invokeLater(() -> new Relatorios().gerarRelatorioExcell(exame, paciente));
        Ambiente.escolhe(xls);
        JasperViewer visualizacao = Ambiente.espera(JasperViewer.class);
        Ambiente.edt(visualizacao::dispose);
        StringBuilder texto = new StringBuilder();
        try (HSSFWorkbook planilha = new HSSFWorkbook(new FileInputStream(xls))) {
            for (Row linha : planilha.getSheetAt(0)) {
                for (Cell celula : linha) {
                    // Each cell is appended with a separator so all values can be searched in one
                    // string.
                    texto.append(celula).append('|');
                }
            }
        }
        for (String esperado : new String[]{"Maria Relatório", "47 anos", "68 kg", "1,72 m"}) {
            assertTrue(esperado, texto.toString().contains(esperado));
        }
    }

    @Test
    public void semImpressoraOuSemRelatorioAparecemAsMensagens() throws Exception {
        EventQueue.invokeLater(() -> new Relatorios().imprimir(exame, paciente));
        String mensagem = Ambiente.ok();
        // Either message is accepted, since which one appears depends on the machine's printers.
        assertTrue(mensagem, Arrays.asList("NENHUMAIMPRESSORADISPONIVEL", "IMPRESSORANAOENCONTRADA").contains(mensagem));

        File relatorio = Ambiente.BASE.resolve("resources/RelatorioBase.jasper").toFile();
        File guardado = new File(relatorio.getPath() + ".guardado");
        // Renaming the report file away makes it missing for gerarRelatorioPDF; it is renamed back
        // afterwards so the other tests can still print.
        assertTrue(relatorio.renameTo(guardado));
        EventQueue.invokeLater(() -> new Relatorios().gerarRelatorioPDF(exame, paciente));
        assertEquals("RELATORIO NÃO ENCONTRADO", Ambiente.ok());
        assertTrue(guardado.renameTo(relatorio));
    }
}
