/*
 * Maps a point from one grid to another: `source.toLocal` turns the point into grid-local
 * coordinates, and `destination.toGlobal` turns those into output coordinates. The inverse runs
 * the same two steps with the grids swapped. When `MainFrame`'s shared flag is set and the first
 * lookup returns null, the lookup is retried on that grid's `getCache()`. The second step then
 * also goes through the other grid's cache. `transformCol` and `transformRow` are stored,
 * serialized, interpolated and copied, but are not used when mapping points.
 */
package jp.lanlanex.grid.transform;

import java.awt.geom.NoninvertibleTransformException;

import i18n.CubismText;
import jp.telvifen.cubism.MainFrame;
import jp.telvifen.type_editor.UndoablePoint;
import jp.telvifen.type_editor.UndoableRectangle;
import jp.lanlanex.graphics.interpolate.CannotInterpolateException;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.transform.AbstractTransform;
import jp.lanlanex.graphics.transform.TransformException;
import jp.lanlanex.grid.IGrid;
import jp.lanlanex.grid.boxGrid.RectangleGrid;
import jp.lanlanex.ui.undo.UndoStateException;
import jp.lanlanex.util.ColorFormat;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class GridTransform extends AbstractTransform {
    /**
     * The static block prints a line once at class load only when this is true.
     */
    private static boolean debug = false;
    static {if (debug)System.out.println(" < DEBUG : jp.lanlanex.grid.transform.GridTransform > ");}
    //
    IGrid source;
    IGrid destination;
    
    /**
     * -1 is the value both when unset and when read from data older than version 1001.
     */
    int transformCol = -1;
    int transformRow = -1;
    
    // ============================================================
    //
    //  Public Method
    //
    // =============================================================
    public GridTransform(){}
    public GridTransform(UndoableRectangle srcArea, IGrid dst, int srcRowCount, int srcColCount)
    {
    	// The source grid is always a `RectangleGrid` built over srcArea.
    	source = new RectangleGrid(srcArea);destination = dst;
		// srcRowCount is kept in `transformCol` and srcColCount in `transformRow`.
		transformCol = srcRowCount;
		transformRow = srcColCount;    	
    }
    // ** ITransform
    @Override
    public UndoablePoint transformPoint(UndoablePoint src_, UndoablePoint dst_) throws TransformException {
    	if(dst_ == null) dst_ = new UndoablePoint();
    	
    	double srcX, srcY;
    	srcX = src_.x;
    	srcY = src_.y;
    	
    	double[] srcNdc4local = new double[2];
    	double[] dstWc = null;
    	// A null return is handled below as a miss and leads either to the cache retry or to an
    	// exception.
    	double[] srcWc = source.toLocal(srcX, srcY, srcNdc4local);

    	//対象のグリッドをキャッシュに変換
		boolean cache = false;
		boolean shared = MainFrame.isSharedFlag();
		// The cache is tried only when sharing is on and the direct lookup failed.
		if(shared && srcWc == null)
		{
			//現時点のグリッドよりキャッシュを取得
			srcWc = source.getCache().toLocal(srcX, srcY, srcNdc4local);
			//キャッシュになったフラグをたてる
			cache = true;
		}
    	
		double[] dstNdc = new double[2];
    	if(srcWc != null) {
			// Once the source cache was used, the destination cache is used too, so both steps go
			// through `getCache()`.
			if(shared && cache)
			{
				//キャッシュから変換をする
				dstWc = destination.getCache().toGlobal(srcWc[0], srcWc[1], dstNdc);
			}
			else
			{
				//通常通り変換
				dstWc = destination.toGlobal(srcWc[0], srcWc[1],  dstNdc);
			}
	    	// A null from `toGlobal` raises the CUBI-1180 exception; a null from `toLocal` falls
	    	// through to the CUBI-1181 exception, which includes the formatted point.
	    	if(dstWc != null) {
	    		dst_.x = dstWc[0];
	    		dst_.y = dstWc[1];
	    		return dst_;
	    	}
	    	throw new TransformException(CubismText.getText("CUBI-1180"));
    	}
    	
		if(debug) {
			// The result of this debug-only call is discarded.
			source.toLocal(srcX, srcY,  dstNdc);
		}
		throw new TransformException(CubismText.getText("CUBI-1181")+ ColorFormat.format(src_));
    }
    @Override
    public UndoablePoint inverseTransformPoint(UndoablePoint p1, UndoablePoint p2) 
    	throws NoninvertibleTransformException, TransformException {
    	
		if(p2 == null) {
		    // Both branches create the same plain `UndoablePoint`.
		    if (p1 instanceof UndoablePoint) {
		        p2 = new UndoablePoint();
		    }else{
		        p2 = new UndoablePoint();
		    }
		}


    	double dstX, dstY;
    	dstX = p1.getX();
    	dstY = p1.getY();
    	
    	double[] dstNdc = new double[2];
    	double[] srcNdc4global = null;
    	// The inverse starts in the destination grid and maps back through the source grid.
    	double[] dstWc = destination.toLocal(dstX, dstY, dstNdc);

    	//対象のグリッドを変換
		boolean cache = false;
		boolean shared = MainFrame.isSharedFlag();
		if(shared && dstWc == null)
		{
			//cacheより取得
			dstWc = destination.getCache().toLocal(dstX, dstY, dstNdc);
			//キャッシュになったフラグをたてる
			cache = true;
		}
		
    	if(dstWc != null) {
    		srcNdc4global = new double[2];
    		// As in the forward path, the cache is used for the second step only if it was needed
    		// for the first.
    		if(shared && cache)
			{
				//cacheより取得
    			srcNdc4global = source.getCache().toGlobal(dstWc[0], dstWc[1], srcNdc4global);
			}
    		else
    		{
    			//通常の変換処理
    			srcNdc4global = source.toGlobal(dstWc[0], dstWc[1], srcNdc4global);
    		}
	    	if(srcNdc4global != null) {
	    		p2.setLocation(srcNdc4global[0], srcNdc4global[1]);
	    		return p2;
	    	}
	    	throw new TransformException(CubismText.getText("CUBI-1182")+ p1);
    	}
    	
    	throw new TransformException(CubismText.getText("CUBI-1183")+ p1);
    }
    // ** XmlSerializable
    @Override
    public void read(XmlReader reader, Element element) throws XmlSerializeException {
		int version = reader.parseVersion(element);
		
		source = (IGrid)reader.readObject(element, "src");
		destination = (IGrid)reader.readObject(element, "dst");
		
		// Data older than version 1001 has no column/row entries, so both reset to -1.
		if(version < 1001) {
			transformCol = -1;
			transformRow = -1;
		} else {
			transformCol = reader.readInt(element, "transformCol");
			transformRow = reader.readInt(element, "transformRow");
		}
	
    }
    @Override
    public void write(XsWriter writer, Element element) throws XmlSerializeException {
    	writer.writeObject(element, "src", source);
    	writer.writeObject(element, "dst", destination);
    	
    	// Unlike the grids, the version and counts are written only by this method.
    	writer.setVersionAttribute(element, 1001);
		writer.writeInt(element, "transformCol", transformCol);
		writer.writeInt(element, "transformRow", transformRow);
    }
    // ** IInteroratable
    @Override
    public IInterpolatable interpolate(IInterpolatable p, double t) throws CannotInterpolateException {
    	if(p instanceof GridTransform) {
    		GridTransform rhs = (GridTransform)p;
			GridTransform result = new GridTransform();
			result.source = (IGrid)this.source.interpolate(rhs.source, t);		
			result.destination = (IGrid)this.destination.interpolate(rhs.destination, t);
			// Linear blend truncated toward zero: from 2 to 5 at t=0.5 gives 2+1.5=3.5, stored as
			// 3.
			result.transformCol = (int) (this.transformCol + (rhs.transformCol - this.transformCol) * t);
			result.transformRow = (int) (this.transformRow + (rhs.transformRow - this.transformRow) * t);
			return result;
		} else {
			throw new RuntimeException(CubismText.getText("CUBI-1138") + p);
		}
    }

    // ** IUndoable
    @Override
    public Object getValue6() throws UndoStateException
    {
    	GridTransform t = new GridTransform();    	
    	// Grids are copied through their own `getValue6`, and the counts are copied as plain ints.
    	t.source = (IGrid)this.source.getValue6();
    	t.destination = (IGrid)this.destination.getValue6();
    	t.transformCol = this.transformCol;
		t.transformRow = this.transformRow;
    	return t;
    }
    @Override
    public void setValue(Object value6) throws UndoStateException
    {
    	GridTransform t = (GridTransform)value6;
    	// Restoring mirrors `getValue6`, taking grid values from the given state through
    	// `getValue6`.
    	this.source = (IGrid)t.source.getValue6();
    	this.destination = (IGrid)t.destination.getValue6();
    	this.transformCol = t.transformCol;
    	this.transformRow = t.transformRow;
    }
}
