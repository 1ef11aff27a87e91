/*
 * Gathers statistics about the active document's model and shows them as text in a non-modal
 * dialog. updateInfo walks every part, flattens the interpolatables of each draw-data creator and
 * base-data creator, classifies each creator by its first leaf through countEntry, and sorts base
 * data by how many base or draw items depend on them. All counters are reset at the start of each
 * pass, so repeated refreshes never accumulate. Nothing is computed until show has created the
 * dialog. After that, refresh runs from the dialog's button or from a one-second Swing timer
 * switched by setTimerEnabled.
 */
package jp.lanlanex.model3Dp.info;

import java.awt.Frame;
import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.Timer;

import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.ModelDocument;
import jp.lanlanex.framework.ID;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.UtModel;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.model3Dp.parts.base.creator.IBaseDataCreator;
import jp.lanlanex.model3Dp.parts.base.creatorEnt.BDAffineCreatorEnt;
import jp.lanlanex.model3Dp.parts.base.creatorEnt.BDTransformCreatorEnt;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.model3Dp.parts.draw.data.AbstractPointData;
import jp.lanlanex.model3Dp.parts.draw.data.DDImage;
import jp.lanlanex.model3Dp.parts.draw.data.DDMorph;
import jp.lanlanex.model3Dp.parts.draw.data.DDPointShapeFill;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.GuiUtils;
import a.Translator;

public class ModelInfo {

	/**
	 * Each counter below is zeroed and rebuilt by updateInfo, then read only when the report text
	 * is built.
	 */
	private int partsCount = 0;
	private int pointCount = 0;
	private int pointShapeCount = 0;
	private int morphCount = 0;
	private int morphTargetCount = 0;
	private int imageCount = 0;
	private int morphPointCount = 0;
	private int totalDrawCount = 0;
	private int baseEntryCount = 0;
	private int affineCount = 0;
	private int transformCount = 0;
	private int singleEntryCount = 0;
	private int singleDrawCount = 0;
	private int singleBaseCount = 0;
	private int isolatedCount = 0;

	/** ダイアログのインスタンス */
	ModelInfoDialog dialog = null;
	/**
	 * Created lazily by setTimerEnabled and reused for every later start and stop.
	 */
	Timer timer;

	public void show(Frame owner) {
		// The dialog is built once and kept, so later calls only refresh its text and show it
		// again.
		if (dialog == null) dialog = new ModelInfoDialog(this, owner);
		// Refreshing before setVisible makes the dialog open with current numbers; updateInfo
		// would return early if the dialog were still null.
		refresh();
		dialog.setVisible(true);
		GuiUtils.fitWindowToScreen(dialog);
	}

	public void refresh() {
		updateInfo();
	}

