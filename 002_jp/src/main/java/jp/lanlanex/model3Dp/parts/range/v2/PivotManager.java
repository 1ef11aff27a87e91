/*
 * Holds the ParamPivots collected for binary output, answers whether a parameter already has
 * pivots, and writes the whole list in one call.
 */
package jp.lanlanex.model3Dp.parts.range.v2;

import java.util.ArrayList;

import jp.lanlanex.format.v2.BinaryWriter;
import jp.lanlanex.format.v2.Writer;
import jp.lanlanex.framework.ID$Param;

/**
 * Pivotを管理するマネージャ
 */
public class PivotManager implements Writer
{
	ArrayList pivotList = new ArrayList();

	// interface Writer (v2)
    @Override
    public void write2(BinaryWriter w) throws Exception {
    	w.writeObject(this.pivotList);
    }

	public boolean containsParam(ID$Param paramId) throws Exception {
		if (paramId == null) {
			// A null ID is rejected with a plain Exception rather than matched.
			throw new Exception();
		}
		
		for (int i=0; i<pivotList.size(); i++) {
			ParamPivots p = (ParamPivots)pivotList.get(i);
			if (p.paramId.equals(paramId))
				return true;
		}
		return false;
	}

	public void addPivots(ParamPivots p) {
		// Inserting at the front keeps the list newest first.
		pivotList.add(0, p);
	}
}
