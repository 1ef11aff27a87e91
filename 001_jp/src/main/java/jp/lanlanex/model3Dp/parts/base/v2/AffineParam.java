/*
 * Gives setters for the inherited AffineEntry fields, so that AffineEntV2.toParam can fill a new
 * entry one field at a time. Each setter only assigns, so any value passes through unchanged.
 */
package jp.lanlanex.model3Dp.parts.base.v2;

import jp.telvifen.model.AffineEntry;

public class AffineParam extends AffineEntry{

	private static final long serialVersionUID = 1L;

	public void setOriginX(float originX){
		this.originX = originX;
	}
	
	public void setOriginY(float originY){
		this.originY = originY;
	}
	
	public void setScaleX(float scaleX){
		this.scaleX = scaleX;
	}
	
	public void setScaleY(float scaleY){
		this.scaleY = scaleY;
	}
	
	public void setRotation(float rotation){
		this.rotation = rotation;
	}
	
	public void setFlipX(boolean flipX){
		this.flipX = flipX;
	}
	
	public void setFlipY(boolean flipY){
		this.flipY = flipY;
	}
	
}
