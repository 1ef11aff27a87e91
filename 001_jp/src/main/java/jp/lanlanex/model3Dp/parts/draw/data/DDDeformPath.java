/*
 * Drawable deform path built on DDPointShapeFill. It adds a list of guide-target IDs and a
 * guide-enabled flag, and carries both through cloning (getValue/setValue), transform visits,
 * interpolation and XML. Draw order is fixed at 1001 and reported opacity is 0. drawShape outlines
 * the path in screen pixels as a white line under a dashed colored line. When the tool-mode option
 * is a DrawHandler, it also draws a handle at each control point. hitTest accepts points within a
 * 4-unit-wide band around the outline.
 */
package jp.lanlanex.model3Dp.parts.draw.data;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.view.event.DrawHandler;
import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.LDColor;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.app.AppView;
import jp.lanlanex.design.layer.core.DrawParam;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.graphics.GraphicsState;
import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.graphics.HandleRenderer;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.interpolate.InterpolateException;
import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.graphics.transform.TransformException;
import jp.lanlanex.graphics.transform.TransformVisitor;
import jp.lanlanex.grid.ptCurve.CurvePt;
import jp.lanlanex.grid.ptCurve.PointCurve;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.IDa.BaseData;
import jp.lanlanex.model3Dp.IDa.DrawData;
import jp.lanlanex.model3Dp.ModelDrawContext;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.util.ArrayUtil;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

import a.Translator;

/**
 * 変形パスの描画データクラスです。
 */
public class DDDeformPath extends DDPointShapeFill implements HitTester {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Width 2, used for the white underlay.
	 */
	private static BasicStroke	thinStroke = new BasicStroke( 2f );		// 構造物の、背後の太い白線用
	private static BasicStroke	normalStroke = new BasicStroke( 1f );
	/**
	 * Width 2, dashed 2 units on and 2 off.
	 */
	private static BasicStroke	dashedStroke = new BasicStroke( 2f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 0.0f, new float[] { 2.0f, 2.0f }, 0.0f );	// 構造物の、前面のガイド用点線

	private static final LDColor	activeColor = LDColor.ACTIVE;
	private static final LDColor	inactiveColor = LDColor.INACTIVE;
	/**
	 * Used when the application-wide deform-path switch is off.
	 */
	private static final LDColor	disabledColor = new LDColor( 0xFFA0A0FF );

	/**
	 * setGuideTargets and clearGuideTargets keep this non-null, using an empty array for null.
	 */
	IDa.DrawData[]	guideTargets = new IDa.DrawData[0];	// ガイド対象の DrawData
	boolean		guideEnabled = true;					// ガイドの有効/無効設定
	
	public DDDeformPath( ) {
	}

	public DDDeformPath( IDa.DrawData drawData, BaseData baseData ) {
		super( drawData, baseData );
	}

	@Override
	public Object getValue( ) throws CloneException {
		// Clones by building a fresh instance and copying every field through setValue.
		DDDeformPath ret = new DDDeformPath( this.drawData, this.baseData );
		ret.setValue( this );
		return ret;
	}

	@Override
	public void setValue(Object arg) throws CloneException {
		DDDeformPath src = (DDDeformPath)arg;
		// Parent fields are copied first, then the guide array is copied rather than shared.
		super.setValue( arg );
		this.guideTargets = (IDa.DrawData[])ArrayUtil.copyObjectArray( src.guideTargets );
		this.guideEnabled = src.guideEnabled;
	}

	@Override
	public TransformVisitor visit( ITransform transform ) throws TransformException {
		try {
			// The transform is passed to copyTo only; the guide fields are copied unchanged. Any
			// failure is printed and rethrown as TransformException.
			DDDeformPath ret = new DDDeformPath( this.drawData, this.baseData );
			super.copyTo( ret, transform );

			ret.guideTargets = (IDa.DrawData[])ArrayUtil.copyObjectArray( this.guideTargets );
			ret.guideEnabled = this.guideEnabled;
			return ret;
		} catch( Exception e ) {
			e.printStackTrace( );
			throw new TransformException( e );
		}
	}

