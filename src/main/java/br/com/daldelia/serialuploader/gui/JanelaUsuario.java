/*
 * Edits one patient record. The one-argument constructor creates a new patient; the two-argument
 * one loads an existing Usuario, locks its CPF and offers deletion. The photo lives outside the
 * record, in a JPEG named after the CPF under the users folder. A newly picked picture is kept in
 * memory and written only when the record is saved. Saving validates name, CPF and birth date,
 * copies the form into the Usuario, hands it to Usuarios and then refreshes the main window's list
 * through Principal. Cancel and the close button discard all changes, including a picked photo.
 */
package br.com.daldelia.serialuploader.gui;

import br.com.daldelia.serialuploader.persistencia.Configuracoes;
import br.com.daldelia.serialuploader.persistencia.Traducoes;
import br.com.daldelia.serialuploader.persistencia.Usuario;
import br.com.daldelia.serialuploader.persistencia.Usuarios;
import br.com.daldelia.serialuploader.utils.GUIUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/**
 * Cadastro de um paciente novo, ou edição (e exclusão) de um paciente existente.
 */
public class JanelaUsuario extends JDialog {

    /**
     * Height in pixels that a picked photo is scaled to.
     */
    private static final int ALTURA_FOTO = 77;

    /**
     * Null while creating; salvar uses this to tell a new patient from an edit.
     */
    private Usuario usuario = null;
    /**
     * Photo picked in this session, already scaled. Null means the stored photo file is left as it
     * is.
     */
    private BufferedImage novaFoto = null;

    public JanelaUsuario(Frame parent) {
        super(parent, true);
        initComponents();
        // A new patient has nothing to delete, so excluir can only run with usuario set.
        btoExcluir.setVisible(false);
        foto.setIcon(GUIUtils.novoIcone("userp.png"));
        pack();
        setLocationRelativeTo(parent);
    }

    public JanelaUsuario(Frame parent, Usuario u) {
        super(parent, true);
        this.usuario = u;
        initComponents();
        nome.setText(u.getNome());
        cpf.setText(u.getCpf());
        // The CPF names the photo file and is locked on edit. This keeps the path used to load the
        // photo here the same as the one salvar writes to.
        cpf.setEditable(false);
        email.setText(u.getEmail());
        endereco.setText(u.getEndereco());
        telefone.setText(u.getTelefone());
        nascimento.setText(new SimpleDateFormat("dd/MM/yyyy").format(u.getAniversario()));
        masculino.setSelected(u.isSexoMasculo());
        feminino.setSelected(!u.isSexoMasculo());
        observacoes.setText(u.getObservacoes());
        try {
            // When the photo file can't be read, the icon falls back to a generic male or female
            // picture based on the stored sex.
            foto.setIcon(new ImageIcon(ImageIO.read(new File(arquivoFoto(u.getCpf())))));
        } catch (IOException ex) {
            foto.setIcon(GUIUtils.novoIcone(u.isSexoMasculo() ? "userh.png" : "userm.png"));
        }
        pack();
        setLocationRelativeTo(parent);
    }

