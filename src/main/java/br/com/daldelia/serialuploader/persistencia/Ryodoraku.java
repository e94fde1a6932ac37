/*
 * Holds one exam record, made of patient details and 24 integer readings, and saves or loads it as
 * XStream XML in a per-patient folder under the configured Ryodoraku location. persistir writes
 * the record to the file named by nomearquivo. It picks a name from GUIUtils.now() on the first
 * save and reuses it afterwards, so later saves of the same object overwrite that file.
 * carregarRyodoraku does the reverse: given the folder key and a file name, it reads the XML back
 * through a deny-by-default type whitelist. The cpf field is the folder key that both paths share.
 */
package br.com.daldelia.serialuploader.persistencia;

import br.com.daldelia.serialuploader.utils.GUIUtils;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Ryodoraku implements Serializable {
    /**
     * Folder name for this record under the Ryodoraku location. A null cpf is concatenated as the
     * text "null".
     */
    public String cpf;
    /**
     * Placeholder that stays in place when the no-argument constructor is used and no name is set
     * later.
     */
    public String nome = "nklgraficosemnome";
    public String temperaturaDaSala;
    public String temperaturaDoPaciente;
    public String pressaArterial;
    public String hora; //hora atual + minuto
    public String observacoes;
    /**
     * Stored as a byte but read through getVoltagem as an int, so only values from -128 to 127
     * fit.
     */
    public byte voltagem; //voltagem VN ou PN
    public String idade;
    public String peso;
    /**
     * Kept as a float, yet setTempo takes an int, so a fractional value can only arrive through
     * direct field access or XML.
     */
    public float tempo; //quantidade de segundos no gráfico
    public String data; //dia e mes
    public String altura;
    /**
     * Multiplier that is read through getGanho, which raises anything below 1 to 1.
     */
    public float ganho = 1.0f;
    /**
     * Bare file name inside the cpf folder, without a path. It stays null until the first
     * persistir call picks one.
     */
    public String nomearquivo;
    //VN VS
    public int m1d, m1e, m2d, m2e, m3d, m3e, m4d, m4e, m5d, m5e, m6d, m6e, p1d, p2d, p3d, p4d, p5d, p6d, p1e, p2e, p3e, p4e, p5e, p6e;

    public Ryodoraku() {
    }

    /**
     * Leaves every other field at its default, including ganho at 1 and nomearquivo at null.
     */
    public Ryodoraku(String cpf, String nome) {
        this.cpf = cpf;
        this.nome = nome;
    }

    public String getIdade() {
        return idade;
    }

    public void setIdade(String idade) {
        this.idade = idade;
    }

    public String getPeso() {
        return peso;
    }

    public void setPeso(String peso) {
        this.peso = peso;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getAltura() {
        return altura;
    }

    public void setAltura(String altura) {
        this.altura = altura;
    }

    public String getCpf() {
        return cpf;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getTemperaturaDaSala() {
        return temperaturaDaSala;
    }

    public void setTemperaturaDaSala(String temperaturaDaSala) {
        this.temperaturaDaSala = temperaturaDaSala;
    }

    public String getTemperaturaDoPaciente() {
        return temperaturaDoPaciente;
    }

    public void setTemperaturaDoPaciente(String temperaturaDoPaciente) {
        this.temperaturaDoPaciente = temperaturaDoPaciente;
    }

    public String getPressaArterial() {
        return pressaArterial;
    }

    public void setPressaArterial(String pressaArterial) {
        this.pressaArterial = pressaArterial;
    }

    public String getHora() {
        return hora;
    }

    public void setHora(String hora) {
        this.hora = hora;
    }

    public String getObservacoes() {
        return observacoes;
    }

    public void setObservacoes(String observacoes) {
        this.observacoes = observacoes;
    }

    /**
     * Widens the stored byte to int, so a stored -1 comes back as -1, not 255.
     */
    public int getVoltagem() {
        return voltagem;
    }

    public void setVoltagem(byte voltagem) {
        this.voltagem = voltagem;
    }

    public float getTempo() {
        return tempo;
    }

    public void setTempo(int tempo) {
        this.tempo = tempo;
    }

    public String getNomearquivo() {
        return nomearquivo;
    }

    public void setNomearquivo(String nomearquivo) {
        this.nomearquivo = nomearquivo;
    }

    public int getM1d() {
        return m1d;
    }

    public void setM1d(int m1d) {
        this.m1d = m1d;
    }

    public int getM1e() {
        return m1e;
    }

    public void setM1e(int m1e) {
        this.m1e = m1e;
    }

    public int getM2d() {
        return m2d;
    }

    public void setM2d(int m2d) {
        this.m2d = m2d;
    }

    public int getM2e() {
        return m2e;
    }

    public void setM2e(int m2e) {
        this.m2e = m2e;
    }

    public int getM3d() {
        return m3d;
    }

    public void setM3d(int m3d) {
        this.m3d = m3d;
    }

    public int getM3e() {
        return m3e;
    }

    public void setM3e(int m3e) {
        this.m3e = m3e;
    }

    public int getM4d() {
        return m4d;
    }

    public void setM4d(int m4d) {
        this.m4d = m4d;
    }

    public int getM4e() {
        return m4e;
    }

    public void setM4e(int m4e) {
        this.m4e = m4e;
    }

    public int getM5d() {
        return m5d;
    }

    public void setM5d(int m5d) {
        this.m5d = m5d;
    }

    public int getM5e() {
        return m5e;
    }

    public void setM5e(int m5e) {
        this.m5e = m5e;
    }

    public int getM6d() {
        return m6d;
    }

    public void setM6d(int m6d) {
        this.m6d = m6d;
    }

    public int getM6e() {
        return m6e;
    }

    public void setM6e(int m6e) {
        this.m6e = m6e;
    }

    public int getP1d() {
        return p1d;
    }

    public void setP1d(int p1d) {
        this.p1d = p1d;
    }

    public int getP2d() {
        return p2d;
    }

    public void setP2d(int p2d) {
        this.p2d = p2d;
    }

    public int getP3d() {
        return p3d;
    }

    public void setP3d(int p3d) {
        this.p3d = p3d;
    }

    public int getP4d() {
        return p4d;
    }

    public void setP4d(int p4d) {
        this.p4d = p4d;
    }

    public int getP5d() {
        return p5d;
    }

    public void setP5d(int p5d) {
        this.p5d = p5d;
    }

    public int getP6d() {
        return p6d;
    }

    public void setP6d(int p6d) {
        this.p6d = p6d;
    }

    public int getP1e() {
        return p1e;
    }

    public void setP1e(int p1e) {
        this.p1e = p1e;
    }

    public int getP2e() {
        return p2e;
    }

    public void setP2e(int p2e) {
        this.p2e = p2e;
    }

    public int getP3e() {
        return p3e;
    }

    public void setP3e(int p3e) {
        this.p3e = p3e;
    }

    public int getP4e() {
        return p4e;
    }

    public void setP4e(int p4e) {
        this.p4e = p4e;
    }

    public int getP5e() {
        return p5e;
    }

    public void setP5e(int p5e) {
        this.p5e = p5e;
    }

    public int getP6e() {
        return p6e;
    }

    public void setP6e(int p6e) {
        this.p6e = p6e;
    }

    /**
     * Clamps the value to a minimum of 1 and writes the clamp back into the field, so reading
     * changes state. With ganho at 0.5 this returns 1 and ganho becomes 1.
     */
    public float getGanho() {
        if (ganho < 1f)
            ganho = 1f;
        return ganho;
    }

    /**
     * Only negative values are replaced by 1. A value in [0, 1), such as 0.5, is stored as given
     * and later raised to 1 by getGanho.
     */
    public void setGanho(float ganho) {
        if (ganho < 0f)
            ganho = 1f;
        this.ganho = ganho;
    }

    /**
     * Saves this record as XML and returns the file name used, which callers need in order to
     * reload it with carregarRyodoraku. The name is returned even when the write failed, after the
     * user has been shown a translated warning.
     */
    public String persistir() {
        XStream xstream = new XStream();
        xstream.autodetectAnnotations(true);
        //AQUI EU SALVO...
        try {
            // cpf should be set before saving because it names the folder. mkdirs creates any
            // missing parents and does nothing when the folder already exists.
            File base = new File(Configuracoes.getInstance().getLocalRyoDorako() + File.separator + cpf);
            base.mkdirs();
            // The name is fixed on the first save only, so repeated saves of one object overwrite
            // one file instead of creating new ones.
            if (nomearquivo == null) {
                nomearquivo = GUIUtils.now() + ".nkl";
            }
            // FileOutputStream truncates any existing file, and try-with-resources closes the
            // writer so the UTF-8 text is flushed to disk.
            try (OutputStreamWriter fw = new OutputStreamWriter(new FileOutputStream(base.getAbsolutePath() + File.separator + nomearquivo), "UTF-8")) {
                String xml = xstream.toXML(this);
                fw.write(xml);
            }
        } catch (IOException ex) {
            GUIUtils.aviso(Traducoes.getInstance().getString("NAOFOIPOSSIVELSALVAROAQUIVOVERIFIQUEPERMISSOESEESPACOEMDISCO"));
            Logger.getLogger(Configuracoes.class.getName()).log(Level.SEVERE, null, ex);
        }
        return nomearquivo;
    }

    /**
     * Reads the record stored in file nome inside folder cpf, where nome is a file name such as
     * the one persistir returns. Returns null when the file does not exist or cannot be read.
     */
    public static Ryodoraku carregarRyodoraku(String cpf, String nome) {
        //primeiro eu carrego os locais
        File base = new File(Configuracoes.getInstance().getLocalRyoDorako() + File.separator + cpf);
        String endereco = base.getAbsolutePath() + File.separator + nome;
        Ryodoraku ryodoraku = null;
        XStream xstream = new XStream();
        xstream.autodetectAnnotations(true);
        // Denies every type first, then allows only null, primitives, Ryodoraku and String, which
        // covers the field types of this class. XML that names any other class is rejected by
        // XStream with a runtime exception, which the IOException handlers below do not catch.
        xstream.addPermission(NoTypePermission.NONE);
        xstream.addPermission(NullPermission.NULL);
        xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
        xstream.allowTypes(new Class[]{Ryodoraku.class, String.class});
        File file = new File(endereco);
        if (!file.exists()) {
            return ryodoraku;
        }

        String linha;
        StringBuilder bufSaida = new StringBuilder();
        try (BufferedReader br1 = new BufferedReader(new InputStreamReader(new FileInputStream(endereco), "UTF-8"))) {
            // Lines are rejoined with \n, so Windows line endings in the file become \n, which XML
            // parsing does not mind.
            while ((linha = br1.readLine()) != null) {
                bufSaida.append(linha).append("\n");
            }

            String xml = bufSaida.toString();
            // The cast throws ClassCastException if the root element is another allowed type, such
            // as a String.
            ryodoraku = (Ryodoraku) xstream.fromXML(xml);
        } catch (FileNotFoundException ex) {
            Logger.getLogger(Configuracoes.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(Configuracoes.class.getName()).log(Level.SEVERE, null, ex);
        }
        return ryodoraku;
    }

}
