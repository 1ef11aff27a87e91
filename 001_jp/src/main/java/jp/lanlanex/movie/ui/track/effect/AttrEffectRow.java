/*
 * Builds a timeline row whose editor panel comes from the effect attribute group itself, with a
 * toggle button at its right edge. At construction the toggle is seeded from
 * SequenceUtil.hasLinearSequence over the attributes. Clicking the toggle runs ResetAttrListener,
 * which reads this row's effectAttr, editor, selectAllBox and attrPanel. The panel's gradient
 * alternates with row parity and is recomputed whenever setIndex changes the index.
 */
package jp.lanlanex.movie.ui.track.effect;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JPanel;

import jp.lanlanex.movie.effect.attr.IMvAttr;
import jp.lanlanex.movie.effect.attr.SequenceUtil;
import jp.lanlanex.movie.effect.attr.editor.EffectAttrBase;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.ui.timeline.TimelineController;
import jp.lanlanex.movie.ui.timeline.TimelineItem;
import jp.lanlanex.ui.button.SimpleToggleButton;
import jp.lanlanex.ui.cursor.GradientPanel;

/**
 * タイムラインのエントリーです。
 */
public class AttrEffectRow extends EffectTrack {

	/**
	 * コンストラクタ
	 */
	public AttrEffectRow(TimelineController editor, IMvTrack track,
			EffectAttrBase attr, TimelineItem item) {
		super(editor, track, attr, item.getPosY());
		buildAttrPanel();
	}
	private void buildAttrPanel() {
		selectAllBox.addActionListener(new ResetAttrListener(this));
		IMvAttr[] attrs = effectAttr.getAttrs();
		selectAllBox.setSelected(SequenceUtil.hasLinearSequence(attrs));
		// Even rows get yellowGradient and odd rows yellowSelectedGradient; for example, lineIndex
		// 3 gives 3 % 2 = 1, so the selected variant is used.
		attrPanel = new GradientAttrPanel(this, lineIndex % 2 == 0
				? yellowGradient
						: yellowSelectedGradient);
		attrPanel.setBorder(grayCellAlt);
		JPanel p = effectAttr.createPanel(editor);
		attrPanel.setLayout(new BorderLayout());
		attrPanel.add(p, BorderLayout.CENTER);
		JPanel tail = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		attrPanel.add(tail, BorderLayout.EAST);
		tail.add(selectAllBox, BorderLayout.EAST);
		addContent(attrPanel);
	}

	/** エントリそのもの */
	GradientPanel attrPanel ;

	/** トグルボタン */
	SimpleToggleButton selectAllBox = new SimpleToggleButton("/");


	/**
	 * ラベルの描画方式を設定する<br>
	 */
	@Override
	public void setIndex(int index) {
		super.setIndex(index);
		// Relies on attrPanel already existing and uses the same parity rule as construction, so
		// the stripes keep alternating after rows are re-indexed.
		attrPanel.setGradient(index % 2 == 0
				? yellowGradient
						: yellowSelectedGradient);
	}
}
