/*
 * Base data holding a 2D transform together with the column and row counts of its deformation
 * grid, and saving all three to XML.
 */
package jp.lanlanex.model3Dp.parts.base.data;

import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.grid.bezierGrid.BezierGrid;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * Transform変換実体を持つBaseData
 */
public class BDTransform extends AbstractTransformData {

  /** このBaseDataのTransform機能を使用して計算されたTransformData */
  ITransform transform;

  /** 変形グリッドの列数・行数 */
  int col = BezierGrid.defaultDivisions;
  /**
   * Both counts start at BezierGrid.defaultDivisions; only the constructors taking col and row,
   * and read, change them.
   */
  int row = BezierGrid.defaultDivisions;

  public BDTransform(){
    super();
  }

  public BDTransform(IDa.BaseData id, IDa.BaseData targetBaseId, int col, int row) {
    super(id, targetBaseId);
    this.col = col;
    this.row = row;
  }

  public BDTransform(IDa.BaseData id, IDa.BaseData targetBaseId, ITransform transform, int col, int row) {
    super(id, targetBaseId);

    this.transform = transform;
    this.col = col;
    this.row = row;
  }

  @Override
  public void reset(){
    // Revert機能なし
  }

  // ***********************************************************************

  @Override
  public ITransform getTransform() {
    return transform;
  }

  public void setTransform(ITransform transform) {
    this.transform = transform;
  }

  // ***********************************************************************

  @Override
  public void read(final XsReader in, final Element p) throws XmlSerializeException  {
    super.read(in, in.getSuperElement(p));

    // This version comes from the subclass element p, apart from the one the base class keeps in
    // its super element.
    int ver = in.readVersion(p);

    transform = (ITransform)in.readObject(p, "transformToDst");

    // Elements whose version reads below 1001 hold no counts, so both fall back to
    // BezierGrid.legacyDivisions, not the defaults; an element tagged 1001 reads transformCol and
    // transformRow back.
    if(ver < 1001){
      col = BezierGrid.legacyDivisions;
      row = BezierGrid.legacyDivisions;
    }else{
      this.col = in.readInt(p, "transformCol");
      this.row = in.readInt(p, "transformRow") ;
    }

  }

  @Override
  public void write(final XsWriter out, final Element p) throws XmlSerializeException  {
    super.write(out, out.addSuper(p));

    out.writeObject(p, "transformToDst", transform);

    // The tag is always 1001, so read takes the branch that loads the stored counts.
    out.writeVersion(p, 1001);
    out.writeInt(p, "transformCol", this.col);
    out.writeInt(p, "transformRow", this.row);

  }

  // ***********************************************************************

  @Override
  public String toString() {
    return "BaseData(BDTransform) : " + getBaseData();
  }

  /** グリッドの列数 */
  public int getCol() {
    return col;
  }

  /** グリッドの行数 */
  public int getRow() {
    return row;
  }

}
