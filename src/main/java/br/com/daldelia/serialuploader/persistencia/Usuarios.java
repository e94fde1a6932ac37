/*
 * Keeps the shared list of Usuario objects, loaded lazily from usuarios.nkl in the configured
 * users location and written back as XStream XML. If the file is missing, an empty list is created
 * and saved at once. Adding a user saves immediately, while removing one changes only the
 * in-memory list until persistir is called.
 */
package br.com.daldelia.serialuploader.persistencia;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.ArrayTypePermission;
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
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Usuarios {

    /**
     * The constructor fills this for new instances. When loading from XML, XStream sets it from
     * the file and does not run the constructor.
     */
    protected ArrayList<Usuario> usuarios = null;
    private static Usuarios instance;

    public static Usuarios getInstance() {
        if (instance == null) {
            instance = carregarDados();
        }
        return instance;
    }

    protected Usuarios() {
        if (usuarios == null) {
            usuarios = new ArrayList<>();
        }
    }

    private static Usuarios carregarDados() {
        // Joined without a separator, so getLocalUsuarios() must end with one.
        String endereco = Configuracoes.getInstance().getLocalUsuarios() + "usuarios.nkl";
        Usuarios usuarios = null;
        XStream xstream = new XStream();
        xstream.autodetectAnnotations(true);
        // Wider whitelist than the other loaders: any array, any Collection or Map type, and any
        // class in the br.com.daldelia.serialuploader packages, so the ArrayList and its Usuario
        // entries can be rebuilt.
        xstream.addPermission(NoTypePermission.NONE);
        xstream.addPermission(NullPermission.NULL);
        xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
        xstream.addPermission(ArrayTypePermission.ARRAYS);
        xstream.allowTypeHierarchy(Collection.class);
        xstream.allowTypeHierarchy(Map.class);
        xstream.allowTypes(new Class[]{String.class});
        xstream.allowTypesByWildcard(new String[]{"br.com.daldelia.serialuploader.**"});
        File file = new File(endereco);
        // Creates and saves an empty list so the file exists for later loads and saves.
        if (!file.exists()) {
            usuarios = new Usuarios();
            usuarios.persistir();
            return usuarios;
        }
        String linha;
        StringBuilder bufSaida = new StringBuilder();
        try (BufferedReader br1 = new BufferedReader(new InputStreamReader(new FileInputStream(endereco), "UTF-8"))) {
            while ((linha = br1.readLine()) != null) {
                bufSaida.append(linha).append("\n");
            }

            String xml = bufSaida.toString();
            usuarios = (Usuarios) xstream.fromXML(xml);
        } catch (FileNotFoundException ex) {
            Logger.getLogger(Traducoes.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(Traducoes.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Null when reading failed, which leaves getInstance to try again on its next call.
        return usuarios;
    }

    /**
     * Overwrites usuarios.nkl with the whole list. Returns false only when the file could not be
     * written.
     */
    public boolean persistir() {
        XStream xstream = new XStream();
        xstream.autodetectAnnotations(true);
        //AQUI EU SALVO...
        String xml = xstream.toXML(this);
        try (OutputStreamWriter fw = new OutputStreamWriter(new FileOutputStream(Configuracoes.getInstance().getLocalUsuarios() + "usuarios.nkl"), "UTF-8")) {
            fw.write(xml);
        } catch (IOException ex) {
            Logger.getLogger(Traducoes.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
        return true;
    }

    /**
     * Sorts the live list in place by name, ignoring case, and returns the list itself rather than
     * a copy, so any change the caller makes affects the stored list. Every Usuario needs a
     * non-null name, or the comparison throws.
     */
    public ArrayList getUsuarios() {
        Collections.sort(usuarios, new Comparator<Usuario>() {
            @Override
            public int compare(Usuario o1, Usuario o2) {
                return o1.getNome().compareToIgnoreCase(o2.getNome());
            }
        });
        return usuarios;
    }

    /**
     * Removing and then adding replaces an equal entry, as decided by Usuario.equals, with u at
     * the end of the list. Adding the same user twice therefore keeps one copy. The list is then
     * saved.
     */
    public Usuario AdicionaUsuario(Usuario u) {
        usuarios.remove(u);
        usuarios.add(u);
        persistir();
        return u;
    }

    /**
     * Changes only the in-memory list; call persistir to make the removal last.
     */
    public void RemoveUsuario(Usuario u) {
        usuarios.remove(u);
    }
}
