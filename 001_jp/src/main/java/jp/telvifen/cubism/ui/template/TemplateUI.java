/*
 * Drives the template tool dialog. showDialog builds the SettingsDialog and has loadModel choose
 * and load a target model. It then wires the document into the ToolController and the toolbar,
 * starts a 50 ms repaint timer and shows the dialog. The ToolController and TemplatePanel are
 * created in the field initializers with this object and read its fields, such as host and the
 * opacity controls. The static lastFile and lastModel let a later dialog for the same model reuse
 * the previous file without asking again.
 */
package jp.telvifen.cubism.ui.template;

import java.awt.CardLayout;
import java.awt.Frame;
import java.awt.geom.NoninvertibleTransformException;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.JToggleButton;
import javax.swing.Timer;

import a.Translator;
import jp.telvifen.cubism.CubismController;
import jp.telvifen.cubism.ui.param.ParamPalettePanel;
import jp.telvifen.type_editor.AffineMatrix;
import jp.lanlanex.graphics.interpolate.InterpolateException;
import jp.lanlanex.graphics.transform.TransformException;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.thread.UtThread;
import jp.lanlanex.ui.drag.IntSlider;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.ui.undo.MergingUndoManager;
import jp.lanlanex.util.ComponentSetup;
import jp.lanlanex.util.FileUtil;
import jp.lanlanex.util.MathUtil;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.telvifen.cubism.ui.template.chooser.FileChooser;

/**
 * template tool の UI
 * 
 */
public class TemplateUI {
	TemplateData host;
	boolean shown = true;
	AffineMatrix viewTransform = AffineMatrix.translation(-1500, 0);
	ToolController context = new ToolController(this);
	TemplatePanel toolBar = new TemplatePanel(this);
	FittingPanel panel;
	SettingsDialog frame;
	JMenuBar menuBar = new JMenuBar();

	int panelWidth = 160, panelHeight = 60;
	CardLayout cards = new CardLayout();
	JPanel cardPanel = new JPanel(cards);
	JRadioButton pulseRadio = new JRadioButton(Translator.tr2("CUBI-1720"));
	JRadioButton sliderOpacityRadio = new JRadioButton(Translator.tr2("CUBI-1721"));
	/**
	 * Both sliders use the range 0..100 and start at 50; getOpacity reads sliderModel, and
	 * setSliderValue writes to both.
	 */
	IntSlider slider = new IntSlider(0, 100, 50);
	Slider sliderModel = new Slider(0, 100, 50);

	JToggleButton layoutTabToggle = new JToggleButton(Translator.tr2("CUBI-1660"));
	JToggleButton previewTabToggle = new JToggleButton(Translator.tr2("CUBI-1661"));
	JToggleButton textureTabToggle = new JToggleButton(Translator.tr2("CUBI-1691"));
	JButton helpButton = new JButton(Translator.tr2("CUBI-0551"));
	JButton openModelButton = new JButton(Translator.tr2("CUBI-1663"));
	JToggleButton previewToggle = new JToggleButton(Translator.tr2("CUBI-1666"));
	JButton previewDialogButton = new JButton(Translator.tr2("CUBI-1700"));
	JButton clearTemplateButton = new JButton(Translator.tr2("CUBI-1667"));
	JCheckBox applyTemplateOrderCheckBox = new JCheckBox(Translator.tr2("CUBI-1701"));
	JCheckBox autoPatchDivideCheckBox = new JCheckBox(Translator.tr2("CUBI-1702"));

	EmptyEventHandler paramSource = new EmptyEventHandler(this);
	ParamPalettePanel paramView = new ParamPalettePanel(paramSource);
	JDialog previewDialog;
	/**
	 * Static, so every TemplateUI in the process shares it; loadModel reuses lastFile only while
	 * the host's model is the same object as lastModel.
	 */
	static File lastFile = null;
	static Model lastModel = null;

	ActionHandler actionHandler = new ActionHandler(this);
	Runnable refreshTask = new RefreshTask(this);
	Timer repaintTimer;
	/**
	 * When this flag is set, setSliderValue leaves sliderModel untouched; sliderSyncLocked does
	 * the same for slider.
	 */
	boolean modelSyncLocked = false;
	boolean sliderSyncLocked = false;

	public TemplateUI(TemplateData host) {
		this.host = host;
	}

