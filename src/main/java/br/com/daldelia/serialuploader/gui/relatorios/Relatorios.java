/*
 * Fills a compiled JasperReports template with one Ryodoraku reading and a patient's details. It
 * then saves the result as PDF or XLS, sends it to a printer, or saves a PDF from a second
 * template with an extra chart. Every public method builds the same parameter map from the
 * Usuario, the Configuracoes singleton and the reading's gain, and wraps the reading in a
 * single-bean data source. The file-saving methods ask GUIUtils.getNomeArquivo for a destination
 * and stop on null. Afterwards they store a JasperViewer on the Principal singleton and show it.
 * Header and chart images are passed as file paths, not loaded here.
 */
package br.com.daldelia.serialuploader.gui.relatorios;

import br.com.daldelia.serialuploader.gui.Principal;
import br.com.daldelia.serialuploader.persistencia.Configuracoes;
import br.com.daldelia.serialuploader.persistencia.Ryodoraku;
import br.com.daldelia.serialuploader.persistencia.Traducoes;
import br.com.daldelia.serialuploader.persistencia.Usuario;
import br.com.daldelia.serialuploader.utils.GUIUtils;

import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.MediaSizeName;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.export.JRPrintServiceExporter;
import net.sf.jasperreports.engine.export.JRPrintServiceExporterParameter;
import net.sf.jasperreports.engine.export.JRXlsExporter;
import net.sf.jasperreports.engine.export.JRXlsExporterParameter;
import net.sf.jasperreports.view.JasperViewer;

public class Relatorios {

    private static Relatorios instance;

    private Collection dados = new ArrayList();

    public Relatorios() {

    }

    /**
     * Fills RelatorioBase.jasper, writes it as a PDF to a chosen file and then opens it in a
     * viewer window.
     */
    public void gerarRelatorioPDF(Ryodoraku rk, Usuario paciente) {
        ArrayList list = new ArrayList();
        // The template runs its detail section once per bean, so this list of one reading yields
        // one detail pass.
        list.add(rk);

        HashMap parametros = new HashMap();
        parametros.put("NOME", paciente.getNome());
        parametros.put("CPF", paciente.getCpf());
        parametros.put("EMAIL", paciente.getEmail());
        parametros.put("ENDERECO", paciente.getEndereco());
        parametros.put("OBS", paciente.getObservacoes());
        parametros.put("TEL", paciente.getTelefone());
        // This runs before the try block, so a null last-visit date throws NullPointerException to
        // the caller rather than being logged.
        parametros.put("ULTIMAVISITA", paciente.getUltimaVisita().toString());
        parametros.put("NOMEEMPRESA", Configuracoes.getInstance().getNomeEmpresa());
        parametros.put("CABECALHO", Configuracoes.getInstance().getResourcesFullPath() + "/cabecalho.jpg");
        // CABECALHO and GRAFICO are plain path strings, and the chart path is fixed. The template
        // therefore gets whatever image sits at persistencia/graficoTemp.jpg under the base folder
        // when filling runs.
        parametros.put("GRAFICO", Configuracoes.getBase() + "/persistencia/graficoTemp.jpg");
        // Formatted to three decimals with the default locale: a gain of 1.23456 becomes "1.235",
        // or "1,235" in a locale with a decimal comma.
        parametros.put("GANHO", String.format("%.3f", rk.getGanho()));
        JRBeanCollectionDataSource data = new JRBeanCollectionDataSource(list);

        try {
            // The report is filled before the destination is asked for, so a null destination
            // still follows a full fill.
            JasperPrint impressao = JasperFillManager.fillReport(GUIUtils.getRelatorio("RelatorioBase.jasper"), parametros, data);
// The suggested name is the patient name, a dash, the current time as formatted by GUIUtils, and
// .pdf. A null result ends the method with no file written and no viewer shown.
String arquivo = GUIUtils.getNomeArquivo(paciente.getNome() + "-" + GUIUtils.nowwdFormatado() + ".pdf");
            if(arquivo == null){
            return;
            }
            // The file is written before the viewer opens, so an export failure skips the viewer
            // and goes to the log.
            JasperExportManager.exportReportToPdfFile(impressao, arquivo);
            // False keeps the application running when the viewer is closed. The new viewer
            // replaces any one Principal already held.
            Principal.getInstance().viewer = new JasperViewer(impressao, false);
            Principal.getInstance().viewer.setTitle(Traducoes.getInstance().getString("TELA DE VISUALIZAÇÃO"));
            Principal.getInstance().viewer.setVisible(true);
        } catch (Exception e) {
            // Fill, export and display failures are only logged at SEVERE; the caller gets no
            // result or exception.
            Logger.getLogger(Relatorios.class.getName()).log(Level.SEVERE, null, e);
        }
    }

