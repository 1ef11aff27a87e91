/*
 * Snapshot of a component's background, foreground and border, used by ComponentViewer's hover
 * inspection. The component constructor records the current values, and restore writes a state
 * onto any component. The shared defaultState is the hover look that applyHighlight paints, and
 * the static states map holds each highlighted component's snapshot.
 */
package jp.lanlanex.framework.debug;

import java.awt.Color;
import java.awt.Component;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

class HighlightState {
    /**
     * Hover look: the given background, black text and a 2-pixel red border.
     */
    static HighlightState defaultState = new HighlightState(
    		new Color ( 0xFFFFDD ) , Color.BLACK, true,
            new LineBorder(Color.RED, 2));

    /**
     * Component-to-snapshot entries; applyHighlight adds them and removeHighlight takes them out.
     */
    static HashMap states = new HashMap();

    /**
     * 色
     */
	Color background, foreground;

    /**
     * ボーダー
     */
	Border border;

	/**
     * コンポーネントの現在の状態から状態情報を作成する
     */
    HighlightState(Component comp) {
        // 色
		this.background = comp.getBackground();
		this.foreground = comp.getForeground();

        // ボーダー
        this.border = ((comp instanceof JComponent ? ((JComponent) comp)
                .getBorder() : null));
    }

    /**
     * 状態を作成する
     */
    HighlightState(Color b, Color f, boolean borderOpaque, Border border) {
        // 色
		this.background = b;
		this.foreground = f;

        // ボーダー
        this.border = border;
    }

    /**
     * この状態をコンポーネントに適用する
     */
    void restore(Component comp) {
        // Colours are set on any component, the border only on JComponents.
        comp.setBackground(this.background);
        comp.setForeground(this.foreground);
        if (comp instanceof JComponent) {
            ((JComponent) comp)
                    .setBorder(this.border);
        }
    }
}
