/*
 * Builds affine base data from a creator. PivotCollector fills a PivotManager and a list of
 * creator entries, and each entry becomes an AffineEntV2 in the same order. The source and target
 * base data IDs are copied from the creator.
 */
package jp.lanlanex.model3Dp.parts.base.v2;

import java.util.ArrayList;

import jp.lanlanex.model3Dp.parts.base.creator.BDAffineCreator;
import jp.lanlanex.model3Dp.parts.base.creatorEnt.BDAffineCreatorEnt;
import jp.lanlanex.model3Dp.parts.range.v2.PivotCollector;
import jp.lanlanex.model3Dp.parts.range.v2.PivotManager;

/**
 * アフィン用のベースデータ
 */
public class BDAffineV2 extends IBaseDataV2{
	PivotManager pivotManager;
	ArrayList affineEntries;

	public static BDAffineV2 create(BDAffineCreator creator)
	throws Exception{

		PivotManager pm=new PivotManager();
		ArrayList entries=new ArrayList();

		ArrayList creatorEntries=new ArrayList();

		PivotCollector.collect(creator.f(),creatorEntries,pm);

		for(int i=0;i<creatorEntries.size();i++){
			BDAffineCreatorEnt bda=(BDAffineCreatorEnt)creatorEntries.get(i);
			AffineEntV2 ae=AffineEntV2.fromCreatorEnt(bda);
			entries.add(ae);
		}


		BDAffineV2 bd=new BDAffineV2();

		bd.partBaseData=creator.h();
		bd.targetBaseData=creator.e();
		bd.pivotManager=pm;
		bd.affineEntries=entries;
		return bd;
	}


	@Override
	public void readFrom(
		jp.lanlanex.format.v2.BinaryWriter bw)throws Exception{
			// The superclass part goes first, then the pivot manager, then the entry list, so a
			// reader has to follow this order.
			super.readFrom(bw);
			bw.writeObject(this.pivotManager);
			bw.writeObject(this.affineEntries);
	}

}