    /**
     * Fills the same template with the same parameters as the PDF method but saves an XLS
     * workbook, suggesting the fixed name relatorio.xls. It then shows the filled report in the
     * viewer.
     */
    public void gerarRelatorioExcell(Ryodoraku rk, Usuario paciente) {
        ArrayList list = new ArrayList();
        list.add(rk);

        HashMap parametros = new HashMap();
        parametros.put("NOME", paciente.getNome());
        parametros.put("CPF", paciente.getCpf());
        parametros.put("EMAIL", paciente.getEmail());
        parametros.put("ENDERECO", paciente.getEndereco());
        parametros.put("OBS", paciente.getObservacoes());
        parametros.put("TEL", paciente.getTelefone());
        parametros.put("ULTIMAVISITA", paciente.getUltimaVisita().toString());
        parametros.put("NOMEEMPRESA", Configuracoes.getInstance().getNomeEmpresa());
        parametros.put("CABECALHO", Configuracoes.getInstance().getResourcesFullPath() + "/cabecalho.jpg");
        parametros.put("GRAFICO", Configuracoes.getBase() + "/persistencia/graficoTemp.jpg");
        parametros.put("GANHO", String.format("%.3f", rk.getGanho()));
        JRBeanCollectionDataSource data = new JRBeanCollectionDataSource(list);

        try {
            JasperPrint print = JasperFillManager.fillReport(GUIUtils.getRelatorio("RelatorioBase.jasper"), parametros, data);
            String arquivo = GUIUtils.getNomeArquivo("relatorio.xls");
            if(arquivo == null){
            return;
            }
            // The exporter writes into memory first; the bytes are copied to the file afterwards.
            ByteArrayOutputStream output = new ByteArrayOutputStream();

            JRXlsExporter exporterXLS = new JRXlsExporter();

            exporterXLS.setParameter(JRXlsExporterParameter.JASPER_PRINT, print);
            exporterXLS.setParameter(JRXlsExporterParameter.OUTPUT_STREAM, output);
            // False puts every page on one worksheet instead of one sheet per page.
            exporterXLS.setParameter(JRXlsExporterParameter.IS_ONE_PAGE_PER_SHEET, Boolean.FALSE);
            // Cells whose text looks numeric are written as numeric cells, so spreadsheet formulas
            // can use them.
            exporterXLS.setParameter(JRXlsExporterParameter.IS_DETECT_CELL_TYPE, Boolean.TRUE);
            // False leaves the cell background unfilled rather than painting it white.
            exporterXLS.setParameter(JRXlsExporterParameter.IS_WHITE_PAGE_BACKGROUND, Boolean.FALSE);
            // Empty spacer rows between content rows are dropped.
            exporterXLS.setParameter(JRXlsExporterParameter.IS_REMOVE_EMPTY_SPACE_BETWEEN_ROWS, Boolean.TRUE);

            // Nothing touches the file until export finishes, so a failed export leaves the chosen
            // file as it was.
            exporterXLS.exportReport();

            // Write the exported workbook to the chosen file
            try (OutputStream outputfile = new FileOutputStream(new File(arquivo))) {
                outputfile.write(output.toByteArray());
            }
            // Closing a ByteArrayOutputStream releases nothing; its bytes were already copied out
            // above.
            output.close();

            // The viewer shows the filled report, not the written XLS file.
            Principal.getInstance().viewer = new JasperViewer(print, false);
            Principal.getInstance().viewer.setTitle(Traducoes.getInstance().getString("TELA DE VISUALIZAÇÃO"));
            Principal.getInstance().viewer.setVisible(true);
        } catch (Exception e) {
            Logger.getLogger(Relatorios.class.getName()).log(Level.SEVERE, null, e);
        }
    }

