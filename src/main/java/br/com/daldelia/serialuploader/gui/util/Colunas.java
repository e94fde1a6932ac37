/*
 * Wraps one ColunaPanel under a header holding the column's name and two buttons, each of which
 * opens a Localizador, one with the direita flag true and one with it false. When the Localizador
 * reports a value through lido, it goes to the inner panel's setValor along with the flag it
 * reports, and the whole main window is repainted. Both the mark list and the label come from
 * Principal's table in use, looked up by nome. Other methods move the inner panel's points and
 * positions into this panel's parent coordinates and compare readings against a limit of 40.
 */
package br.com.daldelia.serialuploader.gui.util;

import br.com.daldelia.serialuploader.gui.Principal;
import br.com.daldelia.serialuploader.persistencia.Traducoes;
import br.com.daldelia.serialuploader.utils.Util;

import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.GroupLayout;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;

public class Colunas extends javax.swing.JPanel {

    /**
     * Key used by the no-arg constructor to fetch marks.
     */
    protected String nome = "mao1";
    /**
     * Localizador opened most recently by this column; each new reading replaces it.
     */
    protected Localizador loc;

    public String getNome() {
        return nome;
    }

    public Colunas() {
        initComponents();
    }

    /**
     * nome must be set before initComponents, because that is where the marks are fetched by it;
     * the label's placeholder text is replaced with the table's column name afterwards.
     */
    public Colunas(String nome) {
        this.nome = nome;
        initComponents();
        lblnome.setText(Principal.getInstance().getTabelaEmUso().getColuna(nome));
    }

