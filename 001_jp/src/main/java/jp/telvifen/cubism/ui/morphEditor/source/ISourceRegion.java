/*
 * Declares a region of a source image with its bounds, image and transform, a back-reference to
 * the owning image, and a detach operation; regions are copyable and XML-serializable.
 */
package jp.telvifen.cubism.ui.morphEditor.source;

import jp.telvifen.type_editor.LDRect;
import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.image.LDImage;
import jp.lanlanex.ui.copy.Copyable;
import jp.lanlanex.xml.serialize.XsSerializable;

public interface ISourceRegion extends Copyable, XsSerializable {

  public AffineMatrix getTransform();
  public void setTransform(AffineMatrix transform);
  public LDRect getBounds();
  public LDImage getImage();
  public ISourceImage getSourceImage();
  public void detach();
}