    /**
     * Sends the filled report to the printer whose name contains the configured printer name, on
     * A4 with one copy, without showing any dialog.
     */
    public void imprimir(Ryodoraku rk, Usuario paciente) {
        ArrayList list = new ArrayList();
        list.add(rk);

        HashMap parametros = new HashMap();
        parametros.put("NOME", paciente.getNome());
        parametros.put("CPF", paciente.getCpf());
        parametros.put("EMAIL", paciente.getEmail());
        parametros.put("ENDERECO", paciente.getEndereco());
        parametros.put("OBS", paciente.getObservacoes());
        parametros.put("TEL", paciente.getTelefone());
        parametros.put("ULTIMAVISITA", paciente.getUltimaVisita().toString());
        parametros.put("NOMEEMPRESA", Configuracoes.getInstance().getNomeEmpresa());
        parametros.put("CABECALHO", Configuracoes.getInstance().getResourcesFullPath() + "/cabecalho.jpg");
        parametros.put("GRAFICO", Configuracoes.getBase() + "/persistencia/graficoTemp.jpg");
        parametros.put("GANHO", String.format("%.3f", rk.getGanho()));
        JRBeanCollectionDataSource data = new JRBeanCollectionDataSource(list);

        try {
            JasperPrint print = JasperFillManager.fillReport(GUIUtils.getRelatorio("RelatorioBase.jasper"), parametros, data);

            // The job is only used to bind the chosen service. setPrintService can throw
            // PrinterException, which the catch below turns into a warning.
            PrinterJob job = PrinterJob.getPrinterJob();

            // Two null arguments ask for every print service the platform knows, with no filter on
            // document type or attributes.
            PrintService[] services = PrintServiceLookup.lookupPrintServices(null, null);
            int selectedService = 0;
            // With no printers at all the user is warned and nothing is printed.
            if (services.length <= 0) {
                GUIUtils.aviso(Traducoes.getInstance().getString("NENHUMAIMPRESSORADISPONIVEL"));
                return;
            }

            boolean impressoraNaoEncontrada = true;
            // The match ignores case and needs only a substring. The loop does not stop at a
            // match, so the last match wins: configured "hp" against "HP LaserJet" and "Office HP"
            // selects index 1.
            for (int i = 0; i < services.length; i++) {
                if (services[i].getName().toUpperCase().contains(Configuracoes.getInstance().getNomeImpressora().toUpperCase())) {
                    selectedService = i;
                    impressoraNaoEncontrada = false;
                }
            }
            
            // No match means no fallback to the first or default printer; the user is warned and
            // the method returns.
            if (impressoraNaoEncontrada) {
                GUIUtils.aviso(Traducoes.getInstance().getString("IMPRESSORANAOENCONTRADA"));
                return;
            }

            job.setPrintService(services[selectedService]);

            PrintRequestAttributeSet printRequestAttributeSet = new HashPrintRequestAttributeSet();
            printRequestAttributeSet.add(MediaSizeName.ISO_A4);
            printRequestAttributeSet.add(new Copies(1));

            JRPrintServiceExporter exporter = new JRPrintServiceExporter();

            exporter.setParameter(JRExporterParameter.JASPER_PRINT, print);
            exporter.setParameter(JRPrintServiceExporterParameter.PRINT_SERVICE, services[selectedService]);
            // The service's current attributes go along with the A4, single-copy request set built
            // above.
            exporter.setParameter(JRPrintServiceExporterParameter.PRINT_SERVICE_ATTRIBUTE_SET, services[selectedService].getAttributes());
            exporter.setParameter(JRPrintServiceExporterParameter.PRINT_REQUEST_ATTRIBUTE_SET, printRequestAttributeSet);
            // With both dialogs off, the job goes straight to the selected printer with the
            // settings above.
            exporter.setParameter(JRPrintServiceExporterParameter.DISPLAY_PAGE_DIALOG, Boolean.FALSE);
            exporter.setParameter(JRPrintServiceExporterParameter.DISPLAY_PRINT_DIALOG, Boolean.FALSE);

            exporter.exportReport();

        } catch (JRException | PrinterException ex) {
            GUIUtils.aviso(Traducoes.getInstance().getString("PROBLEMASCOMAIMPRESSORA"));
        }
    }

    /**
     * Same flow as the PDF method, but fills RelatorioBase6e.jasper and adds a second chart path
     * for it.
     */
    public void gerarRelatorioPDFR6(Ryodoraku rk, Usuario paciente) {
        ArrayList list = new ArrayList();
        list.add(rk);

        HashMap parametros = new HashMap();
        parametros.put("NOME", paciente.getNome());
        parametros.put("CPF", paciente.getCpf());
        parametros.put("EMAIL", paciente.getEmail());
        parametros.put("ENDERECO", paciente.getEndereco());
        parametros.put("OBS", paciente.getObservacoes());
        parametros.put("TEL", paciente.getTelefone());
        parametros.put("ULTIMAVISITA", paciente.getUltimaVisita().toString());
        parametros.put("NOMEEMPRESA", Configuracoes.getInstance().getNomeEmpresa());
        parametros.put("CABECALHO", Configuracoes.getInstance().getResourcesFullPath() + "/cabecalho.jpg");
        parametros.put("GRAFICO", Configuracoes.getBase() + "/persistencia/graficoTemp.jpg");
        // GRAFICO6E points to a separate temporary chart image, graficoTempr6.jpg, in the same
        // folder as the one used by GRAFICO.
        parametros.put("GRAFICO6E", Configuracoes.getBase() + "/persistencia/graficoTempr6.jpg");
        parametros.put("GANHO", String.format("%.3f", rk.getGanho()));
        JRBeanCollectionDataSource data = new JRBeanCollectionDataSource(list);

        try {
            JasperPrint impressao = JasperFillManager.fillReport(GUIUtils.getRelatorio("RelatorioBase6e.jasper"), parametros, data);
            String arquivo = GUIUtils.getNomeArquivo(paciente.getNome() + "-" + GUIUtils.nowwdFormatado() + ".pdf");
            if(arquivo == null){
            return;
            }
            JasperExportManager.exportReportToPdfFile(impressao, arquivo);
            Principal.getInstance().viewer = new JasperViewer(impressao, false);
            Principal.getInstance().viewer.setTitle(Traducoes.getInstance().getString("TELADEVISUALIZACAO"));
            Principal.getInstance().viewer.setVisible(true);
        } catch (Exception e) {
            Logger.getLogger(Relatorios.class.getName()).log(Level.SEVERE, null, e);
        }
    }

}
