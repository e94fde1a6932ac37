/*
 * Builds the same layout as Colunas, a name header over one ColunaPanel, but as a column whose
 * readings are set only from code. The named constructor hides both buttons and puts the inner
 * panel in balance mode, which drops the centre line and draws the marks in black. The button
 * handlers are empty. Values arrive through setValorD and setValorE, which feed the inner panel's
 * setValor. The getters pass on the inner panel's points, y positions, scale and raw e position,
 * while getPosicaoYbyValor always answers -1.
 */
package br.com.daldelia.serialuploader.gui.util;

import br.com.daldelia.serialuploader.gui.Principal;
import br.com.daldelia.serialuploader.persistencia.Traducoes;

import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;

public class ColunasBalance extends javax.swing.JPanel {

    /**
     * Key used by the no-arg constructor to fetch marks.
     */
    protected String nome = "balanco";
    protected int minimo;
    protected int maximo;
    protected Localizador loc;

    public String getNome() {
        return nome;
    }

    public ColunasBalance() {
        initComponents();
    }

    /**
     * nome is set before initComponents, which fetches marks by it; hiding the buttons and setting
     * balance mode must come after it, because the buttons and the inner panel are created there.
     */
    public ColunasBalance(String nome) {
        this.nome = nome;
        initComponents();
        lblnome.setText(Principal.getInstance().getTabelaEmUso().getColuna(nome));
        bto_dir.setVisible(false);
        bto_esq.setVisible(false);
        colunaPanel1.setBalance(true);
    }

    private void initComponents() {

        pnl_botoes_base = new javax.swing.JPanel();
        lblnome = new javax.swing.JLabel();
        pnl_btos = new javax.swing.JPanel();
        bto_dir = new javax.swing.JButton();
        bto_esq = new javax.swing.JButton();
        // Marks for this column, fetched by nome.
        colunaPanel1 = new ColunaPanel(Principal.getInstance().getTabelaEmUso().getMarcas(nome));

        setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));

        lblnome.setFont(new java.awt.Font("Tahoma", 1, 14));
        lblnome.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        // Translated placeholder, replaced by the named constructor with the table's column name.
        lblnome.setText(Traducoes.getInstance().getString("PH"));

        pnl_btos.setAlignmentX(0.0F);
        pnl_btos.setAlignmentY(0.0F);
        pnl_btos.setLayout(new java.awt.GridLayout(1, 2, 1, 0));

        // Labels come from Traducoes, and unlike Colunas these buttons get no hand cursor.
        bto_dir.setForeground(new java.awt.Color(0, 51, 255));
        bto_dir.setText(Traducoes.getInstance().getString("D"));
        bto_dir.setAlignmentY(0.0F);
        bto_dir.setBorder(null);
        bto_dir.setIconTextGap(0);
        bto_dir.setMargin(new java.awt.Insets(0, 0, 0, 0));
        bto_dir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                bto_dirActionPerformed(evt);
            }
        });
        pnl_btos.add(bto_dir);

        bto_esq.setForeground(new java.awt.Color(255, 0, 51));
        bto_esq.setText(Traducoes.getInstance().getString("E"));
        bto_esq.setAlignmentY(0.0F);
        bto_esq.setBorder(null);
        bto_esq.setIconTextGap(0);
        bto_esq.setMargin(new java.awt.Insets(0, 0, 0, 0));
        bto_esq.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                bto_esqActionPerformed(evt);
            }
        });
        pnl_btos.add(bto_esq);

        GroupLayout pnl_botoes_baseLayout = new GroupLayout(pnl_botoes_base);
        pnl_botoes_base.setLayout(pnl_botoes_baseLayout);
        // Header stacks the name label over the button row, both stretched to full width.
        pnl_botoes_baseLayout.setHorizontalGroup(
                pnl_botoes_baseLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(pnl_botoes_baseLayout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addGroup(pnl_botoes_baseLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(pnl_btos, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(lblnome, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
        );
        pnl_botoes_baseLayout.setVerticalGroup(
                pnl_botoes_baseLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(pnl_botoes_baseLayout.createSequentialGroup()
                .addComponent(lblnome)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(pnl_btos, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        GroupLayout colunaPanel1Layout = new GroupLayout(colunaPanel1);
        colunaPanel1.setLayout(colunaPanel1Layout);
        colunaPanel1Layout.setHorizontalGroup(
                colunaPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 100, Short.MAX_VALUE)
        );
        colunaPanel1Layout.setVerticalGroup(
                colunaPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 465, Short.MAX_VALUE)
        );

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(pnl_botoes_base, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(colunaPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        // Header takes its preferred height; the column fills the rest.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addComponent(pnl_botoes_base, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(colunaPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }

    /**
     * Empty: clicks do nothing, even with the no-arg constructor, where the buttons stay visible.
     */
    private void bto_esqActionPerformed(ActionEvent evt) {
    }

    private void bto_dirActionPerformed(ActionEvent evt) {
    }

    /**
     * Integer reading for the d side; setValor ignores values <= 0 and repaints.
     */
    public void setValorD(int valor) {
        colunaPanel1.setValor(valor, true);
    }

    /**
     * Adds this panel's y so the position lands in parent coordinates.
     */
    public int getPosicaoY(int posicao) {
        return colunaPanel1.getPosicaoY(posicao) + this.getY();
    }

    /**
     * Integer reading for the e side, handled the same way as setValorD.
     */
    public void setValorE(int valor) {
        colunaPanel1.setValor(valor, false);
    }

    /**
     * Point in this panel's parent coordinates, or (-1,-1) while no d reading is set.
     */
    public Point getPontoD() {
        return colunaPanel1.getPontoD(this.getX(), this.getY());
    }

    public Point getPontoE() {
        return colunaPanel1.getPontoE(this.getX(), this.getY());
    }

    public int getDv() {
        return colunaPanel1.getDv();
    }

    public int getEv() {
        return colunaPanel1.getEv();
    }

    /**
     * Pixels per position unit of the inner panel, known only after its first paint.
     */
    float getPixel() {
        return colunaPanel1.getPixel();
    }

    /**
     * Raw e position on the mark scale, not a pixel value; -1 until a positive e reading arrives.
     */
    public int getPosicaoDoYPro5E() {
        return colunaPanel1.getPosicaoDoYPro5E();
    }

    /**
     * Always -1, unlike Colunas, which averages the y of its two points.
     */
    public int getPosicaoYbyValor() {
        return -1;
    }
    private javax.swing.JButton bto_dir;
    private javax.swing.JButton bto_esq;
    /**
     * Inner panel holding the readings, marks and balance flag.
     */
    private ColunaPanel colunaPanel1;
    private javax.swing.JLabel lblnome;
    private javax.swing.JPanel pnl_botoes_base;
    private javax.swing.JPanel pnl_btos;
}
