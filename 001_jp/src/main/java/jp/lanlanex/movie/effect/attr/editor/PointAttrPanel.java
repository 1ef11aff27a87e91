/*
 * Plain panel that keeps a reference to the PointAttr it shows.
 */
package jp.lanlanex.movie.effect.attr.editor;

import javax.swing.JPanel;

class PointAttrPanel extends JPanel {
    final PointAttr owner;

    PointAttrPanel(PointAttr aThis) {
        owner = aThis;
    }
}
