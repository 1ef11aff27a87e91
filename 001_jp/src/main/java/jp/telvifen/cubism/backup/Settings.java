/*
 * Plain holder pairing a float value with a Point2 that starts as a fresh instance.
 */
package jp.telvifen.cubism.backup;

import jp.telvifen.type_editor.Point2;

/**
 * 
 * 一時保存用の簡易クラス
 * 
 * 
 */
class Settings {
	float value;
	Point2 options = new Point2();
}
