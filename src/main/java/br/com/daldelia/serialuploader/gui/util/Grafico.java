/*
 * Shows one reading as a single row of fourteen columns: a balance column at each end and twelve
 * columns for six hand and six foot points, each holding a D and an E value. The constructor
 * copies the reading's values into the columns, wraps the row in a JLayer painted by GraficoLayer,
 * and locks the columns if the reading already has a file name. A reading walks the columns
 * through getProxima, first with direita true and then false. tudoLido checks that no column still
 * holds -1, atualizaRk copies the columns back into the reading, and MostrarDetalhes saves it
 * through the Principal singleton.
 */
package br.com.daldelia.serialuploader.gui.util;

import br.com.daldelia.serialuploader.gui.DadosExtraRyoDoraku;
import br.com.daldelia.serialuploader.gui.Principal;
import br.com.daldelia.serialuploader.persistencia.Configuracoes;
import br.com.daldelia.serialuploader.persistencia.Ryodoraku;
import br.com.daldelia.serialuploader.persistencia.Traducoes;
import br.com.daldelia.serialuploader.utils.GUIUtils;
import br.com.daldelia.serialuploader.utils.ScreenImage;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JLayer;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class Grafico extends javax.swing.JPanel {

    private JScrollPane scpGrafico;
    private JPanel grafico;
    /**
     * inicio and fim sit at the first and last grid positions, so getProxima and tudoLido treat
     * them as the bounds of the twelve point columns.
     */
    public ColunasBalance inicio;
    public ColunasBalance fim;
    public Colunas mao1;
    public Colunas mao2;
    public Colunas mao3;
    public Colunas mao4;
    public Colunas mao5;
    public Colunas mao6;
    public Colunas pe1;
    public Colunas pe2;
    public Colunas pe3;
    public Colunas pe4;
    public Colunas pe5;
    public Colunas pe6;
    public GraficoLayer layerUI;
    JLayer<JComponent> jlayer;

    public byte getVoltagem() {
        return rk.voltagem;
    }

    private Ryodoraku rk = null;

    public Ryodoraku getRyoDoraku() {
        return rk;
    }

    /**
     * Replaces the held reading and passes it to a new DadosExtraRyoDoraku with false. It then
     * calls atualizaRk, so the values shown in the columns overwrite the ones the reading arrived
     * with.
     */
    public void setDados(Ryodoraku rk) {
        this.rk = rk;
        DadosExtraRyoDoraku dedk = new DadosExtraRyoDoraku(Principal.getInstance(), true);
        dedk.setRyoDoraku(rk, false);
        atualizaRk();
    }

    /**
     * Copies all 24 column values into the reading: getDv goes to the *d fields and getEv to the
     * *e fields, index for index.
     */
    public void atualizaRk() {
        rk.m1d = mao1.getDv();
        rk.m2d = mao2.getDv();
        rk.m3d = mao3.getDv();
        rk.m4d = mao4.getDv();
        rk.m5d = mao5.getDv();
        rk.m6d = mao6.getDv();
        rk.m1e = mao1.getEv();
        rk.m2e = mao2.getEv();
        rk.m3e = mao3.getEv();
        rk.m4e = mao4.getEv();
        rk.m5e = mao5.getEv();
        rk.m6e = mao6.getEv();
        rk.p1d = pe1.getDv();
        rk.p2d = pe2.getDv();
        rk.p3d = pe3.getDv();
        rk.p4d = pe4.getDv();
        rk.p5d = pe5.getDv();
        rk.p6d = pe6.getDv();
        rk.p1e = pe1.getEv();
        rk.p2e = pe2.getEv();
        rk.p3e = pe3.getEv();
        rk.p4e = pe4.getEv();
        rk.p5e = pe5.getEv();
        rk.p6e = pe6.getEv();
    }

    /**
     * The columns must exist before the setValor calls, and initComponents must run before
     * base.add at the end, because it is what creates base.
     */
    public Grafico(Ryodoraku rk) {

        inicio = new ColunasBalance("BalancoInicio");
        fim = new ColunasBalance("BalancoFim");
        mao1 = new Colunas("mao1");
        mao2 = new Colunas("mao2");
        mao3 = new Colunas("mao3");
        mao4 = new Colunas("mao4");
        mao5 = new Colunas("mao5");
        mao6 = new Colunas("mao6");
        pe1 = new Colunas("pe1");
        pe2 = new Colunas("pe2");
        pe3 = new Colunas("pe3");
        pe4 = new Colunas("pe4");
        pe5 = new Colunas("pe5");
        pe6 = new Colunas("pe6");

        initComponents();
        this.rk = rk;
        scpGrafico = new JScrollPane();

        grafico = new JPanel();
        // A no-argument GridLayout puts every added component in one row of equal-width cells.
        grafico.setLayout(new GridLayout());
        mao1.setValorD(rk.m1d);
        mao2.setValorD(rk.m2d);
        mao3.setValorD(rk.m3d);
        mao4.setValorD(rk.m4d);
        mao5.setValorD(rk.m5d);
        mao6.setValorD(rk.m6d);

        mao1.setValorE(rk.m1e);
        mao2.setValorE(rk.m2e);
        mao3.setValorE(rk.m3e);
        mao4.setValorE(rk.m4e);
        mao5.setValorE(rk.m5e);
        mao6.setValorE(rk.m6e);

        pe1.setValorD(rk.p1d);
        pe2.setValorD(rk.p2d);
        pe3.setValorD(rk.p3d);
        pe4.setValorD(rk.p4d);
        pe5.setValorD(rk.p5d);
        pe6.setValorD(rk.p6d);

        pe1.setValorE(rk.p1e);
        pe2.setValorE(rk.p2e);
        pe3.setValorE(rk.p3e);
        pe4.setValorE(rk.p4e);
        pe5.setValorE(rk.p5e);
        pe6.setValorE(rk.p6e);
        // This order gives index 0 to inicio, 1 to 6 to mao1 to mao6, 7 to 12 to pe1 to pe6, and
        // 13 to fim. getProxima and tudoLido walk by these indexes.
        grafico.add(this.inicio);
        grafico.add(mao1);
        grafico.add(mao2);
        grafico.add(mao3);
        grafico.add(mao4);
        grafico.add(mao5);
        grafico.add(mao6);
        grafico.add(pe1);
        grafico.add(pe2);
        grafico.add(pe3);
        grafico.add(pe4);
        grafico.add(pe5);
        grafico.add(pe6);
        grafico.add(this.fim);

        layerUI = new GraficoLayer();
        layerUI.setGrafico(this);
        // The layer wraps grafico, and GraficoLayer keeps a reference back to this panel through
        // setGrafico.
        jlayer = new JLayer<>(grafico, layerUI);

        base.add(jlayer);

        // base sits inside jScrollPane1, so a window smaller than 750x350 shows scrollbars instead
        // of shrinking the columns.
        grafico.setPreferredSize(new Dimension(750, 350));

        // Saved readings can no longer be edited
        if (rk.getNomearquivo() != null) {
            mao1.setDisabled();
            mao2.setDisabled();
            mao3.setDisabled();
            mao4.setDisabled();
            mao5.setDisabled();
            mao6.setDisabled();

            pe1.setDisabled();
            pe2.setDisabled();
            pe3.setDisabled();
            pe4.setDisabled();
            pe5.setDisabled();
            pe6.setDisabled();
        }

    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        base = new javax.swing.JPanel();

        // Resize events reach formComponentResized, which is empty, so a resize does nothing
        // beyond the normal relayout.
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                formComponentResized(evt);
            }
        });
        setLayout(new java.awt.BorderLayout());

        base.setLayout(new java.awt.BorderLayout());
        jScrollPane1.setViewportView(base);

        add(jScrollPane1, java.awt.BorderLayout.CENTER);
    }// </editor-fold>                        

    private void formComponentResized(java.awt.event.ComponentEvent evt) {
    }

    // Variables declaration - do not modify    
    private javax.swing.JPanel base;
    private javax.swing.JScrollPane jScrollPane1;
    // End of variables declaration                   

    public Colunas getProxima(Colunas anterior, boolean direita) {
        // Finds anterior by identity. If it is not in grafico, pos stays -1 and the next candidate
        // is index 0, which is inicio.
        int pos = -1;
        for (int i = 0; i < grafico.getComponentCount(); i++) {
            if (grafico.getComponent(i) == anterior) {
                pos = i;
            }
        }
        Colunas proxima = null;
        // When anterior is the last component (pos 13), there is no next candidate, so the method
        // returns null without calling ler.
        if (pos + 1 < grafico.getComponentCount()) {
            try {
                proxima = (Colunas) grafico.getComponent(pos + 1);
                // For example, with anterior pe6 at index 12, the candidate is index 13, fim. If
                // the cast or ler throws, the catch below takes over.
                proxima.ler(anterior, direita);
            } catch (Exception e) {
                // End of one side: after the right side, restart reading on the left
                if (direita) {
                    // The same sweep restarts from mao1 with the flag flipped to false. With
                    // direita false, the sweep instead ends by enabling saving through habSalvar,
                    // and proxima stays null if the cast failed.
                    proxima = mao1;
                    proxima.ler(mao1, !direita);

                } else {
                    Principal.getInstance().habSalvar();
                }
            }

        }
        return proxima;
    }

    /**
     * With sodetalhes true, it only opens the details dialog. Otherwise it syncs the columns into
     * the reading, saves it, persists and reloads the users, disables the save button and resets
     * the main chart.
     */
    public void MostrarDetalhes(boolean sodetalhes) {
        if (rk != null) {
            if (sodetalhes) {
                DadosExtraRyoDoraku dedk = new DadosExtraRyoDoraku(Principal.getInstance(), true);
                dedk.setRyoDoraku(rk, sodetalhes);
            } else {
                setDados(rk);
                if (rk.nomearquivo==null) {
                    // A new reading gets a name made of the formatted current time, its voltage
                    // and its time, joined by separators passed through Traducoes. The result of
                    // persistir is what gets registered with the patient.
                    String nomerk = GUIUtils.nowwdFormatado() + Traducoes.getInstance().getString(" - ") + rk.getVoltagem() + Traducoes.getInstance().getString("V - ") + rk.getTempo() + Traducoes.getInstance().getString("S");
                    rk.setNome(nomerk);
                    Principal.getInstance().getPaciente().addRyoDoraku(nomerk, rk.persistir());
                } else {
                    rk.persistir();
                }
                Principal.getInstance().getUsuarios().persistir();
                Principal.getInstance().carregarUsuarios();
                Principal.getInstance().jbsalvar.setEnabled(false);
                Principal.getInstance().resetaGraficoInicial();
            }
        }
    }

    public void geraGraficoTemp() {
        boolean fechar = false;
        // The chart image is captured from jlayer first, so it includes what GraficoLayer paints,
        // and it is written only after the optional second image.
        BufferedImage result = ScreenImage.createImage(jlayer);

        if ((Principal.getInstance().yy != null) || (Principal.getInstance().ckbre.isSelected())) {
            // If the yy window is not open but ckbre is checked, it is opened by selecting yong
            // and calling mostra6e, and fechar marks it to be closed again once its image is
            // saved.
            if (Principal.getInstance().yy == null) {
                Principal.getInstance().yong.setSelected(true);
                Principal.getInstance().mostra6e();
                fechar = true;
            }
            BufferedImage b2 = Principal.getInstance().yy.extractImagem();
            GUIUtils.salvaImagem(b2, Configuracoes.getBase() + "/persistencia/graficoTempr6", "jpg");

        }
        GUIUtils.salvaImagem(result, Configuracoes.getBase() + "/persistencia/graficoTemp", "jpg");
        if (fechar) {
            // The window is disposed and yong is unchecked, so the temporary open leaves the main
            // window's state as it was.
            Principal.getInstance().yy.dispose();
            Principal.getInstance().yy = null;
            Principal.getInstance().yong.setSelected(false);
        }
    }

    public boolean tudoLido() {
        // An open yy window gets the latest column values before the check, even when the answer
        // is false.
        if (Principal.getInstance().yy != null) {
            this.atualizaRk();
            Principal.getInstance().yy.setRk(rk);
        }

        boolean retorno = true;
        // Indexes 1 to count-2 skip inicio and fim. A -1 in either value counts as unread. For
        // example, if mao3 has D 40 and E -1, the loop stops at i=3 and returns false.
        for (int i = 1; i < this.grafico.getComponentCount() - 1; i++) {
            if (((Colunas) this.grafico.getComponent(i)).getDv() == -1) {
                retorno = false;
                break;
            }
            if (((Colunas) this.grafico.getComponent(i)).getEv() == -1) {
                retorno = false;
                break;
            }

        }
        return retorno;

    }

    public void iniciarLeitura() {
        // A null previous column with direita true starts the first sweep at mao1.
        this.mao1.ler(null, true);
    }

    public void setVoltagem(byte volt) {
        this.rk.setVoltagem(volt);
    }

    /**
     * Marks all 24 values unread with -1, so tudoLido returns false until every column is read
     * again. The reading itself and the two balance columns are left untouched.
     */
    public void reset() {

        mao1.setValorD(-1);
        mao2.setValorD(-1);
        mao3.setValorD(-1);
        mao4.setValorD(-1);
        mao5.setValorD(-1);
        mao6.setValorD(-1);

        mao1.setValorE(-1);
        mao2.setValorE(-1);
        mao3.setValorE(-1);
        mao4.setValorE(-1);
        mao5.setValorE(-1);
        mao6.setValorE(-1);

        pe1.setValorD(-1);
        pe2.setValorD(-1);
        pe3.setValorD(-1);
        pe4.setValorD(-1);
        pe5.setValorD(-1);
        pe6.setValorD(-1);

        pe1.setValorE(-1);
        pe2.setValorE(-1);
        pe3.setValorE(-1);
        pe4.setValorE(-1);
        pe5.setValorE(-1);
        pe6.setValorE(-1);
        Principal.getInstance().pack();
    }

}
