/*
 * Backs the parts settings panel. It owns the working list of PartsEntry rows, the table, the
 * buttons, and the sets of base and draw data IDs already used in the model. The constructor
 * copies the model's parts into entries. Add, edit, duplicate, delete and move then change that
 * list in place and refresh the table with fireTableDataChanged. Nothing in this class writes back
 * to the model. Duplicating a part copies its creators and gives every copied ID a fresh unique ID
 * that is recorded in the shared sets.
 */
package jp.telvifen.cubism.ui.partssetting;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import a.Translator;
import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.ReleaseNotes;
import jp.telvifen.cubism.ui.validation.ModelLimitChecker;
import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.UtModel;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.model3Dp.parts.base.creator.IBaseDataCreator;
import jp.lanlanex.model3Dp.parts.base.creatorEnt.IBaseCreatorEnt;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.model3Dp.parts.draw.data.IDrawData;
import jp.lanlanex.ui.button.SimpleButton;
import jp.lanlanex.util.ComponentSetup;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.util.PathTemplate;

class PartsSettingController {
	/**
	 * Working list of rows in which every element is a PartsEntry. The dialog's validation and the
	 * launcher's getEntries read this same list object.
	 */
	ArrayList entries;
	PartsTableModel tableModel = new PartsTableModel(this);
	JTable table = new JTable(tableModel);
	JScrollPane scrollPane = new JScrollPane(table);
	SimpleButton addButton = new SimpleButton(Translator.tr2("CUBI-0693"));
	SimpleButton editButton = new SimpleButton(Translator.tr2("CUBI-0514"));
	SimpleButton copyButton = new SimpleButton(Translator.tr2("CUBI-0694"));
	SimpleButton deleteButton = new SimpleButton(Translator.tr2("CUBI-0135"));
	SimpleButton upButton = new SimpleButton(Translator.tr2("CUBI-0695"));
	SimpleButton downButton = new SimpleButton(Translator.tr2("CUBI-0696"));
	JMenuItem menuItem = new JMenuItem(Translator.tr2("CUBI-0697"));
	SimpleButton popupButton = new SimpleButton(Translator.tr2("CUBI-0698"));
	/**
	 * The panel is created during field initialisation, after the table and buttons above, because
	 * its constructor attaches listeners to those fields. Moving this line above them would hand
	 * it null fields.
	 */
	PartsSettingPanel panel = new PartsSettingPanel(this);
	Model model;
	/**
	 * Filled once in the constructor. duplicateParts adds every ID it generates, so later
	 * duplicates in the same session cannot reuse them.
	 */
	HashSet baseDataSet;
	HashSet drawDataSet;

	public PartsSettingPanel getPanel() {
		return panel;
	}

	void addParts() {
		// With edition active, an add is refused once the row count would exceed
		// ReleaseNotes.modelerFps. For example, with a limit of 30 and 30 rows, 31 > 30 shows the
		// limit message and returns. Below the limit a skippable hint shows the current count.
		if (CubismApp.documents.isEditionActive()) {
			if (tableModel.getRowCount() + 1 > ReleaseNotes.modelerFps) {
				JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(),
											  ModelLimitChecker.
											  drawableLimitMessage(tableModel.
					getRowCount(), true) + "\n\n" + Translator.tr2("CUBI-1479"));
				return;
			}

			GuiUtils.showSkippableHint(GuiUtils.getActiveWindow(),
									   "jp.telvifen.cubism.ui.partsSetting.PartsSettingPanel.newParts().UtGui",
									   "hint_parts_count2",
									   Translator.tr2("CUBI-0003"),
									   ModelLimitChecker.drawableLimitMessage(tableModel.
				getRowCount(), false));

		}

