/*
 * Encrypts and decrypts strings with Triple DES under a key built into the program. Plain text is
 * handled as UTF-8 bytes and the encrypted text as Base64. Each instance keeps one Cipher and
 * re-initialises it on every call, so one instance should not be used by threads calling at the
 * same time.
 */
package br.com.daldelia.serialuploader.persistencia;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * Cifra Triple DES (DESede) com a chave do programa; o texto cifrado é guardado em Base64.
 */
public class DESedeEncryption {

    private static final String ESQUEMA = "DESede";
    /**
     * DESedeKeySpec reads the first 24 bytes of this array. A shorter array makes the constructor
     * throw InvalidKeyException.
     */
    private static final byte[] CHAVE = "NKL-Ryodoraku-daldelia#2".getBytes(StandardCharsets.UTF_8);

    private final Cipher cipher;
    private final SecretKey chave;

    public DESedeEncryption() throws GeneralSecurityException {
        chave = SecretKeyFactory.getInstance(ESQUEMA).generateSecret(new DESedeKeySpec(CHAVE));
        // Only the algorithm name is given, so the provider's default mode and padding apply.
        // encrypt and decrypt agree as long as they run with the same provider.
        cipher = Cipher.getInstance(ESQUEMA);
    }

    public String encrypt(String texto) throws GeneralSecurityException {
        cipher.init(Cipher.ENCRYPT_MODE, chave);
        return Base64.getEncoder().encodeToString(cipher.doFinal(texto.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * @param cifrado texto em Base64; quebras de linha são ignoradas
     */
    public String decrypt(String cifrado) throws GeneralSecurityException {
        cipher.init(Cipher.DECRYPT_MODE, chave);
        // The MIME decoder skips line breaks and other characters that are not Base64, and trim
        // drops surrounding whitespace. Text that was damaged, or encrypted under another key,
        // usually makes doFinal throw.
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(cifrado.trim())), StandardCharsets.UTF_8);
    }
}
