/*
 * Declares a named source image that owns an affine transform and a set of regions, can be copied
 * and XML-serialized, and can be compared with another image for equivalence.
 */
package jp.telvifen.cubism.ui.morphEditor.source;

import jp.telvifen.type_editor.AffineMatrix;
import jp.lanlanex.ui.copy.Copyable;
import jp.lanlanex.xml.serialize.XsSerializable;

public interface ISourceImage extends Copyable, XsSerializable {
  public String getName();
  public ISourceRegion[] getRegions();
  public void setTransform(AffineMatrix transform);
  public AffineMatrix getTransform();
  public boolean isEquivalentTo(ISourceImage other);
}
