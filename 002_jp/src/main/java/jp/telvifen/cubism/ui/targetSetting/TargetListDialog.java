/*
 * Lists the export targets in the owner's targets list by name and lets the user add, edit and
 * remove them. TargetListModel reads owner.targets directly, so each change edits that list and
 * then refreshes or repaints the JList. Editing goes through TargetEditor.edit with the same list
 * for its duplicate-name check; adding also rejects a duplicate name after the edit, and removing
 * refuses a default target.
 */
package jp.telvifen.cubism.ui.targetSetting;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import a.Translator;
import jp.lanlanex.model3Dp.exportSetting.ExportTarget;
import jp.lanlanex.ui.border.TitledCompoundBorder;
import jp.lanlanex.ui.button.SimpleButton;
import jp.lanlanex.ui.cursor.OkCancelDialog;
import jp.lanlanex.util.ComponentSetup;
import jp.lanlanex.util.GuiUtils;

/**
 * 出力設定リストのダイアログ
 */
class TargetListDialog extends OkCancelDialog {
	private static final long serialVersionUID = 1L;

	TargetListModel model;

	JList list;

	JScrollPane scrollPane;

	SimpleButton addButton;

	SimpleButton editButton;

	SimpleButton removeButton;

	final TargetSettings owner;

	TargetListDialog(TargetSettings owner, Frame frame) {
		super(frame, TargetSettings.TITLE);

		this.owner = owner;

		// Fields are created before updateMessageBounds because it attaches listeners to these
		// buttons and the list.
		this.model = new TargetListModel(owner);

		list = new JList(this.model);
		scrollPane = new JScrollPane(list);

		addButton = new SimpleButton(Translator.tr2("CUBI-0994"));
		editButton = new SimpleButton(Translator.tr2("CUBI-0839"));
		removeButton = new SimpleButton(Translator.tr2("CUBI-0135"));

		updateMessageBounds();
	}

	/**
	 * ダイアログを親にしてダイアログを表示.
	 */
	TargetListDialog(TargetSettings owner, Dialog dialog) {
		super(dialog, TargetSettings.TITLE);

		this.owner = owner;

		model = new TargetListModel(owner);
		list = new JList(model);
		scrollPane = new JScrollPane(list);
		this.addButton = new SimpleButton(Translator.tr2("CUBI-0994"));
		this.editButton = new SimpleButton(Translator.tr2("CUBI-0839"));
		this.removeButton = new SimpleButton(Translator.tr2("CUBI-0135"));
		updateMessageBounds();

	}

	/**
	 * 自分のもつコンポーネントの位置、サイズを決定します.
	 */
	private void updateMessageBounds() {
		ComponentSetup.restoreBoundsOrigin(getClass().getName(), "bounds2", this,
				300, 300);

		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

		// リスナ
		this.editButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				editTarget();
			}
		});
		this.addButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				TargetListDialog.this.addTarget();
			}
		});
		this.removeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				TargetListDialog.this.removeTarget();
			}
		});

		this.list.addMouseListener(new TargetListMouseAdapter(this));

		JPanel listPanel = new JPanel(new BorderLayout());
		listPanel.setBorder(new TitledCompoundBorder(Translator.tr2("CUBI-0995"),
				5));

		JPanel centerPane = new JPanel(new BorderLayout());
		centerPane.add(this.scrollPane, BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(this.editButton);
		buttonPanel.add(this.addButton);
		buttonPanel.add(Box.createHorizontalStrut(10));
		buttonPanel.add(this.removeButton);

		listPanel.add(centerPane, BorderLayout.CENTER);
		listPanel.add(buttonPanel, BorderLayout.SOUTH);

		setContent(listPanel);
	}

	/**
	 * Empty body; TargetSettings.showDialog calls it before showing the dialog.
	 */
	final void bindClose() {
	}

	/**
	 * Has an empty body, so the calls before each list action and in TargetSettings change
	 * nothing.
	 */
	final void syncTargets() {

	}

	/**
	 * 出力設定をユーザーから受け取る.
	 */
	final void editTarget() {
		this.syncTargets();

		// List rows map one to one onto owner.targets, since the model reads that list by index,
		// so the selected index picks the target directly.
		int index = this.list.getSelectedIndex();
		if (index < 0) {
			return;
		}

		ExportTarget t = (ExportTarget) this.owner.targets.get(index);

		// 編集ダイアログをコール
		if (TargetEditor.edit(GuiUtils.getActiveWindow(), this.owner.targets, t)) {
			// 名前を更新する
			t.setExportName(t.getExportName());
			// No change event is fired here; revalidate and repaint make the list read the edited
			// name again.
			this.list.revalidate();
			this.list.repaint();
		}
	}

	private void addTarget() {
		this.syncTargets();

		// 出力先を新規設定
		ExportTarget newTarget = ExportTarget.create("Target");
		// ダイアログを表示.
		if (TargetEditor.edit(GuiUtils.getActiveWindow(), this.owner.targets, newTarget)) {
			// Checked again after the edit: a name equal to any existing target, e.g. "Sub" when
			// "Sub" exists, shows a message and the new target is dropped.
			if (this.hasName(newTarget.getExportName())) {
				JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(),
						Translator.tr2("CUBI-0996"));
				return;
			}

			// Appended at the end, so it becomes the last row after refresh.
			this.owner.targets.add(newTarget);
			this.model.refresh();
			this.list.revalidate();
			this.list.repaint();
		}
	}

	/**
	 * Linear search with exact, case-sensitive equals; stops at the first match.
	 */
	private boolean hasName(String name) {
		boolean found = false;
		for (int i = 0; i < this.owner.targets.size(); i++) {
			ExportTarget t = (ExportTarget) this.owner.targets.get(i);
			if (t.getExportName().equals(name)) {
				found = true;
				break;
			}
		}
		return found;
	}

	/**
	 * 出力設定を選択削除.
	 */
	private void removeTarget() {
		this.syncTargets();

		int index = this.list.getSelectedIndex();
		if (index < 0) {
			return;
		}
		// デフォルトの出力設定は削除しない
		if (((ExportTarget) this.owner.targets.get(index)).isDefault()) {
			JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(),
					Translator.tr2("CUBI-0997"));

			return;
		}
		// Removing shifts later targets up, e.g. removing index 1 of three moves the former third
		// target to index 1; refresh then repaints the rows.
		this.owner.targets.remove(index);
		this.model.refresh();
		this.list.revalidate();
		this.list.repaint();
	}

	@Override
	protected boolean checkValid(boolean firstTime) {
		// Adds nothing to the inherited check; unlike TargetEditDialog, no name rule applies at
		// this level.
		return super.checkValid(firstTime);
	}
}