		// The dialog is pre-filled with default ID, name, tag, order and colour, and its results
		// are used only when isConfirmed() is true.
		PartsNameDialog pnd = new PartsNameDialog(CubismApp.frame, model);
		pnd.setPartsData(new IDa.PartsData("PARTS_"));
		pnd.setPartsName("MY_PARTS");
		pnd.setTag(Translator.tr2("CUBI-0944"));
		pnd.setPartsList(entries);
		pnd.setOrder(500);
		pnd.setColor(new LDColor(Color.black));
		pnd.setVisible(true);
		if (pnd.isConfirmed()) {
			PartsData pd = new PartsData(pnd.bindButtons(), pnd.getPartsName(),
										 pnd.getTag(), pnd.getOrder());
			pd.setEditColor(pnd.layoutMessage());
			PartsEntry pe = new PartsEntry(pd);

			// The new row goes right after the selected row, or at the end when nothing is
			// selected, and is then selected. With row 2 selected it is inserted at 3 and row 3
			// becomes selected; with no selection in 5 rows it becomes row 5.
			int sel = table.getSelectedRow();
			if (sel < 0) {
				entries.add(pe);
				sel = entries.size() - 1;
			} else {
				entries.add(sel + 1, pe);
				sel++;
			}
			tableModel.fireTableDataChanged();
			table.setRowSelectionInterval(sel, sel);
		}
	}

	void editParts() {
		int sel = table.getSelectedRow();
		if (sel < 0) {
			return;
		}
		PartsEntry pe = (PartsEntry) entries.get(sel);
		if (pe == null) {
			return;
		}

		PartsNameDialog pnd = new PartsNameDialog(CubismApp.frame, model);
		pnd.setPartsData(pe.key);
		pnd.setPartsName(pe.name);
		pnd.setTag(pe.codeName);
		pnd.setOrder(pe.getOrder());
		pnd.setPartsVisible(pe.isVisible());
		pnd.setColor(pe.getColor());
		// The dialog gets a shallow copy of the list without the edited entry, so the entry itself
		// is not in the list the dialog sees.
		ArrayList entries2 = (ArrayList) entries.clone();
		entries2.remove(sel);
		pnd.setPartsList(entries2);
		pnd.build(true);
		pnd.setVisible(true);
		if (pnd.isConfirmed()) {
			// Results go only into the PartsEntry fields. Its PartsData stays unchanged until
			// applyEntries copies them across.
			pe.key = pnd.bindButtons();
			pe.name = pnd.getPartsName();
			pe.codeName = pnd.getTag();
			pe.order = pnd.getOrder();
			pe.visible = pnd.isPartsVisible();
			pe.color = pnd.layoutMessage();
			tableModel.fireTableDataChanged();
			table.setRowSelectionInterval(sel, sel);
		}
	}

	/**
	 * Sums getDrawDataCount() over the PartsData of all entries; an empty list gives 0.
	 */
	public static int countDrawData(ArrayList entries) {
		int rt = 0;
		for (int i = 0; i < entries.size(); i++) {
			PartsEntry pe = (PartsEntry) entries.get(i);
			rt += pe.getPartsData().getDrawDataCount();
		}
		return rt;
	}

	/**
	 * Sums the number of base data creators over the PartsData of all entries; an empty list gives
	 * 0.
	 */
	public static int countBaseData(ArrayList entries) {
		int rt = 0;
		for (int i = 0; i < entries.size(); i++) {
			PartsEntry pe = (PartsEntry) entries.get(i);
			rt += pe.getPartsData().getBaseDataCreators().length;
		}
		return rt;
	}

	// パーツの複製
	void duplicateParts() {
		// Any exception thrown in the steps below is printed and shown in a message dialog with
		// its message instead of propagating.
		try {

			int sel = table.getSelectedRow();
			if (sel < 0) {
				return;
			}
			PartsEntry pe = (PartsEntry) entries.get(sel);
			if (pe == null) {
				return;
			}

			// If reading the edition flag fails, the error is printed and duplication goes ahead
			// with no limits.
			boolean useLimits = false;
			try {
				useLimits = CubismApp.documents.isEditionActive();
			} catch (Exception ex1) {
				ex1.printStackTrace();
			}

			PartsNameDialog pnd = new PartsNameDialog(CubismApp.frame, model);
			pnd.setPartsData(pe.key);
			pnd.setPartsName(pe.name + "_c");
			pnd.setTag(pe.codeName + "_c");
			// Unlike editParts, the full list, source entry included, is passed to the dialog.
			pnd.setPartsList(entries);
			pnd.setOrder(pe.getOrder());
			pnd.setColor(pe.getColor());
			pnd.setVisible(true);
			if (!pnd.isConfirmed()) {
				return;
			}

			// これから複写元
			PartsData srcPd = pe.getPartsData();

			IBaseDataCreator[] bcs = srcPd.getBaseDataCreators();
			DrawDataCreator[] dcs = srcPd.getDrawDataCreators();

			String oldPartsName = srcPd.getPartsShortName();

			// The row limit is checked only after the dialog is confirmed, using the same rule as
			// addParts.
			if (useLimits && tableModel.getRowCount() + 1 > ReleaseNotes.modelerFps) {
				JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(),
											  ModelLimitChecker.
											  drawableLimitMessage(tableModel.
					getRowCount(), true) + "\n\n" + Translator.tr2("CUBI-1479"));
				return;
			}

			// これから複写先
			PartsData cpPd = new PartsData(pnd.bindButtons(), pnd.getPartsName(),
										   pnd.getTag(), pnd.getOrder());
			cpPd.setEditColor(pnd.layoutMessage());
			String newPartsName = cpPd.getPartsShortName();

			// BD再マップマップ
			HashMap bdmap = new HashMap(); // from-BaseData to-BaseData
			HashMap ddmap = new HashMap(); // from-DrawData to-DrawData

			//// BaseDataの新しいIDを作成
			for (int i = 0; i < bcs.length; i++) {
				IDa.BaseData oldBaseData = bcs[i].getCreateBaseData();
				String newBaseName = oldBaseData.toString().replaceAll(
					oldPartsName,
					newPartsName);
				IDa.BaseData uniqueBaseData = UtModel.createUniqueBaseData(
					baseDataSet, newBaseName);
				bdmap.put(oldBaseData, uniqueBaseData);
				// Each new ID goes into the set at once, so the next createUniqueBaseData call in
				// this loop already sees it.
				baseDataSet.add(uniqueBaseData);
			}

			//// DrawDataの新しいIDを作成
			for (int i = 0; i < dcs.length; i++) {
				IDa.DrawData oldDrawData = dcs[i].getDrawData();
				String newDrawName = oldDrawData.toString().replaceAll(
					oldPartsName,
					newPartsName);
				IDa.DrawData uniqueDrawData = UtModel.
					createUniqueDrawData(drawDataSet, newDrawName);
				ddmap.put(oldDrawData, uniqueDrawData);
				drawDataSet.add(uniqueDrawData);
			}

			// Limits compare the current totals plus the new IDs with ReleaseNotes.undoLimit for
			// draw data and ReleaseNotes.historyLimit for base data. For example, 95 existing draw
			// data plus 10 new ones against a limit of 100 gives 105 > 100, so the copy is
			// refused.
			if (useLimits) {
				int drawCount = countDrawData(entries);
				int drawMax = ReleaseNotes.undoLimit;
				if (drawCount + ddmap.size() > drawMax) {
					JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(),
												  ModelLimitChecker.
												  maskLimitMessage(drawCount,
						true) + "\n\n" +
												  Translator.tr2("CUBI-1480"));
					return;
				}

				int paramCount = countBaseData(entries);
				int paramMax = ReleaseNotes.historyLimit;
				if (paramCount + bdmap.size() > paramMax) {
					JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(),
												  ModelLimitChecker.
												  paramLimitMessage(paramCount,
						true) + "\n\n" +
												  Translator.tr2("CUBI-1473"));
					return;
				}
			}

			for (int i = 0; i < bcs.length; i++) {
				IBaseDataCreator bc = bcs[i];
				// The creator returned by getValue() is remapped and renamed, then attached to the
				// new part; the entries in bcs are only read.
				IBaseDataCreator nbc = (IBaseDataCreator) bc.getValue();
				// ここでBDを再マップ
				remapBaseCreator(nbc, bdmap);

				// Local names use String.replace, a literal substitution of the source part's
				// local name with the new one, unlike the regular-expression replaceAll used for
				// IDs.
				String nlocal = bc.getLocalName().replace(srcPd.getLocalName(),
												 cpPd.getLocalName());
				nbc.setLocalName(nlocal);
				cpPd.addBaseDataCreator(nbc);
			}
			for (int i = 0; i < dcs.length; i++) {
				DrawDataCreator dc = dcs[i];
				DrawDataCreator ndc = (DrawDataCreator) dc.getValue();
				// ここでBD, DDを再マップ
				remapDrawCreator(ndc, bdmap, ddmap);

				cpPd.addDrawDataCreator(ndc);
			}

			// Insertion and selection follow the same rule as addParts; sel cannot be negative
			// here because of the earlier return.
			PartsEntry npe = new PartsEntry(cpPd);
			if (sel < 0) {
				entries.add(npe);
				sel = entries.size() - 1;
			} else {
				entries.add(sel + 1, npe);
				sel++;
			}
			tableModel.fireTableDataChanged();
			table.setRowSelectionInterval(sel, sel);
		} catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(),
										  Translator.tr2("CUBI-0701") +
										  ex.getMessage());
		}
	}

	// ここでBDを再マップ
	void remapBaseCreator(IBaseDataCreator c, HashMap bdmap) {
		// The creator's own ID is looked up in bdmap. For the base data it refers to, a mapped ID
		// is used when one exists; otherwise the original is kept, so references to base data
		// outside the copied part still point at the original.
		IDa.BaseData creBa = (IDa.BaseData) bdmap.get(c.
			getCreateBaseData());
		IDa.BaseData oldUsingRd = c.getBaseData();
		IDa.BaseData usingRd = (IDa.BaseData) bdmap.get(oldUsingRd);

		if (usingRd == null) {
			usingRd = oldUsingRd;
		}
		c.setCreateBaseData(creBa);
		c.setBaseData(usingRd);

		// Every interpolatable entry gets the new creator ID and is re-applied against the base
		// data resolved above.
		IBaseCreatorEnt[] es = (IBaseCreatorEnt[]) UtModel.flattenToArray(c.getInterpolatables(),
			new IBaseCreatorEnt[0]);
		for (int i = 0; i < es.length; i++) {
			es[i].setBaseData(creBa);
			es[i].applyData(usingRd);
		}
	}

	// ここでBD, DDを再マップ
	void remapDrawCreator(DrawDataCreator c, HashMap bdmap, HashMap ddmap) {
		// Uses the same lookup rule as remapBaseCreator: the draw ID is mapped through ddmap and
		// the referenced base ID through bdmap, falling back to the original.
		IDa.DrawData creD = (IDa.DrawData) ddmap.get(c.getDrawData());
		IDa.BaseData oldUsingRd = c.getBaseData();
		IDa.BaseData usingRd = (IDa.BaseData) bdmap.get(oldUsingRd);

		if (usingRd == null) {
			usingRd = oldUsingRd;
		}
		c.setDrawData(creD);
		c.setBaseData(usingRd);

		// DrawableData
		IDrawData[] ds = (IDrawData[]) UtModel.flattenToArray(c.getInterpolatables(),
			new IDrawData[0]);
		for (int i = 0; i < ds.length; ++i) {
			ds[i].setDrawData(creD);
			ds[i].setBaseData(usingRd);

			// The clip list is read before clearing and then rebuilt in order. Each clip ID that
			// belongs to the copied part is swapped for its new ID, and other clip IDs are kept. A
			// null list leaves the clips cleared.
			IDa.DrawData[] cs = ds[i].getClipDataList();
			ds[i].clearClipData();

			if (cs != null) {
				for (int k = 0; k < cs.length; ++k) {
					IDa.DrawData tmp = cs[k];
					tmp = (IDa.DrawData) ddmap.get(cs[k]);
					if (tmp == null) {
						tmp = cs[k];
					}
					ds[i].addClipData(tmp);
				}
			}
		}
	}

	void deleteParts() {
		if (table.getSelectedRowCount() < 1) {
			return;
		}
		int[] sels = table.getSelectedRows();
		// Confirmation is asked only when at least one selected part is not isEmpty(). A selection
		// made up only of empty parts is removed without asking.
		boolean warn = false;
		for (int i = 0; i < sels.length; i++) {
			PartsEntry pe = (PartsEntry) entries.get(sels[i]);
			if (!pe.partsData.isEmpty()) {
				warn = true;
				break;
			}
		}

		if (warn) {
			int rs = JOptionPane.showConfirmDialog(GuiUtils.getActiveWindow(),
				Translator.tr2("CUBI-0945"),
				Translator.tr2("CUBI-0003"),
				JOptionPane.YES_NO_OPTION);
			if (rs != JOptionPane.OK_OPTION) {
				return;
			}
		}

		// JTable returns selected rows in ascending order, so removing from the highest index down
		// keeps the lower indexes valid. For example, rows 1 and 3 are removed as 3 and then 1.
		for (int i = sels.length - 1; i >= 0; i--) {
			entries.remove(sels[i]);
		}

		tableModel.fireTableDataChanged();
	}

	void moveUp() {
		try {
			int[] sels = table.getSelectedRows();
			if (sels.length < 1) {
				return;
			}

			int minSel = Integer.MAX_VALUE;
			ArrayList aes = new ArrayList();
			int count = entries.size();
			// Removal runs from the last selected index to the first, so aes holds the rows in
			// reverse order: rows 2 and 4 give [row 4, row 2]. minSel ends as the smallest
			// selected index.
			for (int i = sels.length - 1; i >= 0; i--) {
				PartsEntry pe = (PartsEntry) entries.remove(sels[i]);
				if (pe != null) {
					aes.add(pe);
				}
				if (minSel > sels[i]) {
					minSel = sels[i];
				}
			}

			// The block is reinserted one row above the first selected row, clamped to 0 at the
			// top.
			int insi = minSel - 1;
			if (insi < 0) {
				insi = 0;
			}

			// Inserting the reversed rows one by one at the same index restores their original
			// order. For selection [2, 4], insi is 1: row 4 goes in at 1, then row 2 goes in at 1
			// and pushes row 4 to 2. The selection then covers rows insi to insi + n - 1.
			for (Iterator it = aes.iterator(); it.hasNext(); ) {
				PartsEntry pe = (PartsEntry) it.next();
				entries.add(insi, pe);
			}
			tableModel.fireTableDataChanged();
			table.getSelectionModel().setSelectionInterval(insi,
				insi + aes.size() - 1);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	void moveDown() {
		try {
			int[] sels = table.getSelectedRows();
			if (sels.length < 1) {
				return;
			}

			// Same removal as moveUp, but tracking the largest selected index.
			int maxSel = Integer.MIN_VALUE;
			ArrayList aes = new ArrayList();
			int count = entries.size();
			for (int i = sels.length - 1; i >= 0; i--) {
				PartsEntry pe = (PartsEntry) entries.remove(sels[i]);
				if (pe != null) {
					aes.add(pe);
				}
				if (maxSel < sels[i]) {
					maxSel = sels[i];
				}
			}

			// With 10 rows and selection [3, 4], the list shrinks to 8 and count - maxSel is 6, so
			// insi = 8 - 6 + 2 = 4. The block lands at 4 and 5, one row lower. With selection [8,
			// 9], 8 - 1 + 2 = 9 is clamped to 8, keeping the block at the end.
			int insi = entries.size() - (count - maxSel) + 2;
			if (insi >= entries.size()) {
				insi = entries.size();
			}

			for (Iterator it = aes.iterator(); it.hasNext(); ) {
				PartsEntry pe = (PartsEntry) it.next();
				entries.add(insi, pe);
			}
			tableModel.fireTableDataChanged();
			table.getSelectionModel().setSelectionInterval(insi,
				insi + aes.size() - 1);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	final void exportParts() {

		String data = "";

		// Builds one line per entry, key then getName() (the local name) separated by a tab, and
		// shows the text in a window.
		for (Iterator it = entries.iterator(); it.hasNext(); ) {
			PartsEntry pe = (PartsEntry) it.next();
			String row = pe.getKey() + "\t" + pe.getName() + "\n";

			data += row;
		}

		PathTemplate.showText(Translator.tr2("CUBI-0946"), data, true);
	}

	public PartsSettingController(Model model) {
		this.model = model;
		// These ID sets are collected once from the model; afterwards only duplicateParts adds to
		// them.
		this.baseDataSet = UtModel.collectBaseDataIds(new Model[] {
			model});
		this.drawDataSet = UtModel.collectDrawDataIds(new Model[] {
			model});

		ComponentSetup.restoreDefaultBounds("jp.lanlanex.model3Dp.app.ui.partsSetting.PartsSettingPanel",
						 "column2", table);
		entries = PartsEntry.createEntries(model.getPartsDataArray());

	}
}
