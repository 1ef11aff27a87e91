/*
 * Edits one ExportTarget held by the owning TargetEditor: a name field and a list of its texture
 * export entries, each wrapped in a TextureItem. Adding and removing entries write the list
 * straight back to the target with saveTextures and rebuild it with loadTarget. The name reaches
 * the target only through saveName, which editTexture and addTexture apply temporarily and then
 * undo.
 */
package jp.telvifen.cubism.ui.targetSetting;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;

import a.Translator;
import jp.telvifen.cubism.ui.morphEditor.TextureExportEnt;
import jp.telvifen.cubism.ui.textureSetting.ExportEntryEditor;
import jp.lanlanex.model3Dp.exportSetting.ExportTarget;
import jp.lanlanex.ui.button.SimpleButton;
import jp.lanlanex.ui.cursor.OkCancelDialog;
import jp.lanlanex.util.FontUtil;
import jp.lanlanex.util.InsetsUtil;
import jp.lanlanex.util.ComponentSetup;

/**
 * 出力先設定ダイアログ.
 */
class TargetEditDialog extends OkCancelDialog {
	private static final long serialVersionUID = 1L;

	SimpleButton addButton = new SimpleButton(Translator.tr2("CUBI-0994"));

	SimpleButton editButton = new SimpleButton(Translator.tr2("CUBI-0839"));

	SimpleButton removeButton = new SimpleButton(Translator.tr2("CUBI-0135"));

	JLabel label = new JLabel(Translator.tr2("CUBI-0764"));

	DefaultListModel listModel = new DefaultListModel();

	JList list = new JList(listModel);

	JScrollPane scrollPane = new JScrollPane(list);

	JTextField nameField = new JTextField(30);

	final TargetEditor owner;

	TargetEditDialog(TargetEditor owner, Frame frame) {
		super(frame, TargetEditor.TITLE);

		this.owner = owner;
		updateMessageBounds();
	}

	/**
	 * ダイアログを親にしてダイアログを表示.
	 */
	TargetEditDialog(TargetEditor owner, Dialog dialog) {
		super(dialog, TargetEditor.TITLE);
		this.owner = owner;
		updateMessageBounds();

	}

