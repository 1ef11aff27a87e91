/*
 * Describes a warp as a grid of control points over a source rectangle, divided into transformCol
 * by transformRow cells, and turns it into a GridTransform that carries the opacity. The grid
 * reports its own edits through onUpdate, which is pointed at the current change listener whenever
 * the grid or the listener is replaced through setGrid or runTask. Under the draw-method 2.0
 * editor flag the grid is used as it is; otherwise it must be a BezierGrid, which is first
 * flattened into a SimpleGrid. Copying, blending and serialization cover the grid, the bounds, the
 * division counts and the opacity, and reading refines the grid to the stored division counts.
 */
package jp.lanlanex.model3Dp.parts.base.creatorEnt;

import a.Translator;
import jp.telvifen.cubism.ReleaseNotes;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.design.framework.tasks.Task;
import jp.lanlanex.graphics.interpolate.ColorInterpolator;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.interpolate.InterpolateException;
import jp.lanlanex.graphics.shape.TransformablePoint;
import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.graphics.transform.TransformException;
import jp.lanlanex.grid.GridUtils;
import jp.lanlanex.grid.IEditableGrid;
import jp.lanlanex.grid.IGrid;
import jp.lanlanex.grid.bezierGrid.BezierGrid;
import jp.lanlanex.grid.bezierGrid.BezierPt;
import jp.lanlanex.grid.bezierGrid.SimpleGrid;
import jp.lanlanex.grid.transform.GridTransform;
import jp.lanlanex.model3Dp.IDa.BaseData;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

//=============================================================
/*|==[ class BDTransformCreatorEnt ]==========================*/
//=============================================================
public  class BDTransformCreatorEnt extends AbstractBaseCreatorEnt
{
	/*|==[ Field }================================================*/
	//=============================================================

	// エントリ
	int       transformCol = BezierGrid.defaultDivisions;
	/**
	 * Division counts passed to GridTransform and used to refine the grid; data older than version
	 * 1001 gets BezierGrid.legacyDivisions instead.
	 */
	int       transformRow = BezierGrid.defaultDivisions;

	/**
	 * Null until setGrid, setValue, read or interpolate supplies one; most methods use it without
	 * a null check.
	 */
	IGrid           grid;
	/**
	 * Source rectangle passed to GridTransform and returned by getSrcBounds; getValue and setValue
	 * copy it with ColorInterpolator.copy rather than sharing it.
	 */
	Bounds           srcBounds = new Bounds( 0.0, 0.0, 1.0, 1.0 );

	//=============================================================
	/*|==[ Constructor ]==========================================*/
	//=============================================================

	public BDTransformCreatorEnt()
	{
		super();
	}

	public BDTransformCreatorEnt( BaseData baseData )
	{
		super( baseData );
	}


	@Override public Object getValue()
		throws CloneException
	{
		BDTransformCreatorEnt out = new BDTransformCreatorEnt( baseData );
		// grid.getValue supplies a separate grid and srcBounds is copied, while the creator and
		// listener are shared with this entry.
		out.grid = (IGrid)grid.getValue();
		out.srcBounds = ColorInterpolator.copy( this.srcBounds );
		out.creator = creator;
		out.changeListener = changeListener;
		out.transformCol = this.transformCol;
		out.transformRow = this.transformRow;
		out.opacity = this.opacity;
		return out;
	}

	@Override public void setValue( Object val )
		throws CloneException
	{
		BDTransformCreatorEnt out = (BDTransformCreatorEnt)val;
		// Takes a copy of the other entry's grid, so later edits to either grid do not reach the
		// other.
		this.grid = (IGrid)out.grid.getValue();
		this.srcBounds = ColorInterpolator.copy( out.srcBounds );
		this.creator = out.creator;
		this.changeListener = out.changeListener;
		this.transformCol = out.transformCol;
		this.transformRow = out.transformRow;
		this.opacity = out.opacity;

		fireChanged();
	}


	public void   setGridSize( int col, int row )
	{
		this.transformCol = col;
		this.transformRow = row;
		// Refines the existing grid in place; unlike setGrid, it fires no change.
		GridUtils.refineBezierGrid( this.grid, col, row );
	}
	public int  getTransformCol() { return transformCol; }
	public int  getTransformRow() { return transformRow; }

	public IGrid  getGrid()
	{
		return grid;
	}

	public void setGrid( IGrid grid )
	{
		this.grid = grid;
		updateGridListener();
		fireChanged();
	}

