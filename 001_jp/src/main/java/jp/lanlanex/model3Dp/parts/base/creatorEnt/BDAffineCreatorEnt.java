/*
 * Describes a placement as an origin, a rotation in degrees, X and Y scale factors and optional
 * reflections, and turns it into an affine matrix built by translate, rotate and scale.
 * createTransform builds that matrix alone. computeTransform composes it with a parent transform:
 * it moves the origin through the parent and subtracts the parent's rotation measured near the
 * origin, and under isSdk20 it also multiplies in the parent's scale and opacity. The draw-method
 * flag picks the New or Old variant, which differ only in the probe vector used to measure
 * rotation. interpolate, getValue and setValue blend or copy the fields, and each edit calls
 * fireChanged.
 */
package jp.lanlanex.model3Dp.parts.base.creatorEnt;

import a.Translator;
import jp.telvifen.cubism.DrawVersion;
import jp.telvifen.cubism.ReleaseNotes;
import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.math.AngleUtil;
import jp.lanlanex.graphics.geom.Vector2d;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.shape.TransformablePoint;
import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.graphics.transform.SimpleAffineTransform;
import jp.lanlanex.graphics.transform.TransformException;
import jp.lanlanex.model3Dp.IDa.BaseData;
import jp.lanlanex.model3Dp.parts.base.data.BDAffine;
import jp.lanlanex.util.MathUtil;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class BDAffineCreatorEnt extends AbstractBaseCreatorEnt
{
	//=============================================================
	/*|==[ Field }================================================*/
	//=============================================================

	// エントリ

	Point2  origin     = new Point2( 0.0, 0.0 );

	/**
	 * Scale factors, and rotate in degrees; rotate is converted to radians with degToRad whenever
	 * a matrix is built.
	 */
	float   scaleX = 1;
	float   scaleY = 1;
	float   rotate = 0.0F;

	/**
	 * Stored, copied, blended and serialized, but no transform built in this class reads it.
	 */
	float  handleLengthOnDst  = 50;


	/**
	 * Reflections take effect only under isSdk20, where each one negates the matching scale
	 * factor; interpolate switches them at ratio 0.5 instead of blending them.
	 */
	boolean reflectX = false;
	boolean reflectY = false;


	//=============================================================
	/*|==[ Constructor ]==========================================*/
	//=============================================================

	public BDAffineCreatorEnt() {
		super();
		initialize();
	}

	public BDAffineCreatorEnt( BaseData baseData ) {
		super( baseData );
		initialize();
	}

	private void initialize()
	{
		// Runs while creator is still unset, so with no listener attached it does nothing and
		// cannot throw.
		fireChanged();
	}

	//=============================================================

	 public Point2  getOrigin()
	 {
		 return this.origin;
	 }

	 public void  setOrigin( Point2 origin )
	 {
		 // Copies the coordinates into the existing origin object, so later edits to the caller's
		 // point do not move this entry, and the object AffineCreatorPoint writes into stays the
		 // same.
		 this.origin.x = origin.x;
		 this.origin.y = origin.y;
		 fireChanged();
	 }

	public float  getScaleX()
	{
		return this.scaleX;
	}

	public void   setScale( double x, double y )
	{
		// Narrowed to float, so precision beyond float is lost.
		scaleX = (float)x;
		scaleY = (float)y;
		fireChanged();
	}

	public float  getScaleY()
	{
		return this.scaleY;
	}

	public float  getRotate()
	{
		return this.rotate;
	}

	public void   setRotate( float rotate )
	{
		// -0.0 を 0.0 に揃える
		if( rotate == -0 ) rotate = 0;

		this.rotate = rotate;
		fireChanged();
	}

	@Override public void  applyTransform( ITransform imageTf ) throws TransformException
	{
		// Folds a transform applied to the image into this entry: the origin is moved through
		// imageTf, and rotate is corrected by the rotation imageTf applies near the origin. The
		// draw-method flag picks the variant.
		if( ReleaseNotes.isDrawMethod2_0Editor() ) alignRotationNew( imageTf );
		else                                         alignRotationOld( imageTf );
	}

	public void alignRotationNew( ITransform imageTf ) throws TransformException
	{
		// A short probe pointing up (negative Y). signedAngleDiff gives the angle in radians
		// between it and the direction searchDirectionNew reports for it under imageTf at the
		// origin.
		Vector2d default_ = new Vector2d( 0, -0.1f );
		double angle = AngleUtil.signedAngleDiff( default_, BDAffine.searchDirectionNew( imageTf, origin, default_ ) );

		// The origin is transformed in place only after the angle has been measured at the old
		// origin; swapping the steps would measure at the new position.
		imageTf.transformPoint( origin, origin );

		// angle is in radians and rotate in degrees, so angle is converted first; e.g. rotate 30
		// and a measured angle of 0.1745 rad (about 10°) gives about 20.
		rotate = (float)(rotate - angle * MathUtil.radToDeg);
		fireChanged();
	}
	public void alignRotationOld( ITransform imageTf ) throws TransformException
	{
		// Same steps as alignRotationNew, except that the probe length comes from getHandleOffset
		// and so depends on the draw version and on the type of imageTf.
		Vector2d default_ = new Vector2d( 0, getHandleOffset( imageTf ) );
		double angle = AngleUtil.signedAngleDiff( default_, BDAffine.searchDirectionOld( imageTf, origin, default_ ) );

		imageTf.transformPoint( origin, origin );

		rotate = (float)(rotate - angle * MathUtil.radToDeg);
		fireChanged();
	}

	//~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
	// Matrix
	@Override
	public ITransform  createTransform()
	{
		AffineMatrix Mtx = new AffineMatrix();

		// Built in the order translate, rotate, scale, with the stored degrees converted to
		// radians for the rotation.
		Mtx.translate( this.origin.x, this.origin.y );
		Mtx.rotate( this.rotate * MathUtil.degToRad );
		if( ReleaseNotes.isSdk20() )
		{
			// Under isSdk20 a reflection negates its scale factor, e.g. scaleX 2 with reflectX set
			// gives -2 on X.
			int vx = reflectX ? -1 : 1;
			int vy = reflectY ? -1 : 1;
			Mtx.scale( scaleX*vx, scaleY*vy );
		}
		else Mtx.scale( this.scaleX, scaleY );


		SimpleAffineTransform tf = new SimpleAffineTransform( Mtx );
		if( ReleaseNotes.isSdk20() )
		{
			// Only scaleX becomes the transform's single scale value, so scaleY does not affect
			// it; scale and opacity are attached only under isSdk20.
			tf.setScale( scaleX );
			tf.setOpacity( this.opacity );
		}

		return tf;
	}

	public ITransform computeTransform( ITransform baseTf ) throws TransformException
	{
		// Uses the same flag as applyTransform to pick the variant.
		if( ReleaseNotes.isDrawMethod2_0Editor() ) return computeTransformNew( baseTf );
		else                                         return computeTransformOld( baseTf );
	}

	public ITransform computeTransformNew( ITransform baseTf ) throws TransformException
	{
		Vector2d default_ = new Vector2d( 0, -0.1f );
		double baseRotation   =  AngleUtil.signedAngleDiff( default_, BDAffine.searchDirectionNew( baseTf, origin, default_ ) );

		// Without isSdk20 the parent's scale and opacity are ignored and treated as 1.
		float baseScale = ReleaseNotes.isSdk20() ? baseTf.getScale() : 1;
		float baseOpacity =  ReleaseNotes.isSdk20() ? baseTf.getOpacity() : 1;
		// The mapped origin is taken from the return value, and origin is not passed as the
		// destination, so this entry's origin stays as it is, unlike in alignRotation.
		Point2 baseOirigin = baseTf.transformPoint( origin, null );

		AffineMatrix Mtx = new AffineMatrix();
		Mtx.translate( baseOirigin.x, baseOirigin.y );
		// Combines this entry's angle in radians with the parent's measured angle; e.g. rotate 90
		// (about 1.571 rad) and baseRotation 0.5 gives about 1.071 rad.
		Mtx.rotate( rotate*MathUtil.degToRad - baseRotation );

		if( ReleaseNotes.isSdk20() )
		{
			int vx = reflectX ? -1 : 1;
			int vy = reflectY ? -1 : 1;
			// The parent scale multiplies both axes alike: scaleX 2, scaleY 1 and baseScale 0.5
			// give 1 and 0.5.
			Mtx.scale( scaleX*baseScale*vx, scaleY*baseScale*vy );
		}
		else Mtx.scale( scaleX, scaleY );

		SimpleAffineTransform tf = new SimpleAffineTransform( Mtx );
		if( ReleaseNotes.isSdk20() )
		{
			tf.setScale( scaleX*baseScale );

			// Opacities multiply, so 0.5 here under a parent opacity of 0.8 gives 0.4.
			tf.setOpacity( opacity*baseOpacity );
		}

		return tf;
	}


	/**
	 * Same as computeTransformNew apart from the probe vector, whose length comes from
	 * getHandleOffset.
	 */
	public ITransform computeTransformOld( ITransform baseTf ) throws TransformException
	{
		double  opt = getHandleOffset( baseTf );
		Vector2d default_ = new Vector2d( 0, opt );
		double baseRotation   =  AngleUtil.signedAngleDiff( default_, BDAffine.searchDirectionOld( baseTf, origin, default_ ) );

		float baseScale = ReleaseNotes.isSdk20() ? baseTf.getScale() : 1;
		float baseOpacity =  ReleaseNotes.isSdk20() ? baseTf.getOpacity() : 1;
		Point2 baseOirigin = baseTf.transformPoint( origin, null );

		AffineMatrix Mtx = new AffineMatrix();
		Mtx.translate( baseOirigin.x, baseOirigin.y );
		Mtx.rotate( rotate*MathUtil.degToRad - baseRotation );

		if( ReleaseNotes.isSdk20() )
		{
			int vx = reflectX ? -1 : 1;
			int vy = reflectY ? -1 : 1;
			Mtx.scale( scaleX*baseScale*vx, scaleY*baseScale*vy );
		}
		else Mtx.scale( scaleX, scaleY );

		SimpleAffineTransform tf = new SimpleAffineTransform( Mtx );
		if( ReleaseNotes.isSdk20() )
		{
			tf.setScale( scaleX*baseScale );

			tf.setOpacity( opacity*baseOpacity );
		}

		return tf;
	}

	/**
	 * Returns the probe length for the Old variants: -10 or -0.1, chosen by the draw version and,
	 * for DRAW_2_1, by whether base is a SimpleAffineTransform. Any other draw version throws.
	 */
	public static double getHandleOffset( ITransform base )
	{
		final DrawVersion drawVersion = ReleaseNotes.getDrawMethodVersion();
		if( drawVersion == DrawVersion.DRAW_2_1 )
		{
			// SimpleAffineTransform であれば -10 を使う
			if( base instanceof SimpleAffineTransform ) return -10;
			else                                            return -0.1f;
		}
		else if( drawVersion == DrawVersion.DRAW_2_0_UNITY ) return -10;
		else if( drawVersion == DrawVersion.DRAW_2_0_EDITOR ) return -0.1f;
		else
		{
			throw new RuntimeException( "Illegal state :_" + drawVersion );
		}
	}

	//=============================================================

	@Override
	public IInterpolatable interpolate( IInterpolatable grid, double ratio )
	{
		// Both entries must be affine entries for the same BaseData; otherwise a RuntimeException
		// with a translated message is thrown.
		if( grid instanceof BDAffineCreatorEnt == false ) throw new RuntimeException( Translator.tr2("CUBI-1250") );
		BDAffineCreatorEnt e = (BDAffineCreatorEnt)grid;
		if( baseData.equals( e.baseData ) == false ) throw new RuntimeException( Translator.tr2("CUBI-1249") );


		BDAffineCreatorEnt out = new BDAffineCreatorEnt( baseData );
		// Each numeric field is blended linearly as a + (b - a) * ratio; e.g. rotate 10 to 30 at
		// ratio 0.25 gives 15.
		out.rotate = (float)( rotate + ( (e.rotate - rotate)*ratio ) );
		out.scaleX = (float)( scaleX + ( (e.scaleX - scaleX)*ratio ) );
		out.scaleY = (float)( scaleY + ( (e.scaleY - scaleY)*ratio ) );
		out.origin.x = (float)( origin.x + ( (e.origin.x - origin.x)*ratio ) );
		out.origin.y = (float)( origin.y + ( (e.origin.y - origin.y)*ratio ) );

		out.handleLengthOnDst = (float)( handleLengthOnDst + ( (e.handleLengthOnDst - handleLengthOnDst)*ratio ) );

		// The result shares this entry's listener and creator, so edits to it fire the same
		// listener.
		out.changeListener = changeListener;
		out.creator = creator;
		out.opacity = (float)( this.opacity + ( (e.opacity - this.opacity)*ratio ) );
		// Reflections are not blended; outside isSdk20 the result keeps the default false.
		if( ReleaseNotes.isSdk20() )
		{
			out.reflectX = ratio<0.5 ? reflectX : e.reflectX;
			out.reflectY = ratio<0.5 ? reflectY : e.reflectY;
		}

		return out;
	}

	@Override
	public Object getValue()
	{
		// Returns a field-by-field copy with its own origin object; the creator and listener are
		// shared, not copied.
		BDAffineCreatorEnt out = new BDAffineCreatorEnt( baseData );
		out.rotate = rotate;
		out.scaleX = scaleX;
		out.scaleY = scaleY;
		out.origin.x = origin.x;
		out.origin.y = origin.y;
		out.handleLengthOnDst = handleLengthOnDst;
		out.creator = creator;
		out.changeListener = changeListener;
		out.opacity = opacity;
		out.reflectX = reflectX;
		out.reflectY = reflectY;
		return out;
	}

	@Override
	public void setValue( Object val )
	{
		// Throws ClassCastException for anything but an affine entry. Values are copied into the
		// existing origin, so the two entries stay independent, and a single change fires at the
		// end.
		BDAffineCreatorEnt out = (BDAffineCreatorEnt)val;
		this.rotate = out.rotate;
		this.scaleX = out.scaleX;
		this.scaleY = out.scaleY;
		this.origin.x = out.origin.x;
		this.origin.y = out.origin.y;
		this.handleLengthOnDst = out.handleLengthOnDst;
		this.creator = out.creator;
		this.changeListener = out.changeListener;
		this.opacity = out.opacity;
		this.reflectX = out.reflectX;
		this.reflectY = out.reflectY;

		fireChanged();
	}

	//=============================================================

	@Override
	public void  read( XsReader reader, Element e ) throws XmlSerializeException
	{
		// The inherited fields live in a separate super element with its own version and are read
		// before this class's fields.
		Element superE = reader.getSuperElement( e );
		super.read( reader, superE );

		int version = reader.readVersion( e );

		rotate  = reader.readFloat(  e, "rotate" );
		scaleX  = reader.readFloat(  e, "scaleX" );
		scaleY  = reader.readFloat(  e, "scaleY" );
		origin.x = reader.readFloat(  e, "origin.x" );
		origin.y = reader.readFloat(  e, "origin.y" );

		handleLengthOnDst = reader.readFloat(  e, "handleLengthOnDst" );

		// Data older than version 1002 has no reflection flags, so the current values (false for a
		// new entry) are kept.
		if( version >= 1002 )
		{
			reflectX = reader.readBoolean( e, "reflectX" );
			reflectY = reader.readBoolean( e, "reflectY" );
		}
	}
	@Override
	public void  write( XsWriter writer, Element e )
	{
		Element superE = writer.addSuper( e );
		super.write( writer, superE );

		writer.writeVersion( e, 1002 );

		writer.writeFloat( e, "rotate",  this.rotate );
		writer.writeFloat( e, "scaleX",  this.scaleX );
		writer.writeFloat( e, "scaleY",  this.scaleY );
		// origin is written as float, so reading it back can lose precision.
		writer.writeFloat( e, "origin.x", (float)this.origin.x );
		writer.writeFloat( e, "origin.y", (float)this.origin.y );

		writer.writeFloat( e, "handleLengthOnDst", this.handleLengthOnDst );

		writer.writeBoolean( e, "reflectX",  this.reflectX );
		writer.writeBoolean( e, "reflectY",  this.reflectY );
	}

	//=============================================================

	@Override public BaseCreatorPoint createHandle( Point2 pIn, ITransform imageTfIn, boolean canMakeCtrlPoint ) throws TransformException
	{
		// The single handle sits at the origin mapped through the given transform; pIn and
		// canMakeCtrlPoint are not used.
		Point2  p = imageTfIn.transformPoint( origin, null );
		return new AffineCreatorPoint( this, p.x, p.y );
	}

	@Override public BaseCreatorPoint[] createHandles( ITransform rev, boolean canMakeCtrlPoint ) throws TransformException
	{
		Point2  p = rev.transformPoint( origin, null );
		return new BaseCreatorPoint[] { new AffineCreatorPoint( this, p.x, p.y ) };
	}

	@Override public BaseCreatorPoint createHandleFor( TransformablePoint pt, ITransform renderTransform ) throws TransformException
	{
		// A null renderTransform places the handle at the untransformed origin.
		if( renderTransform != null )
		{
			Point2 p = renderTransform.transformPoint( origin, null );
			return new AffineCreatorPoint( this, p.x, p.y );
		}
		else
		{
			return new AffineCreatorPoint( this, origin.x, origin.y );
		}
	}

	public float  getHandleLength() { return handleLengthOnDst; }

	public void setHandleLength( float len )
	{
		this.handleLengthOnDst = len;
		fireChanged();
	}

	@Override public Bounds getSrcBounds()
	{
		// Affine entries have no source bounds, so callers get null.
		return null;
	}

	public boolean isReflectX() { return reflectX; }
	public boolean isReflectY() { return reflectY; }
}