	/**
	 * 自分のもつコンポーネントの位置、サイズを決定します.
	 */
	private void updateMessageBounds() {
		ComponentSetup.restoreBoundsOrigin("jp.telvifen.cubism.ui.textureSetting.TextureSettingUI_View.MyDialog", "bounds", this, 600,
				500);

		// Monospaced so the padded size columns from TextureItem.toString line up.
		Font font = FontUtil.getMonospacedFont(12);
		this.list.setFont(font);

		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

		// リスナ
		this.editButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				TargetEditDialog.this.editTexture();
			}
		});
		this.addButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				TargetEditDialog.this.addTexture();
			}
		});
		this.removeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				TargetEditDialog.this.removeTexture();
			}
		});

		this.list.addMouseListener(new TextureListMouseAdapter(this));

		JPanel nameAndList = new JPanel(new BorderLayout());
		JPanel namePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		// FlowLayout ignores the BorderLayout constraints, so the label and field sit side by side
		// in adding order.
		namePanel.add(new JLabel(Translator.tr2("CUBI-0852")), BorderLayout.NORTH);
		namePanel.add(nameField, BorderLayout.CENTER);
		nameAndList.add(namePanel, BorderLayout.NORTH);

		JPanel listPanel = new JPanel(new BorderLayout());

		JPanel listPanel2 = new JPanel(new BorderLayout());
		listPanel2.setBorder(new EmptyBorder(InsetsUtil.uniformInsets(10)));

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(this.editButton);
		buttonPanel.add(this.addButton);
		buttonPanel.add(Box.createHorizontalStrut(10));
		buttonPanel.add(this.removeButton);

		listPanel2.add(this.label, BorderLayout.NORTH);
		listPanel2.add(this.scrollPane, BorderLayout.CENTER);
		listPanel2.add(buttonPanel, BorderLayout.SOUTH);

		listPanel.add(listPanel2, BorderLayout.CENTER);

		nameAndList.add(listPanel, BorderLayout.CENTER);
		setContent(nameAndList);
	}

	/**
	 * TargetEditor calls it before showing the dialog; it replaces the name field text and
	 * rebuilds every list row from the target's current texture exports.
	 */
	final void loadTarget() {
		// targetの内容をダイアログのtextfield, listに反映する
		this.nameField.setText(this.owner.target.getExportName());

		// A default target keeps its name: the field is made read-only and is not made editable
		// again here.
		if (this.owner.target.isDefault()) {
			// make readonly
			this.nameField.setEditable(false);
		}

		this.listModel.clear();
		ArrayList items = this.owner.target.getTextureExports();
		for (int i = 0; i < items.size(); i++) {
			TextureExportEnt t = (TextureExportEnt) items.get(i);
			this.listModel.addElement(new TextureItem(this.owner.target, t));
		}
	}

	/**
	 * Copies the field text into the target as is; blank or duplicate names are not checked here.
	 */
	final void saveName() {
		this.owner.target.setExportName(this.nameField.getText());
	}

	final void editTexture() {
		TextureItem t = (TextureItem) this.list.getSelectedValue();
		if (t == null) {
			return;
		}

		// The typed name sits on the target only while ExportEntryEditor is open, e.g. stored "A"
		// and typed "B": the editor sees "B", the target ends with "A" while the field still shows
		// "B".
		String oldName = this.owner.target.getExportName();
		this.saveName();

		ExportEntryEditor.show(this, t.texture, "texture", this.owner.target);
		this.owner.target.setExportName(oldName);
	}

	private void addTexture() {
		String oldName = this.owner.target.getExportName();
		this.saveName();

		if (this.owner.target == null) {
			return;
		}

		// New entries start at 1024 and "tex.png" and are kept only if ExportEntryEditor.show
		// returns true.
		TextureExportEnt texture = new TextureExportEnt(1024, "tex.png");
		if (ExportEntryEditor.show(this, texture, "texture", this.owner.target)) {
			TextureItem item = new TextureItem(this.owner.target, texture);
			// Inserted just below the selection; with nothing selected getSelectedIndex is -1, so
			// the entry goes to index 0.
			this.listModel.add(this.list.getSelectedIndex() + 1, item);
			this.saveTextures();
			// loadTarget reads the name from the target, which still holds the typed name here, so
			// the field keeps the user's text.
			this.loadTarget();
		}
		this.owner.target.setExportName(oldName);
	}

	private void removeTexture() {
		int index = this.list.getSelectedIndex();
		if (index < 0) {
			return;
		}

		// Unlike addTexture no saveName runs first, so loadTarget below resets the name field to
		// the target's stored name.
		this.listModel.remove(index);
		this.saveTextures();
		this.loadTarget();
	}

	private void saveTextures() {
		// Replaces the target's texture list with the list model's entries in display order.
		ArrayList textures = new ArrayList();
		for (int i = 0; i < this.listModel.size(); i++) {
			TextureItem item = (TextureItem) this.listModel.get(i);
			textures.add(item.texture);
		}
		this.owner.target.setTextureExports(textures);
	}

	@Override
	protected boolean checkValid(boolean firstTime) {
		String newName = this.nameField.getText();
		for (int i = 0; i < this.owner.targets.size(); i++) {
			ExportTarget target = (ExportTarget) this.owner.targets.get(i);
			// Identity comparison skips the target being edited; e.g. with targets "Main" and
			// "Sub", editing "Sub" and typing "Main" fails, while keeping "Sub" goes on to the
			// superclass check. Names are compared case-sensitively.
			if (target != this.owner.target && target.getExportName().equals(newName)) {
				return false;
			}
		}
		return super.checkValid(firstTime);
	}
}
