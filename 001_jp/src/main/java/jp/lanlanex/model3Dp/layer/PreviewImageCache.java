/*
 * Keeps a square ARGB preview image of side size (400 unless given) behind a soft reference,
 * together with the transform that maps source bounds onto that square and its inverse. The
 * garbage collector may drop the image at any time, so getOrCreateImage replaces it with a new
 * blank image and callers must redraw after that. The timestamp starts at -1 and is only stored
 * and returned.
 */
package jp.lanlanex.model3Dp.layer;

import java.awt.geom.NoninvertibleTransformException;
import java.awt.image.BufferedImage;
import java.lang.ref.SoftReference;
import java.util.HashMap;

import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.Bounds;
import jp.lanlanex.util.TransformUtil;

public class PreviewImageCache {

	SoftReference imageRef;
	int size=400;
	
	AffineMatrix inverseTransform;
	AffineMatrix transform;
	
	HashMap properties = new HashMap();
	
	long timestamp=-1;
	
	public PreviewImageCache(){
		
	}
	
	public PreviewImageCache(int size){
		this.size = size;
	}
	
	public BufferedImage getCachedImage(){
		return (BufferedImage)imageRef.get();
	}
	
	public BufferedImage getOrCreateImage(){
		BufferedImage img;
		if(imageRef!=null){
			img = (BufferedImage)imageRef.get();
			if(img!=null){
				return img;
			}
		}
		img = new BufferedImage(size,size,BufferedImage.TYPE_INT_ARGB);
		imageRef = new SoftReference(img);
		return img;
		
	}

    public AffineMatrix getInverseTransform() {
        return inverseTransform;
    }

    public AffineMatrix getTransform() {
        return transform;
    }
    
    /**
     * Maps src onto the rectangle from (0,0) to (size,size); both fields change together, so they
     * stay inverses of each other.
     */
    public void updateTransform(Bounds src){
        AffineMatrix newTransform = TransformUtil.rectToRectTransform(
                src,new Bounds(0.0,0.0,size,size));
        try {
            // If the transform cannot be inverted, transform and inverseTransform keep their previous values.
            AffineMatrix newInverse = newTransform.createInverseMatrix();
            transform = newTransform;
            inverseTransform = newInverse;
        } catch (NoninvertibleTransformException e) {
           e.printStackTrace();
        }
    }

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	
	
}
