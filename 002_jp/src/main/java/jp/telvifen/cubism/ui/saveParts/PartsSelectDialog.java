/*
 * Shows every part of the owner's model in a multi-select list, preselects the parts already in
 * owner.selectedParts, and copies each new selection back into that array. updateMessageBounds
 * runs once from the constructor, after owner is set, because it reads owner.model and
 * owner.selectedParts. A selection listener and PartsListMouseAdapter both call storeSelection,
 * and checkValid requires a selected item.
 */
package jp.telvifen.cubism.ui.saveParts;

import java.awt.Dimension;
import java.awt.Frame;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import a.Translator;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.ui.layout.FormLayout;
import jp.lanlanex.ui.cursor.OkCancelDialog;

/**
 * パーツ選択ダイアログ
 * 
 */
class PartsSelectDialog extends OkCancelDialog {
	JList partsList = new JList();
	JScrollPane scrollPane = new JScrollPane(partsList);

	final PartsSaveSelector owner;

	public PartsSelectDialog(PartsSaveSelector owner, Frame frame) {
		super(frame, Translator.tr2("CUBI-0992"));

		this.owner = owner;
		updateMessageBounds();
	}

	/**
	 * 自分のもつコンポーネントの位置、サイズを決定します.
	 * 
	 */
	private void updateMessageBounds() {
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

		PartsData[] partsDataArray = this.owner.model.getPartsDataArray();
		Vector itemVector = new Vector();
		// One slot per stored entry; selectedIndex counts the matches actually found.
		int[] selected = new int[this.owner.selectedParts.length];
		int selectedIndex = 0;
		for (int i = 0; i < partsDataArray.length; i++) {
			itemVector.add(new PartsItem(this.owner, partsDataArray[i]));
			for (int j = 0; j < this.owner.selectedParts.length; j++) {
				IDa selectedData = this.owner.selectedParts[j];
				if (partsDataArray[i].getPartsData().equals(selectedData)) {
					selected[selectedIndex++] = i;
				}
			}
		}

		// Example: with three stored parts of which only two exist in the model, selected has
		// length 3, selectedIndex ends at 2, and Arrays.copyOf below keeps just those two indices.
		partsList.setModel(new DefaultComboBoxModel(itemVector));
		this.scrollPane.setPreferredSize(new Dimension(200, 150));
		// initialize
		this.partsList.setSelectedIndices(Arrays.copyOf(selected, selectedIndex));

		// Registered after the preselection above, so restoring the old selection does not call
		// storeSelection.
		this.partsList.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					@Override
					public void valueChanged(ListSelectionEvent e) {
						storeSelection();
					}
				});

		// マウスアダプタ
		this.partsList.addMouseListener(new PartsListMouseAdapter(this));

		FormLayout layout = new FormLayout(300, 1);
		JPanel panel = new JPanel(layout);
		String spec =
				"10,[80],10," + "[100%],20";

		String spec2 = "10,[80],10," + "[50],10,[70],20";

		String spec3 = "100," + "[100%],20";

		layout.setColumns(spec);

		JLabel label = new JLabel(Translator.tr2("CUBI-0456"),
				SwingConstants.RIGHT);
		panel.add(label);
		panel.add(this.scrollPane);
		layout.nextRow();

		this.setContent(panel);

		// Revalidated after the content is set so layout is redone with the new model and
		// preferred size.
		this.partsList.revalidate();
		this.scrollPane.revalidate();
	}

	@Override
	protected boolean checkValid(boolean firstTime) {
		// getSelectedIndex is -1 when nothing is selected, e.g. after the user deselects every
		// item.
		if (this.partsList.getSelectedIndex() < 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 選択中のパーツを保存する
	 */
	final void storeSelection() {
		// Rebuilds owner.selectedParts from scratch on each call, in list order; an empty
		// selection gives an empty array, never null.
		Object[] selectedValues = this.partsList.getSelectedValuesList()
				.toArray(new PartsItem[0]);
		this.owner.selectedParts = new IDa.PartsData[selectedValues.length];
		for (int i = 0; i < selectedValues.length; i++) {
			PartsItem item = (PartsItem) selectedValues[i];
			// Stores the IDa.PartsData from getPartsData rather than the PartsItem, which is the
			// form updateMessageBounds compares against.
			IDa.PartsData partsData = item.partsData.getPartsData();
			this.owner.selectedParts[i] = partsData;
		}
	}
}