	@Override
	public IInterpolatable interpolate( IInterpolatable key2, double t ) throws InterpolateException {
		if ( key2 instanceof DDDeformPath ) {
			DDDeformPath src2 = (DDDeformPath)key2;
			// Both keys must refer to the same drawData; otherwise it throws with a translated
			// message.
			if ( this.drawData.equals( src2.drawData ) == false ) throw new RuntimeException( Translator.tr2( "CUBI-1249" ) );

			DDDeformPath ret = new DDDeformPath( this.drawData, this.baseData );
			interpolateFields( t, src2, ret );

			// Guide fields switch over like the clip list: t below 0.5 takes this key, and t = 0.5
			// or above takes src2.
			if ( t < 0.5 ) {
				ret.guideTargets = (IDa.DrawData[])ArrayUtil.copyObjectArray( this.guideTargets );
				ret.guideEnabled = this.guideEnabled;
			}
			else {
				ret.guideTargets = (IDa.DrawData[])ArrayUtil.copyObjectArray( src2.guideTargets );
				ret.guideEnabled = src2.guideEnabled;
			}

			if ( DebugUtil.isDeveloperMode() ) {
				ret.checkState( );
			}
			return ret;
		}
		else {
			// Any key of another type throws, with the key appended to the message.
			throw new RuntimeException( Translator.tr2( "CUBI-1138" ) + key2 );
		}
	}

	@Override
	public int getDrawOrder( ) {
		// Fixed value; the stored drawOrder field is ignored here and for the stroke order.
		return 1001;
	}
	
	@Override
	public int getStrokeDrawOrder() {
		return 1001;
	}
	
	@Override
	public boolean contains(Point2 p) {
		// Always throws; point picking for this class goes through hitTest.
		throw new RuntimeException( Translator.tr2( "CUBI-1256" ) );
	}

	@Override
	public boolean hitTest( DragController controller, Point2 p, AffineMatrix objMatrix ) {
		// Works in object space. First an 8x8 box around the point rejects far points quickly;
		// then the point must lie inside a 4-wide stroke of the outline, within 2 units of it. For
		// example, a point 1.5 units away hits, but one 3 units away passes the box and still
		// misses.
		Shape shape = objMatrix.createTransformedShape( getPointShape( ) );
		Point2 objPoint = objMatrix.transformPoint( p, null );

		float size = 4;
		if ( shape.intersects( new Bounds( objPoint.x - size, objPoint.y - size, size + size, size + size ) ) ) {
			return new BasicStroke( size ).createStrokedShape( shape ).contains( objPoint );
		}
		
		return false;		
	}

	@Override
	public float getOpacity( ) {
		// Always 0, whatever opacity field is stored.
		return 0;
	}
	
