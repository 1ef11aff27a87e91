/*
 * Builds a timeline row for an effect with a shy button, a label toggle and a separate text
 * toggle. The shy button reflects effectAttr.isActive and is wired to ShyFlagListener. The label
 * toggle uses ToggleEnableListener to add the attributes to the attribute selection or remove them
 * from it. The text toggle switches its own caption through ShyTextToggleListener. The content
 * sits in a gradient panel that alternates with row parity and is shifted right by a horizontal
 * strut.
 */
package jp.lanlanex.movie.ui.track.effect;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

import a.MovieStrings;
import jp.lanlanex.graphics.image.LazyUrlIcon;
import jp.lanlanex.movie.effect.attr.editor.EffectAttrBase;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.ui.timeline.TimelineController;
import jp.lanlanex.movie.ui.timeline.TimelineItem;
import jp.lanlanex.ui.cursor.GradientPanel;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.util.SwingUtil;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.util.InsetsUtil;
import jp.lanlanex.util.UtURL;
import resources.MovieLibRes;

/**
 * タイムラインのエントリーです。
 */
public class ShyEffectRow extends EffectTrack {
	/** トグルボタン */
	JToggleButton shyButton = new JToggleButton();

	/** トグルボタン */
	JToggleButton toggleButton;
	/**
	 * setShyState switches its caption between two looked-up strings.
	 */
	JToggleButton textButton = new JToggleButton(MovieStrings.lookup("MOVI-0136"));

	/**
	 * インデックス
	 */
	int rowIndex;

	/**
	 * コンストラクタ
	 */
	public ShyEffectRow(TimelineController editor, IMvTrack track,
			EffectAttrBase attr, TimelineItem item) {
		super(editor, track, attr, item.getPosY());
		this.rowIndex = editor.rowCount;
		// Created in the constructor rather than at its declaration because it needs the
		// attribute's label.
		toggleButton = new JToggleButton(attr.getLabel());
		buildUi();
	}

	/**
	 * UIの作成
	 */
	private void buildUi() {
		toggleButton.setHorizontalAlignment(SwingConstants.LEFT);

		GuiUtils.centerOnScreen(toggleButton);
		GuiUtils.isWindowActive(toggleButton);
		GuiUtils.centerOnScreen(textButton);
		GuiUtils.isWindowActive(textButton);

		textButton.setCursor(CursorFactory.getHandCursor());
		// Icons are loaded lazily from the library resource base at 11x11 pixels; the first
		// becomes the normal icon and the second the selected icon.
		LazyUrlIcon sn = new LazyUrlIcon(
				UtURL.getResource(MovieLibRes.getResourceBase(), "jp_lanlanex_movie_ui_track_effectRow_picts/shy_n.png"), 11, 11);
		LazyUrlIcon sd = new LazyUrlIcon(
				UtURL.getResource(MovieLibRes.getResourceBase(), "jp_lanlanex_movie_ui_track_effectRow_picts/shy_d.png"), 11, 11);

		SwingUtil.stripButtonBorder(shyButton);

		// Being unfocusable, the shy button does not take keyboard focus when clicked.
		SwingUtil.makeComponentUnfocusable((JComponent) shyButton);
		shyButton.setIcon(sn);
		shyButton.setSelectedIcon(sd);
		textButton.addActionListener(new ShyTextToggleListener(this));

		toggleButton.addActionListener(new ToggleEnableListener(this));
		shyButton.addActionListener(new ShyFlagListener(this));

		// The initial selection comes from the effect's active flag; ShyFlagListener writes it
		// back on each click.
		this.shyButton.setSelected(effectAttr.isActive());

		// Same parity rule as setIndex: even rows use yellowGradient, odd rows
		// yellowSelectedGradient.
		contentPanel = new GradientPanel(lineIndex % 2 == 0
				? yellowGradient
						: yellowSelectedGradient);
		// Leaves an 8 px horizontal gap between the shy button and the label toggle.
		contentPanel.setLayout(new BorderLayout(8, 0));
		contentPanel.setBorder(grayCellAlt);

		JPanel p = new JPanel(new BorderLayout());
		// Transparent, so the row container's background shows around the content and the strut.
		p.setOpaque(false);
		shyButton.setMargin(InsetsUtil.uniformInsets(0));
		contentPanel.add(shyButton, BorderLayout.WEST);
		contentPanel.add(toggleButton, BorderLayout.CENTER);

		// The strut is visibleCount plus getTotalWidth pixels wide, and it pushes the content
		// right by that amount.
		p.add(Box.createHorizontalStrut(editor.visibleCount + editor.getTotalWidth()), BorderLayout.WEST);
		p.add(contentPanel, BorderLayout.CENTER);
		addContent(p);
	}

	/** コンテントパネル */
	GradientPanel contentPanel;
	/**
	 * ラベルの描画方式を設定する<br>
	 */
	@Override
	public void setIndex(int index) {
		super.setIndex(index);
		// Relies on contentPanel having been created in buildUi and keeps the stripe parity after
		// re-indexing.
		contentPanel.setGradient(index % 2 == 0
				? yellowGradient
						: yellowSelectedGradient);
	}
	/**
	 * Sets the selection and the caption together so they stay consistent: true shows the
	 * MOVI-0137 text and false the MOVI-0136 text.
	 */
	public void setShyState(boolean b) {
		textButton.setSelected(b);
		textButton.setText(b
				? MovieStrings.lookup("MOVI-0137")
				: MovieStrings.lookup("MOVI-0136"));
	}
	/**
	 * When selected, the toggle gets an opaque light gray background; when deselected, opacity is
	 * turned off so the gradient shows through again.
	 */
	void updateToggleBackground() {
		if(toggleButton.isSelected()) {
			toggleButton.setBackground(Color.LIGHT_GRAY);
			toggleButton.setOpaque(true);
		} else {
			toggleButton.setOpaque(false);
		}
	}
	/**
	 * setSelected does not fire action listeners, so this setter updates the background itself and
	 * leaves the attribute selection untouched.
	 */
	public void setToggleState(boolean b) {
		toggleButton.setSelected(b);
		updateToggleBackground();
	}
}
