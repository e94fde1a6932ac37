/*
 * Main window of a desktop app that reads measurements from a USB pen device, keeps a patient list
 * and draws each patient's measurement graph. The private constructor reads the pen's serial,
 * posts a "start" notice to a licence server, applies install-date and key checks, builds the
 * controls and loads the patient list; getInstance makes it a lazily built singleton that the
 * other windows call back into. State is shared through paciente (selected patient), graficoAtual
 * (graph shown, or null), conf and the two tabs. Selecting a patient clears the graph, and
 * showGraficoRyoDoraku, novamedicao or a voltage change installs a new Grafico.
 * InterfaceUsuarioPermissao then brings the checkboxes, voltage box and buttons in line with it.
 * Closing through the exit label stops sound and child windows, posts an "exit" notice and ends
 * the JVM.
 */
package br.com.daldelia.serialuploader.gui;

import br.com.daldelia.serialuploader.gui.relatorios.Relatorios;
import br.com.daldelia.serialuploader.gui.util.AdicionarUsuario;
import br.com.daldelia.serialuploader.gui.util.Colunas;
import br.com.daldelia.serialuploader.gui.util.DadosPaciente;
import br.com.daldelia.serialuploader.gui.util.Grafico;
import br.com.daldelia.serialuploader.gui.util.Localizador;
import br.com.daldelia.serialuploader.gui.util.NovoGrafico;
import br.com.daldelia.serialuploader.gui.util.PrimeiroAcesso;
import br.com.daldelia.serialuploader.gui.util.SoundUtils;
import br.com.daldelia.serialuploader.gui.util.Tabela;
import br.com.daldelia.serialuploader.gui.util.UsuarioIcone;
import br.com.daldelia.serialuploader.hardware.USBConexao;
import br.com.daldelia.serialuploader.persistencia.Configuracoes;
import br.com.daldelia.serialuploader.persistencia.Ryodoraku;
import br.com.daldelia.serialuploader.persistencia.Traducoes;
import br.com.daldelia.serialuploader.persistencia.Usuario;
import br.com.daldelia.serialuploader.persistencia.Usuarios;
import br.com.daldelia.serialuploader.utils.BaseFrame;
import br.com.daldelia.serialuploader.utils.ComponentResizer;
import br.com.daldelia.serialuploader.utils.DragUndecoratedWindow;
import br.com.daldelia.serialuploader.utils.GUIUtils;
import br.com.daldelia.serialuploader.utils.RegistroWindows;
import br.com.daldelia.serialuploader.utils.Util;
import br.com.daldelia.serialuploader.utils.VerificadorDeChave;
import br.com.daldelia.serialuploader.utils.YinYung;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.SecureRandom;
import java.text.Normalizer;
import java.text.Normalizer.Form;
import java.util.Date;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.sf.jasperreports.view.JasperViewer;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.lang.RandomStringUtils;
import org.jdesktop.swingx.JXLabel;

public class Principal extends BaseFrame {

	/**
	 * Patient whose data and graphs are shown; null until selecionaPaciente runs and set back to
	 * null by posRemovido, so most graph actions check it first.
	 */
	private Usuario paciente = null;
	/**
	 * Patient icon that is highlighted now, kept so the next click can deselect it before
	 * selecting the new one.
	 */
	private UsuarioIcone uip = null;
	private Usuarios usuarios = null;
	/**
	 * Table loaded once in precarga from "tabelaDefault.nkl" and handed out through
	 * getTabelaEmUso.
	 */
	private Tabela tabelaEmUso = null;
	/**
	 * Singleton slot, filled by the first getInstance call once the constructor has fully
	 * returned.
	 */
	private static Principal instance = null;
	private Configuracoes conf;
	/**
	 * Built at field initialisation, before the constructor body runs, so the device count and
	 * serial read in the constructor can use it; set to null on exit.
	 */
	private USBConexao usbConexao = new USBConexao();
	private Localizador localizador = null;
	/**
	 * Graph shown in panelGrafico, or null when the placeholder logo is shown; the checkbox
	 * handlers test it, but jbdetalhes, voltageme and getLocalizador expect it set.
	 */
	private Grafico graficoAtual = null;
	/**
	 * Clip from the latest playSound call; each call replaces it, so stopSound and exit only reach
	 * the most recent sound.
	 */
	private Clip clip;
	/**
	 * Search filter kept lowercase and without accents by pesquisar; the empty string lets
	 * carregarUsuarios show every patient.
	 */
	private String usuarioPesquisado = "";
	/**
	 * Drag helper for the undecorated frame, built only on the path where verificarSePodeRodar
	 * returns true.
	 */
	private DragUndecoratedWindow d;
	/**
	 * Size saved before maximising; non-null means the frame is in the maximised state set by the
	 * maximise label or a double-click on the title bar.
	 */
	private Dimension tamanho = null;
	private SoundUtils sndU = null;
	/**
	 * Open 5e window, or null; mostra6e opens it, and its fechei callback,
	 * InterfaceUsuarioPermissao and exit close it.
	 */
	public YinYung yy = null;
	public JasperViewer viewer;

	/**
	 * Result of lerSN: index 0 is the status and index 1 the pen serial. A status above 0 means a
	 * pen was read, and -1 is treated as no pen in precarga.
	 */
	public Integer[] canetaSN = null;
	public String canetaSelecionada = null;
	public String canetaSelecionadabus = null;
	/**
	 * Five random characters, code points 32 to 126 because the upper bound 127 is exclusive,
	 * drawn with SecureRandom and sent with both the start and the exit notices so the server can
	 * pair them.
	 */
	public String keysession = "";
	/**
	 * True while the install is inside the 15-day window; precarga sets it first and clears it
	 * when the clock went back or the window has passed.
	 */
	public boolean taNos15 = false;

	/**
	 * Creates new form Principal
	 */
	private Principal() {
		// pega chave da sessão (caracteres ASCII imprimíveis)
		keysession = RandomStringUtils.random(5, 32, 127, false, false, null, new SecureRandom());

		// verificar se tem mais de uma caneta
		if (usbConexao.getDevices().size() > 1) {
			// Shown only when more than one pen is attached; the anonymous fechar stores the
			// chosen device and bus in the fields read by lerSN just below, and with zero or one
			// pen both stay null.
			JanelaEscolhaCaneta jec = new JanelaEscolhaCaneta(usbConexao.getDevices()) {
				@Override
				public void fechar(String caneta, String bus) {
					canetaSelecionada = caneta;
					canetaSelecionadabus = bus;
					dispose();
				}
			};
			jec.setEnabled(true);
			jec.setVisible(true);
		}

		// pegar na caneta
		canetaSN = usbConexao.lerSN(canetaSelecionada, canetaSelecionadabus);
		// Hardware status and pen serial are copied into the shared configuration only when a pen
		// answered, so a failed read keeps what was stored before.
		if (canetaSN[0] > 0) {
			Configuracoes.getInstance().setHwStatus(canetaSN[0]);
			Configuracoes.getInstance().setSnCaneta(canetaSN[1]);
		}

		setIconImage(GUIUtils.novaImagem("logo128.png"));
		setTitle(Traducoes.getInstance().getString("NKLRYODORAKU"));
		// On the running path the drag and resize helpers are attached first. precarga then builds
		// every component, so it must come before pack and the centring below.
		if (verificarSePodeRodar()) {
			d = new DragUndecoratedWindow(this);
			ComponentResizer cr = new ComponentResizer();
			// Resizing snaps to steps of 10 by 10 pixels.
			cr.setSnapSize(new Dimension(10, 10));
			cr.registerComponent(this);
			precarga();
			sndU = SoundUtils.getInstance();
			sndU.setPriority(10);
			sndU.setDaemon(false);
		} else {
			// Reached only if the server check returns false, ending the JVM before any window
			// shows.
			System.exit(0);
		}
		pack();
		// Centres the packed frame: with a 1920 x 1080 screen and a 1000 x 700 window the location
		// is (960 - 500, 540 - 350) = (460, 190).
		setLocation((Toolkit.getDefaultToolkit().getScreenSize().width / 2) - (getWidth() / 2), (Toolkit.getDefaultToolkit().getScreenSize().height / 2) - (getHeight() / 2));
	}

