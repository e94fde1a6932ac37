/*
 * Swing helpers used across the application: message, confirmation and text-input dialogs whose
 * titles and buttons come from Traducoes keys, file and folder choosers, image loading, saving and
 * scaling, plain-text saving, and current-time strings. The four file-chooser methods share one
 * pattern. The suggested name is sanitized, its extension becomes the only file type the filter
 * shows, and an answer without an extension gets that extension appended. Resource files are
 * resolved under Configuracoes.getBase(). The file and image methods report I/O failures by
 * returning null or false instead of throwing.
 */
package br.com.daldelia.serialuploader.utils;

import br.com.daldelia.serialuploader.persistencia.Configuracoes;
import br.com.daldelia.serialuploader.persistencia.Traducoes;

import java.awt.Component;
import java.awt.Container;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileFilter;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;

public class GUIUtils {

    public static void ajustaAparencia() {
    }

    public static Icon novoIcone(String caminho) {
        return Util.createImageIcon(caminho, "");
    }

    /**
     * Uma linha de formulário: o rótulo traduzido, alinhado à direita, e o campo.
     */
    public static void adicionaCampo(Container painel, String rotulo, Component campo) {
        painel.add(new JLabel(Traducoes.getInstance().getString(rotulo), SwingConstants.TRAILING));
        painel.add(campo);
    }

    public static void aviso(String idMsg) {
        JOptionPane.showMessageDialog(null, idMsg);
    }

    /**
     * Returns true only for the Yes button, because OK_OPTION and YES_OPTION share the value 0.
     * Pressing No or closing the dialog gives false.
     */
    public static boolean confirmacao(String msg) {
        return JOptionPane.showConfirmDialog(null, msg, Traducoes.getInstance().getString("CONFIRMAÇÃO"), JOptionPane.YES_NO_OPTION) == JOptionPane.OK_OPTION;
    }

    public static boolean confirmacaonao(String msg, Object parent) {
        // showOptionDialog returns the index of the pressed button, so index 0, the translated
        // "SIM", compares equal to OK_OPTION. "NÃO" is preselected, so pressing Enter answers no.
        // The parent is cast to Component, so callers must pass a Component or null.
        return JOptionPane.showOptionDialog((Component) parent, msg, Traducoes.getInstance().getString("CONFIRMAÇAO"),
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null,
                new String[]{Traducoes.getInstance().getString("SIM"), Traducoes.getInstance().getString("NÃO")},
                Traducoes.getInstance().getString("NÃO")) == JOptionPane.OK_OPTION;
    }

    /**
     * Returns the raw JOptionPane code (YES_OPTION, NO_OPTION, CANCEL_OPTION or CLOSED_OPTION), so
     * the caller can tell Cancel apart from No.
     */
    public static int confirmacaocancel(String msg) {
        return JOptionPane.showConfirmDialog(null, msg, Traducoes.getInstance().getString("CONFIRMAÇÃO"), JOptionPane.YES_NO_CANCEL_OPTION);
    }

    public static Image novaImagem(String caminho) {
        return Util.createImage(caminho, "");
    }

    public static Image getImage() {
        // Lets the user pick a png file through the image chooser, which re-prompts on oversized
        // files, then loads it by absolute path.
        String path = GUIUtils.getNomeImagemOpen("imagem.png");
        return Util.createImageFullPath(path, Traducoes.getInstance().getString("DESCRIÇÃO"));
    }

    public static void erro(String msg) {
        JOptionPane.showMessageDialog(null, msg);
    }

    public static String now() {
        Calendar cal = Calendar.getInstance();
        // The fields are separated by underscores, with no spaces or colons, so the result can be
        // embedded in a file name.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        return sdf.format(cal.getTime());
    }

    public static Image novaImagemMesmo(String caminho) {
        // The path is built by string concatenation, so getBase() must end with a separator. A
        // missing or unreadable file yields null rather than an exception.
        String path = Configuracoes.getBase() + "resources/images/" + caminho;
        try {
            return ImageIO.read(new File(path));
        } catch (IOException ex) {
            return null;
        }
    }

