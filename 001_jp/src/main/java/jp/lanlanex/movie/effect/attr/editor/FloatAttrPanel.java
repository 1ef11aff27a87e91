/*
 * Plain panel that keeps a reference to the FloatAttr it shows.
 */
package jp.lanlanex.movie.effect.attr.editor;

import javax.swing.JPanel;

class FloatAttrPanel extends JPanel {
    final FloatAttr owner;

    FloatAttrPanel(FloatAttr aThis) {
        owner = aThis;
    }
}
