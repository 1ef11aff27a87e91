/*
 * Represents one PSD layer as a region of a SourceImage_PSD: the cached layer image, an identifier
 * for matching the layer, its bounds in PSD coordinates, and a transform into texture space
 * normalized by texture size. fromLayer builds a region from a LayerWrapper by scaling the
 * wrapper's transform by 1/texSize. applyTransform scales by texSize again before handing the
 * matrix back to a wrapper. Copies share the identifier and the owning image but duplicate bounds
 * and transform. detach disposes the image and removes the region from its owner.
 */
package jp.telvifen.cubism.ui.morphEditor.source;

import jp.telvifen.cubism.ui.meshedit.LayerWrapper;
import jp.telvifen.type_editor.LDRect;
import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.image.LDImage;
import jp.lanlanex.design.psd.layer.similarity.MyLayerIdentifier;
import jp.lanlanex.ui.copy.CopyMode;
import jp.lanlanex.ui.copy.Copyable;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * PSDファイルのレイヤーを表す。
 */
public class SourceRegion_PSDLayer implements ISourceRegion {
  private static final long serialVersionUID = 1;

  /**
   * Written to XML only; fromLayer and applyTransform take the texture size as a parameter
   * instead.
   */
  static public final int TEXTURE_SIZE = 1024;

  // PSDレイヤーのキャッシュ
  LDImage layerImage;

  // レイヤー同定のための情報
  MyLayerIdentifier layerIdentifier;

  // PSD座標系におけるこのレイヤーの矩形
  LDRect layerBounds;

  // この部品を展開する際に使用する変換行列
  AffineMatrix transform;

  // このレイヤーが所属するPSD(SourceImage_PSD)
  SourceImage_PSD sourceImage;

  // コピー処理を行った場合のコピー後のインスタンス
  SourceRegion_PSDLayer counterpart = null;

  public SourceRegion_PSDLayer() {
  }

  @Override
  public String toString() {
    return "PSDLayer ["+this.layerIdentifier+"]";
  }

  public boolean isEquivalentTo(ISourceRegion other) {
    if (!(other instanceof SourceRegion_PSDLayer)) {
      return false;
    }

    SourceRegion_PSDLayer a = this;

    SourceRegion_PSDLayer b = (SourceRegion_PSDLayer)other;

    // All four compared fields must be non-null on this region; the images are compared by content
    // through isSameImage, not by identity.
    if (!a.layerIdentifier.equals(b.layerIdentifier)) {
      return false;
    }
    if (!a.layerBounds.equals(b.layerBounds)) {
      return false;
    }
    if (!a.transform.equals(b.transform)) {
      return false;
    }
    if (!a.layerImage.isSameImage(b.layerImage)) {
      return false;
    }

    return true;
  }

  @Override
  public void write(XsWriter writer, Element elem) {
    // read does not check this version and ignores textureSize.
    int version = 1001;

    writer.writeVersion(elem, version);

    writer.writeObject(elem, "layerImage", this.layerImage);
    writer.writeObject(elem, "layerIdentifier", this.layerIdentifier);
    writer.writeObject(elem, "layerBoundsOnPSD", this.layerBounds);
    writer.writeObject(elem, "layerOnPSDToTexture01", this.transform);
    // Writes the back-reference to the owning image, whose write also includes its region list.
    writer.writeObject(elem, "sourceImagePSD", this.sourceImage);

    writer.writeInt(elem, "textureSize", TEXTURE_SIZE);
  }

  @Override
  public void read(XsReader reader, Element elem) {
    reader.readVersion(elem);

    this.layerImage = (LDImage)reader.readObject(elem, "layerImage");
    this.layerIdentifier =
        (MyLayerIdentifier)reader.readObject(elem, "layerIdentifier");
    this.layerBounds = (LDRect)reader.readObject(elem, "layerBoundsOnPSD");
    this.transform =
        (AffineMatrix)reader.readObject(elem, "layerOnPSDToTexture01");
    this.sourceImage =
        (SourceImage_PSD)reader.readObject(elem, "sourceImagePSD");
  }