	@Override
	public void runTask( Task task )
	{
		// The listener must be stored before updateGridListener reads it.
		super.runTask( task );
		updateGridListener();
	}

	private void  updateGridListener()
	{
		// Points the grid's update callback at the current listener, or clears it with null when
		// there is none, so grid edits reach the same listener as this entry's setters.
		if( grid!=null ) this.grid.onUpdate( changeListener==null ? null : changeListener::run );
	}

	//=============================================================

	@Override public Bounds getSrcBounds()
	{
		return srcBounds;
	}



	@Override
	public ITransform  createTransform()
	{
		// Under the 2.0 editor flag the grid goes straight into GridTransform; otherwise
		// createBezierGridTransform converts it first.
		if( ReleaseNotes.isDrawMethod2_0Editor() ) return createGridTransform();
		else                                         return createBezierGridTransform();
	}

	public GridTransform  createGridTransform()
	{
		GridTransform tfOut = new GridTransform( srcBounds, grid, transformCol, transformRow );
		tfOut.setOpacity( opacity );
		return tfOut;
	}

	public GridTransform  createBezierGridTransform()
	{
		SimpleGrid grid2 = null;
		// Only a BezierGrid can be converted; any other grid type throws.
		if( grid instanceof BezierGrid )
		{
			BezierGrid b = (BezierGrid)grid;
			SimpleGrid sgrid = (SimpleGrid) b.buildSimpleGrid();
			grid2 = sgrid;
		}
		else throw new RuntimeException( "Not impl type : " + grid );

		GridTransform tfOut = new GridTransform( srcBounds, grid2, transformCol, transformRow );
		tfOut.setOpacity( opacity );
		return tfOut;
	}


	//=============================================================

	@Override
	public IInterpolatable interpolate( IInterpolatable in, double ratio )
		throws InterpolateException
	{
		if( in instanceof BDTransformCreatorEnt == false ) throw new RuntimeException( Translator.tr2("CUBI-1250") );
		BDTransformCreatorEnt e = (BDTransformCreatorEnt)in;
		if( baseData.equals( e.baseData ) == false ) throw new RuntimeException( Translator.tr2("CUBI-1249") );


		// The grids blend themselves, and srcBounds is blended with ColorInterpolator. The
		// division counts come from this entry, and opacity is blended linearly, e.g. 1.0 to 0.5
		// at ratio 0.4 gives 0.8.
		IGrid  grid2 = (IGrid)grid.interpolate( e.grid, ratio );
		BDTransformCreatorEnt out = new BDTransformCreatorEnt( baseData );
		out.grid = grid2;
		out.srcBounds = ColorInterpolator.interpolate( this.srcBounds, e.srcBounds, ratio, null );
		out.creator = creator;
		out.changeListener = changeListener;
		out.transformCol = this.transformCol;
		out.transformRow = this.transformRow;
		out.opacity = (float)( this.opacity + ( (e.opacity - this.opacity)*ratio ) );

		return out;
	}

	//=============================================================

	@Override
	public void  read( XsReader reader, Element e ) throws XmlSerializeException
	{
		Element superE = reader.getSuperElement( e );
		super.read( reader, superE );

		int version = reader.readVersion( e );

		this.grid      = (IGrid)reader.readObject( e, "grid" );
		this.srcBounds = (Bounds)reader.readObject( e, "srcBounds" );

		// Versions before 1001 stored no division counts.
		if( version < 1001 )
		{
			this.transformCol = BezierGrid.legacyDivisions;
			this.transformRow = BezierGrid.legacyDivisions;
		}
		else
		{
			this.transformCol = reader.readInt( e, "transformCol" );
			this.transformRow = reader.readInt( e, "transformRow" );
		}

		// Refines the loaded grid to the division counts just read.
		GridUtils.refineBezierGrid( this.grid, transformCol, transformRow );
	}
	@Override
	public void  write( XsWriter writer, Element e )
	{
		Element superE = writer.addSuper( e );
		super.write( writer, superE );

		writer.writeVersion( e, 1001 );

		writer.writeObject( e, "grid",  this.grid );
		writer.writeObject( e, "srcBounds", this.srcBounds );

		writer.writeInt( e, "transformCol", this.transformCol );
		writer.writeInt( e, "transformRow", this.transformRow );
	}

