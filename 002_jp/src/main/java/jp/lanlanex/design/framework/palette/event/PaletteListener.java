/*
 * Callback interface that receives PaletteEvent notifications through onPaletteEvent.
 */
package jp.lanlanex.design.framework.palette.event;

import java.util.EventListener;

public interface PaletteListener
	extends EventListener {
	/**
	 * タブが変更されたとき呼ばれる.
	 */
	public void onPaletteEvent(PaletteEvent event);

}
