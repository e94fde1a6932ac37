/*
 * Holds a named table of mark lists for hands and feet, plus lookup maps that turn column keys
 * into display names, audio file names and image file names. carregarTabela reads the table's XML
 * from the tables directory using an XStream instance limited to an allowlist of types. If the
 * file is absent, it builds the defaults through the constructor and writes them with persistir.
 * getImagem and getAudio turn keys into paths under the "imagem" and "audio" subfolders of that
 * same directory, and getMarcas looks in the hand map before the foot map.
 */
package br.com.daldelia.serialuploader.gui.util;

import br.com.daldelia.serialuploader.persistencia.Configuracoes;
import br.com.daldelia.serialuploader.utils.Util;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.awt.Image;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

/**
 *
 * possui as classe para manipular as tabelas
 *
 */
public final class Tabela {//NOSONAR

    protected String nome = "Tabela Default";
    protected String criador = "NKL";
    /**
     * The file name is appended straight onto the tables directory in both carregarTabela and
     * persistir, with no separator added between them.
     */
    protected String nomeTabela = "tabelaDefault.nkl";
    /**
     * maos and pes hold the same list objects as the inicio, mao1..mao6, fim and pe1..pe6 fields,
     * so a list changed through getMarcas is the same one those fields refer to.
     */
    protected HashMap<String, ArrayList<Marca>> maos;
    protected HashMap<String, ArrayList<Marca>> pes;

    /**
     * colunas maps a column key to its display name, while colunasAudio and colunasImagem map
     * d/e-suffixed keys such as "pe3e" to file names.
     */
    protected HashMap<String, String> colunas;
    protected HashMap<String, String> colunasAudio;
    protected HashMap<String, String> colunasImagem;

    protected ArrayList<Marca> inicio;
    protected ArrayList<Marca> fim;
    protected ArrayList<Marca> mao1;
    protected ArrayList<Marca> mao2;
    protected ArrayList<Marca> mao3;
    protected ArrayList<Marca> mao4;
    protected ArrayList<Marca> mao5;
    protected ArrayList<Marca> mao6;
    protected ArrayList<Marca> pe1;
    protected ArrayList<Marca> pe2;
    protected ArrayList<Marca> pe3;
    protected ArrayList<Marca> pe4;
    protected ArrayList<Marca> pe5;
    protected ArrayList<Marca> pe6;