	@Override
	public void drawShape( DrawParam drawParam, ModelDrawContext context ) {
		if ( drawParam.isEnabled( ) == false ) return;
		
		Graphics2D gr = drawParam.getGraphics( );

		// 再描画不要＞描画エリア判定
		Rectangle area = gr.getClipBounds( );
		Rectangle2D shapeArea = shape.getBounds2D( );
		// A null clip means unclipped, so drawing goes ahead; otherwise it stops when the shape
		// bounds miss the clip bounds.
		if ( area != null && shapeArea.intersects( area ) == false ) 
			return;

		// 描画状態の退避
		GraphicsState	state = GraphicsUtil.saveState( gr );

		AffineTransform	transform = gr.getTransform( );
		// The shape is moved into device space, and the identity matrix is set next so stroke
		// widths stay in pixels at any zoom.
		Shape s = transform.createTransformedShape( shape );

		// 外枠の描画処理　拡大を外したMatrix指定で
		gr.setTransform( new AffineMatrix( ) );

		gr.setStroke( thinStroke );
		gr.setColor( Color.WHITE );
		gr.draw( s );

		// The dashed colored line is drawn over the white line so the gaps show white on any
		// background.
		gr.setStroke( new BasicStroke( 2f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 0.0f, new float[] { 2.0f, 2.0f }, 0.0f ) );

		// Stays true if the application query throws.
		boolean enabled = true;
		try {
			enabled = Boolean.valueOf( CubismApp.documents.isDeformPathEnabled( ) );
		}
		catch( Exception e ) {
			e.printStackTrace( );
		}
		// The app-wide switch off gives disabledColor; otherwise guideEnabled picks the active or
		// inactive color.
		if ( enabled == false ) {
			gr.setColor( disabledColor );
		}
		else {
			gr.setColor( guideEnabled ? activeColor : inactiveColor );
		}
		gr.draw( s );

		gr.setStroke( normalStroke );

		// 制御点のガイド描画 --------------------------
		AppView o = (AppView)drawParam.getOption( "DRAW_PARAM_KEY_TOOL_MODE" );
		// A null option fails instanceof, so no handles are drawn.
		if ( o instanceof DrawHandler ) {
			try {
				// Counts as selected when the context resolves this element's draw data.
				boolean selected = context.getDrawData( getDrawData( ) ) != null;

				// 各頂点のガイド座標を示す
				boolean highlight = false;	// 対象の場合、各頂点矩形をハイライト表示する
				// Handles are highlighted only when both switches are on and the path is selected.
				if ( enabled && guideEnabled ) {
					if ( selected ) {
						highlight = true;
					}
				}
				GraphicsUtil.prepareState( gr );
				PointCurve[] curvelist = getPointShape( ).getCurves( );
				int radius = 3;
				for ( int i=0; i<curvelist.length; i++ ) {
					CurvePt[] ptList = curvelist[i].getPoints( );
					for ( int k=0; k<ptList.length; k++ ) {
						Point2 ptOut = new Point2( );
						// Each control point goes through the saved transform into device space,
						// and the handle square is 6x6 centered on it, e.g. point (100,50) gives a
						// square at (97,47).
						transform.transform( ptList[k], ptOut );

						LDColor c = highlight ? LDColor.ACTIVE : LDColor.INACTIVE; 

						// 頂点ハンドルを描画する
						HandleRenderer.drawHandle( gr, ptOut.x-radius, ptOut.y-radius, radius * 2, radius * 2, c );
					}
				}
			} catch( Exception e ) {
				// Errors are printed, and drawing continues to the state restore.
				e.printStackTrace();
			}
		}
	
		GraphicsUtil.restoreState( gr, state );
	}

	@Override
	public IDrawData[] getRelatedData( ModelDrawContext context ) {
		return null;
	}
	
	// ------------------------------------------------------------
	public DrawData[] getGuideTargets( ) {
		return guideTargets;
	}
	public void setGuideTargets( DrawData[] ids ) {
		// A non-null array is stored by reference, not copied.
		this.guideTargets = ( ids == null ) ? new DrawData[0] : ids;
	}
	public void clearGuideTargets( ) {
		this.guideTargets = new DrawData[0];
	}
	public void addGuideTarget( DrawData id ) {
		// Skips IDs already present, so the list holds no duplicates.
		if ( ArrayUtil.containsElement( guideTargets, id ) == false )
			guideTargets = (IDa.DrawData[])ArrayUtil.appendElement( guideTargets, id );
	}
	public void removeGuideTarget( DrawData id ) {
		guideTargets = (IDa.DrawData[])ArrayUtil.removeElement( guideTargets, id );
	}
	public boolean isGuideEnabled( ) {
		return guideEnabled;
	}
	// ------------------------------------------------------------
	@Override
	public void read( XsReader reader, Element e ) throws XmlSerializeException {
		// The parent part is read from its own sub-element. guideEnabled is read only from version
		// 1001; older data keeps the current value, which is true on a new instance.
		super.read( reader, reader.getSuperElement( e ) );

		int version = reader.readVersion( e );
		this.guideTargets = (IDa.DrawData[])reader.readObject( e, "guideTarget" );
		if ( version >= 1001 )
			this.guideEnabled = reader.readBoolean( e, "guideEnable" );
	}
	@Override
	public void write( XsWriter writer, Element e ) {
		// The parent writes into a separate super element, and this level is tagged version 1001.
		super.write( writer, writer.addSuper( e ) );
		writer.writeVersion( e, 1001 );

		writer.writeObject( e, "guideTarget", this.guideTargets );
		writer.writeBoolean( e, "guideEnable", guideEnabled );
	}
}
