/*
 * Builds the fitting view of a TemplateUI inside the constructor. It copies the current settings
 * from the host's owner into the shared controls and attaches one listener object per control. It
 * then lays those controls out in the host's card panel under TAB_LAYOUT, TAB_PREVIEW and
 * TAB_TEXTURE, with a row of tab toggles above. The controls belong to the host, so this panel
 * only wires and places them. createMenu is separate and adds an Edit menu to the host's menu bar
 * each time it is called.
 */
package jp.telvifen.cubism.ui.template;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

import a.Translator;
import jp.lanlanex.ui.cursor.GradientPanel;
import jp.lanlanex.util.ComponentSetup;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.util.MenuUtil;

/**
 * Holds three cards (layout, preview, texture) picked by a row of toggles. The whole panel starts
 * unfocusable except the preview and the toolbar.
 */
class FittingPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	final TemplateUI host;

	public FittingPanel(TemplateUI host, boolean flag) {
		super();
		this.host = host;

		initLayout(flag);
	}

	// レイアウトを作成する（flag が true のときテクスチャ用のボタンも並べる）
	private void initLayout(boolean flag) {

		// Control state is read from host.host here, before any listener is attached below.
		host.applyTemplateOrderCheckBox.setSelected(host.host.isApplyTemplateOrder());
		host.autoPatchDivideCheckBox.setSelected(host.host.isAutoPatchDivide2());

		// Source parameter changes are copied into the model's runtime parameters by
		// ParamSyncListener.
		host.host.getSourceParams().addListener(new ParamSyncListener(this));

		host.host.getParams().addListener(new RepaintListener(this));

		host.previewToggle.setSelected(host.host.isEnabled());
		host.previewToggle.addActionListener(new LayerToggleListener(this));

		host.clearTemplateButton.addActionListener(new ClearTemplateListener(this));

		host.applyTemplateOrderCheckBox.addActionListener(new ApplyTemplateOrderListener(this));
		host.autoPatchDivideCheckBox.addActionListener(new AutoPatchDivideListener(this));

		host.previewDialogButton.addActionListener(new PreviewDialogListener(this));

		host.pulseRadio.addActionListener(new InvertEnableListener(this));
		host.sliderOpacityRadio.addActionListener(new EnableSelectedListener(this));

		// The slider path clamps and stores the value with sliderSyncLocked set; the slider model
		// path goes through ScaleListener with modelSyncLocked set instead.
		host.slider.addValueListener(new SliderListener(this));
		host.sliderModel.addSliderListener(new ScaleListener(this));

		ButtonGroup group = new ButtonGroup();
		group.add(host.pulseRadio);
		group.add(host.sliderOpacityRadio);
		// Pulse is the initial mode of the two exclusive radios.
		host.pulseRadio.setSelected(true);

		// Used only as a suffix of the preference key for the split divider below.
		String modeName = "x2";

		JPanel panel = new JPanel(new BorderLayout());

		JPanel header = new JPanel(new BorderLayout());
		header.add(new JLabel(Translator.tr2("CUBI-1668")), BorderLayout.EAST);

		JPanel settingsRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
		settingsRow.add(host.openModelButton);
		host.openModelButton.addActionListener(new OpenModelListener(this));

		settingsRow.add(Box.createHorizontalStrut(50));
		// Two rows: the pulse radio alone, then the opacity radio with its percent field and the
		// slider model.
		JPanel sliderPanel = new JPanel(new GridLayout(2, 1, 0, 0));
		{
			{
				JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
				host.pulseRadio.setToolTipText(Translator.tr2("CUBI-1723"));
				p.add(host.pulseRadio);

				sliderPanel.add(p);
			}

			{
				JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
				host.sliderOpacityRadio.setToolTipText(Translator.tr2("CUBI-1724"));
				p.add(host.sliderOpacityRadio);
				p.add(Box.createHorizontalStrut(5));
				p.add(new JLabel(Translator.tr2("CUBI-0742")));
				host.slider.setPreferredSize(new Dimension(30, 20));
				p.add(host.slider);
				p.add(new JLabel("%"));
				// The same width sets the slider model's preferred width and the gradient's end
				// point, so the white-to-red gradient spans the slider.
				int width = 100;
				host.sliderModel.setPreferredSize(new Dimension(width, 20));
				GradientPanel gradientPanel = new GradientPanel(new GradientPaint(0, 0, Color.WHITE, width, 0, Color.RED));
				gradientPanel.setLayout(new BorderLayout());
				gradientPanel.setOpaque(true);
				// Not opaque, so the gradient painted behind it stays visible.
				host.sliderModel.setOpaque(false);
				gradientPanel.add(host.sliderModel, BorderLayout.CENTER);

				p.add(gradientPanel);

				sliderPanel.add(p);
			}
		}
		settingsRow.add(sliderPanel);;

		header.add(settingsRow, BorderLayout.WEST);

		JSplitPane split = new JSplitPane();
		// The divider position is restored under this key, with 300 passed as the fallback.
		ComponentSetup.restoreDividerLocation("jp.telvifen.cubism.ui.template.MTPanel_Fitting.MyPanel3" + modeName, "split",
				split, 300);
		// A weight of 0.1 gives the renderer on the right most of any extra width.
		split.setResizeWeight(0.1);
		{
			split.setLeftComponent(host.context.getToolPanel().getRootPanel());
			split.setRightComponent(host.context.getRenderer());
		}

		panel.add(header, BorderLayout.NORTH);
		panel.add(split, BorderLayout.CENTER);

		// Replaced below by the preview panel, which becomes the TAB_PREVIEW card.
		JPanel p2 = new JPanel();
		{
			JPanel header2 = new JPanel(new BorderLayout());

			JPanel previewRow = new JPanel(new FlowLayout(FlowLayout.LEFT));

			host.previewToggle.setToolTipText(Translator.tr2("CUBI-1725"));

			previewRow.add(host.previewToggle);
			previewRow.add(host.previewDialogButton);
			previewRow.add(host.clearTemplateButton);

			previewRow.add(Box.createHorizontalStrut(20));
			{
				{
					previewRow.add(host.applyTemplateOrderCheckBox);
				}

				{
					previewRow.add(host.autoPatchDivideCheckBox);;
				}
			}

			header2.add(previewRow, BorderLayout.WEST);

			{
				JPanel panel2 = new JPanel(new BorderLayout());
				panel2.add(new JLabel(Translator.tr2("CUBI-1669")), BorderLayout.EAST);

				header2.add(panel2, BorderLayout.EAST);
			}

			JPanel preview = new JPanel();
			preview.setLayout(new BorderLayout());

			// The toolbar canvas fills the preview card, with the second header above it.
			preview.add(host.toolBar.getCanvas(), BorderLayout.CENTER);

			preview.add(header2, BorderLayout.NORTH);
			p2 = preview;
		}

		// The three tab toggles are exclusive. layoutTabToggle starts selected, which matches
		// TAB_LAYOUT being the card shown first.
		ButtonGroup g2 = new ButtonGroup();
		g2.add(host.layoutTabToggle);
		g2.add(host.previewTabToggle);
		g2.add(host.textureTabToggle);

		host.layoutTabToggle.setSelected(true);
		host.layoutTabToggle.addActionListener(new TabLayoutListener(this));
		host.textureTabToggle.addActionListener(new TabTextureListener(this));
		host.previewTabToggle.addActionListener(new ShowPreviewListener(this));

		host.helpButton.addActionListener(new HelpListener(this));

		// The card names are the keys cards.show uses; the show call below must use the same
		// string.
		host.cardPanel.add(panel, "TAB_LAYOUT");
		host.cardPanel.add(p2, "TAB_PREVIEW");
		// The texture card is an empty panel.
		host.cardPanel.add(new JPanel(), "TAB_TEXTURE");

		host.cards.show(host.cardPanel, "TAB_LAYOUT");

		JPanel buttonsRow = new JPanel(new BorderLayout());

		{
			JPanel rightPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			// All three tab toggles and the help button share the host's panel size.
			host.layoutTabToggle.setPreferredSize(new Dimension(host.panelWidth, host.panelHeight));
			host.textureTabToggle.setPreferredSize(new Dimension(host.panelWidth, host.panelHeight));
			host.previewTabToggle.setPreferredSize(new Dimension(host.panelWidth, host.panelHeight));

			rightPanel.add(host.layoutTabToggle);

			// textureTabToggle is shown only when flag is true, but it stays in the group and keeps its
			// listener either way.
			if (flag)
				rightPanel.add(host.textureTabToggle);

			rightPanel.add(host.previewTabToggle);

			buttonsRow.add(rightPanel, BorderLayout.CENTER);
		}

		{
			JPanel panel2 = new JPanel(new FlowLayout(FlowLayout.RIGHT));

			host.helpButton.setPreferredSize(new Dimension(host.panelWidth, host.panelHeight));

			panel2.add(host.helpButton);

			buttonsRow.add(panel2, BorderLayout.EAST);
		}

		// The cards fill the centre and the tab row sits on top.
		setLayout(new BorderLayout());
		add(host.cardPanel, BorderLayout.CENTER);
		add(buttonsRow, BorderLayout.NORTH);

		// 全体のフォーカスを切ってから、プレビューとツールバーだけフォーカスを戻す
		GuiUtils.setFocusableAll(this, false);

		// These must run after the first call (focus off for the whole panel). In the other order,
		// the preview and toolbar would end up unfocusable too.
		GuiUtils.setFocusableAll(host.context.getRenderer(), true);
		GuiUtils.setFocusableAll(host.toolBar.getCanvas(), true);
	}

	@Override
	protected void paintComponent(Graphics g) {
		// Only defers to the superclass.
		super.paintComponent(g);
	}

	// メニューを作成する
	void createMenu() {
		// Undo and Redo are bound to Ctrl+Z and Ctrl+Y and pass CMD_UNDO and CMD_REDO to a
		// StringCommandListener.
		JMenu editMenu = new JMenu(Translator.tr2("CUBI-0514"));
		{
			editMenu.add(createMenuItem("Undo", "CMD_UNDO", KeyEvent.VK_Z, InputEvent.CTRL_MASK));
			editMenu.add(createMenuItem("Redo", "CMD_REDO", KeyEvent.VK_Y, InputEvent.CTRL_MASK));
		}

		host.menuBar.add(editMenu);
	}

	// コマンド文字列を送るメニュー項目を作成する
	protected JMenuItem createMenuItem(String label, String actionCommand, int keyEvent, int modifier) {
		// Each item carries its command string in its own listener.
		JMenuItem item = MenuUtil.createLabelMenuItem(label, keyEvent, modifier);
		item.addActionListener(new StringCommandListener(this, actionCommand));
		return item;
	}

}