    private void initComponents() {
        nome = new JTextField(25);
        cpf = new JTextField();
        email = new JTextField();
        endereco = new JTextField();
        telefone = new JTextField();
        nascimento = new JTextField();
        masculino = new JRadioButton();
        feminino = new JRadioButton();
        sexo = new ButtonGroup();
        observacoes = new JTextArea(4, 25);
        foto = new JLabel();
        btoFoto = new JButton();
        btoSalvar = new JButton();
        btoExcluir = new JButton();
        btoCancelar = new JButton();
        jPanel1 = new JPanel();
        jPanel2 = new JPanel();
        jPanel3 = new JPanel();
        jPanel4 = new JPanel();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(Traducoes.getInstance().getString("PACIENTE"));

        masculino.setText(Traducoes.getInstance().getString("MASCULINO"));
        // Male is the default for a new patient; the edit constructor sets both buttons
        // explicitly.
        masculino.setSelected(true);
        feminino.setText(Traducoes.getInstance().getString("FEMININO"));
        sexo.add(masculino);
        sexo.add(feminino);
        jPanel4.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        jPanel4.add(masculino);
        jPanel4.add(feminino);

        jPanel1.setLayout(new GridLayout(0, 2, 5, 5));
        jPanel1.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        GUIUtils.adicionaCampo(jPanel1, "NOME:", nome);
        GUIUtils.adicionaCampo(jPanel1, "CPF:", cpf);
        GUIUtils.adicionaCampo(jPanel1, "EMAIL:", email);
        GUIUtils.adicionaCampo(jPanel1, "ENDERECO:", endereco);
        GUIUtils.adicionaCampo(jPanel1, "TELEFONE:", telefone);
        GUIUtils.adicionaCampo(jPanel1, "NASCIMENTO(DD/MM/AAAA):", nascimento);
        GUIUtils.adicionaCampo(jPanel1, "SEXO:", jPanel4);

        foto.setHorizontalAlignment(SwingConstants.CENTER);
        foto.setBorder(BorderFactory.createLineBorder(Color.lightGray));
        btoFoto.setText(Traducoes.getInstance().getString("FOTO"));
        btoFoto.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                escolherFoto();
            }
        });
        jPanel2.setLayout(new BorderLayout(5, 5));
        jPanel2.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        jPanel2.add(foto, BorderLayout.CENTER);
        jPanel2.add(btoFoto, BorderLayout.SOUTH);

        JScrollPane obs = new JScrollPane(observacoes);
        obs.setBorder(BorderFactory.createTitledBorder(Traducoes.getInstance().getString("OBSERVACOES")));

        btoSalvar.setText(Traducoes.getInstance().getString("SALVAR"));
        btoSalvar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                salvar();
            }
        });
        btoExcluir.setText(Traducoes.getInstance().getString("EXCLUIR"));
        btoExcluir.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                excluir();
            }
        });
        btoCancelar.setText(Traducoes.getInstance().getString("CANCELAR"));
        btoCancelar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });
        jPanel3.setLayout(new FlowLayout(FlowLayout.RIGHT));
        jPanel3.add(btoExcluir);
        jPanel3.add(btoSalvar);
        jPanel3.add(btoCancelar);

        getContentPane().setLayout(new BorderLayout());
        // Photo column on the left, form in the centre, and notes and buttons stacked along the
        // bottom.
        getContentPane().add(jPanel2, BorderLayout.WEST);
        getContentPane().add(jPanel1, BorderLayout.CENTER);
        JPanel sul = new JPanel(new BorderLayout());
        sul.add(obs, BorderLayout.CENTER);
        sul.add(jPanel3, BorderLayout.SOUTH);
        getContentPane().add(sul, BorderLayout.SOUTH);
    }

    private static String arquivoFoto(String cpf) {
        // Joins the configured users folder directly to fotos, the platform separator and the CPF
        // followed by p.jpg; for CPF 123 the file name is 123p.jpg.
        return Configuracoes.getInstance().getLocalUsuarios() + "fotos" + File.separator + cpf + "p.jpg";
    }

    private void escolherFoto() {
        // Null means no image was chosen, and the current photo stays.
        Image imagem = GUIUtils.getImage();
        if (imagem == null) {
            return;
        }
        // JPEG não aceita canal alfa: a foto é redesenhada em RGB sobre branco
        BufferedImage rgb = new BufferedImage(imagem.getWidth(null), imagem.getHeight(null), BufferedImage.TYPE_INT_RGB);
        Graphics g = rgb.getGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, rgb.getWidth(), rgb.getHeight());
        g.drawImage(imagem, 0, 0, null);
        g.dispose();
        try {
            // Height is fixed at ALTURA_FOTO. The scaled image is only previewed and kept here,
            // not written, until salvar runs.
            novaFoto = GUIUtils.getScaledImage(rgb, -1, ALTURA_FOTO);
            foto.setIcon(new ImageIcon(novaFoto));
        } catch (IOException ex) {
            // On a scaling error, the preview and novaFoto keep their earlier values.
            Logger.getLogger(JanelaUsuario.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    private void salvar() {
        // Name and CPF are required after trimming; only blank values are rejected here.
        if (nome.getText().trim().isEmpty() || cpf.getText().trim().isEmpty()) {
            GUIUtils.aviso(Traducoes.getInstance().getString("NOMEECPFSAOOBRIGATORIOS"));
            return;
        }
        Date aniversario;
        try {
            SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
            // Strict parsing rejects impossible days, such as the 31st of February, instead of
            // rolling them into the next month.
            df.setLenient(false);
            aniversario = df.parse(nascimento.getText().trim());
            // parse accepts single-digit day or month parts and stops after a matching date,
            // ignoring trailing text. The pattern check rejects both cases by requiring exactly
            // two, two and four digits.
            if (!nascimento.getText().trim().matches("\\d{2}/\\d{2}/\\d{4}")) {
                throw new ParseException(nascimento.getText(), 0);
            }
        } catch (ParseException ex) {
            GUIUtils.aviso(Traducoes.getInstance().getString("DATADENASCIMENTOINVALIDA(DD/MM/AAAA)"));
            return;
        }
        boolean novo = usuario == null;
        if (novo) {
            // The last-visit date is set only on creation, to the moment of saving.
            usuario = new Usuario();
            usuario.setUltimaVisita(new Date());
        }
        usuario.setNome(nome.getText().trim());
        usuario.setCpf(cpf.getText().trim());
        usuario.setEmail(email.getText().trim());
        usuario.setEndereco(endereco.getText().trim());
        usuario.setTelefone(telefone.getText().trim());
        usuario.setAniversario(aniversario);
        usuario.setSexoMasculo(masculino.isSelected());
        // Notes keep their spacing; every other text field is trimmed.
        usuario.setObservacoes(observacoes.getText());
        if (novaFoto != null) {
            // The photo is written before the record is registered, under the CPF just copied into
            // usuario.
            GUIUtils.saveJpeg(novaFoto, arquivoFoto(usuario.getCpf()));
        }
        Usuarios.getInstance().AdicionaUsuario(usuario);
        dispose();
        Principal principal = Principal.getInstance();
        // Identity check: only when the edited object is the patient currently selected in
        // Principal is it selected again, so the main window shows the new data.
        if (!novo && usuario == principal.getPaciente()) {
            principal.selecionaPaciente(usuario);
        }
        // The list is reloaded for both new and edited patients.
        principal.carregarUsuarios();
    }

    private void excluir() {
        // Runs only when the user confirms. The patient is removed and Usuarios persisted before
        // the dialog closes, and then Principal is told through posRemovido.
        if (GUIUtils.confirmacaonao(Traducoes.getInstance().getString("DESEJAEXCLUIROPACIENTE?"), this)) {
            Usuarios.getInstance().RemoveUsuario(usuario);
            Usuarios.getInstance().persistir();
            dispose();
            Principal.getInstance().posRemovido();
        }
    }

    private JButton btoCancelar;
    private JButton btoExcluir;
    private JButton btoFoto;
    private JButton btoSalvar;
    private JTextField cpf;
    private JTextField email;
    private JTextField endereco;
    private JRadioButton feminino;
    private JLabel foto;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JRadioButton masculino;
    private JTextField nascimento;
    private JTextField nome;
    private JTextArea observacoes;
    private ButtonGroup sexo;
    private JTextField telefone;
}
