/*
 * Something that paints itself onto a Graphics2D and supplies a title.
 */
package jp.telvifen.cubism.view.event;

import java.awt.Graphics2D;

interface Paintable {
    void paint(Graphics2D graphics2D);

    String getTitle();
}
