/*
 * Bakes each pivot's grid into a lattice of global 2D points. Pivots are collected into a
 * PivotManager, and each transform entry's grid is sampled at (cn+1)×(rn+1) evenly spaced
 * normalized positions. The samples are kept in collection order and written with the grid size.
 */
package jp.lanlanex.model3Dp.parts.base.v2;

import java.util.ArrayList;

import jp.lanlanex.grid.IGrid;
import jp.lanlanex.model3Dp.parts.base.creator.BDTransformCreator;
import jp.lanlanex.model3Dp.parts.base.creatorEnt.BDTransformCreatorEnt;
import jp.lanlanex.model3Dp.parts.range.v2.PivotCollector;
import jp.lanlanex.model3Dp.parts.range.v2.PivotManager;
import jp.lanlanex.util.DebugUtil;

/**
 * 頂点制御型のベイクポイント用のエントリ
 */
public class BDBoxGridV2 extends IBaseDataV2{
	/* 内部的に保持する行数と列数 */
	int gridColumns,gridRows;
	/* ピボットのインデックス管理用 */
	PivotManager pivotManager;

	/* 頂点配列のGlobal平坦座標(２次元) */
	ArrayList gridPoints;

	public static BDBoxGridV2 create(BDTransformCreator creator,int cn,int rn)
	throws Exception{
		// Normalized positions divide by cn and rn, so both must be at least one; this is checked
		// only when debug assertions are on.
		if(!(cn  >=1 && rn  >=1) && DebugUtil.isAssertEnabled()){
			throw new RuntimeException("Illegal state :_");
		}

		/* ピボットをコレクトし、オーダーインデックスを確定する */
		PivotManager pm=new PivotManager(); // 管理インスタンスを生成
		ArrayList gridList=new ArrayList();

		ArrayList creatorEntries=new ArrayList();

		PivotCollector.collect(creator.f()/* ピボット一覧 */,creatorEntries,pm);

		for(int  i=0;i<creatorEntries.size();i++){
			BDTransformCreatorEnt bt=(BDTransformCreatorEnt)creatorEntries.get(i);
			IGrid g=bt.k();
			float garr[]=new float[((cn+1) *(rn+1))*2]; // 最上位を含めるので＋１

			double pos[]=new double[2];

			int index=0;
			// Sampling is row-major, with x then y for each point. For example, cn=2 and rn=1
			// sample u=0, 0.5, 1 at v=0 and then at v=1, giving six points in twelve floats.
			for(int r=0;r<rn+1;r++){
				for(int c=0;c<cn+1;c++){
					g.toGlobal((double)c/(double)cn,(double)r/(double)rn,pos);
					garr[index++]=(float)pos[0];
					garr[index++]=(float)pos[1];
				}
			}
			gridList.add(garr);
		}

		BDBoxGridV2 bd=new BDBoxGridV2();
		bd.partBaseData=creator.h();
		bd.targetBaseData=creator.e();
		bd.gridColumns=cn;
		bd.gridRows=rn;
		bd.pivotManager=pm;
		bd.gridPoints=gridList;
		return bd;
	}


	@Override
	public void readFrom(
		jp.lanlanex.format.v2.BinaryWriter bw)throws Exception{
			super.readFrom(bw);
			// Rows are written before columns, the reverse of the field order.
			bw.writeInt(gridRows);
			bw.writeInt(gridColumns);
			bw.writeObject(this.pivotManager);
			bw.writeObject(this.gridPoints);
	}

}
