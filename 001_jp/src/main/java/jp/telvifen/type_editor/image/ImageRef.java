/*
 * Softly references an LDImage so the refs list doesn't stop it being garbage-collected.
 */
package jp.telvifen.type_editor.image;

import java.lang.ref.SoftReference;

class  ImageRef
{
	SoftReference ref;
	
	public ImageRef(LDImage img )
	{
		this.ref = new SoftReference(img);
	}
}
