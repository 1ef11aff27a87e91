/*
 * Holds one affine entry (origin, scale, rotation and two flip flags). It is filled from a
 * BDAffineCreatorEnt by fromCreatorEnt, written field by field to a BinaryWriter by readFrom, and
 * turned into an AffineParam by toParam when AffineGroupData builds its affine list.
 */
package jp.lanlanex.model3Dp.parts.base.v2;

import java.io.IOException;

import jp.lanlanex.format.v2.BinaryWriter;
import jp.lanlanex.binary.ObjectReader;
import jp.lanlanex.model3Dp.parts.base.creatorEnt.BDAffineCreatorEnt;

public class AffineEntV2 implements  ObjectReader{

    float originX;
	float originY;
	float scaleX;
    float scaleY;
	float rotation;
	boolean flipX;
	boolean flipY;
    
	@Override
	public void readFrom(BinaryWriter writer) throws IOException {
		// The five floats go out in a fixed order: origin X, origin Y, scale X, scale Y, rotation.
		// Anything that reads this record must take them back in the same order.
		writer.writeFloat(originX);
		writer.writeFloat(originY);
		writer.writeFloat(scaleX);
		writer.writeFloat(scaleY);
		writer.writeFloat(rotation);
		//反転フラグはバージョン10以降のみ
		if (writer.getVersion() >= 10) {
    		writer.writeBoolean(flipX);
    		writer.writeBoolean(flipY);
    	}
	}
    
    public static AffineEntV2 fromCreatorEnt(BDAffineCreatorEnt ce) {

    	AffineEntV2 e = new AffineEntV2();

    	// The origin coordinates are cast to float, which may round them.
    	e.originX = (float) ce.getOrigin().x;
    	e.originY = (float) ce.getOrigin().y;
    	e.scaleX = ce.getScaleX();
    	e.scaleY = ce.getScaleY();
    	e.rotation = ce.getRotate();
    	e.flipX = ce.isReflectX();
    	e.flipY = ce.isReflectY();
    	return e;
    }
    
    public AffineParam toParam(){
    	// Each field is copied one to one into a new AffineParam through its setters, with no
    	// conversion or checks.
    	AffineParam p = new AffineParam();
		p.setOriginX(originX);
		p.setOriginY(originY);
		p.setScaleX(scaleX);
		p.setScaleY(scaleY);
		p.setRotation(rotation);
		p.setFlipX(flipX);
		p.setFlipY(flipY);
		return p;
    }
    
}
