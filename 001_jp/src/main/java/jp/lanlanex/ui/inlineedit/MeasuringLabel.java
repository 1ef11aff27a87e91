/*
 * After normal painting, stores the text's string bounds in the editor's textBounds. The bounds
 * are widened to at least 40 pixels so short or empty text still has a clickable area.
 */
package jp.lanlanex.ui.inlineedit;

import java.awt.Graphics;
import java.awt.geom.Rectangle2D;

import javax.swing.JLabel;

import jp.lanlanex.util.DebugUtil;

class MeasuringLabel extends JLabel {
    final InlineEditor editor ;
    MeasuringLabel(InlineEditor editor) {
        this.editor = editor;
    }
    public void paint(Graphics g) {
        super.paint(g);
        int minw = 40;
        try {
            // Concatenating with "" means a label with null text is measured as the string "null".
            editor.textBounds = g.getFontMetrics().getStringBounds("" + getText(), g);
        } catch (Exception e) {
            DebugUtil.printErrOnce("text size is zero\t\t\t\t\t@TextFieldLabel\n", new Object[0]);
            editor.textBounds = new Rectangle2D.Double(0, 0, minw, getParent().getHeight());
        }
        // For example, a width of 12 becomes 40, while x, y and height stay the same.
        if (editor.textBounds.getWidth() < minw) {
            editor.textBounds.setRect(
                editor.textBounds.getX(),
                editor.textBounds.getY(),
                minw,
                editor.textBounds.getHeight());
        }
    }
}
