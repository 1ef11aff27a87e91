/*
 * Builds the modal OK/Cancel form that AnimationSettingsDialog.showDialog opens. The fields and
 * buttons belong to the outer settings object; this dialog only places them in a panel and checks
 * them. The constructor stores the outer object before building the UI, because
 * updateMessageBounds reads its fields. checkValid reports true only when the fps, width and
 * height texts all parse as numbers, and the outer getters parse the same texts again.
 */
package jp.telvifen.anime.ui.setting;

import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import a.Translator;
import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.graphics.colorpicker.ColorPicker;
import jp.lanlanex.ui.layout.FormLayout;
import jp.lanlanex.ui.cursor.OkCancelDialog;
import jp.lanlanex.util.ComponentSetup;

class AnimationSettingsDialog$1 extends OkCancelDialog {
		final AnimationSettingsDialog settings;

		public AnimationSettingsDialog$1(AnimationSettingsDialog outer, Frame context) {
			super(context, Translator.tr2("CUBI-0111"));
			// This must be set before updateMessageBounds runs, because that method reads every
			// component through this reference.
			settings = outer;
			updateMessageBounds();
		}

		/**
		 * Returns true only when all three texts parse. For example, "24.00", "640" and "480"
		 * pass, but "640px" or an empty width field throws NumberFormatException and gives false.
		 * The viaOK flag is never read.
		 */
		@Override
		protected boolean checkValid(boolean viaOK) {
			try {
				Double.parseDouble(settings.fpsField.getText());
				Integer.parseInt(settings.widthField.getText());
				Integer.parseInt(settings.heightField.getText());
				return true;
			} catch (NumberFormatException e) {
				return false;
			}
		}

		private void updateMessageBounds() {
			ComponentSetup.restoreBoundsCentered("jp.lanlanex.animator.ui.setting.Dlg", "dlg",
					this, 400, 400, owner);
			// Opens ColorPicker with the button's current background as the starting colour. A
			// null result leaves the button's colour as it was.
			settings.colorButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent event) {
					LDColor nc = ColorPicker.chooseColor(
							(Frame) AnimationSettingsDialog$1.this.owner,
							new LDColor(settings.colorButton.getBackground()));
					if (nc != null) {
						settings.colorButton.setColor(nc);
					}
				}
			});
			// ----build ui
			JPanel panel = new JPanel();
			// Rows are built by calling setColumns and nextRow before the matching panel.add
			// calls, so the order of these calls decides where each component lands.
			FormLayout manager = new FormLayout(300,
					0);
			panel.setLayout(manager);

			// row definition
			String rowDef1 = "10,[80],10,[50], 2 , [100],20 100%";
			String rowDef2 = "10,[80],10,[50],2,[70],2,[50],2,[70],10";
			String rowDef3 = "10,[80],10,[50], 10 ";
			// The first row uses rowDef1 and holds the fps field between its translated label and
			// a literal "fps" label.
			manager.setColumns(rowDef1);
			manager.nextRow();
			manager.nextRow();
			panel.add(new JLabel(Translator.tr2("CUBI-0293"),
					SwingConstants.RIGHT));
			panel.add(settings.fpsField);
			panel.add(new JLabel("fps", SwingConstants.LEFT));
			// nextRow
			manager.setColumns(rowDef2);
			manager.nextRow();
			manager.nextRow();
			panel.add(new JLabel(Translator.tr2("CUBI-0273"),
					SwingConstants.RIGHT));
			panel.add(settings.widthField);
			panel.add(new JLabel(Translator.tr2("CUBI-0308"),
					SwingConstants.LEFT));
			panel.add(settings.heightField);
			panel.add(new JLabel(Translator.tr2("CUBI-0309"),
					SwingConstants.LEFT));
			// nextRow
			manager.nextRow();
			// The colour row gets no new setColumns call, so it keeps rowDef2.
			manager.nextRow();
			panel.add(new JLabel(Translator.tr2("CUBI-0310"),
					SwingConstants.RIGHT));
			panel.add(settings.colorButton);
			// nextRow
			if (settings.showOptions) {
				// The fourth row exists only when the outer object was built with options, and it
				// uses a single full-width column.
				manager.nextRow();
				manager.nextRow();
				String colDef4 = "[100%]";
				manager.setColumns(colDef4);
				JPanel optionsPanel = new JPanel(new FlowLayout());
				// optionOne is selected each time this form is built. The ButtonGroup lets only
				// one of the two radio buttons be selected at a time.
				settings.optionOne.setSelected(true);
				optionsPanel.add(settings.optionOne);
				optionsPanel.add(settings.optionTwo);
				ButtonGroup group = new ButtonGroup();
				group.add(settings.optionOne);
				group.add(settings.optionTwo);

				panel.add(optionsPanel);
			}
			// The panel becomes the dialog's content only after every row has been added.
			setContent(panel);
		}
	}