    /**
     * Only the buttons are disabled; setValorD, setValorE and ler still set readings.
     */
    public void setDisabled() {
        bto_dir.setEnabled(false);
        bto_esq.setEnabled(false);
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
        lblnome.setText("PH");

        pnl_btos.setAlignmentX(0.0F);
        pnl_btos.setAlignmentY(0.0F);
        pnl_btos.setLayout(new java.awt.GridLayout(1, 2, 1, 0));

        bto_dir.setForeground(new java.awt.Color(0, 51, 255));
        // bto_dir shows the string looked up for "E", yet its handler opens a reading with direita
        // true; bto_esq is the reverse.
        bto_dir.setText(Util.getString("E"));
        bto_dir.setAlignmentY(0.0F);
        bto_dir.setBorder(null);
        bto_dir.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
        bto_dir.setIconTextGap(0);
        bto_dir.setMargin(new java.awt.Insets(0, 0, 0, 0));
        bto_dir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                bto_dirActionPerformed(evt);
            }
        });
        pnl_btos.add(bto_dir);

        bto_esq.setForeground(new java.awt.Color(255, 0, 51));
        bto_esq.setText(Util.getString("D"));
        bto_esq.setAlignmentY(0.0F);
        bto_esq.setBorder(null);
        bto_esq.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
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
                .addGap(0, 448, Short.MAX_VALUE)
        );

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(pnl_botoes_base, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(colunaPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        // Header takes its preferred height; the column gets all the remaining vertical space.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addComponent(pnl_botoes_base, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(colunaPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }

    /**
     * Opens a reading only while Principal reports no active Localizador; otherwise it shows the
     * translated message that two readings cannot run at once. The callback forwards the flag lido
     * reports, not the one used to open it, and repaints the whole main window rather than only
     * this column.
     */
    private void bto_dirActionPerformed(ActionEvent evt) {
        if (Principal.getInstance().getLocalizador() == null) {
            loc = new Localizador(true,this) {
                public void lido(float valor, boolean d) {
                    colunaPanel1.setValor(valor,d);
                    Principal.getInstance().repaint();
                }
            };
            loc.setVisible(true);
        } else {
            JOptionPane.showMessageDialog(null, Traducoes.getInstance().getString("NÃO É POSSIVEL EFETUAR DUAS LEITURAS AO MESMO TEMPO"));
        }
    }

    /**
     * Same flow with direita false.
     */
    private void bto_esqActionPerformed(ActionEvent evt) {
        if (Principal.getInstance().getLocalizador() == null) {
            loc = new Localizador(false,this) {
                public void lido(float valor, boolean d) {
                    colunaPanel1.setValor(valor,d);
                    Principal.getInstance().repaint();
                }
            };
            loc.setVisible(true);
        } else {
            JOptionPane.showMessageDialog(null, Traducoes.getInstance().getString("NÃO É POSSIVEL EFETUAR DUAS LEITURAS AO MESMO TEMPO"));
        }
    }

    /**
     * Routes an integer reading to the d side; setValor drops values <= 0.
     */
    public void setValorD(int valor) {
        colunaPanel1.setValor(valor,true);
    }

    public void setValorE(int valor) {
        colunaPanel1.setValor(valor,false);
    }

    /**
     * Passing this panel's x and y puts the point in this panel's parent coordinates; it is
     * (-1,-1) while unset.
     */
    public Point getPontoD() {
        return colunaPanel1.getPontoD(this.getX(), this.getY());
    }

    public Point getPontoE() {
        return colunaPanel1.getPontoE(this.getX(), this.getY());
    }

    public Point topLeftLocation() {
        return colunaPanel1.topLeftLocation(this.getLocation());
    }

    /**
     * Same guarded flow as the buttons with the caller's direita flag; returns this column in both
     * branches, even when the reading is refused.
     */
    public Colunas ler(Colunas anterior, boolean direita) {
        if (Principal.getInstance().getLocalizador() == null) {
            loc = new Localizador(direita,this) {
                public void lido(float valor,boolean d) {
                    colunaPanel1.setValor(valor,d);
                    Principal.getInstance().repaint();
                }
            };
            loc.setVisible(true);
        } else {
            JOptionPane.showMessageDialog(null, Traducoes.getInstance().getString("NÃO É POSSIVEL EFETUAR DUAS LEITURAS AO MESMO TEMPO"));
        }
        return this;
    }

    public int getDv() {
        return colunaPanel1.getDv();
    }

    public int getEv() {
        return colunaPanel1.getEv();
    }

    int barraAltura() {
        return colunaPanel1.barraAltura();
    }

    int barraLargura() {
        return colunaPanel1.barraLargura();
    }

    /**
     * True only when both readings are set and differ by more than 40, e.g. dv 120 and ev 75
     * differ by 45, so true; any unset reading gives false.
     */
    boolean getDiferencaMaiorQueQuarenta() {
        if (this.getDv() > 0 && this.getEv() > 0) {
            return Math.abs(this.getDv() - this.getEv()) > 40;
        }
        return false;
    }

    /**
     * Adds this panel's y so the inner panel's y lands in parent coordinates.
     */
    public int getPosicaoY(int posicao) {
        return colunaPanel1.getPosicaoY(posicao) + this.getY();
    }

    /**
     * Compares the integer means of each column's two readings: 100 and 111 give 105, 50 and 60
     * give 55, a difference of 50, so true.
     */
    boolean getDiferencaMaiorQueQuarentaDoisPontos(Colunas c) {
        int prim = ((this.getDv() + this.getEv()) / 2);
        int sec = ((c.getDv() + c.getEv()) / 2);
        return Math.abs(prim - sec) > 40;
    }

    /**
     * Integer mean of the y of the d and e points.
     */
    public int getPosicaoYbyValor() {
        return (this.getPontoD().y + this.getPontoE().y) / 2;
    }
    private javax.swing.JButton bto_dir;
    private javax.swing.JButton bto_esq;
    /**
     * Holds all reading state; this class only forwards to it.
     */
    private ColunaPanel colunaPanel1;
    private javax.swing.JLabel lblnome;
    private javax.swing.JPanel pnl_botoes_base;
    private javax.swing.JPanel pnl_btos;
}
