/*
 * Keeps the height field in proportion while the user edits the width field: every document change
 * reparses the width and writes the matching height using the dialog's ratio, sharing the dialog's
 * updating flag with HeightFieldListener.
 */
package jp.telvifen.cubism.ui.resize;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class WidthFieldListener implements DocumentListener {

	// ■■■　フィールド　■■■

	final ImageSizeDialog dialog;

	// ■■■　コンストラクタ　■■■

	WidthFieldListener (ImageSizeDialog dialog) {
		this.dialog      = dialog;
	}

	// ■■■　リスナ実装　■■■

	/* (non-Javadoc)
	 * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
	 */
	@Override
	public void changedUpdate(DocumentEvent e) {
		syncHeight();
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
	 */
	@Override
	public void removeUpdate(DocumentEvent e) {
		syncHeight();
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
	 */
	@Override
	public void insertUpdate(DocumentEvent e) {
		syncHeight();
	}

	// ■■■　内部処理　■■■
	
	private void syncHeight() {
		try {
			// Returns while setValues or HeightFieldListener is writing text; this early return
			// also skips the reset below, so only the caller that raised the flag clears it.
			if (dialog.updating) {
				return;
			}
			dialog.updating = true;
			int w = Integer.parseInt(dialog.widthField.getText());
			// Multiplies by the height-over-width ratio and adds 0.5 before truncating, so with
			// ratio 0.75 a width of 401 gives 301.25, shown as 301.
			int h =                  (int)(dialog.ratio*w + 0.5);
			dialog.heightField.setText( h +"");
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
		dialog.updating = false;
	}
}