    /**
     * Construtor protegido
     *
     * @param nomeTabela - nome da tabela
     */
    protected Tabela(String nomeTabela) {
        this.nomeTabela = nomeTabela;//NOSONAR
        this.colunas = new HashMap<String, String>();
        this.colunasAudio = new HashMap<String, String>();
        this.colunasImagem = new HashMap<String, String>();
        // Only the two balance keys have a display name that differs from the key, because it
        // carries a cedilla; every other entry maps to itself.
        colunas.put("BalancoInicio", "BalançoInicio");
        colunas.put("BalancoFim", "BalançoFim");
        colunas.put("mao1", "mao1");
        colunas.put("mao2", "mao2");
        colunas.put("mao3", "mao3");
        colunas.put("mao4", "mao4");
        colunas.put("mao5", "mao5");
        colunas.put("mao6", "mao6");
        colunas.put("pe1", "pe1");
        colunas.put("pe2", "pe2");
        colunas.put("pe3", "pe3");
        colunas.put("pe4", "pe4");
        colunas.put("pe5", "pe5");
        colunas.put("pe6", "pe6");
        // Twenty-four entries: each mao and pe number from 1 to 6 with suffix d or e, each file
        // named as its key plus ".wav".
        colunasAudio.put("mao1d", "mao1d.wav");
        colunasAudio.put("mao2d", "mao2d.wav");
        colunasAudio.put("mao3d", "mao3d.wav");
        colunasAudio.put("mao4d", "mao4d.wav");
        colunasAudio.put("mao5d", "mao5d.wav");
        colunasAudio.put("mao6d", "mao6d.wav");
        colunasAudio.put("pe1d", "pe1d.wav");
        colunasAudio.put("pe2d", "pe2d.wav");
        colunasAudio.put("pe3d", "pe3d.wav");
        colunasAudio.put("pe4d", "pe4d.wav");
        colunasAudio.put("pe5d", "pe5d.wav");
        colunasAudio.put("pe6d", "pe6d.wav");
        colunasAudio.put("mao1e", "mao1e.wav");
        colunasAudio.put("mao2e", "mao2e.wav");
        colunasAudio.put("mao3e", "mao3e.wav");
        colunasAudio.put("mao4e", "mao4e.wav");
        colunasAudio.put("mao5e", "mao5e.wav");
        colunasAudio.put("mao6e", "mao6e.wav");
        colunasAudio.put("pe1e", "pe1e.wav");
        colunasAudio.put("pe2e", "pe2e.wav");
        colunasAudio.put("pe3e", "pe3e.wav");
        colunasAudio.put("pe4e", "pe4e.wav");
        colunasAudio.put("pe5e", "pe5e.wav");
        colunasAudio.put("pe6e", "pe6e.wav");
        // Same twenty-four keys as the audio map, each file named as its key plus ".jpg".
        colunasImagem.put("mao1d", "mao1d.jpg");
        colunasImagem.put("mao2d", "mao2d.jpg");
        colunasImagem.put("mao3d", "mao3d.jpg");
        colunasImagem.put("mao4d", "mao4d.jpg");
        colunasImagem.put("mao5d", "mao5d.jpg");
        colunasImagem.put("mao6d", "mao6d.jpg");
        colunasImagem.put("pe1d", "pe1d.jpg");
        colunasImagem.put("pe2d", "pe2d.jpg");
        colunasImagem.put("pe3d", "pe3d.jpg");
        colunasImagem.put("pe4d", "pe4d.jpg");
        colunasImagem.put("pe5d", "pe5d.jpg");
        colunasImagem.put("pe6d", "pe6d.jpg");
        colunasImagem.put("mao1e", "mao1e.jpg");
        colunasImagem.put("mao2e", "mao2e.jpg");
        colunasImagem.put("mao3e", "mao3e.jpg");
        colunasImagem.put("mao4e", "mao4e.jpg");
        colunasImagem.put("mao5e", "mao5e.jpg");
        colunasImagem.put("mao6e", "mao6e.jpg");
        colunasImagem.put("pe1e", "pe1e.jpg");
        colunasImagem.put("pe2e", "pe2e.jpg");
        colunasImagem.put("pe3e", "pe3e.jpg");
        colunasImagem.put("pe4e", "pe4e.jpg");
        colunasImagem.put("pe5e", "pe5e.jpg");
        colunasImagem.put("pe6e", "pe6e.jpg");

        maos = new HashMap<String, ArrayList<Marca>>();//NOSONAR
        pes = new HashMap<String, ArrayList<Marca>>();
        inicio = new ArrayList<Marca>();
        mao1 = new ArrayList<Marca>();
        mao2 = new ArrayList<Marca>();
        mao3 = new ArrayList<Marca>();
        mao4 = new ArrayList<Marca>();
        mao5 = new ArrayList<Marca>();
        mao6 = new ArrayList<Marca>();

        // Every new list starts with exactly one identical default Marca, so a fresh table never
        // hands out an empty list.
        inicio.add(new Marca(true, true, 5, 5, "5"));
        mao1.add(new Marca(true, true, 5, 5, "5"));
        mao2.add(new Marca(true, true, 5, 5, "5"));
        mao3.add(new Marca(true, true, 5, 5, "5"));
        mao4.add(new Marca(true, true, 5, 5, "5"));
        mao5.add(new Marca(true, true, 5, 5, "5"));
        mao6.add(new Marca(true, true, 5, 5, "5"));

        // The map keys match the keys in colunas, so the same key works for both getColuna and
        // getMarcas.
        maos.put("BalancoInicio", inicio);
        maos.put("mao1", mao1);
        maos.put("mao2", mao2);
        maos.put("mao3", mao3);
        maos.put("mao4", mao4);
        maos.put("mao5", mao5);
        maos.put("mao6", mao6);

        this.fim = new ArrayList<Marca>();
        this.pe1 = new ArrayList<Marca>();
        this.pe2 = new ArrayList<Marca>();
        this.pe3 = new ArrayList<Marca>();
        this.pe4 = new ArrayList<Marca>();
        this.pe5 = new ArrayList<Marca>();
        this.pe6 = new ArrayList<Marca>();

        fim.add(new Marca(true, true, 5, 5, "5"));
        pe1.add(new Marca(true, true, 5, 5, "5"));
        pe2.add(new Marca(true, true, 5, 5, "5"));
        pe3.add(new Marca(true, true, 5, 5, "5"));
        pe4.add(new Marca(true, true, 5, 5, "5"));
        pe5.add(new Marca(true, true, 5, 5, "5"));
        pe6.add(new Marca(true, true, 5, 5, "5"));

        pes.put("BalancoFim", fim);
        pes.put("pe1", pe1);
        pes.put("pe2", pe2);
        pes.put("pe3", pe3);
        pes.put("pe4", pe4);
        pes.put("pe5", pe5);
        pes.put("pe6", pe6);
    }

    /**
     * Obtem o nome da coluna traduzido pela legenda atual
     *
     * @param chave caimnho para coluna
     * @return nome da coluna
     */
    public String getColuna(String chave) {

        // A key not in colunas, or one mapped to an empty name, yields "-"; for example
        // getColuna("pe7") returns "-".
        String nome = colunas.get(chave);
        return (nome == null || nome.isEmpty() || nome.equalsIgnoreCase("")) ? "-" : nome;
    }

    /**
     * recupera uma lista de Marcas de uma determinada mão/pe
     *
     * @param nome nome
     * @return lista
     */
    public ArrayList<Marca> getMarcas(String nome) {
        // maos is checked first; "pe3" is not there, so it falls through to pes, and a key found
        // in neither map returns null.
        if (maos.containsKey(nome)) {
            return maos.get(nome);
        }
        return pes.get(nome);
    }

