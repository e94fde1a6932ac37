/*
 * Reads and writes Windows registry values by running the reg command and parsing its text output.
 * Both methods merge the error stream into the output and read it to the end before waiting, so a
 * full output pipe does not stall the process. Each method uses the exit code as the outcome of
 * the command.
 */
package br.com.daldelia.serialuploader.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Lê e grava valores do registro do Windows pelo comando reg (reg query / reg add).
 */
public class RegistroWindows {

    /**
     * @return o valor, ou null quando ele não existe
     */
    public static String lerRegistro(String chave, String nome) throws IOException, InterruptedException {
        Process p = new ProcessBuilder("reg", "query", chave, "/v", nome).redirectErrorStream(true).start();
        String valor = null;
        try (BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            String linha;
            while ((linha = br.readLine()) != null) {
                // A line is split into at most three parts, so data containing spaces stays whole
                // in the third part. For example, "Path    REG_SZ    C:\a b" gives Path, REG_SZ
                // and "C:\a b". A value with empty data gives only two parts and is not matched.
                String[] partes = linha.trim().split("\\s+", 3);
                if (partes.length == 3 && partes[0].equalsIgnoreCase(nome) && partes[1].startsWith("REG_")) {
                    valor = partes[2];
                }
            }
        }
        // A non-zero exit code, such as when the key or value is missing, gives null even if a
        // line matched.
        return p.waitFor() == 0 ? valor : null;
    }

    public static void incluirRegistro(String chave, String nome, String tipo, String valor) throws IOException, InterruptedException {
        // /f overwrites an existing value without a prompt, so the command never waits for input.
        Process p = new ProcessBuilder("reg", "add", chave, "/v", nome, "/t", tipo, "/d", valor, "/f").redirectErrorStream(true).start();
        try (BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            while (br.readLine() != null) {
                // consome a saída do comando
            }
        }
        if (p.waitFor() != 0) {
            throw new IOException("reg add " + chave + " /v " + nome);
        }
    }
}
