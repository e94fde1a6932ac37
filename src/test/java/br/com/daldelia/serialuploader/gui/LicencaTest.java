/*
 * Edits the installed settings file so the application starts with its trial long expired, then
 * tries a wrong and an empty key in the activation dialog and cancels it. Setup runs once and
 * stores both dialog messages in mensagens; the tests only inspect that array and the settings
 * afterwards.
 */
package br.com.daldelia.serialuploader.gui;

import static br.com.daldelia.serialuploader.Ambiente.componentes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import br.com.daldelia.serialuploader.Ambiente;
import br.com.daldelia.serialuploader.persistencia.Configuracoes;
import br.com.daldelia.serialuploader.persistencia.DESedeEncryption;

import java.awt.EventQueue;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Um início com o período de avaliação vencido, sem caneta e sem chave.
 */
public class LicencaTest {

    /**
     * Seconds in a day, because the stored dates are in seconds: 86,400.
     */
    private static final int DIA = 24 * 60 * 60;
    private static String[] mensagens = new String[2];

    @BeforeClass
    public static void iniciarDepoisDaAvaliacao() throws Exception {
        Ambiente.instalar();
        Path arquivo = Ambiente.BASE.resolve("persistencia/configuracoes.nkl");
        DESedeEncryption des = new DESedeEncryption();
        // The file is decrypted, edited as text and encrypted again; each replace acts only if the
        // tag begins with the shown value and otherwise changes nothing. Install goes 16 days
        // back, the last date 15.
        int agora = (int) (System.currentTimeMillis() / 1000);
        String xml = des.decrypt(new String(Files.readAllBytes(arquivo), StandardCharsets.UTF_8))
                .replace("<primeiroAcesso>true", "<primeiroAcesso>false")
                .replace("<simulando>false", "<simulando>true")
                .replace("<tipoLicenca>NAOLICENCIADO:TEMPOLIMITADO", "<tipoLicenca>LICENCAATIVA:COMPLETA")
                .replace("<dataAtual>0", "<dataAtual>" + (agora - 15 * DIA))
                .replace("<dataInstall>0", "<dataInstall>" + (agora - 16 * DIA));
        Files.write(arquivo, des.encrypt(xml).getBytes(StandardCharsets.UTF_8));

        // Posted without waiting, so this thread stays free to find the activation dialog.
        EventQueue.invokeLater(() -> Principal.getInstance().setVisible(true));
        ChaveDeAtivacao chave = Ambiente.espera(ChaveDeAtivacao.class);
        // The key goes into the second text field, index 1.
        JTextField campo = componentes(chave.getContentPane(), JTextField.class).get(1);
        Ambiente.edt(() -> campo.setText("ABCDE-12345-FGHIJ-67890"));
        Ambiente.clicar(chave, "ATIVAR");
        mensagens[0] = Ambiente.ok();
        Ambiente.edt(() -> campo.setText(""));
        Ambiente.clicar(chave, "ATIVAR");
        mensagens[1] = Ambiente.ok();
        Ambiente.clicar(chave, "CANCELAR");
        Ambiente.espera(Principal.class);
    }

    @Test
    public void chavesErradaEVaziaSaoRecusadas() {
        assertEquals("CHAVEINVALIDA", mensagens[0]);
        assertEquals("CHAVEINVALIDA", mensagens[1]);
        assertEquals("", Configuracoes.getInstance().getKey());
    }

    @Test
    public void semChaveValidaASimulacaoDesliga() throws Exception {
        Configuracoes conf = Configuracoes.getInstance();
        // Even with simulation and a full license written into the file, the start leaves
        // simulation off and the license limited.
        assertFalse(conf.podeSimular);
        assertFalse(conf.simulando);
        assertEquals("NAOLICENCIADO:TEMPOLIMITADO", conf.tipoLicenca);
        JanelaConfiguracoes[] janela = new JanelaConfiguracoes[1];
        Ambiente.edt(() -> janela[0] = JanelaConfiguracoes.getInstace());
        JCheckBox simular = componentes(janela[0].getContentPane(), JCheckBox.class).stream()
                .filter(c -> "SIMULAR".equals(c.getText())).findFirst().get();
        assertFalse(simular.isEnabled());
    }
}
