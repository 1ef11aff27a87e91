/*
 * Listener type that receives each PaintEvent through onPaint.
 */
package jp.lanlanex.design.layer.event;

import java.util.EventListener;

public interface PaintListener extends EventListener {
	void onPaint(PaintEvent event);
}
