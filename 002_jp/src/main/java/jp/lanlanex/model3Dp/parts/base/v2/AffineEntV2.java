/*
 * Holds one affine setting (origin, scale, rotation) taken from a creator entry and writes it as
 * five floats. fromCreatorEnt narrows the origin coordinates to float, and write2 always emits
 * originX, originY, scaleX, scaleY, rotation in that order.
 */
package jp.lanlanex.model3Dp.parts.base.v2;

import jp.lanlanex.format.v2.Writer;
import jp.lanlanex.model3Dp.parts.base.creatorEnt.BDAffineCreatorEnt;

/**
 * アフィン用のエントリ
 */
public class AffineEntV2 implements Writer{
	float originX,originY; // 原点
	float scaleX,scaleY; // スケール
	float rotation; // 回転

	@Override
	public void write2(
		jp.lanlanex.format.v2.BinaryWriter bw)throws Exception{
			bw.writeFloat(this.originX);
			bw.writeFloat(this.originY);
			bw.writeFloat(this.scaleX);
			bw.writeFloat(this.scaleY);
			bw.writeFloat(this.rotation);
	}

	public static AffineEntV2 fromCreatorEnt(BDAffineCreatorEnt bda){
		AffineEntV2 ae=new AffineEntV2();
		ae.originX=(float)bda.getOrigin().x;
		ae.originY=(float)bda.getOrigin().y;
		ae.scaleX=bda.getScaleX();
		ae.scaleY=bda.getScaleY();
		ae.rotation=bda.getRotate();
		return ae;
	}

}
