/*
 * Lists the two application modes passed to edition activation.
 */
package jp.telvifen.anime;

/**
 * アプリケーションモード<br>
 *
 */
public enum AppMode {
	ANIMATOR,
	MODELER
}
