/*
 * Text field used by FontNameCellEditor that applies GraphicsUtil rendering hints to the Graphics
 * before each normal paint.
 */
package jp.lanlanex.ui.fontchooser.table;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JTextField;

import jp.lanlanex.graphics.GraphicsUtil;

class EditorTextField extends JTextField {
    final FontNameCellEditor owner ;
    EditorTextField(FontNameCellEditor owner) {
        this.owner = owner ;
    }
    public void paint(Graphics g) {
        GraphicsUtil.applyHints((Graphics2D)g);
        super.paint(g);
    }
}
