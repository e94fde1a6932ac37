/*
 * Holds one patient's personal data plus that patient's exams, in the order they were added, each
 * exam name mapped to the file that holds it. Dates pass in and out as java.util.Date but are
 * stored as epoch milliseconds. Adding an exam also stamps the last-visit time with the current
 * clock, and loading an exam combines the patient's cpf with the mapped file name.
 */
package br.com.daldelia.serialuploader.persistencia;

import java.util.Date;
import java.util.LinkedHashMap;

/**
 * Paciente guardado por Usuarios. As datas ficam em milissegundos (long): a leitura dos usuários
 * não aceita java.util.Date.
 */
public class Usuario {

    private String nome;
    private String cpf;
    private String email;
    private String endereco;
    private String telefone;
    private String observacoes;
    /**
     * The default of 0 means the date getters return the epoch instant until a setter has run.
     */
    private long aniversario;
    private long ultimaVisita;
    private boolean sexoMasculo = true;
    // nome do exame -> arquivo do exame, na ordem em que foram feitos
    private LinkedHashMap<String, String> ryodorakus = new LinkedHashMap<>();

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getCpf() {
        return cpf;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    public String getTelefone() {
        return telefone;
    }

    public void setTelefone(String telefone) {
        this.telefone = telefone;
    }

    public String getObservacoes() {
        return observacoes;
    }

    public void setObservacoes(String observacoes) {
        this.observacoes = observacoes;
    }

    /**
     * Each call builds a new Date, so a caller that changes the returned object does not change
     * this record.
     */
    public Date getAniversario() {
        return new Date(aniversario);
    }

    /**
     * Passing null throws NullPointerException at getTime, so a date is required.
     */
    public void setAniversario(Date aniversario) {
        this.aniversario = aniversario.getTime();
    }

    public Date getUltimaVisita() {
        return new Date(ultimaVisita);
    }

    public void setUltimaVisita(Date ultimaVisita) {
        this.ultimaVisita = ultimaVisita.getTime();
    }

    public boolean isSexoMasculo() {
        return sexoMasculo;
    }

    public void setSexoMasculo(boolean sexoMasculo) {
        this.sexoMasculo = sexoMasculo;
    }

    /**
     * This returns the live map, not a copy, so changes made by callers go straight into this
     * record.
     */
    public LinkedHashMap<String, String> getRyodorakus() {
        return ryodorakus;
    }

    /**
     * @return o exame, ou null se o arquivo dele não existe mais
     */
    public Ryodoraku getRyoDoraku(String nome) {
        // The exam is loaded by the patient's cpf and the file mapped to nome. A name that is not
        // in the map passes null as the file.
        return Ryodoraku.carregarRyodoraku(cpf, ryodorakus.get(nome));
    }

    public void addRyoDoraku(String nome, String arquivo) {
        // Adding a name that already exists replaces its file but keeps its place in the insertion
        // order. Either way, the last visit is set to now.
        ryodorakus.put(nome, arquivo);
        ultimaVisita = System.currentTimeMillis();
    }

    public void removeRyoDoraku(String nome) {
        // Removing does not change ultimaVisita, and a name that is not in the map is ignored.
        ryodorakus.remove(nome);
    }
}
