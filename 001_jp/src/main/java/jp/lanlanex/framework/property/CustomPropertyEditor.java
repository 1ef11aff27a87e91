package jp.lanlanex.framework.property;

import javax.swing.JComponent;

/**
 * カスタム・プロパティ・エディタのインターフェイス
 *
 */
public interface CustomPropertyEditor {

    /**
     * Returns the compact component that edits this value.
     */
    public JComponent getSmallEditor();

    /**
	 * エディタの表示名称を取得する。
	 */
    public String getName();

    /**
     * エディタの値をセットする。
     * @param defaultValue
     * @param fire trueのとき値の変更を通知する
     */
    public void setValue(Object defaultValue, boolean fire);

    /**
     * エディタの現在の値を取得する。
     */
    public Object getValue();

}
