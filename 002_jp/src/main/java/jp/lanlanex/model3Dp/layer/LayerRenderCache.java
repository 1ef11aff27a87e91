/*
 * Holds a square ARGB image used as a render cache for a layer, together with the affine transform
 * that maps a local-space rectangle onto that square and its inverse. The image is kept only by a
 * soft reference, so the garbage collector may reclaim it and getOrCreateImage rebuilds it when
 * needed. A timestamp field records when the cache was last updated.
 */
package jp.lanlanex.model3Dp.layer;

import java.awt.geom.NoninvertibleTransformException;
import java.awt.image.BufferedImage;
import java.lang.ref.SoftReference;
import java.util.HashMap;

import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.AffineMatrix;
import jp.lanlanex.util.AffineUtil;

public class LayerRenderCache {
	/**
	 * Soft reference lets memory pressure drop the image; getImage then returns null.
	 */
	SoftReference imageRef;
	/**
	 * Side length in pixels of the square image and of the target space of transform.
	 */
	int size = 400;
	
	AffineMatrix inverseTransform;
	AffineMatrix transform;
	
	HashMap entries = new HashMap();
	
	// 最終UpdateTimestamp
	long timestamp = -1;

	public LayerRenderCache() {
	}
	
	public LayerRenderCache(int size_) {
		size = size_;
	}
	
	/**
	 * イメージを返す
	 */
	public BufferedImage getImage() {
		return (BufferedImage)imageRef.get();
	}
	
	/**
	 * イメージがない場合、ReCreate
	 */
	public BufferedImage getOrCreateImage() {
    	if(imageRef != null){ 
    		BufferedImage image = (BufferedImage)imageRef.get();
    		if(image != null){
    			return image;
    		}
    	}
		// A rebuilt image is blank, so its earlier contents are lost.
		BufferedImage image = new BufferedImage(size,size,BufferedImage.TYPE_INT_ARGB);
		imageRef = new SoftReference(image);
		return image;
	}
	
	/*
	 * 逆変換行列を返す
	 */
	public AffineMatrix getInverseTransform() {
		return inverseTransform;
	}

	/*
	 * 変換行列を返す
	 */
	public AffineMatrix getTransform() {
		return transform;
	}
	
	/**
	 * Maps localSpace onto 0..size on both axes; with size 400, the rectangle's far corner lands
	 * at (400, 400).
	 */
	public void setTransform(Bounds localSpace) {
      // localSpace -> 0..size
      transform = AffineUtil.createTransform(
        localSpace,
        new Bounds (0.0, 0.0, size, size)
      );
      
      try{
        // If the matrix cannot be inverted, inverseTransform keeps its previous value.
        inverseTransform = transform.inverse();
      }catch(NoninvertibleTransformException ex){
        ex.printStackTrace();
      }
      
	}

	/**
	 * @return Returns the timestamp.
	 */
	public long getTimestamp() {
		return timestamp;
	}

	/**
	 * @param timestamp The timestamp to set.
	 */
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

}