    public static InputStream getRelatorio(String jasper) {
        // A missing file shows a translated notice and returns null, because FileNotFoundException
        // is an IOException, so callers must check for null. The caller owns the returned stream
        // and must close it.
        String path = Configuracoes.getBase() + "resources/" + jasper;
        try {
            return new FileInputStream(path);
        } catch (IOException ex) {
            aviso(Traducoes.getInstance().getString("RELATORIO NÃO ENCONTRADO"));
            return null;
        }
    }
    
    /**
     * Works like getNomeArquivo, but the overwrite prompt is skipped when the chosen path equals
     * arquivoPadrao exactly.
     */
    public static String getNomeArquivoExcecao(String arquivoPadrao) {
        StringBuilder retorno = new StringBuilder();
        // Keeps letters, digits, whitespace, '.', ':' and the platform separator, and replaces
        // anything else with '_'. For example, "dados;v1.csv" becomes "dados_v1.csv", while the
        // drive colon and folders of an absolute path survive.
        for (char c : arquivoPadrao.toCharArray()) {
            if (Character.isDigit(c) || Character.isLetter(c) || Character.isWhitespace(c) || '.' == c || File.separator.charAt(0) == c || ':' == c) {
                retorno.append(c);
            } else {
                retorno.append("_");
            }
        }
        String arquivoSelecionado = retorno.toString();
        // The extension of the sanitized default, for example "csv", drives both the filter and
        // the suffix appended to a bare answer below.
        final String extensao = FilenameUtils.getExtension(arquivoSelecionado);
        JFileChooser jc = new JFileChooser() {
            @Override
            public void approveSelection() {
                File f = getSelectedFile();
                if (f.exists() && getDialogType() == SAVE_DIALOG) {
                    int result = 0;
                    // result starts at 0, which is YES_OPTION, so picking the unsanitized default
                    // path itself falls into the approve case without asking.
                    if (!arquivoPadrao.equals(f.getAbsolutePath())) {
                        result = JOptionPane.showConfirmDialog(this, Util.getString("alrtArquivoJaExisteSobrescrever?"), Util.getString("alrtArquivoJaExiste"), JOptionPane.YES_NO_CANCEL_OPTION);//"O arquivo já existe. Deseja sobrescrever?"
                    }
                    // Closing the prompt or answering No keeps the chooser open for another
                    // choice. Cancel closes the whole chooser as cancelled, so showSaveDialog does
                    // not return APPROVE_OPTION and the method returns null.
                    switch (result) {
                        case JOptionPane.CLOSED_OPTION:
                            return;
                        case JOptionPane.YES_OPTION:
                            super.approveSelection();
                            return;
                        case JOptionPane.NO_OPTION:
                            return;
                        case JOptionPane.CANCEL_OPTION:
                            cancelSelection();
                            return;
                        default:
                            break;
                    }
                }
                // Reached when the selected file does not exist yet.
                super.approveSelection();
            }
        };
        jc.setFileFilter(new FileFilter() {
            @Override
            public boolean accept(File file) {
                // Allow only directories, or files with the chosen extension
                if (file.isDirectory()) {
                    return true;
                }
                // The comparison ignores case, so "DADOS.CSV" passes a "csv" filter.
                return FilenameUtils.getExtension(file.getAbsolutePath()).toUpperCase().equals(extensao.toUpperCase());
            }

            @Override
            public String getDescription() {
                // This description will be displayed in the dialog
                return "Arquivos *." + extensao;
            }
        });
        jc.setDialogTitle(Traducoes.getInstance().getString("SALVAR COMO..."));
        jc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        jc.setSelectedFile(new File(arquivoSelecionado));

        int res = jc.showSaveDialog(null);
        if (res == JFileChooser.APPROVE_OPTION) {
            String arq = jc.getSelectedFile().getAbsolutePath();
            // Only a blank extension is filled in. "relatorio" becomes "relatorio.csv", while
            // "relatorio.txt" is returned unchanged even though the filter shows csv.
            if (StringUtils.isBlank(FilenameUtils.getExtension(arq))) {
                arq = arq + '.' + extensao;
            }
            return arq;
        }
        return null;
    }
    
