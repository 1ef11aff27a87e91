/*
 * Receives each PartsTreeEvent through its single handleEvent method.
 */
package jp.telvifen.cubism.ui.partsTree;

/**
 * パーツツリーへの入力を伝えるイベントリスナ
 */
public interface PartsTreeListener extends java.util.EventListener {
	void handleEvent(PartsTreeEvent event);
}
