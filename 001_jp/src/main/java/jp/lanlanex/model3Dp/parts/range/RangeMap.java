/*
 * Gathers range params by parameter ID. Ranges for double parameters merge into one
 * DoubleRangeParam per target ID, and color definitions become ColorRangeParam entries. Each entry
 * is stored in entries and also in doubleRanges or colorRanges by kind. bindDefs later attaches
 * double definitions from a definition set so that the merged ranges produce params with current
 * values.
 */
package jp.lanlanex.model3Dp.parts.range;

import java.util.HashMap;
import java.util.Iterator;

import a.Translator;
import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.range.Range;
import jp.lanlanex.model3Dp.param.IParamDef;
import jp.lanlanex.model3Dp.param.ParamDefColor;
import jp.lanlanex.model3Dp.param.ParamDefDouble;
import jp.lanlanex.model3Dp.param.ParamDefSet;

/**
 * <p>
 * Collection of RangeParams keyed by parameter ID.
 * </p>
 * 
 * @see jp.lanlanex.model3Dp.parts.range.RangeParam
 */
public class RangeMap {

    /**
     * All range params by parameter ID. getRanges, hasEntry and bindDefs read only this map.
     */
    HashMap entries = new HashMap();

    HashMap doubleRanges = new HashMap();

    HashMap colorRanges = new HashMap();

    public RangeMap() {
    }

    public boolean hasEntry(ID.Param id) {
        if (this.entries.get(id) != null) {
            return true;
        } else {
            return false;
        }
    }

    public boolean hasDoubleRange(ID.Param id) {
        if (this.doubleRanges.get(id) != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @param range
     */
    public void addRange(Range range, ID id) {
        ID.Param targetID = range.getTargetParam();
        // An existing entry for the target ID must be a DoubleRangeParam for this cast to succeed.
        // The id argument only selects the per-ID bounds inside that entry.
        DoubleRangeParam drp = (DoubleRangeParam) this.entries.get(targetID);
        if (drp != null) {
            drp.addRange(range, id);
        } else {
            drp = new DoubleRangeParam(range, id);
            this.entries.put(targetID, drp);
            this.doubleRanges.put(targetID, drp);
        }
    }

    /**
     * @param next
     */
    public void addDef(IParamDef next) {
        if (next instanceof ParamDefDouble) {
            // Double parameters enter only through addRange, so a double definition here is
            // rejected with an exception whose message comes from Translator.tr2.
            throw new RuntimeException(Translator.tr2("CUBI-1294"));
        } else if (next instanceof ParamDefColor) {
            RangeParam prm = new ColorRangeParam((ParamDefColor) next);
            // A color definition replaces any entry already stored under its ID in both maps it is
            // written to.
            this.entries.put(next.getId(), prm);
            this.colorRanges.put(next.getId(), prm);
        } else {
            throw new RuntimeException("Not supported");

        }
    }

    /**
     * @return Ranges as an array.
     */
    public RangeParam[] getRanges() {
        // Order follows HashMap iteration, so it is unspecified and may change as entries are
        // added.
        return (RangeParam[]) this.entries.values().toArray(new RangeParam[this.entries.values().size()]);
    }

    /**
     * Binds each DoubleRangeParam to its def in the given set.
     * @param set
     */
    public void bindDefs(ParamDefSet set) {
        Iterator it = this.entries.keySet().iterator();
        while (it.hasNext()) {
            ID.Param id = (ID.Param) it.next();
            RangeParam param = (RangeParam) entries.get(id);
            if (param instanceof DoubleRangeParam) {
                DoubleRangeParam drp = (DoubleRangeParam) param;
                IParamDef def = set.findDef(id);
                // An entry with no matching definition keeps any earlier binding. If it was never
                // bound, its value stays 0. A found definition must be a ParamDefDouble for the
                // cast to succeed.
                if (def != null) {
                    drp.setParamDef((ParamDefDouble) def);
                }
            }
        }
    }

}
