/*
 * Keeps one ParamSource per parameter ID. addRange merges ranges into a DoubleRangeParam, addDef
 * registers color definitions, and bindDefs later attaches double definitions to the merged
 * entries. entries holds every source, while doubleEntries and colorEntries keep the same objects
 * split by kind.
 */
package jp.lanlanex.model3Dp.parts.range;

import java.util.HashMap;
import java.util.Iterator;

import i18n.CubismText;
import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.ID$Param;
import jp.lanlanex.framework.range.Range;
import jp.lanlanex.model3Dp.param.IParamDef;
import jp.lanlanex.model3Dp.param.ParamDefColor;
import jp.lanlanex.model3Dp.param.ParamDefDouble;
import jp.lanlanex.model3Dp.param.ParamDefSet;

/**
 * パラメータIDごとのParamSourceを管理する
 */
public class RangeRegistry {
	HashMap/* <ID$Param, ParamSource> */entries = new HashMap();

	HashMap/* <ID$Param, DoubleRangeParam> */doubleEntries = new HashMap();

	HashMap/* <ID$Param, ColorRangeParam> */colorEntries = new HashMap();

	public boolean hasEntry(ID$Param paramId) {
		if (entries.get(paramId) != null)
			return true;
		return false;
	}

	public boolean hasDoubleEntry(ID$Param paramId) {
		if (doubleEntries.get(paramId) != null)
			return true;
		return false;
	}

	public void addRange(Range range, ID targetId) {
		ID$Param paramId = range.getTargetParam();
		// A parameter already registered by addDef holds a ColorRangeParam, so adding a range for
		// it fails this cast with ClassCastException.
		DoubleRangeParam e = (DoubleRangeParam) this.entries.get(paramId);
		if (e != null) {
			e.addRange(range, targetId);
		} else {
			e = new DoubleRangeParam(range, targetId);
			this.entries.put(paramId, e);
			this.doubleEntries.put(paramId, e);
		}
	}

	public void addDef(IParamDef paramDef) {
		if (paramDef instanceof ParamDefDouble) {
			// Double definitions are not registered here; they reach their entries only through
			// bindDefs.
			throw new RuntimeException(CubismText.getText("CUBI-1294"));
		} else if (paramDef instanceof ParamDefColor) {
			ColorRangeParam e = new ColorRangeParam((ParamDefColor) paramDef);
			// put replaces any source already held for this ID in entries and colorEntries.
			this.entries.put(paramDef.getId(), e);
			this.colorEntries.put(paramDef.getId(), e);
		} else {
			throw new RuntimeException("Not supported");
		}
	}

	public ParamSource[] getEntries() {
		// The order follows HashMap iteration and is unspecified.
		return (ParamSource[]) this.entries.values().toArray(
				new ParamSource[this.entries.values().size()]);
	}

	/**
	 * double型のエントリにパラメータ定義を設定する
	 */
	public void bindDefs(ParamDefSet paramDefs) {
		for (Iterator i = this.entries.keySet().iterator(); i.hasNext();) {
			ID$Param paramId = (ID$Param) i.next();
			ParamSource source = (ParamSource) this.entries.get(paramId);
			if (source instanceof DoubleRangeParam) {
				DoubleRangeParam e = (DoubleRangeParam) source;
				// A null result leaves the entry unbound, so its value stays 0, and a definition
				// that is not a ParamDefDouble fails the cast.
				IParamDef paramDef = paramDefs.containsId(paramId);
				if (paramDef != null) {
					e.setParamDef((ParamDefDouble) paramDef);
				}
			}
		}
	}
}
