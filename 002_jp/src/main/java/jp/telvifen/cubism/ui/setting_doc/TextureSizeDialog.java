/*
 * Lets the user enter a texture width and height in pixels and returns them through
 * getTextureWidth and getTextureHeight. Document listeners parse each field into width or height
 * as the user types, while setSize2 writes values and texts with updating raised so those
 * listeners skip its edits. The constructor installs an empty panel that bindClose fills with the
 * fields, so bindClose has to run before showing for them to appear.
 */
package jp.telvifen.cubism.ui.setting_doc;

import java.awt.Frame;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import a.Translator;
import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.ui.layout.FormLayout;
import jp.lanlanex.ui.layout.GridFlowLayout;
import jp.lanlanex.ui.cursor.OkCancelDialog;
import jp.lanlanex.util.TextComponentUtil;

/**
 * テクスチャーサイズをユーザーに入力させるダイアログ.
 */
public class TextureSizeDialog extends OkCancelDialog {
	JPanel panel = new JPanel();

	int width;

	int height;

	/** valueを変更中ならばtrue. */
	boolean updating = false;

	/**
	 * Created by produceFormField during field initialization, before the constructor body runs.
	 */
	JTextField widthField = produceFormField(), heightField = produceFormField();

	LDColor widthUnit = LDColor.LD_RED_ALIAS,
			heightUnit = LDColor.LD_BLACK_ALIAS;

	/**
	 * Right-aligns the text for numbers and hands the field to
	 * TextComponentUtil.installUndoSupport.
	 */
	JTextField produceFormField() {
		JTextField field = new JTextField();
		field.setHorizontalAlignment(SwingConstants.RIGHT);
		TextComponentUtil.installUndoSupport(field);
		return field;
	}

	/**
	 * コンストラクタ：
	 * 
	 * @param frame
	 *            親ウィンドウ
	 * 
	 */
	public TextureSizeDialog(Frame frame) {
		super(frame, Translator.tr2("CUBI-0976"));

		bindListeners();
	}

	/**
	 * フィールドにリスナーを登録する
	 */
	private void bindListeners() {
		// 幅フィールドにリスナを登録
		this.widthField.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void changedUpdate(DocumentEvent e) {
				applyWidth();
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				applyWidth();
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				applyWidth();
			}

			/**
			 * 幅フィールドに入力された値を適用する.
			 */
			private void applyWidth() {
				try {
					// Set while setSize2 changes the text, so its events do not parse the text
					// back into width.
					if (updating) {
						return;
					}

					String text = widthField.getText();
					// Empty text leaves width unchanged: deleting "512" one key at a time sets 51,
					// then 5, and the final empty text keeps 5, which checkValid rejects.
					if (text == null || text.length() == 0) {
						return;
					}
					// Non-numeric or out-of-int-range text throws, is printed and resets the width
					// to 0 so the dialog cannot be confirmed. Negative values parse and are then
					// refused by runValidator.
					int value = Integer.parseInt(text);

					setWidthQuiet(value);
				} catch (Exception e) {
					System.out.println(e.getMessage());
					setWidthQuiet(0);
				}
			}
		});

		// 高さフィールドにリスナを登録
		this.heightField.getDocument().addDocumentListener(
				new DocumentListener() {
					@Override
					public void changedUpdate(DocumentEvent e) {
						applyHeight();
					}

					@Override
					public void removeUpdate(DocumentEvent e) {
						applyHeight();
					}

					@Override
					public void insertUpdate(DocumentEvent e) {
						applyHeight();
					}

					/**
					 * 高さフィールドに入力された値を適用する.
					 */
					private void applyHeight() {
						try {
							if (updating) {
								return;
							}

							String text = heightField.getText();
							if (text == null || text.length() == 0) {
								return;
							}
							int value = Integer.parseInt(text);

							setHeightQuiet(value);
						} catch (Exception e) {
							// As for width, unparsable height text prints its message and resets
							// height to 0.
							System.out.println(e.getMessage());
							setHeightQuiet(0);
						}
					}
				});

		setContent(this.panel);
	}

	/**
	 * Raises updating only around the assignment; it runs only from applyWidth, which has already
	 * returned when updating was set.
	 */
	private void setWidthQuiet(int width) {
		this.updating = true;
		this.width = width;
		this.updating = false;
	}

	private void setHeightQuiet(int height) {
		this.updating = true;
		this.height = height;
		this.updating = false;
	}

	/**
	 * 自分のもつコンポーネントの決定.
	 */
	public void bindClose() {
		// Clears the panel first so calling bindClose again rebuilds the rows instead of adding a
		// second set.
		this.panel.removeAll();
		panel.setLayout(new GridFlowLayout(0, 5));

		FormLayout layout = new FormLayout(400, 0);
		JPanel tablePanel = new JPanel(layout);
		tablePanel.setBorder(new TitledBorder(Translator.tr2("CUBI-0977")));

		layout.setColumns("10,[80px],10, [60px],3,[14px] ,5, [80px]");
		layout.setRowGap(30);
		layout.setColumns("10,[80px],10, [60px],3,[40px] , 100" + " " + "100%");

		tablePanel.add(new JLabel(Translator.tr2("CUBI-0256"),
				SwingConstants.RIGHT)); // width
		tablePanel.add(this.widthField);
		tablePanel.add(new JLabel("pixel"));
		// Each row is label, field and a fixed "pixel" caption; nextRow moves the height controls
		// below the width ones.
		layout.nextRow();

		tablePanel.add(new JLabel(Translator.tr2("CUBI-0257"),
				SwingConstants.RIGHT));
		tablePanel.add(this.heightField);
		tablePanel.add(new JLabel("pixel"));

		layout.setRowGap(30);

		this.panel.add(tablePanel);
	}

	/**
	 * 幅と高さを設定する.
	 * 
	 * @param newWidth
	 *            幅
	 * @param newHeight
	 *            高さ
	 */
	public void setSize2(int newWidth, int newHeight) {
		// Example: setSize2(1024, 512) stores both numbers and shows "1024" and "512"; the remove
		// and insert events from setText see updating and return.
		this.updating = true;
		this.width = newWidth;
		this.height = newHeight;

		this.widthField.setText(newWidth + "");
		this.heightField.setText(newHeight + "");

		this.updating = false;
	}

	@Override
	protected boolean checkValid(boolean opening) {
		// 16 is the smallest accepted side: 16 by 16 passes, while 15 by 512, or a width reset to
		// 0 after bad input, fails.
		if (this.width < 16) {
			return false;
		}
		if (this.height < 16) {
			return false;
		}
		return true;
	}

	public int getTextureWidth() {
		return this.width;
	}

	public int getTextureHeight() {
		return this.height;
	}
}
