/*
 * Something that paints onto a Graphics2D and has a label.
 */
package jp.telvifen.cubism.view.event;

import java.awt.Graphics2D;

interface OverlayPainter
{
	public void  paint( Graphics2D  g );
	public String  getLabel();
}
