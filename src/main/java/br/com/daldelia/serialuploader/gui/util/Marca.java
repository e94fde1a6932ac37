/*
 * Holds one scale mark: a position, a current value, a text label and flags for whether the mark
 * and its label are drawn, with accessors for each and an ordering by position.
 */
package br.com.daldelia.serialuploader.gui.util;

public class Marca implements Comparable {

  protected boolean mostrarMarca = true;
  protected boolean mostrarLabel = true;
  protected int posicao = 0;
  protected float corrente = 0;
  protected String label = "0f";

  public Marca(boolean mostrarMarca, boolean mostrarLabel, int posicao, float corrente, String label) {
    this.mostrarMarca = mostrarMarca;
    this.mostrarLabel = mostrarLabel;
    this.posicao = posicao;
    this.corrente = corrente;
    this.label = label;
  }

  public boolean isMostrarMarca() {
    return mostrarMarca;
  }

  public void setMostrarMarca(boolean mostrarMarca) {
    this.mostrarMarca = mostrarMarca;
  }

  public boolean isMostrarLabel() {
    return mostrarLabel;
  }

  public void setMostrarLabel(boolean mostrarLabel) {
    this.mostrarLabel = mostrarLabel;
  }

  public int getPosicao() {
    return posicao;
  }

  public void setPosicao(int posicao) {
    this.posicao = posicao;
  }

  public float getCorrente() {
    return corrente;
  }

  public void setCorrente(float corrente) {
    this.corrente = corrente;
  }

  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  @Override
  public String toString() {
    return " MostrarMarca: " + mostrarMarca + " MostrarLabel: " + mostrarLabel + " Posicao: " + posicao + " Corrente: " + corrente+ " Label: " + label;
  }

  /**
   * Orders marks by ascending posicao: a mark at 3 compared with one at 10 returns -7, so it sorts
   * first. Any object that is not a Marca compares as -1, which places this mark before it.
   */
  @Override
  public int compareTo(Object o) {
        if(o instanceof Marca) {
            Marca i = (Marca) o;
            return this.getPosicao() - i.getPosicao();
        }else
            return -1;
  }
}
