/*
 * Panel that opens the patient list, combining a clickable add icon with a search field and an
 * options button. Each user action is forwarded to an overridable hook with an empty body. A click
 * on the icon calls novoUsuario, the button calls opcoesDaLista, and every change to the search
 * text calls pesquisar with the whole current text. setFocus and limparBusca let the owner drive
 * the search field from outside.
 */
package br.com.daldelia.serialuploader.gui.util;

import br.com.daldelia.serialuploader.persistencia.Traducoes;
import br.com.daldelia.serialuploader.utils.GUIUtils;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.jdesktop.swingx.JXLabel;

/**
 * Primeiro ícone da lista de pacientes: adicionar um paciente, a busca por nome e as opções da lista.
 * Quem usa sobrescreve novoUsuario(), opcoesDaLista() e pesquisar(nome).
 */
public class AdicionarUsuario extends JPanel {

    public AdicionarUsuario() {
        initComponents();
    }

    private void initComponents() {
        icone = new JXLabel();
        busca = new JTextField();
        opcoes = new JButton();

        // Minimum and maximum are both 135 by 100, so in layouts that respect them the panel keeps
        // that size.
        setMaximumSize(new Dimension(135, 100));
        setMinimumSize(new Dimension(135, 100));

        icone.setIcon(GUIUtils.novoIcone("userp.png"));
        icone.setText(Traducoes.getInstance().getString("ADICIONARUSUARIO"));
        icone.setHorizontalAlignment(SwingConstants.CENTER);
        icone.setHorizontalTextPosition(SwingConstants.CENTER);
        icone.setVerticalTextPosition(SwingConstants.BOTTOM);
        icone.setCursor(new Cursor(Cursor.HAND_CURSOR));
        // mouseClicked fires for any mouse button, so any click on the icon calls novoUsuario.
        icone.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                novoUsuario();
            }
        });

        busca.setToolTipText(Traducoes.getInstance().getString("PESQUISAR"));
        // Insert, remove and attribute changes all call pesquisar with the full text, not the
        // edited fragment. Typing ab calls it first with a, then with ab.
        busca.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                pesquisar(busca.getText());
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                pesquisar(busca.getText());
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                pesquisar(busca.getText());
            }
        });

        opcoes.setText("...");
        opcoes.setMargin(new Insets(0, 2, 0, 2));
        opcoes.setToolTipText(Traducoes.getInstance().getString("OPCOESDALISTA"));
        opcoes.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                opcoesDaLista();
            }
        });

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // Horizontally the icon starts at 135 px and may stretch, with the search field and the
        // options button side by side under it.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(icone, GroupLayout.DEFAULT_SIZE, 135, Short.MAX_VALUE)
                        .addGroup(layout.createSequentialGroup()
                                .addComponent(busca)
                                .addComponent(opcoes)));
        // Vertically the icon row is fixed at 77 px, and the field is held at its preferred height
        // and aligned on the baseline with the button.
        layout.setVerticalGroup(
                layout.createSequentialGroup()
                        .addComponent(icone, GroupLayout.PREFERRED_SIZE, 77, GroupLayout.PREFERRED_SIZE)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(busca, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(opcoes)));
    }

    public void novoUsuario() {
    }

    public void opcoesDaLista() {
    }

    public void pesquisar(String nome) {
    }

    public void setFocus() {
        busca.requestFocusInWindow();
    }

    public void limparBusca() {
        // Clearing a non-empty field fires removeUpdate, so pesquisar is called with the empty
        // string; clearing an already empty field calls nothing.
        busca.setText("");
    }

    private JTextField busca;
    private JXLabel icone;
    private JButton opcoes;
}
