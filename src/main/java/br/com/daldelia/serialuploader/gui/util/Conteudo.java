package br.com.daldelia.serialuploader.gui.util;

/**
 * Um elemento do cabeçalho do relatório: um texto ou uma imagem (os bytes PNG dela), na posição x, y
 * (canto superior esquerdo). Guardado em configuracoes.nkl.
 */
public class Conteudo {

    public String texto;
    public byte[] imagem;
    public int x;
    public int y;

    public Conteudo(String texto, byte[] imagem, int x, int y) {
        this.texto = texto;
        this.imagem = imagem;
        this.x = x;
        this.y = y;
    }
}