    /**
     * Save-as chooser for a suggested file name that returns the absolute chosen path, or null
     * when the user cancels.
     */
    public static String getNomeArquivo(String arquivoPadrao) {

        StringBuilder retorno = new StringBuilder();
        for (char c : arquivoPadrao.toCharArray()) {
            if (Character.isDigit(c) || Character.isLetter(c) || Character.isWhitespace(c)
                    || '.' == c || File.separator.charAt(0) == c || ':' == c) {
                retorno.append(c);
            } else {
                retorno.append("_");
            }
        }

        String arquivoSelecionado = retorno.toString();

        final String extensao = FilenameUtils.getExtension(arquivoSelecionado);
        JFileChooser jc = new JFileChooser() {
            @Override
            public void approveSelection() {
                File f = getSelectedFile();
                if (f.exists() && getDialogType() == SAVE_DIALOG) {
                    // Unlike getNomeArquivoExcecao, any existing file triggers the overwrite
                    // prompt, including the suggested default itself.
                    int result = JOptionPane.showConfirmDialog(this, Util.getString("ARQUIVOJAEXISTESOBRESCREVER?"), Util.getString("ARQUIVOJAEXISTESOBRESCREVER?"), JOptionPane.YES_NO_CANCEL_OPTION);
                    switch (result) {
                        case JOptionPane.CLOSED_OPTION:
                            return;
                        case JOptionPane.YES_OPTION:
                            super.approveSelection();
                            return;
                        case JOptionPane.NO_OPTION:
                            return;
                        case JOptionPane.CANCEL_OPTION:
                            cancelSelection();
                            return;
                        default:
                            break;
                    }
                }
                super.approveSelection();
            }
        };
        jc.setFileFilter(new FileFilter() {
            @Override
            public boolean accept(File file) {
                // Allow only directories, or files with the chosen extension
                if (file.isDirectory()) {
                    return true;
                }
                return FilenameUtils.getExtension(file.getAbsolutePath()).toUpperCase().equals(extensao.toUpperCase());
            }

            @Override
            public String getDescription() {
                // This description will be displayed in the dialog
                return "Arquivos *." + extensao;
            }
        });
        jc.setDialogTitle(Traducoes.getInstance().getString("SALVAR COMO..."));
        jc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        jc.setSelectedFile(new File(arquivoSelecionado));

        int res = jc.showSaveDialog(null);
        if (res == JFileChooser.APPROVE_OPTION) {
            String arq = jc.getSelectedFile().getAbsolutePath();
            if (StringUtils.isBlank(FilenameUtils.getExtension(arq))) {
                arq = arq + '.' + extensao;
            }
            return arq;
        }
        return null;
    }

