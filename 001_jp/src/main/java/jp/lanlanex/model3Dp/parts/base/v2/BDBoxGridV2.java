/*
 * Writes a box-grid record laid out like BDAffineV2, but with two int grid counts between the base
 * header and the pivot manager.
 */
package jp.lanlanex.model3Dp.parts.base.v2;

import java.io.IOException;
import java.util.ArrayList;

import jp.lanlanex.format.v2.BinaryWriter;
import jp.lanlanex.model3Dp.parts.range.v2.PivotManager;

public class BDBoxGridV2 extends IBaseDataV2 {
    public int gridCountX;
    public int gridCountY;
    public PivotManager pivotManager;
    public ArrayList affines;

    @Override
	public void readFrom(BinaryWriter writer) throws IOException {
    	super.readFrom(writer);
    	
    	// The Y count is written before the X count, and a reader must keep that order.
    	writer.writeInt(gridCountY);
    	writer.writeInt(gridCountX);
    	
    	writer.writeObject(pivotManager);
    	writer.writeObject(affines);

    	super.writeOptional(writer);
    }
    
}
