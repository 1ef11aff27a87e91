/*
 * Lays out the controller's table and buttons and attaches one listener per control; each listener
 * holds this panel to reach the controller. The scrolling table sits in the centre with a
 * right-aligned button row below it. The buttons are grouped as add, edit and copy, then delete,
 * then up and down, then the popup button, with a 10-pixel strut between groups.
 */
package jp.telvifen.cubism.ui.partssetting;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import jp.lanlanex.util.InsetsUtil;

class PartsSettingPanel extends JPanel {

	private void buildLayout() {
		// ボーダー
		setBorder(new EmptyBorder(InsetsUtil.uniformInsets(20)));

		// リスナー
		controller.addButton.addActionListener(new AddActionListener(this));
		controller.editButton.addActionListener(new EditActionListener(this));
		controller.copyButton.addActionListener(new CopyActionListener(this));
		controller.deleteButton.addActionListener(new DeletePartsListener(this));
		controller.upButton.addActionListener(new MoveUpListener(this));
		controller.downButton.addActionListener(new MoveDownListener(this));
		controller.menuItem.addActionListener(new ExportPartsListener(this));

		// The table and the popup button get mouse listeners rather than action listeners.
		controller.table.addMouseListener(new DoubleClickListener(this));
		controller.popupButton.addMouseListener(new PopupButtonListener(this));

		// ボタンパネル
		JPanel bp = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		bp.add(controller.addButton);
		bp.add(controller.editButton);
		bp.add(controller.copyButton);
		bp.add(Box.createHorizontalStrut(10));
		bp.add(controller.deleteButton);
		bp.add(Box.createHorizontalStrut(10));
		bp.add(controller.upButton);
		bp.add(controller.downButton);
		bp.add(Box.createHorizontalStrut(10));
		bp.add(controller.popupButton);

		// 画面
		JPanel p = new JPanel(new BorderLayout());
		p.add(controller.scrollPane, BorderLayout.CENTER);
		p.add(bp, BorderLayout.SOUTH);

		// コンテナの貼り付け
		setLayout(new BorderLayout());
		add(p, BorderLayout.CENTER);

	}

	/**
	 * Assigned in the constructor before buildLayout runs, since every listener and layout step
	 * reads it.
	 */
	final PartsSettingController controller;

	public PartsSettingPanel(PartsSettingController controller) {
		super();
		this.controller = controller;
		buildLayout();
	}
}
