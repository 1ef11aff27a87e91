/*
 * Defines the single draw callback that the panel calls for each viewer element.
 */
package jp.lanlanex.graphics.imageViewer.simple;

import java.awt.Graphics2D;

public interface Drawable
{
    public void draw(Graphics2D graphics);
}