  public SourceRegion_PSDLayer copyWith(CopyMode opt) {
    SourceRegion_PSDLayer ans = new SourceRegion_PSDLayer();
    ans.copyFrom(this, opt);

    // Follows the same copy protocol as SourceImage_PSD.copyWith: the counterpart is stored on the
    // new copy.
    ans.counterpart = (SourceRegion_PSDLayer)opt.apply(this, ans);

    return ans;
  }

  public void copyFrom(Copyable c, CopyMode opt) {
    SourceRegion_PSDLayer s = (SourceRegion_PSDLayer)c;
    // The pixels and identifier are shared with the source, in an image object of the copy's own,
    // so detaching either one leaves the other's image alive. Bounds and transform are duplicated
    // so that edits to the copy stay local.
    this.layerImage = (s.layerImage == null ? null : new LDImage(s.layerImage.getImage()));
    this.layerIdentifier = s.layerIdentifier;

    this.layerBounds = s.layerBounds.copy();
    this.transform = s.transform.copy();

    // Still points at the source's owner here; SourceImage_PSD.copyFrom re-points the copy after
    // this returns.
    this.sourceImage = s.sourceImage;
  }

  public SourceRegion_PSDLayer getCounterpart() {
    return counterpart;
  }

  @Override
  public void detach() {
    // Copies made by copyFrom hold image objects of their own, so disposing this one leaves them
    // intact.
    if (layerImage != null) {
      layerImage.dispose();
    }

    // If the owner does not hold this region, removeRegion only logs a message.
    SourceImage_PSD si = getPsdImage();
    if (si != null) {
      si.removeRegion(this);
    }
  }

  /**
   * レイヤーラッパーからPSD由来のイメージ部品を生成
   */
  public static SourceRegion_PSDLayer fromLayer(SourceImage_PSD si,
      LayerWrapper l, int texSize) {
    SourceRegion_PSDLayer r = new SourceRegion_PSDLayer();
    r.sourceImage = si;
    // The layer's own image object is used without duplication, so detaching this region disposes
    // that object.
    r.layerImage = l.getLayer().getImage();
    r.layerBounds = l.getLayer().getBounds().copy();

    // Copying keeps the wrapper's matrix untouched. With texSize 1024, a point mapped to pixel 512
    // becomes 0.5 after the added scale.
    AffineMatrix tx = l.getTransform().copy();
    tx.preConcatenate(AffineMatrix.createScale(1.0 / texSize,
        1.0 / texSize));

    r.transform = tx;

    r.layerIdentifier = MyLayerIdentifier.fromLayer(l.getLayer());

    return r;
  }

  /**
   * 所属PSDを設定
   */
  public void setSourceImage(SourceImage_PSD i) {
    this.sourceImage = i;
  }

  /**
   * この部品のアフィン変換行列を指定されたレイヤーラッパーに適用
   */
  public void applyTransform(LayerWrapper l, int texSize) {
    // The texSize scale is applied after the stored transform, which undoes fromLayer's 1/texSize
    // scale, so 0.5 maps back to 512 at size 1024. A round trip with the same size restores the
    // wrapper's transform.
    AffineMatrix tx = AffineMatrix.createScale(texSize, texSize);
    tx.concatenate(this.transform);
    l.setTransform(tx);
  }

  @Override
  public AffineMatrix getTransform() {
    return this.transform;
  }

  @Override
  public void setTransform(AffineMatrix t) {
    // Stores the given matrix without copying it.
    this.transform = t;
  }

  @Override
  public LDRect getBounds() {
    return this.layerBounds;
  }

  public SourceImage_PSD getPsdImage() {
    return this.sourceImage;
  }

  @Override
  public LDImage getImage() {
    return this.layerImage;
  }

  public MyLayerIdentifier getLayerIdentifier() {
    return this.layerIdentifier;
  }

  @Override
  public Copyable copy() {
    return getCounterpart();
  }

  @Override
  public ISourceImage getSourceImage() {
    return getPsdImage();
  }

  public Copyable createCopy(CopyMode opt) {
    return copyWith(opt);
  }
}
