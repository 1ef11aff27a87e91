/*
 * Builds the control area of a PaletteEditPanel from components the owner already holds. It
 * attaches the change handlers and button listeners, groups the fill and line buttons, inserts two
 * tabs, and lays out two rows of sliders and buttons. All state lives on the owner. owner.ready is
 * set to true only at the very end, once every listener and component is in place.
 */
package jp.telvifen.cubism.ui.paletteEdit;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;

import a.Translator;
import resources.CubismProtoRes;
import jp.lanlanex.graphics.image.LazyUrlIcon;
import jp.lanlanex.model3Dp.parts.draw.data.DDPointShapeFill;
import jp.lanlanex.util.AppPaths;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.util.UtURL;

class ControlPanel extends JPanel
{
	/**
	 * The panel whose components are wired and laid out here; each handler reaches it back through
	 * this field.
	 */
	final PaletteEditPanel owner;

	public ControlPanel(PaletteEditPanel owner_p)
	{
		owner = owner_p;
		buildControls();
	}

	private void buildControls()
	{
		owner.percentFormat.setToolTipText(Translator.tr2("CUBI-0735")); //$NON-NLS-1$
		owner.headerLabel.setToolTipText(Translator.tr2("CUBI-0736")); //$NON-NLS-1$

		//パーセント値変更時イベントを定義
		owner.percentSlider.addValueListener(new PercentChangeHandler(this));

		//指定割合変更時イベントを定義
		owner.scaleSlider.addValueListener(new ScaleChangeHandler(this));

		//ピクセル値変更時イベントを定義
		owner.rateSlider.addValueListener(new RateChangeHandler(this));

		//指定割合変更時イベントを定義
		owner.opacitySlider.addValueListener(new OpacityChangeHandler(this));

		// percentFormat and rateSlider both end in owner.setScaleValue. percentFormat passes true
		// as the first argument and rateSlider passes false.
		owner.percentFormat.addValueListener(new RelativeScaleChangeHandler(this));

		//自動調整ボタンのアクションリスナを設定
		owner.defaultButton.addActionListener(new ToggleScaleListener(this));

		//リセットボタンのアクションリスナを設定
		owner.resetButton.addActionListener(new TogglePercentListener(this));

		//描画タイプボタンのグループ化
		ButtonGroup group = new ButtonGroup();
		// Grouping makes the fill and line buttons exclusive, and fill starts selected.
		group.add(owner.fillButton);
		group.add(owner.lineButton);

		owner.fillButton.setSelected(true);
		JPanel typePanel = new JPanel();
		typePanel.setLayout(new FlowLayout(FlowLayout.LEFT, 3, 3));
		typePanel.add(owner.fillButton);
		typePanel.add(owner.lineButton);

		JPanel subPanel = new JPanel();

		//タブペインの作成
		owner.tabbedPane.insertTab(Translator.tr2("CUBI-0737"), null, owner.xsEditor.getPanel(), Translator.tr2("CUBI-0738"), 0); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// Tabs are inserted at explicit indexes 0 and 1, so they come first in tabbedPane, ahead
		// of any tabs it already holds.
		owner.tabbedPane.insertTab(Translator.tr2("CUBI-0739"), null, owner.varEditor, Translator.tr2("CUBI-0740"), 1); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		//オプションパネルの作成
		subPanel.setLayout(new BorderLayout());
		subPanel.add(owner.tabbedPane, BorderLayout.CENTER);

		//リセット系ボタンの設定
		LazyUrlIcon checkIcon = new LazyUrlIcon(
				UtURL.getResource(CubismProtoRes.getResourceBase(), "jp_telvifen_cubism_picts/check_icon.png") //$NON-NLS-1$
				, 16, 16);
		// Both reset-style buttons share one 16 x 16 icon instance loaded from the resource base.
		GuiUtils.styleButtonWithIcon(owner.resetButton, checkIcon);
		GuiUtils.styleButtonWithIcon(owner.defaultButton, checkIcon);

		//コントロールパネルの作成
		JPanel controlPanel = new JPanel();

		// Horizontal gap between row components: 0 on Mac, 2 elsewhere.
		int HOZ_SPACE = AppPaths.isMac() ? 0 : 2;

		//パーセント系
		JPanel panel_ax = new JPanel(new FlowLayout(FlowLayout.LEFT, HOZ_SPACE, 0));
		{
			owner.percentSlider.setBorder(null);
			owner.percentSlider.setPreferredSize(new Dimension(30,20));
			owner.scaleSlider.setPreferredSize(new Dimension(30,20));

			// Not focusable, so clicking it leaves keyboard focus where it was; defaultButton gets
			// the same treatment below.
			owner.resetButton.setFocusable(false);

			panel_ax.add(Box.createHorizontalStrut(1));
			panel_ax.add(new JLabel(Translator.tr2("CUBI-0741"))); //$NON-NLS-1$
			panel_ax.add(owner.resetButton);

			panel_ax.add(new JLabel(Translator.tr2("CUBI-0742"))); //$NON-NLS-1$
			panel_ax.add(owner.percentSlider);
			panel_ax.add(new JLabel("%")); //$NON-NLS-1$

			panel_ax.add(Box.createHorizontalStrut(4));
			panel_ax.add(new JLabel(Translator.tr2("CUBI-0743"))); //$NON-NLS-1$
			panel_ax.add(owner.scaleSlider);
		}
		//ピクセル系
		JPanel panel_ay = new JPanel(new FlowLayout(FlowLayout.LEFT, HOZ_SPACE , 0));
		{
			Dimension dm=new Dimension(20,20);
			owner.percentFormat.setPreferredSize(dm);
			owner.rateSlider.setPreferredSize(new Dimension(40, 20));

			owner.defaultButton.setFocusable(false);
			owner.opacitySlider.setPreferredSize(new Dimension(40, 20));

			panel_ay.add(new JLabel(Translator.tr2("CUBI-0744"))); //$NON-NLS-1$
			panel_ay.add(owner.defaultButton);
			panel_ay.add(owner.rateSlider);

			panel_ay.add(new JLabel("px")); //$NON-NLS-1$
			panel_ay.add(owner.percentFormat);

			panel_ay.add(Box.createHorizontalStrut(10));
			panel_ay.add(owner.headerLabel);

			// The opacity slider is added only when this shared flag is on, though its
			// OpacityChangeHandler was attached above in either case.
			if ( DDPointShapeFill.opacityControlEnabled )
				panel_ay.add(owner.opacitySlider);
		}
		//黒塗り状態でクリックしたときの設定
		owner.headerLabel.addActionListener(new LocationActionListener(this));


		// Two rows around a 2-pixel spacer: the percent controls on top and the pixel controls at
		// the bottom.
		controlPanel.setLayout(new BorderLayout());
		controlPanel.setBorder(new EtchedBorder());
		JPanel spacer = new JPanel();
		spacer.setPreferredSize(new Dimension(1,2));

		controlPanel.add(panel_ax, BorderLayout.NORTH);
		controlPanel.add(spacer, BorderLayout.CENTER);
		controlPanel.add(panel_ay, BorderLayout.SOUTH);
		owner.cardPanel.setBorder(new LineBorder(Color.LIGHT_GRAY) );

		JPanel panel_az = new JPanel(new BorderLayout());
		panel_az.add(typePanel, BorderLayout.NORTH);

		// Type buttons on top, the tabbed options filling the middle, and the control rows at the
		// bottom.
		setLayout(new BorderLayout());
		add(panel_az, BorderLayout.NORTH);
		add(controlPanel, BorderLayout.SOUTH);
		add(subPanel, BorderLayout.CENTER);

		//コントロールパネル作成完了
		owner.ready = true;
	}

}
