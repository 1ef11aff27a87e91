/*
 * Outer TitledBorder plus inner EmptyBorder with the same inset on all sides; the title part is
 * kept to recolor it later.
 */
package jp.lanlanex.ui.border;

import java.awt.Color;

import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import jp.lanlanex.util.InsetsUtil;

/**
 * タイトルが表示される枠。<br>
 * 外側のタイトル枠と内側の余白を組み合わせる。
 */
public class TitledPanelBorder extends CompoundBorder {

	TitledBorder titledBorder;

	/**
	 * Leaves titledBorder null, so setTitleColor then does nothing.
	 */
	public TitledPanelBorder() {

	}

	public TitledPanelBorder(final String title, final int inset) {
		super( new TitledBorder(title), new EmptyBorder(InsetsUtil.uniformInsets(inset)));
		titledBorder = (TitledBorder) getOutsideBorder();
	}

	public void setTitleColor(final Color c) {
		if (titledBorder != null) {
			titledBorder.setTitleColor(c);
		}
	}

}