	/**
	 * Returns true only when a model loaded and the dialog reports confirmation after setVisible
	 * returns; a cancelled file choice, a failed SDK check or any exception returns false.
	 */
	public boolean showDialog(Frame owner, boolean firstTime) {
		try {
			this.frame = new SettingsDialog(this, owner);
			// モデルファイル選択・読み込み
			if (!loadModel(owner)) {
				return false;
			}
			this.panel = new FittingPanel(this, firstTime);
			this.context.setDocument(this.host);
			this.toolBar.setModelBundle(this.host);
			refreshParams();
			this.panel.createMenu();

			JRootPane c = new JRootPane();
			c.getContentPane().add(this.panel);
			c.setJMenuBar(menuBar);
			ComponentSetup.restoreBoundsOrigin("jp.telvifen.cubism.ctrl.CubismCtrl_template", /* name */
			"dialogbounds", /* group */
			this.frame, /* frame */
			1200, 900);
			this.frame.setContent(c);
			startRepaintTimer();
			// The redraw and the toolbar reset run now and again 200 ms later through InitTask.
			this.context.redraw();
			this.toolBar.reset();
			UtThread.invokeLater(200, new InitTask(this));
			this.frame.setVisible(true);

			lastFile = this.host.getTemplateFile();
			if (!this.frame.isConfirmed())
				return false;
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * Model読み込み
	 */
	private boolean loadModel(Frame frame) throws IOException, CloneException, XmlSerializeException {
		// The loop reuses lastFile when this host's model matches lastModel and otherwise asks
		// through the chooser. A null load clears lastFile, so a cached file that fails to load
		// falls back to asking, and the user keeps choosing until a load succeeds or the choice is
		// cancelled.
		Model targetModel = this.host.getModel();
		File f = null;
		boolean samea = false;
		Model m2 = null;
		do { // try again:
			if (lastFile != null && lastModel == targetModel) {
				f = lastFile;
				samea = true;
			} else {
				f = chooseModelFile(frame);
				lastFile = f;
				if (f == null) // キャンセル時の中断判定
					return false;
			}
			m2 = Model.load(f);
			if (m2 == null)
				lastFile = null;
		} while (m2 == null);

		if (!CubismController.checkSdkVersion(m2)) // SDKバージョンチェック
			return false;

		lastModel = targetModel;
		host.setTargetModel(m2);
		host.setTemplateFile(f);

		// The copy is taken after setTargetModel and handed to the host as the source model.
		Model m3 = this.host.getModel().copy();
		host.setSourceModel(m3);

		// Template motion files are read from the relative path data/template/mtn, which resolves
		// against the working directory.
		File[] files = FileUtil.listFiles(new File("data/template/mtn"), ".mtn"); // テンプレートファイル読み込み
		host.loadTemplates(files);
		host.prepareTemplate(); // templateとの接続

		System.out.printf("samea : %s\t\t\t\t\t@_TemplateUI_Main\n", String.valueOf(samea));
		// Saved template settings are restored only when the cached file was reused for the same
		// model.
		if (samea) {
			host.restoreTemplateSettings();
		}

		return true;
	}

	public File chooseModelFile(Frame f) {
		try {
			// ダイアログの生成
			FileChooser fc = new FileChooser();
			// ダイアログの表示
			if (!fc.show(f))
				return null;
			return fc.getSelectedFile();
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * 表示中の画面に応じた切り替え
	 */
	public void toggleView() {
		// In the panel view this flips between pulse and slider opacity; in the toolbar view it
		// toggles the host's enabled flag and mirrors the new value on previewToggle.
		if (isPanelShowing()) {
			if (pulseRadio.isSelected()) {
				sliderOpacityRadio.setSelected(true);
			} else {
				pulseRadio.setSelected(true);
			}
		} else if (isToolBarShowing()) {
			boolean enable = !host.isEnabled();
			host.setEnabled(enable);
			previewToggle.setSelected(enable);
		}
	}

	/**
	 * リピートタイマー
	 */
	public void startRepaintTimer() {
		// The timer is created once and restarted on later calls, so repeated calls do not stack
		// timers.
		if (repaintTimer == null) {
			repaintTimer = new Timer(50, new RepaintTimerListener(this));
		}
		repaintTimer.start();
	}

	void setSliderValue(int value) {
		if (modelSyncLocked) { /*
								 * noop
								 */} else {
			sliderModel.setValue(value);
		}
		if (sliderSyncLocked) { /*
								 * noop
								 */} else {
			slider.setValue(value);
		}
		// Setting a value selects the slider opacity radio, which switches the preview from pulsing to
		// slider opacity.
		sliderOpacityRadio.setSelected(true);
	}

	public void refreshParams() throws NoninvertibleTransformException, InterpolateException, TransformException,
			CloneException {
		TemplateUtil.applyAuto(host);
		paramView.setModel(host.getReferenceModel());
	}

	public boolean isToolBarShowing() {
		return toolBar.getCanvas().isShowing();
	}

	public boolean isPanelShowing() {
		return context.getRenderer().isShowing();
	}

	public float getOpacity() {
		// A slider value of 0..100 maps to an opacity of 0..1, so 35 gives 0.35; clamp keeps
		// out-of-range values inside [0, 1].
		double d = sliderModel.getValue() * .01;
		return (float) MathUtil.clamp(d, 0, 1);
	}

	public boolean isPulseSelected() {
		return pulseRadio.isSelected();
	}

	protected void onCommand(String cmd) {
		// intern() makes == against the string literals a valid equality test, since literals are
		// interned; any other command does nothing.
		String c = cmd.intern();
		if (c == "CMD_UNDO") {
			undo();
		} else if (c == "CMD_REDO") {
			redo();
		}
	}

	public void redo() {
		// Undo and redo act only while the layout renderer is showing, and they check canRedo or
		// canUndo first, so nothing runs on an empty history.
		if (isPanelShowing()) {
			MergingUndoManager manager = host.getUiSettings();
			if (manager.canRedo()) {
				manager.redo();
			}
		}
	}

	public void undo() {
		if (isPanelShowing()) {
			MergingUndoManager manager = host.getUiSettings();
			if (manager.canUndo()) {
				manager.undo();
			}
		}
	}

	/**
	 * パラメータプレビューダイアログの表示
	 */
	public void showPreviewDialog() {
		// The dialog is created once and reused; each call still turns the host preview off and
		// unchecks previewToggle before showing the dialog.
		if (previewDialog == null) {
			previewDialog = new JDialog(frame, Translator.tr2("CUBI-1703"));
			previewDialog.getContentPane().add(paramView.getRootPanel());
			ComponentSetup.restoreBoundsOrigin("jp.telvifen.cubism.ui.template._TemplateUI_Main", "previewParamDlg", previewDialog,
					300, 800);
		}
		host.setEnabled(false);
		previewToggle.setSelected(false);
		previewDialog.setVisible(true);
	}
}
