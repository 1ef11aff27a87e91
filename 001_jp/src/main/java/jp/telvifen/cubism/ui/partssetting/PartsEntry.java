/*
 * Editable snapshot of one PartsData, used as a table row. createEntries builds one entry per
 * array element, and the dialogs then change the copied fields. applyEntries writes those fields
 * back into each entry's own PartsData and installs the resulting array on the model, in list
 * order.
 */
package jp.telvifen.cubism.ui.partssetting;

import java.util.ArrayList;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.parts.PartsData;

public class PartsEntry {
	public IDa.PartsData getKey() {
		return key;
	}

	public String getName() {
		return codeName;
	}

	public PartsData getPartsData() {
		return partsData;
	}

	public int getOrder() {
		return order;
	}

	public boolean isVisible() {
		return visible;
	}

	public PartsEntry() {
	}

	/**
	 * visible is taken from isSketch(), and getName() returns codeName, which holds
	 * getLocalName(), not the short name.
	 */
	public PartsEntry(PartsData data) {
		this.key = data.getPartsData();
		this.name = data.getPartsShortName();
		this.codeName = data.getLocalName();
		this.order = data.getDefaultOrder();
		this.visible = data.isSketch();
		this.partsData = data;
		this.color = data.getEditColor();
	}

	public static ArrayList createEntries(PartsData[] data) {
		ArrayList al = new ArrayList();
		for (int i = 0; i < data.length; i++) {
			al.add(new PartsEntry(data[i]));
		}
		return al;
	}

	/**
	 * Every element must be a PartsEntry with a non-null partsData. The list order becomes the
	 * model's parts order, so removed entries are dropped and reordered ones take their new
	 * positions.
	 */
	public static void applyEntries(Model model, ArrayList entries) {
		PartsData[] data = new PartsData[entries.size()];
		for (int i = 0; i < entries.size(); i++) {
			PartsEntry en = (PartsEntry) entries.get(i);
			PartsData d = en.partsData;
			d.setPartsData(en.key);
			d.setPartsShortName(en.name);
			d.setLocalName(en.codeName);
			d.setDefaultOrder(en.order);
			d.setEditColor(en.getColor());
			d.setSketch(en.visible);
			data[i] = d;
		}
		model.setPartsData(data);
	}

	public LDColor getColor() {
		return color;
	}

	IDa.PartsData key;
	String name;
	String codeName;
	PartsData partsData;
	int order;
	boolean visible;
	LDColor color;
}
