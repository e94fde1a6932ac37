/*
 * Derives this computer's serial from a SHA-256 hash of the host name, user name and OS name, and
 * checks activation keys against a hash of that serial. verificaValidade recomputes the expected
 * key from a serial, optionally extended with a pen serial, and compares it with the given key.
 * The comparison ignores case, hyphens and surrounding spaces. verificar applies the result to the
 * shared Configuracoes: it sets whether simulation is allowed and the licence type, then persists
 * them.
 */
package br.com.daldelia.serialuploader.utils;

import br.com.daldelia.serialuploader.persistencia.Configuracoes;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Número de série deste computador e verificação da chave de ativação, que é um resumo (SHA-256)
 * do número de série e, quando há caneta, do número de série da caneta.
 */
public class VerificadorDeChave {

    private static final String PREFIXO = "NKL-RYODORAKU:";

    public String hashserial;

    public VerificadorDeChave() {
        String maquina;
        try {
            maquina = InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException ex) {
            // If the host name cannot be resolved, the COMPUTERNAME variable is used instead. If
            // that is unset too, String.valueOf gives the text "null" and a serial is still built.
            maquina = String.valueOf(System.getenv("COMPUTERNAME"));
        }
        String resumo = resumo(maquina + "|" + System.getProperty("user.name") + "|" + System.getProperty("os.name"));
        // The serial is the first eight hex digits of the hash, split four and four by a hyphen.
        // It changes whenever the host name, the user or the OS name changes.
        hashserial = resumo.substring(0, 4) + "-" + resumo.substring(4, 8);
    }

    public static boolean verificaValidade(String key, String sn) {
        return verificaValidade(key, sn, null);
    }

    public static boolean verificaValidade(String key, String sn, Integer[] canetaSN) {
        if (key == null || key.trim().isEmpty() || sn == null) {
            return false;
        }
        String serial = sn;
        // The pen serial only counts when its first element is positive, and then the second
        // element is appended after "#". A null array, or a first element of 0 or less, checks the
        // bare serial.
        if (canetaSN != null && canetaSN[0] > 0) {
            serial += "#" + canetaSN[1];
        }
        // The expected key is the first 20 uppercase hex digits of the hash of the prefixed
        // serial. The given key may carry hyphens anywhere, because they are all removed before
        // comparing.
        String resumo = resumo(PREFIXO + serial).substring(0, 20);
        return key.trim().replace("-", "").equalsIgnoreCase(resumo);
    }

    /**
     * Sem chave válida para o número de série, o programa deixa de simular.
     */
    public void verificar() {
        Configuracoes conf = Configuracoes.getInstance();
        if (verificaValidade(conf.getKey(), conf.getSN())) {
            conf.podeSimular = true;
            conf.tipoLicenca = "LICENCAATIVA:COMPLETA";
        } else {
            conf.podeSimular = false;
            // An invalid key also stops a simulation already in progress, not only new ones.
            conf.simulando = false;
            conf.tipoLicenca = "NAOLICENCIADO:TEMPOLIMITADO";
        }
        conf.persistir();
    }

    private static String resumo(String texto) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(texto.getBytes(StandardCharsets.UTF_8))) {
                // %02X gives two uppercase hex digits per byte, so the full hash is 64 characters
                // long.
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException ex) {
            // Every Java platform is required to provide SHA-256, so this path is not expected.
            // The exception is rethrown unchecked.
            throw new IllegalStateException(ex);
        }
    }
}
