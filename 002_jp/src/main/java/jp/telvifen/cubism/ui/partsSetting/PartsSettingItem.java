/*
 * Copies the editable fields of a PartsData into a plain item for the settings UI, and later
 * writes them back. fromParts builds one item per part in array order. applyItems copies each
 * item's fields onto its source PartsData and installs those parts, in list order, as the model's
 * new parts array.
 */
package jp.telvifen.cubism.ui.partsSetting;

import java.util.ArrayList;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.parts.PartsData;

public class PartsSettingItem {
	IDa.PartsData data;
	String name;
	String displayName;
	int order;
	boolean locked;
	LDColor color;

	PartsData parts;

	public PartsSettingItem() {
	}

	public PartsSettingItem(PartsData part) {
		data = part.getPartsId();
		name = part.getShortName();
		displayName = part.getLocalName();
		order = part.getDefaultOrder();
		// The locked flag mirrors the part's sketch flag, and applyItems writes it back to that
		// flag.
		locked = part.isSketch();
		parts = part;
		color = part.getEditColor();
	}

	static public ArrayList fromParts( PartsData[] parts) {
		ArrayList items = new ArrayList();
		for( int i=0;i<parts.length;i++) {
			items.add( new PartsSettingItem( parts[i]));
		}
		return items;
	}
	/**
	 * Every item needs a non-null parts reference. The no-argument constructor leaves it null, so
	 * such an item fails here.
	 */
	static public void applyItems( Model model,ArrayList items) {
		PartsData[] parts =  new PartsData[items.size()];
		for( int i = 0;i< items.size();i++) {
			PartsSettingItem item = (PartsSettingItem) items.get(i);
			PartsData part = item.parts;
			part.setPartsId(item.data);
			part.setShortName(item.name);
			part.setLocalName(item.displayName);
			part.setDefaultOrder(item.order);
			part.setEditColor(item.getColor());
			part.setSketch(item.locked);
			parts[i] = part;
		}
		model.setPartsArray(parts);
	}

	public IDa.PartsData getData() {
		return data;
	}
	/**
	 * Returns displayName, not name.
	 */
	public String getName() {
		return displayName;
	}
	public PartsData getParts() {
		return parts;
	}
    public int getOrder() {
        return order;
    }
    public boolean isLocked() {
        return locked;
    }

	public LDColor getColor() {
		return color;
	}
}