	public USBConexao getUsbConexao() {
		return usbConexao;
	}

	public void novoUsuario() {
		JanelaUsuario ju = new JanelaUsuario(this);
		ju.setVisible(true);
	}

	public void opcoesDaLista() {
		GUIUtils.aviso(Traducoes.getInstance().getString("SERAIMPLEMENTADO"));
	}

	public void pesquisar(String nome) {
		usuarioPesquisado = removeDiacriticalMarks(nome).toLowerCase(); // remover acentos
		carregarUsuarios();
		listaUsuariosScrool.repaint();
		adicionaUsuario.setFocus();
	}

	private void precarga() {
		// Start inside the trial window; the date checks below may clear it, and it decides
		// whether the key is verified.
		taNos15 = true;
		conf = Configuracoes.getInstance();
		String registro = null;
		try {
			// The registry value holds an install time in seconds; when it is earlier than the
			// stored one, the earlier value wins. For example, stored 1 600 000 000 and registry 1
			// 500 000 000 leave 1 500 000 000.
			registro = RegistroWindows.lerRegistro("HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Run", "NKLRYODORAKU");
			System.out.println("regg" + registro);
			if (registro != null) {
				int registry = Integer.parseInt(registro);
				System.out.println(registry + "reg" + registro);
				if (conf.dataInstall > registry) {
					conf.dataInstall = registry;
				}
			}
		} catch (Exception e) {
		}
		// The date checks run only once both the last recorded date and the install time are
		// non-zero.
		if (conf.dataAtual != 0 && conf.dataInstall != 0) {
			int teste = (int) (System.currentTimeMillis() / 1000);
			// A current time below the last recorded date means the system clock went back:
			// simulation and 5e are turned off and the install time is set to 100 in both the
			// configuration and the registry.
			if (teste < conf.dataAtual) {
				conf.podeSimular = false;
				conf.simulando = false;
				conf.com5e = false;
				taNos15 = false;
				conf.dataInstall = 100;
				try {
					RegistroWindows.incluirRegistro("HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Run", "NKLRYODORAKU", "REG_SZ", "100");
				} catch (Exception e) {
				}
				GUIUtils.aviso(Traducoes.getInstance().getString("ADATADOSEUCOMPUTADORFOIALTERADA.PORFAVORATUALIZEAMESMA."));
			} else { // podr rodar
				conf.podeSimular = true;
				// 1296000 seconds is 15 x 86400; past that point, without a readable pen (null or
				// status -1) and without a stored key, the activation dialog opens and simulation
				// is disabled.
				if (teste > conf.dataInstall + 1296000) { // 15 dias
					if ((canetaSN == null || canetaSN[0] == -1) && (conf.getKey() == null || conf.getKey().equalsIgnoreCase(""))) {
						ChaveDeAtivacao x = new ChaveDeAtivacao(true, conf, canetaSN);
						x.setEnabled(true);
						x.setVisible(true);
						conf.simulando = false;
						conf.podeSimular = false;
						conf.dataInstall = 100;
						try {
							RegistroWindows.incluirRegistro("HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Run", "NKLRYODORAKU", "REG_SZ", "100");
						} catch (Exception e) {
						}
					}
					// Leaving the window clears the flag whether or not a pen or key was found, so
					// verificar runs below for later starts.
					taNos15 = false;
				}
			}
			// Saves every flag and date changed above in one call, inside the branch where the
			// dates were tested.
			conf.persistir();
		}
		VerificadorDeChave vc = new VerificadorDeChave();
		// On first access simulation is allowed, 5e is off, the hashed serial is stored, and the
		// install time goes to the registry only if no entry was read earlier.
		if (conf.primeiroAcesso) {
			conf.podeSimular = true;
			conf.com5e = false;
			conf.serialNumber = vc.hashserial;
			conf.persistir();
			if (registro == null) {
				try {
					RegistroWindows.incluirRegistro("HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Run", "NKLRYODORAKU", "REG_SZ", conf.dataInstall + "");
				} catch (Exception e) {
				}
			}
			new PrimeiroAcesso(vc).setVisible(true);
		} else if (!taNos15) {
			// The key is checked only outside the trial window and not on the first access.
			vc.verificar();
		}
		usuarios = Usuarios.getInstance();
		tabelaEmUso = Tabela.carregarTabela("tabelaDefault.nkl");
		// Components are created here, so the jbsalvar and carregarUsuarios calls that follow must
		// stay after it.
		initComponents();
		jbsalvar.setVisible(false);
		carregarUsuarios();
		nklbase.setIcon(new ImageIcon(Util.getImage("logomarca.png")));
	}

	/**
	 * Lazy and not synchronized; main calls it on the event thread, and callbacks built during
	 * construction go through it only after the constructor has returned.
	 */
	public static Principal getInstance() {
		if (instance == null) {
			instance = new Principal();
		}
		return instance;
	}

	public synchronized void playSound(final String url) {
		// Plays only when sound is on in the configuration and SoundUtils reports support, and
		// only if the file exists; format, IO and line errors are ignored, so nothing plays.
		if(conf.som && SoundUtils.getInstance().SuporteASom){
			AudioInputStream inputStream = null;
			File som = new File(url);
			if (som.exists()) {
				try {
					clip = AudioSystem.getClip();
					inputStream = AudioSystem.getAudioInputStream(som);
					clip.open(inputStream);
					clip.start();
				} catch (UnsupportedAudioFileException ex) {
				} catch (IOException ex) {
				} catch (LineUnavailableException ex) {
				} finally {
					// The stream is closed on every path, including after a failed open.
					if (inputStream != null) {
						try {
							inputStream.close();
						} catch (IOException ex) {
						}
					}
				}
			}
		}
	}

	public synchronized void stopSound() {
		// Errors are swallowed, which also covers a call made before any clip exists while clip is
		// still null.
		try {
			clip.stop();
			clip.close();
		} catch (Exception e) {
		}
	}

