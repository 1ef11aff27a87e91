/*
 * Item for the zoom combo that pairs a percent with the text shown for it. Equality by percent
 * alone lets SaveImageDialog select a preset by value.
 */
package jp.telvifen.cubism.ui.saveImage;

class ZoomOption
{
	int percent;
	String label;

	final SaveImageDialog dlg;

	public ZoomOption(SaveImageDialog dlg, int percent) {

		this.dlg = dlg;
		this.percent = percent;
		label = percent + " %";
	}
	public ZoomOption(SaveImageDialog dlg, int percent, String laebl) {

		this.dlg = dlg;
		this.percent = percent;
		label = laebl;
	}

	@Override
	public String toString() {
		return label;
	}
	public int getPercent() {
		return percent;
	}

	// 値が一致した時に同じアイテムと認識する
	// (setSelectedItem対策)
	//
	@Override
	public boolean equals(Object obj) {
		if(!(obj instanceof ZoomOption)) {
			return false;
		}
		// Only percent is compared, so items with different labels, such as the limit entry and a
		// preset, are equal when their percents match.
		if(((ZoomOption)obj).percent == percent) {
			return true;
		}
		return false;
	}
}