    /**
     * Obtem um imagem desta tabela
     *
     * @param nome endereço
     * @return imagem
     */
    public Image getImagem(String nome) {
        try {
            // Only "normalizacao.jpg", matched ignoring case, is used as a literal file name; any
            // other name is looked up in colunasImagem. nome must not be null, since the call here
            // would throw before the try can help.
            if (nome.equalsIgnoreCase("normalizacao.jpg")) {
                return ImageIO.read(new File(
                        Configuracoes.getInstance().getLocalTabelas() + File.separator + "imagem" + File.separator
                                + nome));
            }
            // An unknown key makes the map return null, so the path ends in the text "null", the
            // read fails, and the catch below supplies the fallback.
            return ImageIO.read(new File(Configuracoes.getInstance().getLocalTabelas() + File.separator + "imagem"
                    + File.separator + this.colunasImagem.get(nome)));//NOSONAR
        } catch (IOException ex) {
            // Any IOException, including a missing file, returns the bundled logo image instead of
            // propagating.
            return Util.getImage("logomarca.png");//NOSONAR
        }

    }

    /**
     * Obtem um audio para ser reproduzido
     *
     * @param nome endereço
     * @return audio
     */
    public String getAudio(String nome) {
        // Builds a path only; it never checks that the file exists, and an unknown key produces a
        // path ending in "null".
        if (nome.equalsIgnoreCase("normalizacao.wav")) {
            return Configuracoes.getInstance().getLocalTabelas() + File.separator + "audio" + File.separator + nome;
        }
        return Configuracoes.getInstance().getLocalTabelas() + File.separator + "audio" + File.separator
                + this.colunasAudio.get(nome);
    }

    /**
     * Carrega uma tabela de um arquivo
     *
     * @param nomeTabela nome
     * @return Tabela
     */
    public static Tabela carregarTabela(String nomeTabela) {
        // This is the same concatenation persistir uses, so loading and saving resolve to the same
        // file.
        final String endereco = Configuracoes.getInstance().getLocalTabelas() + nomeTabela;
        Tabela tabela = null;//NOSONAR
        XStream xstream = new XStream();
        xstream.autodetectAnnotations(true);
        // Starts from no permitted types, then allows null, primitives, the listed classes and
        // anything under the application's package tree; any other type in the XML makes fromXML
        // throw an XStream exception that is not caught here.
        xstream.addPermission(NoTypePermission.NONE);
        xstream.addPermission(NullPermission.NULL);
        xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
        xstream.allowTypes(new Class[]{Tabela.class, Marca.class, HashMap.class, ArrayList.class, String.class});
        xstream.allowTypesByWildcard(new String[]{"br.com.daldelia.serialuploader.**"});

        File file = new File(endereco);

        // A missing file yields a freshly built default table, which is also written to disk. The
        // boolean from persistir is ignored, so the table is returned even if the save failed.
        if (!file.exists()) {
            tabela = new Tabela(nomeTabela);
            tabela.persistir();
            return tabela;
        }

        final StringBuilder bufSaida = new StringBuilder(); //NOSONAR
        // Reads as UTF-8 to match the encoding persistir writes. readLine strips line terminators,
        // so "\n" is appended to keep the lines separate in the rebuilt XML.
        try (BufferedReader br1 = new BufferedReader(new InputStreamReader(new FileInputStream(endereco), "UTF-8"))) {
            String linha;

            while ((linha = br1.readLine()) != null) {
                bufSaida.append(linha).append("\n");
            }
            String xml = bufSaida.toString();
            // The cast throws ClassCastException if the root element deserializes to another
            // allowed type, such as a bare HashMap.
            tabela = (Tabela) xstream.fromXML(xml);
        } catch (FileNotFoundException ex) {
            // A read failure is logged and null is returned, so callers must handle a null table.
            // This can happen if the file disappears between the exists check and the open.
            Logger.getLogger(Configuracoes.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(Configuracoes.class.getName()).log(Level.SEVERE, null, ex);
        }
        return tabela;
    }

    /**
     * Salva uma tabela em um arquivo
     *
     * @return sucesso
     */
    public boolean persistir() {
        // Writing needs no type permissions, so this instance skips the allowlist that
        // carregarTabela sets up.
        XStream xstream = new XStream();
        xstream.autodetectAnnotations(true);
        String xml = xstream.toXML(this);
        try {
            // FileOutputStream replaces any existing file, and try-with-resources closes the
            // writer so the XML is flushed before true is returned.
            try (OutputStreamWriter fw = new OutputStreamWriter(new FileOutputStream(
                    Configuracoes.getInstance().getLocalTabelas() + this.nomeTabela), "UTF-8")) {
                fw.write(xml);

            }
        } catch (IOException ex) {
            // Any write failure is logged and reported as false rather than thrown.
            Logger.getLogger(Configuracoes.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
        return true;
    }
}