	// <editor-fold defaultstate="collapsed" desc="Generated Code">
	private void initComponents() {
		// Every component is created before any layout or listener refers to it.
		dadosUsuario = new JPanel();
		tabs = new JTabbedPane();
		listaUsuariosScrool = new JScrollPane();
		listaUsuarios = new JPanel();
		// The callbacks go through Principal.getInstance, which is only set after the constructor
		// returns, so they work once the user acts on the ready window.
		adicionaUsuario = new AdicionarUsuario() {
			@Override
			public void novoUsuario() {
				Principal.getInstance().novoUsuario();
			}

			@Override
			public void opcoesDaLista() {
				Principal.getInstance().opcoesDaLista();
			}

			@Override
			public void pesquisar(String nome) {
				Principal.getInstance().pesquisar(nome);
			}
		};
		panelGrafico = new JPanel();
		nklbase = new JLabel();
		jPanel1 = new JPanel();
		jbsalvar = new JButton();
		jbdetalhes = new JButton();
		jPanel2 = new JPanel();
		jLabel1 = new JLabel();
		jLabel2 = new JLabel();
		tempo = new JLabel();
		voltageme = new JComboBox<>();
		ckpontos = new JCheckBox();
		cklinhas = new JCheckBox();
		ckmedias = new JCheckBox();
		ckbarras = new JCheckBox();
		ckbre = new JCheckBox();
		yong = new JCheckBox();
		jLabel3 = new JLabel();
		ganho = new JLabel();
		jPanel3 = new JPanel();
		lblsair = new JXLabel();
		blconfiguracoes = new JXLabel();
		maximizar = new JXLabel();
		minimizar = new JXLabel();
		dadosUsuario.setLayout(new GridLayout(1, 0));
		// Closing the window this way ends the JVM directly, without the exit notice that the exit
		// label sends.
		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		setMinimumSize(new Dimension(1000, 650));
		setPreferredSize(new Dimension(1000, 700));
		// Pressing and dragging anywhere on the frame moves it through the drag helper, since the
		// window has no native title bar.
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent evt) {
				formMousePressed(evt);
			}
		});
		addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseDragged(MouseEvent evt) {
				formMouseDragged(evt);
			}
		});

		// Switching tabs clears or rebuilds the graph area; see tabsStateChanged.
		tabs.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent evt) {
				tabsStateChanged(evt);
			}
		});

		listaUsuariosScrool.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);

		FlowLayout flowLayout2 = new FlowLayout(FlowLayout.LEFT);
		flowLayout2.setAlignOnBaseline(true);
		listaUsuarios.setLayout(flowLayout2);
		listaUsuarios.add(adicionaUsuario);

		listaUsuariosScrool.setViewportView(listaUsuarios);

		// Tab 0 is always the patient list; tab 1 is added by selecionaPaciente when a patient is
		// chosen.
		tabs.addTab(Traducoes.getInstance().getString("PACIENTES"), listaUsuariosScrool);

		panelGrafico.setOpaque(false);
		panelGrafico.setLayout(new BorderLayout());

		nklbase.setHorizontalAlignment(SwingConstants.RIGHT);
		nklbase.setVerticalAlignment(SwingConstants.BOTTOM);
		// The logo label is the placeholder that every reset puts back in the graph area.
		panelGrafico.add(nklbase, BorderLayout.CENTER);

		jPanel1.setBorder(BorderFactory.createTitledBorder(Traducoes.getInstance().getString("GRAFICONKL")));
		jPanel1.setOpaque(false);

		jbsalvar.setText(Traducoes.getInstance().getString("SALVAR"));
		// Stays disabled until habSalvar finds a fully read graph that has no file name yet.
		jbsalvar.setEnabled(false);
		jbsalvar.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				jbsalvarActionPerformed(evt);
			}
		});

		jbdetalhes.setText(Traducoes.getInstance().getString("DETALHES"));
		jbdetalhes.setEnabled(false);
		jbdetalhes.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				jbdetalhesActionPerformed(evt);
			}
		});

		jPanel2.setLayout(new GridLayout(1, 0));

		jLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel1.setText(Traducoes.getInstance().getString("TEMPO:"));

		jLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel2.setText(Traducoes.getInstance().getString("SENSIBILIDADE:"));

		tempo.setHorizontalAlignment(SwingConstants.LEFT);
		tempo.setToolTipText("");

		// Index 0 to 3 stands for 6, 12, 18 and 21; voltagemeItemStateChanged and
		// InterfaceUsuarioPermissao map the same way.
		voltageme.setModel(new DefaultComboBoxModel<>(
				new String[]{"6 volts", "12 volts", "18 volts", "21 volts"}));
		voltageme.setEnabled(false);
		// The item listener does the work; the action listener below has an empty handler.
		voltageme.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent evt) {
				voltagemeItemStateChanged(evt);
			}
		});
		voltageme.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				voltagemeActionPerformed(evt);
			}
		});

		// Points and lines start selected, and InterfaceUsuarioPermissao sets them back to
		// selected each time it runs.
		ckpontos.setSelected(true);
		ckpontos.setText(Traducoes.getInstance().getString("PONTOS"));
		ckpontos.setEnabled(false);
		ckpontos.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent evt) {
				ckpontosStateChanged(evt);
			}
		});

		cklinhas.setSelected(true);
		cklinhas.setText(Traducoes.getInstance().getString("LINHAS"));
		cklinhas.setEnabled(false);
		cklinhas.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent evt) {
				cklinhasStateChanged(evt);
			}
		});
		cklinhas.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				cklinhasActionPerformed(evt);
			}
		});

		ckmedias.setText(Traducoes.getInstance().getString("MEDIAS"));
		ckmedias.setEnabled(false);
		ckmedias.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent evt) {
				ckmediasStateChanged(evt);
			}
		});

		ckbarras.setText(Traducoes.getInstance().getString("BARRAS"));
		ckbarras.setEnabled(false);
		ckbarras.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent evt) {
				ckbarrasStateChanged(evt);
			}
		});

		ckbre.setText(Traducoes.getInstance().getString("RE"));
		ckbre.setEnabled(false);
		ckbre.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent evt) {
				ckbreStateChanged(evt);
			}
		});

		// The 5E box opens the extra window through yongActionPerformed; its change handler is
		// empty.
		yong.setText(Traducoes.getInstance().getString("5E"));
		yong.setEnabled(false);
		yong.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent evt) {
				yongStateChanged(evt);
			}
		});
		yong.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				yongActionPerformed(evt);
			}
		});

		jLabel3.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel3.setText(Traducoes.getInstance().getString("GANHO:"));

		ganho.setHorizontalAlignment(SwingConstants.LEFT);

		// One row holds the save and details buttons, time, gain, voltage and the graph
		// checkboxes, all sharing one height.
		GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(
				jPanel1Layout.createParallelGroup(Alignment.LEADING)
				.addGroup(jPanel1Layout.createSequentialGroup()
						.addContainerGap()
						.addComponent(jbsalvar, GroupLayout.PREFERRED_SIZE, 118, GroupLayout.PREFERRED_SIZE)
						.addGap(18)
						.addComponent(jbdetalhes)
						.addPreferredGap(ComponentPlacement.RELATED, 16, Short.MAX_VALUE)
						.addComponent(jLabel1)
						.addPreferredGap(ComponentPlacement.RELATED)
						.addComponent(tempo, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(ComponentPlacement.RELATED)
						.addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, 77, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(ComponentPlacement.UNRELATED)
						.addComponent(ganho, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(ComponentPlacement.UNRELATED)
						.addComponent(jLabel2)
						.addPreferredGap(ComponentPlacement.RELATED)
						.addComponent(voltageme, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addGap(18)
						.addComponent(ckpontos, GroupLayout.PREFERRED_SIZE, 69, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(ComponentPlacement.RELATED)
						.addComponent(cklinhas, GroupLayout.PREFERRED_SIZE, 69, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(ComponentPlacement.RELATED)
						.addComponent(ckmedias)
						.addPreferredGap(ComponentPlacement.UNRELATED)
						.addComponent(ckbarras)
						.addPreferredGap(ComponentPlacement.UNRELATED)
						.addComponent(ckbre)
						.addPreferredGap(ComponentPlacement.UNRELATED)
						.addComponent(yong, GroupLayout.PREFERRED_SIZE, 62, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(ComponentPlacement.RELATED)
						.addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addContainerGap())
				);
		jPanel1Layout.setVerticalGroup(
				jPanel1Layout.createParallelGroup(Alignment.LEADING)
				.addComponent(tempo, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
				.addComponent(ganho, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
				.addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addGroup(jPanel1Layout.createParallelGroup(Alignment.TRAILING, false)
						.addComponent(jLabel3, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addComponent(jbsalvar, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addComponent(jbdetalhes, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addComponent(ckpontos, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addComponent(cklinhas, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addComponent(ckmedias, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addComponent(ckbarras, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addComponent(ckbre, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addComponent(yong, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addGroup(Alignment.LEADING, jPanel1Layout.createParallelGroup(Alignment.BASELINE)
								.addComponent(jLabel1)
								.addComponent(jLabel2)
								.addComponent(voltageme, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
				);

		// Transparent top bar that acts as title bar: press and drag move the window, and a
		// double-click toggles maximise.
		jPanel3.setBackground(new Color(204, 204, 204));
		jPanel3.setOpaque(false);
		jPanel3.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent evt) {
				jPanel3MousePressed(evt);
			}

			@Override
			public void mouseClicked(MouseEvent evt) {
				jPanel3MouseClicked(evt);
			}
		});
		jPanel3.addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseDragged(MouseEvent evt) {
				jPanel3MouseDragged(evt);
			}
		});

		lblsair.setToolTipText(Traducoes.getInstance().getString("SAIR DA APLICAÇÃO"));
		lblsair.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent evt) {
				lbllblsairMouseReleased(evt);
			}
		});

		// The close, settings, maximise and minimise labels act on mouse release and show a hand
		// cursor.
		lblsair.setIcon(GUIUtils.novoIcone("cross.png"));
		lblsair.setCursor(new Cursor(Cursor.HAND_CURSOR));

		blconfiguracoes.setToolTipText(Traducoes.getInstance().getString("CONFIGURAÇÕES DA APLICAÇÃO"));

		blconfiguracoes.setIcon(GUIUtils.novoIcone("gear.png"));
		blconfiguracoes.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent evt) {
				lblblconfiguracoesMouseReleased(evt);
			}
		});
		blconfiguracoes.setCursor(new Cursor(Cursor.HAND_CURSOR));

		maximizar.setIcon(GUIUtils.novoIcone("application-blue.png"));
		maximizar.setToolTipText(Traducoes.getInstance().getString("MAXIMIZAR A APLICAÇÃO"));
		maximizar.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent evt) {
				lblmaximizarMouseReleased(evt);
			}
		});
		maximizar.setCursor(new Cursor(Cursor.HAND_CURSOR));

		minimizar.setIcon(GUIUtils.novoIcone("application-dock-270.png"));

		lblsair.setCursor(new Cursor(Cursor.HAND_CURSOR));

		minimizar.setToolTipText(Traducoes.getInstance().getString("MINIMIZAR A APLICAÇÃO"));
		minimizar.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent evt) {
				lblminimizarMouseReleased(evt);
			}
		});
		minimizar.setCursor(new Cursor(Cursor.HAND_CURSOR));

		GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
		jPanel3.setLayout(jPanel3Layout);
		jPanel3Layout.setHorizontalGroup(
				jPanel3Layout.createParallelGroup(Alignment.LEADING)
				.addGroup(Alignment.TRAILING, jPanel3Layout.createSequentialGroup()
						.addGap(0, 0, Short.MAX_VALUE)
						.addComponent(blconfiguracoes, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(ComponentPlacement.RELATED)
						.addComponent(minimizar, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(ComponentPlacement.RELATED)
						.addComponent(maximizar, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(ComponentPlacement.RELATED)
						.addComponent(lblsair, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
				);
		jPanel3Layout.setVerticalGroup(
				jPanel3Layout.createParallelGroup(Alignment.LEADING)
				.addGroup(jPanel3Layout.createSequentialGroup()
						.addGroup(jPanel3Layout.createParallelGroup(Alignment.TRAILING, false)
								.addComponent(lblsair, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(blconfiguracoes, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(maximizar, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(minimizar, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 29, Short.MAX_VALUE))
						.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

		// Title bar, tabs and controls sit above the graph area; only the graph area grows
		// vertically.
		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
						.addContainerGap()
						.addGroup(layout.createParallelGroup(Alignment.LEADING)
								.addComponent(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addGroup(Alignment.TRAILING, layout.createSequentialGroup()
										.addGroup(layout.createParallelGroup(Alignment.TRAILING)
												.addComponent(tabs, Alignment.LEADING)
												.addComponent(panelGrafico, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
												.addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
										.addContainerGap()))
						)
				);
		// Title bar 31 px, tabs 178 px, then the controls row, a 44 px gap and the graph panel,
		// which takes any extra height.
		layout.setVerticalGroup(
				layout.createParallelGroup(Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
						.addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, 31, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(ComponentPlacement.RELATED)
						.addComponent(tabs, GroupLayout.PREFERRED_SIZE, 178, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(ComponentPlacement.RELATED)
						.addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addGap(44)
						.addComponent(panelGrafico, GroupLayout.DEFAULT_SIZE, 423, Short.MAX_VALUE)
						.addContainerGap())
				);

		pack();
	}// </editor-fold>

	/**
	 * Both the D and E bar flags follow the one checkbox; without a graph the change is ignored.
	 */
	private void ckbarrasStateChanged(ChangeEvent evt) {// GEN-FIRST:event_ckbarrasStateChanged
		if (graficoAtual != null) {
			graficoAtual.layerUI.barrasD = ckbarras.isSelected();
			graficoAtual.layerUI.barrasE = ckbarras.isSelected();
			graficoAtual.repaint();
		}
	}// GEN-LAST:event_ckbarrasStateChanged

	/**
	 * Both the D and E average flags follow the one checkbox.
	 */
	private void ckmediasStateChanged(ChangeEvent evt) {// GEN-FIRST:event_ckmediasStateChanged
		if (graficoAtual != null) {
			graficoAtual.layerUI.mediasD = ckmedias.isSelected();
			graficoAtual.layerUI.mediasE = ckmedias.isSelected();
			graficoAtual.repaint();
		}
	}// GEN-LAST:event_ckmediasStateChanged

	/**
	 * Both the D and E line flags follow the one checkbox.
	 */
	private void cklinhasStateChanged(ChangeEvent evt) {// GEN-FIRST:event_cklinhasStateChanged
		if (graficoAtual != null) {
			graficoAtual.layerUI.linhasD = cklinhas.isSelected();
			graficoAtual.layerUI.linhasE = cklinhas.isSelected();
			graficoAtual.repaint();
		}
	}// GEN-LAST:event_cklinhasStateChanged

	/**
	 * No flag is copied here; only a repaint is done, and the checkbox state is exposed through
	 * getVerPontos.
	 */
	private void ckpontosStateChanged(ChangeEvent evt) {// GEN-FIRST:event_ckpontosStateChanged
		if (graficoAtual != null) {
			graficoAtual.repaint();
		}
	}// GEN-LAST:event_ckpontosStateChanged

	/**
	 * Needs a graph; the button is enabled only through InterfaceUsuarioPermissao(true), which
	 * runs after a graph is installed.
	 */
	private void jbdetalhesActionPerformed(ActionEvent evt) {// GEN-FIRST:event_jbdetalhesActionPerformed
		graficoAtual.MostrarDetalhes(true);
	}// GEN-LAST:event_jbdetalhesActionPerformed

	private void formMousePressed(MouseEvent evt) {// GEN-FIRST:event_formMousePressed
		d.onPress(evt);
	}// GEN-LAST:event_formMousePressed

	private void formMouseDragged(MouseEvent evt) {// GEN-FIRST:event_formMouseDragged
		d.moveWindow(evt);
	}// GEN-LAST:event_formMouseDragged

	/**
	 * Teardown order: sound, the 5e window, the report viewer, the locator, the clip and the USB
	 * link, each guarded so one failure does not stop the exit.
	 */
	private void lbllblsairMouseReleased(MouseEvent evt) {// GEN-FIRST:event_lbllblsairMouseReleased
		SoundUtils.getInstance().parar();
		SoundUtils.getInstance().stop();
		if (yy != null) { // é 5e
			yy.dispose();
			yy = null;
		}
		if (viewer != null) {
			viewer.dispose();
		}
		if (localizador != null) {
			try {
				localizador.fechar();
				localizador.dispose();
			} catch (Exception e) {
			}
		}
		if (clip != null) {
			try {
				clip.stop();
				clip.close();
			} catch (Exception e) {
			}
		}
		if (sndU != null) {
			try {
				sndU.parar();
			} catch (Exception e) {
			}
		}
		if (usbConexao != null) {
			usbConexao = null;
		}

		// Posts an "exit" notice with key, licence type, serial, pen data when a pen was read, the
		// session key and the number of patients; any network error is ignored so exit goes on.
		HttpClient client = new HttpClient();
		client.getParams().setParameter("http.useragent", "JavaNKLClient");
		BufferedReader br1 = null;
		PostMethod method = new PostMethod("http://licencas.example/registro");
		method.addParameter("software", "ryodoraku");
		method.addParameter("estagio", "exit");
		method.addParameter("chave", Configuracoes.getInstance().getKey() + "");
		method.addParameter("chavestatus", Configuracoes.getInstance().tipoLicenca + "");
		method.addParameter("serial", Configuracoes.getInstance().serialNumber + "");
		if (canetaSN[0] > 0) {
			method.addParameter("serialcaneta", canetaSN[1] + "");
			method.addParameter("statuscaneta", canetaSN[0] + "");
		}
		method.addParameter("data", (new Date()).getTime() + "");
		method.addParameter("keysession", keysession + "");
		method.addParameter("sair", keysession + "");
		method.addParameter("usuario", usuarios.getUsuarios().size() + "");
		try {
			int returnCode = client.executeMethod(method);
			// The response body is read or opened but not used; the finally block releases the
			// connection and closes the reader.
			if (returnCode == HttpStatus.SC_NOT_IMPLEMENTED) {
				method.getResponseBodyAsString();
			} else {
				br1 = new BufferedReader(new InputStreamReader(method.getResponseBodyAsStream()));
			}
		} catch (Exception e) {
		} finally {
			method.releaseConnection();
			if (br1 != null) {
				try {
					br1.close();
				} catch (Exception fe) {
				}
			}
		}

		// The frame is disposed and the JVM ends even when the notice failed.
		dispose();
		System.exit(0);
	}// GEN-LAST:event_lbllblsairMouseReleased

	private void lblblconfiguracoesMouseReleased(MouseEvent evt) {// GEN-FIRST:event_lblblconfiguracoesMouseReleased
		JanelaConfiguracoes jc = JanelaConfiguracoes.getInstace();
		jc.setVisible(true);
	}// GEN-LAST:event_lblblconfiguracoesMouseReleased

	private void lblmaximizarMouseReleased(MouseEvent evt) {// GEN-FIRST:event_lblmaximizarMouseReleased
		// First use saves the current size, moves to (0, 0) and fills the usable screen bounds,
		// which leave out the taskbar. The next use restores the saved size but keeps the window
		// at (0, 0).
		if (tamanho == null) {
			setLocation(0, 0);
			tamanho = getSize();
			Rectangle x = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
			setSize(x.width, x.height);
			maximizar.setIcon(GUIUtils.novoIcone("applications-blue.png"));
		} else {
			setSize(tamanho.width, tamanho.height);
			tamanho = null;
			maximizar.setIcon(GUIUtils.novoIcone("application-blue.png"));
		}
	}// GEN-LAST:event_lblmaximizarMouseReleased

	private void jPanel3MouseClicked(MouseEvent evt) {// GEN-FIRST:event_jPanel3MouseClicked
		// Only a double-click toggles, with the same steps as the maximise label.
		if (evt.getClickCount() == 2) {
			if (tamanho == null) {
				setLocation(0, 0);
				tamanho = getSize();
				Rectangle x = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
				setSize(x.width, x.height);
				maximizar.setIcon(GUIUtils.novoIcone("applications-blue.png"));
			} else {
				setSize(tamanho.width, tamanho.height);
				tamanho = null;
				maximizar.setIcon(GUIUtils.novoIcone("application-blue.png"));
			}
		}
	}// GEN-LAST:event_jPanel3MouseClicked

	private void jPanel3MousePressed(MouseEvent evt) {// GEN-FIRST:event_jPanel3MousePressed
		d.onPress(evt);
	}// GEN-LAST:event_jPanel3MousePressed

	private void jPanel3MouseDragged(MouseEvent evt) {// GEN-FIRST:event_jPanel3MouseDragged
		d.moveWindow(evt);
	}// GEN-LAST:event_jPanel3MouseDragged

	private void voltagemeItemStateChanged(ItemEvent evt) {// GEN-FIRST:event_voltagemeItemStateChanged
		// An index is mapped to volts the same way as the combo's labels: index 2 gives 18.
		if (evt.getStateChange() != ItemEvent.SELECTED) { // a troca também avisa a desseleção da anterior
			return;
		}
		byte sel = 0;
		boolean mudar;
		switch (voltageme.getSelectedIndex()) {
			case 0:
				sel = 6;
				break;
			case 1:
				sel = 12;
				break;
			case 2:
				sel = 18;
				break;
			case 3:
				sel = 21;
				break;
		}
		// Compares with the graph's own voltage; because InterfaceUsuarioPermissao sets the combo
		// to that voltage, its own selection events end here with no prompt.
		mudar = sel != graficoAtual.getRyoDoraku().voltagem;

		if (mudar) {	
			// On confirmation a new Ryodoraku is built with the old name, date, time, notes, blood
			// pressure, temperatures and duration, but no readings. A new Grafico is made from it
			// and reading starts again at the new voltage.
			if (GUIUtils.confirmacaonao(Traducoes.getInstance().getString("OSDADOSDOGRAFICOSERAOAPAGADOS.DESEJAPROSSEGUIR?"), null)) {
				byte volt = 0;
				switch (voltageme.getSelectedIndex()) {
					case 0:
						volt = 6;
						break;
					case 1:
						volt = 12;
						break;
					case 2:
						volt = 18;
						break;
					case 3:
						volt = 21;
						break;
				}
				// Without a patient the confirmation changes nothing and the combo keeps the new
				// index.
				if (paciente != null) {
					graficoAtual.setVoltagem(volt);
					Ryodoraku rk = new Ryodoraku(paciente.getCpf(), graficoAtual.getRyoDoraku().nome);
					rk.hora = graficoAtual.getRyoDoraku().hora;
					rk.data = graficoAtual.getRyoDoraku().data;
					rk.observacoes = graficoAtual.getRyoDoraku().observacoes;
					rk.pressaArterial = graficoAtual.getRyoDoraku().pressaArterial;
					rk.temperaturaDaSala = graficoAtual.getRyoDoraku().temperaturaDaSala;
					rk.temperaturaDoPaciente = graficoAtual.getRyoDoraku().temperaturaDoPaciente;
					rk.tempo = graficoAtual.getRyoDoraku().tempo;
					rk.voltagem = volt;
					graficoAtual = new Grafico(rk);
					panelGrafico.removeAll();
					panelGrafico.add(graficoAtual);
					InterfaceUsuarioPermissao(true);
					getInstance().revalidate();
					graficoAtual.iniciarLeitura();
				}
			} else { // mantem o antigo
				// Putting back the old index fires this handler again, but the voltages then match
				// and it returns at once, so it does not loop.
				switch (graficoAtual.getRyoDoraku().voltagem) {
					case 6:
						voltageme.setSelectedIndex(0);
						break;
					case 12:
						voltageme.setSelectedIndex(1);
						break;
					case 18:
						voltageme.setSelectedIndex(2);
						break;
					case 21:
						voltageme.setSelectedIndex(3);
						break;
				}
			}
		}
	}// GEN-LAST:event_voltagemeItemStateChanged

	private void voltagemeActionPerformed(ActionEvent evt) {// GEN-FIRST:event_voltagemeActionPerformed
	}// GEN-LAST:event_voltagemeActionPerformed

	private void jbsalvarActionPerformed(ActionEvent evt) {// GEN-FIRST:event_jbsalvarActionPerformed
		// With a patient, the details view is opened in its save mode; without one, the controls
		// are only disabled.
		if (paciente != null) {
			graficoAtual.MostrarDetalhes(false);
		} else {
			InterfaceUsuarioPermissao(false);
		}
	}// GEN-LAST:event_jbsalvarActionPerformed

	private void lblminimizarMouseReleased(MouseEvent evt) {// GEN-FIRST:event_lblminimizarMouseReleased
		setState(Frame.ICONIFIED);
	}// GEN-LAST:event_lblminimizarMouseReleased

	private void cklinhasActionPerformed(ActionEvent evt) {// GEN-FIRST:event_cklinhasActionPerformed
	}// GEN-LAST:event_cklinhasActionPerformed

	private void ckbreStateChanged(ChangeEvent evt) {// GEN-FIRST:event_ckbreStateChanged
		if (graficoAtual != null) {
			graficoAtual.layerUI.red = ckbre.isSelected();
			graficoAtual.layerUI.ree = ckbre.isSelected();
			graficoAtual.repaint();
		}
	}// GEN-LAST:event_ckbreStateChanged

	private void yongStateChanged(ChangeEvent evt) {// GEN-FIRST:event_yongStateChanged
	}// GEN-LAST:event_yongStateChanged

	private void yongActionPerformed(ActionEvent evt) {// GEN-FIRST:event_yongActionPerformed
		mostra6e();
	}// GEN-LAST:event_yongActionPerformed

	/**
	 * Opens the 5e window only when a graph exists, the box is ticked and none is open; the
	 * current readings are refreshed with atualizaRk before being handed over. Any other case
	 * closes an open window.
	 */
	public void mostra6e() {
		if (graficoAtual != null) {
			if (yy == null && yong.isSelected()) {
				yy = new YinYung(this, false) {
					@Override
					public void fechei() {
						// Closing the 5e window itself unticks the box and clears yy, so the next
						// tick opens a new one.
						Principal.this.yong.setSelected(false);
						Principal.this.yy.dispose();
						Principal.this.yy = null;
					}
				};
				yy.setVisible(true);
				graficoAtual.atualizaRk();
				yy.setRk(graficoAtual.getRyoDoraku());
			} else {
				if (yy != null) {
					yy.dispose();
					yy = null;
				}
			}
		}
	}

	/**
	 * Puts the logo back and disables the graph controls before graficoAtual is cleared, so they
	 * are reset from the last graph's values.
	 */
	public void resetaGraficoInicial() {
		panelGrafico.removeAll();
		panelGrafico.add(nklbase);
		panelGrafico.repaint();
		InterfaceUsuarioPermissao(false);
		graficoAtual = null;
	}

	/**
	 * Unlike resetaGraficoInicial, the controls keep their state, and the frame is packed again.
	 */
	public void resetaGraficoInicial5e() {
		panelGrafico.removeAll();
		panelGrafico.add(nklbase);
		panelGrafico.repaint();
		graficoAtual = null;
		pack();
	}

	private void tabsStateChanged(ChangeEvent evt) {// GEN-FIRST:event_tabsStateChanged
		// Acts only once the patient tab exists: going back to the list clears the graph, and
		// going to the patient tab rebuilds its details from paciente.
		if (tabs.getComponentCount() > 1) {
			if (tabs.getSelectedIndex() == 0) {
				resetaGraficoInicial();
			} else {
				dadosUsuario.removeAll();
				dadosUsuario.add(new DadosPaciente(paciente));
			}
		}
	}// GEN-LAST:event_tabsStateChanged

	/**
	 * @param args the command line arguments
	 */
	public static void main(String args[]) {
		// Falls back to Nimbus only when the system look-and-feel class is missing; other failures
		// are logged and the default look stays.
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (ClassNotFoundException ex) {
			for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
				if ("Nimbus".equals(info.getName())) {
					try {
						UIManager.setLookAndFeel(info.getClassName());
						break;
					} catch (ClassNotFoundException | InstantiationException | IllegalAccessException | UnsupportedLookAndFeelException ex1) {
						Logger.getLogger(Principal.class.getName()).log(Level.SEVERE, null, ex1);
					}
				}
			}
			Logger.getLogger(Principal.class.getName()).log(Level.SEVERE, null, ex);
		} catch (InstantiationException ex) {
			Logger.getLogger(Principal.class.getName()).log(Level.SEVERE, null, ex);
		} catch (IllegalAccessException ex) {
			Logger.getLogger(Principal.class.getName()).log(Level.SEVERE, null, ex);
		} catch (UnsupportedLookAndFeelException ex) {
			Logger.getLogger(Principal.class.getName()).log(Level.SEVERE, null, ex);
		}

		// The window is built and shown on the event thread, so the constructor's dialogs and
		// checks also run there.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				Principal.getInstance().setVisible(true);
			}
		});
	}

	public static String removeDiacriticalMarks(String string) {
		// NFD splits a letter like "é" into "e" plus a combining accent, and the regex drops the
		// accents, so "José" becomes "Jose".
		return Normalizer.normalize(string, Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
	}

	public void toPDF() {
		// The frame is resized to 877 x 850 for the graph image and then set back; the report with
		// the RE layout is chosen when the RE box is ticked.
		Dimension d = getSize();
		setSize(new Dimension(877, 850));
		revalidate();
		graficoAtual.geraGraficoTemp();
		setSize(d);
		Relatorios r = new Relatorios();
		if (ckbre.isSelected()) {
			r.gerarRelatorioPDFR6(graficoAtual.getRyoDoraku(), paciente);
		} else {
			r.gerarRelatorioPDF(graficoAtual.getRyoDoraku(), paciente);
		}
	}

	// control Variables declaration - do not modify//GEN-BEGIN:variables
	private AdicionarUsuario adicionaUsuario;
	private JXLabel blconfiguracoes;
	private JCheckBox ckbarras;
	public JCheckBox ckbre;
	private JCheckBox cklinhas;
	private JCheckBox ckmedias;
	private JCheckBox ckpontos;
	private JPanel dadosUsuario;
	private JLabel ganho;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JPanel jPanel3;
	private JButton jbdetalhes;
	public JButton jbsalvar;
	private JXLabel lblsair;
	private JPanel listaUsuarios;
	private JScrollPane listaUsuariosScrool;
	private JXLabel maximizar;
	private JXLabel minimizar;
	private JLabel nklbase;
	private JPanel panelGrafico;
	private JTabbedPane tabs;
	private JLabel tempo;
	private JComboBox voltageme;
	public JCheckBox yong;
	// End of variables declaration//GEN-END:variables

	public void limpaBusca() {
		// Clears both the text in the add/search panel and the stored filter; the list is redrawn
		// only on the next carregarUsuarios.
		adicionaUsuario.limparBusca();
		usuarioPesquisado = "";
	}

	public void carregarUsuarios() {
		// The add/search panel is always put back first, then one icon per patient whose
		// accent-free lowercase name contains the filter. For example, filter "joao" matches "João
		// Silva".
		listaUsuarios.removeAll();
		listaUsuarios.add(adicionaUsuario);
		nklbase.setIcon(new ImageIcon(Util.getImage("logomarca.png")));
		Iterator<Usuario> it = usuarios.getUsuarios().iterator();
		while (it.hasNext()) {
			Usuario u = it.next();
			if (removeDiacriticalMarks(u.getNome()).toLowerCase().contains(usuarioPesquisado) || usuarioPesquisado.isEmpty()) {
				listaUsuarios.add(new UsuarioIcone(u) {
					@Override
					public void clicado(Usuario u, UsuarioIcone ui) {
						// Clicking an icon deselects the last one, highlights this one and makes
						// its patient current.
						if (uip != null) {
							uip.deSelecionar();
						}
						uip = ui;
						uip.selecionar();
						selecionaPaciente(u);
					}
				});
			}
		}
		// With a patient still selected, the details are rebuilt and the logo put back in the
		// graph area; graficoAtual is left unchanged here.
		if (paciente != null) {
			dadosUsuario.removeAll();
			dadosUsuario.add(new DadosPaciente(paciente));
			panelGrafico.removeAll();
			panelGrafico.add(nklbase);
		}
		revalidate();
	}

	public void selecionaPaciente(Usuario u) {
		paciente = u;
		dadosUsuario.removeAll();
		dadosUsuario.add(new DadosPaciente(paciente));
		// The patient tab is created only once; later selections just rename it and switch to it.
		if (tabs.getComponentCount() <= 1) {
			tabs.addTab(paciente.getNome(), dadosUsuario);
		}
		tabs.setTitleAt(1, paciente.getNome());
		tabs.setSelectedIndex(1);
		panelGrafico.removeAll();
		panelGrafico.add(nklbase);
		panelGrafico.repaint();
		// Controls are disabled before graficoAtual is cleared, and habSalvar then hides the save
		// button because no graph is left.
		InterfaceUsuarioPermissao(false);
		graficoAtual = null;
		habSalvar();
	}

	private void InterfaceUsuarioPermissao(boolean hab) {
		// Each call resets the checkboxes to their defaults: lines and points on, bars, averages,
		// RE and 5e off.
		habSalvar();
		jbdetalhes.setEnabled(hab);
		ckbarras.setEnabled(hab);
		ckbarras.setSelected(false);
		cklinhas.setEnabled(hab);
		cklinhas.setSelected(true);
		ckmedias.setEnabled(hab);
		ckmedias.setSelected(false);

		// RE and 5e can be used only when the configuration allows 5e or the hardware status is 4;
		// otherwise they stay disabled for any value of hab.
		if (!conf.isCom5e() && conf.getHwStatus() != 4) { // habilita o re só se a caneta tiver 5e.
			ckbre.setEnabled(false);
			yong.setEnabled(false);
		} else {
			ckbre.setEnabled(hab);
			ckbre.setSelected(false);
			yong.setEnabled(hab);
			yong.setSelected(false);
		}
		// Any open 5e window is closed, since it showed the previous graph's readings.
		if (yy != null) {
			yy.dispose();
			yy = null;
		}
		ckpontos.setEnabled(hab);
		ckpontos.setSelected(true);
		if (graficoAtual != null) {
			// Voltage can be changed only on a graph with no file name, that is, one not yet
			// saved.
			if (graficoAtual.getRyoDoraku().nomearquivo != null && !graficoAtual.getRyoDoraku().nomearquivo.isEmpty()) {
				voltageme.setEnabled(false);
			} else {
				voltageme.setEnabled(hab);
			}
			tempo.setText(graficoAtual.getRyoDoraku().tempo + "s");
			float gn = graficoAtual.getRyoDoraku().ganho;
			// Gain below 1 is shown as 1, with three decimals: 0.8 shows "1.000" and 1.25 shows
			// "1.250", using the default locale's decimal mark.
			if (gn < 1) {
				gn = 1;
			}
			ganho.setText(String.format("%.3f", gn));
			// Selecting the index fires voltagemeItemStateChanged, which finds no difference and
			// returns without asking.
			switch (graficoAtual.getRyoDoraku().voltagem) {
				case 6:
					voltageme.setSelectedIndex(0);
					break;
				case 12:
					voltageme.setSelectedIndex(1);
					break;
				case 18:
					voltageme.setSelectedIndex(2);
					break;
				case 21:
					voltageme.setSelectedIndex(3);
					break;
			}
		}
		if (dadosUsuario != null) {
			// Requires dadosUsuario to hold a DadosPaciente at index 0; printing is allowed only
			// for a graph that has a file name, and delete follows hab.
			if (graficoAtual != null && graficoAtual.getRyoDoraku() != null && graficoAtual.getRyoDoraku().nomearquivo != null) {
				((DadosPaciente) dadosUsuario.getComponent(0)).btoImprimir.setEnabled(hab);
			}
			((DadosPaciente) dadosUsuario.getComponent(0)).btoExcluir.setEnabled(hab);
		}
	}

	public Tabela getTabelaEmUso() {
		return tabelaEmUso;
	}

	public Usuario getPaciente() {
		return paciente;
	}

	public void setLocalizador(Localizador novoLocalizador) {
		localizador = novoLocalizador;
		habSalvar();
	}

	public void habSalvar() {
		// Save is shown only for a graph whose readings are all done and which has no file name
		// yet; otherwise it is hidden and disabled.
		if (graficoAtual != null && graficoAtual.tudoLido() && graficoAtual.getRyoDoraku().nomearquivo == null) {
			jbsalvar.setVisible(true);
			jbsalvar.setEnabled(true);
		} else {
			jbsalvar.setVisible(false);
			jbsalvar.setEnabled(false);
		}
	}

	public Localizador getLocalizador() {
		// Requires a current graph; it sets the save button from tudoLido alone, without the
		// file-name test that habSalvar adds.
		if (graficoAtual.tudoLido()) {
			jbsalvar.setVisible(true);
			jbsalvar.setEnabled(true);
		} else {
			jbsalvar.setVisible(false);
			jbsalvar.setEnabled(false);
		}
		return localizador;
	}

	public void getProximaColuna(Colunas colunas, boolean direita) {
		// Hands the column request to the current graph, which must exist.
		graficoAtual.getProxima(colunas, direita);
	}

	public boolean showGraficoRyoDoraku(Ryodoraku ryoDoraku) {
		// Returns true only when both the measurement and a patient exist and the graph was
		// installed; a null measurement shows a file-not-found warning.
		if (ryoDoraku != null) {
			if (paciente != null) {
				graficoAtual = new Grafico(ryoDoraku);
				panelGrafico.removeAll();
				panelGrafico.add(graficoAtual);
				InterfaceUsuarioPermissao(true);
				if (graficoAtual.tudoLido()) {
					jbsalvar.setEnabled(true);
				} else {
					jbsalvar.setEnabled(false);
				}
				revalidate();
				return true;
			} else {
				InterfaceUsuarioPermissao(false);
			}
		} else {
			GUIUtils.aviso(Traducoes.getInstance().getString("ARQUIVONAOENCONTRADO!"));
		}
		return false;
	}

	public Usuarios getUsuarios() {
		return usuarios;
	}

	public Grafico getGraficoAtual() {
		return graficoAtual;
	}

	public boolean getVerPontos() {
		return ckpontos.isSelected();
	}

	public void posRemovido() {
		paciente = null;
		graficoAtual = null;
		panelGrafico.removeAll();
		panelGrafico.add(nklbase);
		// Selecting tab 0 while the patient tab still exists fires tabsStateChanged, which resets
		// the graph controls, before tab 1 is removed.
		tabs.setSelectedIndex(0);
		tabs.remove(1);
		carregarUsuarios();
	}

	public void resetGrafico() {
		graficoAtual = null;
		panelGrafico.removeAll();
		panelGrafico.add(nklbase);
		carregarUsuarios();
		InterfaceUsuarioPermissao(false);
		pack();
	}

	/**
	 * Shows the given graph without making it graficoAtual, so the checkbox handlers keep acting
	 * on the earlier one.
	 */
	public void setGrafico(Grafico g) {
		panelGrafico.removeAll();
		panelGrafico.add(g);
		getInstance().revalidate();
	}

	public void novamedicao() {
		if (paciente != null) {
			// A new measurement starts with a fixed placeholder name; the dialog's iniciar
			// installs the graph, enables the controls, closes the dialog and only then starts
			// reading.
			Ryodoraku rk = new Ryodoraku(paciente.getCpf(), "nklgraficosemnome");
			NovoGrafico nv = new NovoGrafico(this, true, rk) {
				@Override
				public void iniciar(Ryodoraku ryoDoraku) {
					Principal.this.graficoAtual = new Grafico(ryoDoraku);
					Principal.this.panelGrafico.removeAll();
					Principal.this.panelGrafico.add(Principal.this.graficoAtual);
					Principal.this.InterfaceUsuarioPermissao(true);
					Principal.getInstance().revalidate();
					dispose();
					Principal.this.graficoAtual.iniciarLeitura();
				}
			};
			nv.setVisible(true);
		} else {
			InterfaceUsuarioPermissao(false);
		}
	}

	private boolean verificarSePodeRodar() {
		// Posts a "start" notice with serial, key, licence type, pen data when a pen was read, the
		// time in milliseconds and the session key.
		HttpClient client = new HttpClient();
		client.getParams().setParameter("http.useragent", "JavaNKLClient");
		BufferedReader br1 = null;
		PostMethod method = new PostMethod("http://licencas.example/registro");
		method.addParameter("software", "ryodoraku");
		method.addParameter("estagio", "start");
		method.addParameter("serial", Configuracoes.getInstance().serialNumber + "");
		method.addParameter("chave", Configuracoes.getInstance().getKey() + "");
		method.addParameter("chavestatus", Configuracoes.getInstance().tipoLicenca + "");
		method.addParameter("estagio", "start");
		if (canetaSN[0] > 0) {
			method.addParameter("serialcaneta", canetaSN[1] + "");
			method.addParameter("statuscaneta", canetaSN[0] + "");
		}
		method.addParameter("data", (new Date()).getTime() + "");
		method.addParameter("keysession", keysession + "");
		try {
			int returnCode = client.executeMethod(method);
			if (returnCode == HttpStatus.SC_NOT_IMPLEMENTED) {
				method.getResponseBodyAsString();
			} else {
				br1 = new BufferedReader(new InputStreamReader(method.getResponseBodyAsStream()));
				String readLine;
				String mensagem = "";
				boolean mostrar = false;
				// A line containing "showmensagem" is a marker: it is left out and turns display
				// on, and every other line is joined with newlines. A body "showmensagem / Hello"
				// shows "Hello".
				while (((readLine = br1.readLine()) != null)) {
					if (readLine.contains("showmensagem")) {
						mostrar = true;
						continue;
					}
					mensagem += readLine + "\n";
				}
				if (mostrar) {
					GUIUtils.aviso(mensagem);
				}
			}
		} catch (Exception e) {
		} finally {
			method.releaseConnection();
			if (br1 != null) {
				try {
					br1.close();
				} catch (Exception fe) {
				}
			}
		}
		// The result is true once the request finishes, whether it succeeded, failed or was never
		// answered.
		return true;
	}
}
