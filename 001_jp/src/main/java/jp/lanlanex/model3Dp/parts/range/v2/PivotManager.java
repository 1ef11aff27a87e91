/*
 * Keeps the pivot sets of parameters, answers whether a parameter already has one, and turns the
 * whole list into a model or binary output.
 */
package jp.lanlanex.model3Dp.parts.range.v2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import jp.lanlanex.format.v2.BinaryWriter;
import jp.lanlanex.binary.ObjectReader;
import jp.lanlanex.framework.ID;
import lombok.SneakyThrows;

public class PivotManager implements ObjectReader {
	
	ArrayList pivots; // <ParamPivots>

	public PivotManager()
	{
		this.pivots = new ArrayList();
	}
	
	public jp.telvifen.param.ParamPivots toModel() {
		jp.telvifen.param.ParamPivots man = new jp.telvifen.param.ParamPivots();
		ArrayList ref = new ArrayList();
		
		for (Iterator it = pivots.iterator(); it.hasNext();) {
			ParamPivots pt = (ParamPivots) it.next();
			ref.add(pt.toModel());
		}
		man.setPivots(ref);
		
		return man;
	}

	@Override
	public void readFrom(BinaryWriter writer) throws IOException {
		writer.writeObject(this.pivots);
	}
	
	/**
	 * Linear scan by equals. A null param raises a checked Exception, which SneakyThrows lets
	 * escape without a throws clause.
	 */
	@SneakyThrows
	public boolean hasPivots(ID.Param param)
	{
		if (param == null) throw new Exception();
		for (int i = 0; i < pivots.size(); i++) {
			if (((ParamPivots) pivots.get(i)).param.equals(param)) return true;
		}
		return false;
	}
	
	public void addPivots(ParamPivots pvt) {
		// Inserting at the front keeps the list in reverse order of addition, and toModel and
		// readFrom emit it in that order.
		this.pivots.add(0, pvt);
	}
}