    /**
     * The format name passed to ImageIO is also the file suffix, so ("foto", "png") writes
     * foto.png. An IOException is logged and gives false.
     */
    public static boolean salvaImagem(BufferedImage bi, String nome, String extensao) {
        try {
            File file = new File(nome + '.' + extensao);
            ImageIO.write(bi, extensao, file);
            return true;
        } catch (IOException ex) {
            Logger.getLogger(GUIUtils.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
    }

    /**
     * Open chooser filtered on the default name's extension that returns the absolute path, or
     * null on cancel.
     */
    public static String getNomeArquivoOpen(String arquivoPadrao) {

        StringBuilder retorno = new StringBuilder();
        for (char c : arquivoPadrao.toCharArray()) {
            if (Character.isDigit(c) || Character.isLetter(c) || Character.isWhitespace(c) || '.' == c || File.separator.charAt(0) == c || ':' == c) {
                retorno.append(c);
            } else {
                retorno.append("_");
            }
        }

        String arquivoSelecionado = retorno.toString();

        final String extensao = FilenameUtils.getExtension(arquivoSelecionado);
        JFileChooser jc = new JFileChooser();
        jc.setFileFilter(new FileFilter() {
            @Override
            public boolean accept(File file) {
                // Allow only directories, or files with the chosen extension
                if (file.isDirectory()) {
                    return true;
                }
                return FilenameUtils.getExtension(file.getAbsolutePath()).toUpperCase().equals(extensao.toUpperCase());
            }

            @Override
            public String getDescription() {
                // This description will be displayed in the dialog
                return "Arquivos *." + extensao;
            }
        });
        jc.setDialogTitle(Traducoes.getInstance().getString("ABRIRARQUIVO..."));
        // Directories are selectable too, so the returned path may name a folder.
        jc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        jc.setSelectedFile(new File(arquivoSelecionado));

        int res = jc.showOpenDialog(null);
        if (res == JFileChooser.APPROVE_OPTION) {
            String arq = jc.getSelectedFile().getAbsolutePath();
            if (StringUtils.isBlank(FilenameUtils.getExtension(arq))) {
                arq = arq + '.' + extensao;
            }
            return arq;
        }
        return null;
    }

    /**
     * Works like getNomeArquivoOpen, but rejects files larger than 200 * 1024 bytes.
     */
    public static String getNomeImagemOpen(String arquivoPadrao) {

        StringBuilder retorno = new StringBuilder();
        for (char c : arquivoPadrao.toCharArray()) {
            if (Character.isDigit(c) || Character.isLetter(c) || Character.isWhitespace(c)
                    || '.' == c || File.separator.charAt(0) == c || ':' == c) {
                retorno.append(c);
            } else {
                retorno.append("_");
            }
        }

        String arquivoSelecionado = retorno.toString();

        final String extensao = FilenameUtils.getExtension(arquivoSelecionado);
        JFileChooser jc = new JFileChooser();
        jc.setFileFilter(new FileFilter() {
            @Override
            public boolean accept(File file) {
                // Allow only directories, or files with the chosen extension
                if (file.isDirectory()) {
                    return true;
                }
                return FilenameUtils.getExtension(file.getAbsolutePath()).toUpperCase().equals(extensao.toUpperCase());
            }

            @Override
            public String getDescription() {
                // This description will be displayed in the dialog
                return "Arquivos *." + extensao;
            }
        });
        jc.setDialogTitle(Traducoes.getInstance().getString("ABRIR ARQUIVO..."));
        jc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        jc.setSelectedFile(new File(arquivoSelecionado));

        int res = jc.showOpenDialog(null);
        if (res == JFileChooser.APPROVE_OPTION) {
            // A file over 204800 bytes shows a notice and restarts the method with the same
            // default. Each oversized pick adds one recursion level until the user picks a smaller
            // file or cancels.
            if (jc.getSelectedFile().length() > 200 * 1024) {
                GUIUtils.aviso(Util.getString("AIMAGEMDEVETERNOMAXIMO100K"));//"A imagem deve ter no máximo 100K de tamanho."
                return GUIUtils.getNomeImagemOpen(arquivoPadrao);
            }
            String arq = jc.getSelectedFile().getAbsolutePath();
            if (StringUtils.isBlank(FilenameUtils.getExtension(arq))) {
                arq = arq + '.' + extensao;
            }
            return arq;
        }
        return null;
    }

    /**
     * Folder-only chooser that starts in the process working directory and returns the absolute
     * folder path, or null on cancel.
     */
    public static String getDiretorio() {
        JFileChooser chooser = new JFileChooser();
        chooser.setCurrentDirectory(new java.io.File("."));
        chooser.setDialogTitle(Traducoes.getInstance().getString("ESCOLHAAPASTA"));
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setAcceptAllFileFilterUsed(false);
        if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
            return chooser.getSelectedFile().getAbsolutePath();
        } else {
            return null;
        }
    }

    /**
     * The ".jpg" suffix is appended here, so callers pass the name without an extension, as with
     * saveTxt and salvaImagem but not saveJpeg.
     */
    public static void removeJpg(String path) {
        File f = new File(path + ".jpg");
        if (f.exists() && f.isFile()) {
            f.delete();
        }
    }

    /**
     * Unlike salvaImagem and saveTxt, nome is used as the full file name with no suffix added.
     * Missing parent folders are created before writing.
     */
    public static boolean saveJpeg(BufferedImage bi, String nome) {
        try {
            File file = new File(nome);
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            ImageIO.write(bi, "jpg", file);
            return true;
        } catch (IOException ex) {
            Logger.getLogger(GUIUtils.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
    }

    public static boolean saveTxt(String texto, String nome) {
        try {
            // ".txt" is appended to nome, and FileWriter replaces any existing file, writing in
            // the default platform charset.
            BufferedWriter out = new BufferedWriter(new FileWriter(nome + ".txt"));
            out.write(texto);
            out.close();
            return true;
        } catch (IOException ex) {
            Logger.getLogger(GUIUtils.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
    }

    /**
     * Passing -1 for one dimension keeps the aspect ratio. For example, an 800x600 image with
     * width -1 and height 300 gives a ratio of 0.5 and a width of 400.
     */
    public static BufferedImage getScaledImage(BufferedImage image, int width, int height) throws IOException {
        // A BufferedImage cannot be constructed with TYPE_CUSTOM. Such images are therefore first
        // copied into a TYPE_3BYTE_BGR image, whose type can be reused for the destination below.
        if (image.getType() == BufferedImage.TYPE_CUSTOM) {
            BufferedImage aux = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_3BYTE_BGR);
            aux.getGraphics().drawImage(image, 0, 0, null);
            image = aux;
        }

        int imageWidth = image.getWidth();
        int imageHeight = image.getHeight();

        if (width == -1) {
            double ratio = (double) height / imageHeight;
            // The cast truncates, so 333 * 0.5 = 166.5 gives 166.
            width = (int) (imageWidth * ratio);
        }
        if (height == -1) {
            double ratio = (double) width / imageWidth;
            height = (int) (imageHeight * ratio);
        }

        // When both sizes are given, the axes scale independently, so the aspect ratio may change.
        double scaleX = (double) width / imageWidth;
        double scaleY = (double) height / imageHeight;
        AffineTransform scaleTransform = AffineTransform.getScaleInstance(scaleX, scaleY);
        AffineTransformOp bicubicScaleOp = new AffineTransformOp(scaleTransform, AffineTransformOp.TYPE_BICUBIC);

        // The destination has exactly the requested size and the source's image type, and bicubic
        // interpolation fills it.
        return bicubicScaleOp.filter(
                image, new BufferedImage(width, height, image.getType()));
    }

    /**
     * Asks again until a non-empty answer is given. Cancelling or closing the dialog returns null,
     * which counts as empty and triggers another recursive prompt, so the user cannot back out.
     */
    public static String getNomeStringDialog(String titulo) {
        String ans = JOptionPane.showInputDialog(null, titulo);
        if (ans == null || ans.length() < 1) {
            JOptionPane.showMessageDialog(null, Traducoes.getInstance().getString("NAOPODEESTARVAZIO"));
            ans = getNomeStringDialog(titulo);
        }
        return ans;
    }

    public static String getNomeStringWNullDialog(String titulo) {
        // Returns null when the user cancels, and may return an empty string.
        return JOptionPane.showInputDialog(null, titulo);
    }

    /**
     * Returns false only when resolving the canonical path throws an IOException. It does not
     * check that the file exists.
     */
    public static boolean isFilenameValid(String file) {
        File f = new File(file);
        try {
            f.getCanonicalPath();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static String nowFormatado() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(cal.getTime());
    }

    /**
     * Hours, minutes and seconds carry literal h, m and s suffixes instead of colons.
     */
    public static String nowwdFormatado() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH'h'mm'm'ss's'");
        return sdf.format(cal.getTime());
    }

     public static String getHoraComSegundo() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        return sdf.format(cal.getTime());
    }

}
