package jp.lanlanex.graphics;

import java.awt.Graphics2D;

/**
 * 描画先: Graphics2D と描画モード (画像の詳細度レベルに使う)。
 */
public interface DrawTarget {
	public Graphics2D getGraphics();

	public int getMode();
}