	public void updateInfo(){
		// Without a dialog there is no text area to write to, so the whole pass is skipped.
		if (dialog == null) return;

		ModelDocument doc = CubismApp.documents.getActiveDocument();
		Model model = doc.getModel2();
		PartsData[] parts = model.getPartsDataArray();

		this.totalDrawCount = 0;
		this.baseEntryCount = 0;
		this.singleEntryCount = 0;
		this.singleDrawCount = 0;
		this.singleBaseCount = 0;
		this.isolatedCount = 0;
		this.partsCount = 0;
		this.pointCount = 0;
		this.pointShapeCount = 0;
		this.morphCount = 0;
		this.morphTargetCount = 0;
		this.morphPointCount = 0;
		this.imageCount = 0;
		this.transformCount = 0;
		this.affineCount = 0;
		for (int i = 0; i < parts.length; i++) {
			DrawDataCreator[] drawCreators = parts[i].copyDrawDataCreators();
			for (int j = 0; j < drawCreators.length; j++) {
				// A creator's interpolatables are flattened into leaves; only the first leaf's
				// type is inspected, and the leaf count scales the tallies, so a morph creator
				// with 3 leaves adds 3 to morphTargetCount and 3 to totalDrawCount.
				ArrayList leaves = UtModel.flattenInterpolatables(drawCreators[j].getInterpolatables());
				int entryCount = leaves.size();
				if (entryCount > 0) {
					countEntry((IInterpolatable) leaves.get(0), entryCount);
					totalDrawCount += entryCount;
				}
			}

			IBaseDataCreator[] baseCreators = parts[i].getBaseDataCreators();
			for (int j = 0; j < baseCreators.length; j++) {
				// The base data produced by this creator is the key used below to find what
				// depends on it.
				IDa.BaseData bdata = baseCreators[j].getCreateBaseData();
				ArrayList leaves = UtModel.flattenInterpolatables(baseCreators[j].getInterpolatables());
				int entryCount = leaves.size();
				if (entryCount > 0) {
					countEntry((IInterpolatable) leaves.get(0), entryCount);
					baseEntryCount += entryCount;
				}
				// Counts base creators that have exactly one leaf; a creator with zero leaves adds
				// nothing to any tally here.
				if (entryCount == 1)
					singleEntryCount++;
				ID[] deps = UtModel.getDependentIds(model, bdata);
				int baseCount = 0;
				int drawCount = 0;
				// Each dependent id is counted as either base or draw data; ids of any other type
				// fall into neither count.
				for (int k = 0; k < deps.length; k++) {
					if (deps[k] instanceof IDa.BaseData)
						baseCount++;
					else if (deps[k] instanceof IDa.DrawData)
						drawCount++;
				}
				// With 1 draw and 0 base dependents the base data counts as single-draw; with 0
				// and 1 it counts as single-base; with none at all it counts as isolated; any
				// other mix is not tallied.
				if (drawCount == 1 && baseCount == 0)
					singleDrawCount++;
				if (drawCount == 0 && baseCount == 1)
					singleBaseCount++;
				if (drawCount == 0 && baseCount == 0)
					isolatedCount++;

			}
		}
		this.partsCount = parts.length;

		String txt = "";
		File file = doc.getFile();
		// The header line is the document's file name (empty for an unsaved document) followed by
		// the time of this refresh.
		DateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		txt += ((file == null) ? "" : file.getName()) + "  [ " + format.format(new Date()) + " ]\n\n";

		// Each section heading is followed by format strings that each take one integer count.
		txt += Translator.tr2("CUBI-1299");
		txt += String.format(Translator.tr2("CUBI-1300"), partsCount);
		txt += String.format(Translator.tr2("CUBI-1301"), totalDrawCount);

		txt += Translator.tr2("CUBI-1302");
		txt += String.format(Translator.tr2("CUBI-1303"), transformCount);
		txt += String.format(Translator.tr2("CUBI-1304"), affineCount);
		txt += String.format(Translator.tr2("CUBI-1305"), baseEntryCount);
		txt += String.format(Translator.tr2("CUBI-1306"), singleEntryCount);
		txt += "\n";
		txt += String.format(Translator.tr2("CUBI-1307"), singleDrawCount);
		txt += String.format(Translator.tr2("CUBI-1308"), singleBaseCount);
		txt += String.format(Translator.tr2("CUBI-1309"), isolatedCount);

		txt += Translator.tr2("CUBI-1310");
		txt += String.format(Translator.tr2("CUBI-1311"), morphCount);
		txt += String.format(Translator.tr2("CUBI-1312"), morphTargetCount);
		txt += String.format(Translator.tr2("CUBI-1313"), morphPointCount);

		txt += Translator.tr2("CUBI-1314");
		txt += String.format(Translator.tr2("CUBI-1315"), pointShapeCount);
		txt += String.format(Translator.tr2("CUBI-1316"), pointCount);

		dialog.textArea.setText(txt);
	}

	/**
	 * The timer fires every 1000 ms and calls refresh through TimerListener; turning it off only
	 * stops it, so a later enable restarts the same timer.
	 */
	public void setTimerEnabled(boolean timerEnabled) {
		if (timer == null)
			timer = new Timer(1000, new TimerListener(this));
		if (timerEnabled)
			timer.start();
		else
			timer.stop();
	}

	/**
	 * Point-shape points are multiplied by entryCount (12 points and 4 leaves add 48), while the
	 * morph patch count is added once per creator. Transform and affine entries count once per
	 * creator. Any other type is reported through printErrOnce and not counted.
	 */
	private void countEntry(IInterpolatable entry, int entryCount) {
		if (entry instanceof DDPointShapeFill) {
			AbstractPointData[] datas = ((DDPointShapeFill) entry).getPoints();
			this.pointCount += datas.length * entryCount;
			this.pointShapeCount++;
		} else if (entry instanceof DDMorph) {
			this.morphCount++;
			this.morphTargetCount += 1 * entryCount;
			morphPointCount += ((DDMorph) entry).getPatchCount();
		} else if (entry instanceof DDImage) {
			this.imageCount += 1 * entryCount;
		} else if (entry instanceof BDTransformCreatorEnt) {
			this.transformCount++;
		} else if (entry instanceof BDAffineCreatorEnt) {
			this.affineCount++;
		} else {
			DebugUtil.printErrOnce(Translator.tr2("CUBI-1317") + entry.getClass()
					+ "   @ModelInfo#countEntry( )", new Object[] {});
		}
	}


}
