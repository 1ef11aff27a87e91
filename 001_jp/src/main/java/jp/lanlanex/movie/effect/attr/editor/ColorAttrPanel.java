/*
 * Plain panel that keeps a reference to the ColorAttr it shows.
 */
package jp.lanlanex.movie.effect.attr.editor;

import javax.swing.JPanel;

class ColorAttrPanel extends JPanel {
    final ColorAttr owner;

    ColorAttrPanel(ColorAttr aThis) {
        owner = aThis;
    }
}
