/*
 * Wraps a titled outer border around an empty inner border with the same inset on all sides.
 */
package jp.lanlanex.ui.border;

import java.awt.Color;

import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import jp.lanlanex.util.InsetsUtil;

/**
 * タイトル文字列と内側の余白を指定できるコンパウンドボーダーです。
 */
public class TitledCompoundBorder extends CompoundBorder {

    TitledBorder titleBorder;

    public TitledCompoundBorder() {
        super();
    }

    public TitledCompoundBorder(String title, int inset) {
        super(new TitledBorder(title), new EmptyBorder(InsetsUtil.uniformInsets(inset)));
        titleBorder = (TitledBorder) this.getOutsideBorder();
    }

    /**
     * Only the two-argument constructor sets titleBorder, so call this only on borders built with
     * it.
     */
    public void setTitleColor(Color titleColor) {
        titleBorder.setTitleColor(titleColor);
    }
}
