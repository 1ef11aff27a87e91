/*
 * Writes an affine record in this order: the base header from IBaseDataV2, then the pivot manager
 * and the affine list as objects, and last the key values that depend on the version.
 */
package jp.lanlanex.model3Dp.parts.base.v2;

import java.io.IOException;
import java.util.ArrayList;

import jp.lanlanex.format.v2.BinaryWriter;
import jp.lanlanex.model3Dp.parts.range.v2.PivotManager;

public class BDAffineV2 extends IBaseDataV2 {

    public PivotManager pivotManager;
    public ArrayList affines;
    

    @Override
	public void readFrom(BinaryWriter writer) throws IOException {
    	super.readFrom(writer);
	
    	writer.writeObject(pivotManager);
    	writer.writeObject(affines);
	
    	super.writeOptional(writer);
    }

}
