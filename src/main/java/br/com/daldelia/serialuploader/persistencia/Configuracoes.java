/*
 * Holds application settings as a single instance, loaded from an encrypted XML file under a base
 * directory taken from the environment and written back by persistir. getInstance loads the file
 * on first use, and the process exits if the file is missing or can't be decrypted or parsed. Path
 * getters rebuild their paths through getBase on each call, and getBase exits the process when the
 * resources folder is absent. The acnp threshold fields are turned into chart y positions through
 * the current graph in Principal. Other code reads the public fields directly, for example
 * USBConexao reading buffer.
 */
package br.com.daldelia.serialuploader.persistencia;

import br.com.daldelia.serialuploader.gui.Principal;
import br.com.daldelia.serialuploader.gui.util.Conteudo;
import br.com.daldelia.serialuploader.utils.GUIUtils;
import br.com.daldelia.serialuploader.utils.Util;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Configuracoes {

    public String serialNumber = "";
    /**
     * Field initializers call getBase, so creating an instance needs the install to exist. The
     * path getters recompute these paths rather than reading the fields.
     */
    private String local = getBase() + File.separator + "persistencia" + File.separator;
    private String localUsuarios = local + File.separator + "usuarios" + File.separator;
    private String localRyoDorako = local + File.separator + "ryodoraku" + File.separator;
    private String localTabelas = local + File.separator + "tabelas" + File.separator;
    private String resourcesFullPath = getBase() + File.separator + "resources" + File.separator;
    private String nomeEmpresa = "NKL - RyoDorako";
    private boolean relatorioAoFimDeExecucao = true;
    private boolean imprimirAoFimDeExecucao = true;
    private boolean salvarPdfAoFimDeExecucao = true;
    private boolean avisarModuloExpirado = true;
    private String nomeImpressora = "";
    private ArrayList<Conteudo> cabecalho = new ArrayList<Conteudo>();
    public boolean primeiroAcesso = true;
    public boolean permitirTraducoes = false;
    private boolean lerColunasEmSeguida = true;
    public boolean simulando = false;
    public boolean com5e = true;
    public boolean podeSimular = true;
    public boolean som = true;
    public boolean somAlarme = true;
    public boolean somBusca = true;
    /**
     * Index of the byte that USBConexao returns from its 50-byte reply, so it must stay within
     * 0..49.
     */
    public int buffer = 1;
    /**
     * Seconds since the epoch, set by persistir on every save.
     */
    public int dataAtual = 0;
    /**
     * Seconds since the epoch, set on load whenever primeiroAcesso is still true.
     */
    public int dataInstall = 0;
    private String key = "";
    public String tipoLicenca = "NAOLICENCIADO:TEMPOLIMITADO";
    /**
     * Raw thresholds that the same-named methods with a "v" suffix convert to chart positions. The
     * int fields with that suffix hold separate values and are not read by those methods.
     */
    public int acnpMenos3 = 168;
    public int acnpMenos2 = 291;
    public int acnpMenos1 = 367;
    public int acnpMais1 = 504;
    public int acnpMais2 = 566;
    public int acnpMais3 = 768;
    public int acnp40 = 350;
    public int acnp60 = 478;
    public int acnpMenos3v = 15;
    public int acnpMenos2v = 30;
    public int acnpMenos1v = 40;
    public int acnpMais1v = 60;
    public int acnpMais2v = 70;
    public int acnpMais3v = 110;
    private int hwStatus = 0;
    private int snCaneta = 0;
    private Object auxObj1 = null;
    private Object auxObj2 = null;
    private Object auxObj3 = null;
    /**
     * Static and also omitted from the XML, so it is recomputed by getBase on each call and never
     * loaded from the file.
     */
    @XStreamOmitField
    private static String base = null;
    private static Configuracoes instance = null;

    /**
     * Creates the data directories and sets the printer name to a placeholder text from Util.
     */
    private Configuracoes() {
        verificarArquivos();
        nomeImpressora = Util.getString("errorNenhumaImpressoraSelecionada");
    }

    /**
     * The instance comes from carregarConfiguracoes, not the constructor, and stays cached after
     * that.
     */
    public static Configuracoes getInstance() {
        if (instance == null) {

            instance = Configuracoes.carregarConfiguracoes();
        }

        return instance;
    }

    /**
     * @param lerColunasEmSeguida the lerColunasEmSeguida to set
     */
    public void setLerColunasEmSeguida(boolean lerColunasEmSeguida) {
        this.lerColunasEmSeguida = lerColunasEmSeguida;
    }

    /**
     * @return the local
     */
    public String getLocal() {
        return getBase() + File.separator + "persistencia" + File.separator;
    }

    /**
     * @return the localTabelas
     */
    public String getLocalTabelas() {
        return getLocal() + File.separator + "tabelas" + File.separator;
    }

    public String getLocalUsuarios() {
        return getLocal() + File.separator + "usuarios" + File.separator;
    }

    /**
     * @return the primeiroAcesso
     */
    public boolean isPrimeiroAcesso() {
        return primeiroAcesso;
    }

    /**
     * @param primeiroAcesso the primeiroAcesso to set
     */
    public void setPrimeiroAcesso(boolean primeiroAcesso) {
        this.primeiroAcesso = primeiroAcesso;
    }

    // OPTIONS

    /**
     * @return the permitirTraducoes
     */
    public boolean isPermitirTraducoes() {
        return permitirTraducoes;
    }

    public void setPermitirTraducoes(boolean permitirTraducoes) {
        this.permitirTraducoes = permitirTraducoes;
    }

    /**
     * @return the simulando
     */
    public boolean isSimulando() {
        return simulando;
    }

    /**
     * @param simulando the simulando to set
     */
    public void setSimulando(boolean simulando) {
        this.simulando = simulando;
    }

    /**
     * @return the som
     */
    public boolean isSom() {
        return som;
    }

    /**
     * @param somAberto the som to set
     */
    public void setSom(boolean somAberto) {
        this.som = somAberto;
    }

    /**
     * @return the buffer
     */
    public int getBuffer() {
        return buffer;
    }

    /**
     * @param buffer the buffer to set
     */
    public void setBuffer(int buffer) {
        this.buffer = buffer;
    }

    /**
     * @return the localRyoDorako
     */
    public String getLocalRyoDorako() {
        return getLocal() + File.separator + "ryodoraku" + File.separator;
    }

    /**
     * @return the nomeEmpresa
     */
    public String getNomeEmpresa() {
        return nomeEmpresa;
    }

    /**
     * @param nomeEmpresa the nomeEmpresa to set
     */
    public void setNomeEmpresa(String nomeEmpresa) {
        this.nomeEmpresa = nomeEmpresa;
    }

    public String getResourcesFullPath() {

        return getBase() + File.separator + "resources" + File.separator;
    }

    /**
     * @return the relatorioAoFimDeExecucao
     */
    public boolean isRelatorioAoFimDeExecucao() {
        return relatorioAoFimDeExecucao;
    }

    /**
     * @param relatorioAoFimDeExecucao the relatorioAoFimDeExecucao to set
     */
    public void setRelatorioAoFimDeExecucao(boolean relatorioAoFimDeExecucao) {
        this.relatorioAoFimDeExecucao = relatorioAoFimDeExecucao;
    }

    /**
     * @return the imprimirAoFimDeExecucao
     */
    public boolean isImprimirAoFimDeExecucao() {
        return imprimirAoFimDeExecucao;
    }

    /**
     * @param imprimirAoFimDeExecucao the imprimirAoFimDeExecucao to set
     */
    public void setImprimirAoFimDeExecucao(boolean imprimirAoFimDeExecucao) {
        this.imprimirAoFimDeExecucao = imprimirAoFimDeExecucao;
    }

    /**
     * @return the nomeImpressora
     */
    public String getNomeImpressora() {
        return nomeImpressora;
    }

    /**
     * @param nomeImpressora the nomeImpressora to set
     */
    public void setNomeImpressora(String nomeImpressora) {
        this.nomeImpressora = nomeImpressora;
    }

    /**
     * @return the salvarPdfAoFimDeExecucao
     */
    public boolean isSalvarPdfAoFimDeExecucao() {
        return salvarPdfAoFimDeExecucao;
    }

    /**
     * @param salvarPdfAoFimDeExecucao the salvarPdfAoFimDeExecucao to set
     */
    public void setSalvarPdfAoFimDeExecucao(boolean salvarPdfAoFimDeExecucao) {
        this.salvarPdfAoFimDeExecucao = salvarPdfAoFimDeExecucao;
    }

    /**
     * @return the avisarModuloExpirado
     */
    public boolean isAvisarModuloExpirado() {
        return avisarModuloExpirado;
    }

    /**
     * @param avisarModuloExpirado the avisarModuloExpirado to set
     */
    public void setAvisarModuloExpirado(boolean avisarModuloExpirado) {
        this.avisarModuloExpirado = avisarModuloExpirado;
    }

    public boolean isSomAlarme() {
        return somAlarme;
    }

    public void setSomAlarme(boolean somAlarme) {
        this.somAlarme = somAlarme;
    }

    public boolean isCom5e() {
        return com5e;
    }

    public void setCom5e(boolean com5e) {
        this.com5e = com5e;
    }

    public boolean isPodeSimular() {
        return podeSimular;
    }

    public void setPodeSimular(boolean podeSimular) {
        this.podeSimular = podeSimular;
    }

    /**
     * Scans the environment for ProgramData or SystemDrive, compared without case. ProgramData
     * wins whatever order the entries come in, because SystemDrive is taken only while nothing is
     * set yet. If neither exists, the path begins with the text "null".
     */
    public static String getBase() {
        Map map = System.getenv();
        String allusers = null;

        for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, String> entry = (Map.Entry) it.next();

            if (entry.getKey().equalsIgnoreCase("ProgramData")) {
                allusers = entry.getValue();
            }

            if (allusers == null && entry.getKey().equalsIgnoreCase("SystemDrive")) {
                allusers = entry.getValue();
            }
        }

        base = allusers + File.separator + "nkl_ryodoraku" + File.separator;

        File file = new File(base + File.separator + "resources");

        // Ends the process with status 0 after the warning, so callers never get a path without a
        // resources folder.
        if (!file.exists()) {
            GUIUtils.aviso(Traducoes.getInstance().getString("OCORREUUMPROBLEMACOMAINSTALACAO.")
                    + Traducoes.getInstance().getString("VERIFIQUESEOSOESUPORTADOPELOSISTEMAOU")
                    + Traducoes.getInstance().getString("REINSTALEOSISTEMAPARACORRIGIROERRO."));
            System.exit(0);
        }

        return base;
    }

    public ArrayList<Conteudo> getCabecalho() {
        return cabecalho;
    }

    public void setCabecalho(ArrayList<Conteudo> cabecalho) {
        this.cabecalho = cabecalho;
    }

    public String getSN() {
        return this.serialNumber;
    }

    private static Configuracoes carregarConfiguracoes() {

        String endereco = getBase() + File.separator + "persistencia" + File.separator + "configuracoes.nkl";
        Configuracoes configuracoes = null;
        XStream xstream = new XStream();
        xstream.autodetectAnnotations(true);

        File file = new File(endereco);
        // Exits before reading, so the later FileNotFoundException branch is reached only if the
        // file vanishes in between.
        if (!file.exists()) {
            GUIUtils.aviso(Traducoes.getInstance().getString("ARQUIVODECONFIGURACAONAOENCONTRADO.FAVORREINSTALAROSOFTWARE."));
            System.exit(0);
        }
        StringBuilder bufSaida = new StringBuilder();
        try {
            String linha;
            BufferedReader br1 = new BufferedReader(new FileReader(endereco));
            while ((linha = br1.readLine()) != null) {
                // Re-encodes each line from the default charset into UTF-8, and appends "\n" after
                // every line, the last one included, before the whole text is decrypted.
                bufSaida.append(new String(linha.getBytes(), "UTF-8")).append("\n");
            }
            br1.close();
            DESedeEncryption ds = new DESedeEncryption();

            String xml = ds.decrypt((bufSaida.toString()));
            // A file that decrypts but is not XStream XML for this class lands in the Exception
            // branch, which exits.
            configuracoes = (Configuracoes) xstream.fromXML(xml);

            // Until primeiroAcesso is cleared and saved, each load resets the install time to now.
            if (configuracoes.primeiroAcesso) {
                configuracoes.dataInstall = (int) (System.currentTimeMillis() / 1000);
            }

        } catch (FileNotFoundException ex) {
            GUIUtils.aviso(Traducoes.getInstance().getString("ARQUIVODECONFIGURACAONAOENCONTRADO.FAVORREINSTALAROSOFTWARE."));
            System.exit(0);
            Logger.getLogger(Configuracoes.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            GUIUtils.aviso(Traducoes.getInstance().getString("ARQUIVODECONFIGURACAOCORROMPIDO.FAVORREINSTALAROSOFTWARE."));
            System.exit(0);
            Logger.getLogger(Configuracoes.class.getName()).log(Level.SEVERE, null, ex);
        } catch (Exception ex) {
            GUIUtils.aviso(Traducoes.getInstance().getString("ARQUIVODECONFIGURACAOCORROMPIDO.FAVORREINSTALAROSOFTWARE."));
            System.exit(0);
            Logger.getLogger(Configuracoes.class.getName()).log(Level.SEVERE, null, ex);
        }

        return configuracoes;
    }

    public boolean persistir() {
        dataAtual = (int) (System.currentTimeMillis() / 1000);
        XStream xstream = new XStream();
        xstream.autodetectAnnotations(true);
        // Serializes every instance field except the omitted ones, including the path strings, the
        // auxiliary objects and the header list.
        String xml = xstream.toXML(this);
        try {
            // Overwrites configuracoes.nkl with the encrypted XML in UTF-8, the same file and
            // format that carregarConfiguracoes reads.
            try (OutputStreamWriter fw = new OutputStreamWriter(new FileOutputStream(getBase() + File.separator + "persistencia" + File.separator + "configuracoes.nkl"), "UTF-8")) {

                DESedeEncryption ds = new DESedeEncryption();
                fw.write(ds.encrypt(xml));

            }
        } catch (IOException ex) {
            Logger.getLogger(Configuracoes.class.getName()).log(Level.SEVERE, null, ex);
        } catch (Exception ex) {
            Logger.getLogger(Configuracoes.class.getName()).log(Level.SEVERE, null, ex);
        }

        // Returns true even when writing failed, because failures are only logged.
        return true;
    }

    /**
     * mkdirs creates missing parent directories too, and leaves directories that already exist
     * alone.
     */
    private void verificarArquivos() {
        File localBase = new File(local);
        localBase.mkdirs();

        File flocalUsuarios = new File(localUsuarios);
        flocalUsuarios.mkdirs();

        File flocalRyoDorako = new File(localRyoDorako);
        flocalRyoDorako.mkdirs();

        File fllocalTabelas = new File(localTabelas);
        fllocalTabelas.mkdirs();

        File resourcesDir = new File(resourcesFullPath);
        resourcesDir.mkdirs();
        // Only this field becomes absolute, and getResourcesFullPath still rebuilds its path from
        // getBase.
        resourcesFullPath = resourcesDir.getAbsolutePath();
    }

    /**
     * @return the lerColunasEmSeguida
     */
    public boolean LerColunasEmSeguida() {
        return lerColunasEmSeguida;
    }

    /**
     * Converts the threshold to a y coordinate on the chart open in Principal, so it needs a
     * current graph to exist. The five methods below do the same for the other thresholds.
     */
    public int acnpMais1v() {
        return Principal.getInstance().getGraficoAtual().inicio.getPosicaoY(acnpMais1);
    }

    public int acnpMais2v() {
        return Principal.getInstance().getGraficoAtual().inicio.getPosicaoY(acnpMais2);
    }

    public int acnpMais3v() {
        return Principal.getInstance().getGraficoAtual().inicio.getPosicaoY(acnpMais3);
    }

    public int acnpMenos1v() {
        return Principal.getInstance().getGraficoAtual().inicio.getPosicaoY(acnpMenos1);
    }

    public int acnpMenos2v() {
        return Principal.getInstance().getGraficoAtual().inicio.getPosicaoY(acnpMenos2);
    }

    public int acnpMenos3v() {
        return Principal.getInstance().getGraficoAtual().inicio.getPosicaoY(acnpMenos3);
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getHwStatus() {
        return hwStatus;
    }

    public void setHwStatus(int hwStatus) {
        this.hwStatus = hwStatus;
    }

    public int getSnCaneta() {
        return snCaneta;
    }

    public void setSnCaneta(int snCaneta) {
        this.snCaneta = snCaneta;
    }

    public Object getAuxObj1() {
        return auxObj1;
    }

    public void setAuxObj1(Object auxObj1) {
        this.auxObj1 = auxObj1;
    }

    public Object getAuxObj2() {
        return auxObj2;
    }

    public void setAuxObj2(Object auxObj2) {
        this.auxObj2 = auxObj2;
    }

    public Object getAuxObj3() {
        return auxObj3;
    }

    public void setAuxObj3(Object auxObj3) {
        this.auxObj3 = auxObj3;
    }
}
