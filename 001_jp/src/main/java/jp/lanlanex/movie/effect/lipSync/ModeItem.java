/*
 * Holds one int mode value with the text that the combo box shows through toString.
 */
package jp.lanlanex.movie.effect.lipSync;

/**
 * リップシンクのモード選択肢（コンボボックスの項目）。表示は label、選ばれた値は value。
 */
public class ModeItem {

	int value;
	String label;

	public ModeItem(int value, String label) {
		this.value = value;
		this.label = label;
	}

	@Override
	public String toString() {
		return label;
	}
}
