/*
 * Component listener that, whenever the observed component is resized, places the held component
 * at (0, 0) with the source's new width and height, so that it fills the source.
 */
package jp.lanlanex.util;

import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class FillResizeListener extends ComponentAdapter {
	
	/** リサイズに追従させるコンポーネント */
	private final Component component; 
	
	/**
	 * イベント元のサイズに合わせて指定のコンポーネントのサイズを設定します。
	 */
	FillResizeListener(Component comp){
		this.component = comp;
	}

	public void componentResized(ComponentEvent e) {
		component.setBounds(0, 0, e.getComponent().getWidth(), e.getComponent().getHeight());
	}
}