	@Override public BaseCreatorPoint createHandle( Point2 pIn, ITransform imageTfIn, boolean canMakeCtrlPoint ) throws TransformException
	{
		// The grid's hitTest picks the point from pIn and the transform, and the wrapper ties that
		// point to this entry so moving it fires this entry's change.
		TransformablePoint  p = grid.hitTest( pIn, imageTfIn, canMakeCtrlPoint );
		return new GridCreatorPoint( this, p );
	}

	@Override public BaseCreatorPoint[] createHandles( ITransform imageTfIn, boolean canMakeCtrlPoint ) throws TransformException
	{
		TransformablePoint[] pts = grid.hitTestAll( imageTfIn, canMakeCtrlPoint );
		GridCreatorPoint[] out = new GridCreatorPoint[ pts.length ];
		for( int i=0; i<out.length; i++ )
		{
			out[i] = new GridCreatorPoint( this, pts[i] );
		}
		return out;
	}

	@Override public BaseCreatorPoint createHandleFor( TransformablePoint pt, ITransform renderTransform ) throws TransformException
	{
		GridCreatorPoint gpt = (GridCreatorPoint)pt;
		// Expects a GridCreatorPoint and throws ClassCastException for any other point. The grid
		// maps the wrapped point through renderTransform, and the result is wrapped in a new
		// handle.
		TransformablePoint  p = grid.transformHandle( (TransformablePoint)gpt.point, renderTransform );
		return new GridCreatorPoint( this, p );
	}

	@Override public void  applyTransform( ITransform imageTf ) throws TransformException
	{
		// Only grids that implement IEditableGrid can absorb a transform; any other grid throws.
		if( grid instanceof IEditableGrid ) ((IEditableGrid)grid).applyTransform( imageTf );
		else
		{
			throw new RuntimeException( "Illegal state" );
		}
	}

	@Override
	public String toString()
	{
		// For a BezierGrid this returns a text dump of every point as "new BezierPt(...)"
		// expressions; any other grid falls back to the base description.
		if( grid instanceof BezierGrid )
		{
			DebugUtil.printOnce( "============ TEST dump for page slide\t\t jp.lanlanex.model3Dp.parts.base.creatorEnt.BDTransformCreatorEnt#toString( )", new Object[]{} );
			String out = "";
			BezierPt[][] pts = ((BezierGrid)grid).getPoints();

			// The outer loop runs over columns and the inner one over rows, so points are listed
			// column by column.
			for( int ix=0; ix<pts[0].length; ix++ )
			{
				for( int iy=0; iy<pts.length; iy++ )
				{
					BezierPt  pt = pts[iy][ix];

					if( out.length() != 0 ) out += " , \n";

					// Coordinates are scaled by normalizeX and normalizeY and printed with five
					// decimals; a missing handle prints as "null".
					String a  = String.format( "p(% .5f*dw,% .5f*dh)", normalizeX( pt.anchor.x ), normalizeY( pt.anchor.y ) );

					String cn = "null";
					if( pt.upHandle != null )
					{
						cn = String.format( "p(% .5f*dw,% .5f*dh)", normalizeX( pt.upHandle.x ), normalizeY( pt.upHandle.y ) );
					}

					String cs = "null";
					if( pt.downHandle != null )
					{
						cs = String.format( "p(% .5f*dw,% .5f*dh)", normalizeX( pt.downHandle.x ), normalizeY( pt.downHandle.y ) );
					}

					String cw = "null";
					if( pt.leftHandle != null )
					{
						cw = String.format( "p(% .5f*dw,% .5f*dh)", normalizeX( pt.leftHandle.x ), normalizeY( pt.leftHandle.y ) );
					}

					String ce = "null";
					if( pt.rightHandle != null )
					{
						ce = String.format( "p(% .5f*dw,% .5f*dh)", normalizeX( pt.rightHandle.x ), normalizeY( pt.rightHandle.y ) );
					}

					out += String.format( "\tnew BezierPt( %30s,%30s,%30s,%30s,%30s ) ", a, cn, cs, cw, ce );
				}
			}

			String out2 = "";

			out2 += " new BezierGrid(\n"  + out + " ) ,\n"  ;
			return out2;
		}
		return "BaseData Creator Entry : "+getOwnBaseData();
	}
	/**
	 * normalizeX gives x / 200; normalizeY subtracts 100 first, so y = 300 gives 1.0 and y = 100
	 * gives 0.
	 */
	private static double normalizeX( double x ) { return x / 200.0; }
	private static double normalizeY( double y ) { return (y - 100) / 200.0; }
}
