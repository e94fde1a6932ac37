/*
 * Lazily loads one shared translation map, from key to text, from resources/traducoes.nkl under
 * the program base. If that file is absent, an empty map is created and saved at once. getString
 * looks a key up; when the key is missing, it adds the key mapped to itself and rewrites the file.
 * The file therefore gains an entry for every key the program asks for.
 */
package br.com.daldelia.serialuploader.persistencia;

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
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Traducoes {

    private HashMap<String, String> traducao = new HashMap<>();
    private static Traducoes instance;

    /**
     * Returns the loaded instance. If loading failed, this returns null and the next call tries to
     * load again.
     */
    public static Traducoes getInstance() {
        if (instance == null) {
            instance = carregarTraducoes();
        }
        return instance;
    }

    private static Traducoes carregarTraducoes() {
        // The base is joined without a separator, so Configuracoes.getBase() must end with one.
        String endereco = Configuracoes.getBase() + "resources/traducoes.nkl";
        Traducoes traducoes = null;
        XStream xstream = new XStream();
        xstream.autodetectAnnotations(true);
        xstream.addPermission(NoTypePermission.NONE);
        xstream.addPermission(NullPermission.NULL);
        xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
        // Deny-by-default whitelist: only Traducoes, its HashMap, String keys and values,
        // primitives and null are accepted.
        xstream.allowTypes(new Class[]{Traducoes.class, String.class, HashMap.class});
        File file = new File(endereco);
        if (!file.exists()) {
            traducoes = new Traducoes();
            // Writes the empty map out so that the file exists for later loads and collects keys
            // from getString.
            traducoes.persistir();
            return traducoes;
        }
        String linha;
        StringBuilder bufSaida = new StringBuilder();
        try (BufferedReader br1 = new BufferedReader(new InputStreamReader(new FileInputStream(endereco), "UTF-8"))) {
            while ((linha = br1.readLine()) != null) {
                bufSaida.append(linha).append("\n");
            }

            String xml = bufSaida.toString();
            traducoes = (Traducoes) xstream.fromXML(xml);
        } catch (FileNotFoundException ex) {
            Logger.getLogger(Traducoes.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(Traducoes.class.getName()).log(Level.SEVERE, null, ex);
        }
        return traducoes;
    }

    /**
     * Writes the whole map over the translations file. A write failure is only logged, and the
     * result is true in every case.
     */
    public boolean persistir() {
        XStream xstream = new XStream();
        xstream.autodetectAnnotations(true);
        //AQUI EU SALVO...
        String xml = xstream.toXML(this);
        try (OutputStreamWriter fw = new OutputStreamWriter(new FileOutputStream(Configuracoes.getBase() + "resources/traducoes.nkl"), "UTF-8")) {
            fw.write(xml);
        } catch (IOException ex) {
            Logger.getLogger(Traducoes.class.getName()).log(Level.SEVERE, null, ex);
        }
        return true;
    }

    /**
     * Unknown keys fall back to themselves. The first getString("X") stores X -> X, saves the file
     * and returns "X"; later calls return whatever value the file holds for X.
     */
    public String getString(String string) {
        if (traducao.containsKey(string)) {
            return traducao.get(string);
        } else {
            traducao.put(string, string);
            persistir();
        }
        return string;
    }

    public HashMap<String, String> getTraducao() {
        return traducao;
    }

}
