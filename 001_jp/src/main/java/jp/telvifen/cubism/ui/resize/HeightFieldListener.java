/*
 * Keeps the width field in proportion while the user edits the height field: every document change
 * reparses the height and writes the matching width using the dialog's ratio, sharing the dialog's
 * updating flag with WidthFieldListener.
 */
package jp.telvifen.cubism.ui.resize;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class HeightFieldListener implements DocumentListener {

	// ■■■　フィールド　■■■

	final ImageSizeDialog dialog;

	// ■■■　コンストラクタ　■■■

	HeightFieldListener (ImageSizeDialog dialog) {
		this.dialog = dialog;
	}

	// ■■■　リスナ実装　■■■

	/* (non-Javadoc)
	 * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
	 */
	@Override
	public void changedUpdate(DocumentEvent e) {
		syncWidth();
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
	 */
	@Override
	public void removeUpdate(DocumentEvent e) {
		syncWidth();
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
	 */
	@Override
	public void insertUpdate(DocumentEvent e) {
		syncWidth();
	}

	// ■■■　内部処理　■■■
	
	private void syncWidth() {
		try {
			// Returns while setValues or WidthFieldListener is writing text; this early return
			// also skips the reset below, so only the caller that raised the flag clears it.
			if (dialog.updating) {
				return;
			}
			dialog.updating = true;
			int h = Integer.parseInt(dialog.heightField.getText());
			// The ratio is height over width, so dividing gives the width, rounded half up: with
			// ratio 0.75, 301 gives 401.33 plus 0.5, stored as 401.
			int w = (int)(h / dialog.ratio + 0.5);
			dialog.widthField.setText( w +"");
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
		dialog.updating = false;
	}
}
