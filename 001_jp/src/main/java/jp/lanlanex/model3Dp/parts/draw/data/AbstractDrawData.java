/*
 * Abstract base for drawable model data. It holds the draw-data identity, the target base data, a
 * list of clip IDs, the draw order, the opacity and an optional change listener. The setters for
 * clip list, draw order and opacity call notifyChanged, which runs whatever task runTask last
 * stored. setValue, copyTo and interpolateInto move these shared fields into another instance.
 * read and write store them as XML at version 1004, and read falls back field by field for older
 * versions.
 */
package jp.lanlanex.model3Dp.parts.draw.data;

import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;

import jp.lanlanex.design.framework.tasks.Task;
import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.property.PropertyMarker;
import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.graphics.transform.TransformException;
import jp.lanlanex.model3Dp.IDa.BaseData;
import jp.lanlanex.model3Dp.IDa.DrawData;
import jp.lanlanex.model3Dp.ModelDrawContext;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.util.ArrayUtil;
import jp.lanlanex.xml.serialize.XmlSerializer;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public abstract class AbstractDrawData implements IDrawData {
	
	private static final long serialVersionUID = 1L;

	/** データ名を自動付与するか否か */
	public static boolean debugNames = false;
	
	protected DrawData				drawData;
	protected BaseData				baseData;
	/**
	 * May be null (the default, or data read below version 1000) or empty (after clearClipData);
	 * createShape and getFirstClipData treat both as no clip.
	 */
	protected DrawData[]			clipDataList;
	/**
	 * Transient, so it is not serialized; setValue, copyTo and interpolateInto share the same task
	 * by reference.
	 */
	protected transient Task		listener;
	/**
	 * Default 500; read sets 0 for data older than version 1001.
	 */
	protected int					drawOrder = 500;	// 単体描画順
	protected float					tolerance = 0.01f;
	protected float					opacity = 1.0f;
	protected float 				extraScale = 1.0f;
	
	protected transient String		debugName;

	/**
	 * Static, so every instance shares this one marker.
	 */
	static PropertyMarker			propertyTypes = new DefaultMorphProperty();
	boolean locked = false;
	boolean hidden = false;

	public AbstractDrawData( ) {
		this.drawData = null;
	}

	public AbstractDrawData( DrawData drawData, BaseData baseData ) {
		this.drawData = drawData;
		this.baseData = baseData;
	}

	@Override
	public void setValue( Object arg ) throws CloneException {
		// Throws ClassCastException unless arg is an AbstractDrawData; drawData and baseData are
		// shared by reference, while the clip array goes through ArrayUtil.copyObjectArray.
		AbstractDrawData src = (AbstractDrawData)arg;
		this.drawData = src.drawData;
		this.baseData = src.baseData;
		this.clipDataList = (DrawData[])ArrayUtil.copyObjectArray( src.clipDataList );
		
		if ( debugNames ) this.debugName = src.debugName + "^";
		this.drawOrder = src.drawOrder;
		this.opacity = src.opacity;
		this.listener = src.listener;
	}
	
	@Override
	public void runTask( Task onChange ) {
		// Only stores the task and replaces any earlier one; it runs later on each notifyChanged.
		this.listener = onChange;
	}
	
	public void notifyChanged( ) {
		if ( listener != null )
			listener.run( );
	}
	
	/**
	 * Does not set drawData or baseData; the caller builds dst with them first, as
	 * DDDeformPath.visit does.
	 */
	protected void copyTo( AbstractDrawData dst, ITransform transform ) {
		dst.clipDataList = (DrawData[])ArrayUtil.copyObjectArray( this.clipDataList );

		if ( debugNames ) dst.debugName = this.debugName + "'";
		dst.drawOrder = this.drawOrder;
		dst.opacity = this.opacity;
		dst.listener = this.listener;
	}

	protected static void interpolateInto( AbstractDrawData dst, AbstractDrawData src1, AbstractDrawData src2, double t ) {
		// Clip lists are not blended: t below 0.5 takes src1, and t = 0.5 or above takes src2.
		dst.clipDataList = (DrawData[])ArrayUtil.copyObjectArray( t < 0.5 ? src1.clipDataList : src2.clipDataList );
		
		if ( debugNames ) dst.debugName = src1.debugName + "+" + src2.debugName;
		// Linear blend truncated by the int cast, e.g. orders 500 and 600 at t = 0.333 give 533.3,
		// stored as 533.
		dst.drawOrder = (int)( src1.drawOrder + ( src2.drawOrder - src1.drawOrder ) * t );
		dst.opacity = (float)( src1.opacity + ( src2.opacity - src1.opacity ) * t );
		// The listener always comes from src1, whatever t is.
		dst.listener = src1.listener;
	}
	
	@Override
	public void apply(ITransform transform) throws TransformException {
	}
	@Override
	public void advance( double t ) {
	}

	@Override
	public DrawData getDrawData( ) {
		return this.drawData;
	}
	
	@Override
	public void setDrawData(DrawData drawData) {
		this.drawData = drawData;
	}
	
	@Override
	public ID getId( ) { 
		// The draw data object itself serves as this element's ID.
		return this.drawData;
	}
	
	@Override
	public BaseData getBaseData( ) {
		return this.baseData;
	}
	
	@Override
	public void setBaseData(BaseData baseData) {
		this.baseData = baseData;
	}

	@Override
	public DrawData[] getClipDataList() {
		// Returns the internal array, while setClipDataList stores a copy.
		return clipDataList;
	}
	@Override
	public void setClipDataList(DrawData[] clipDataList) {
		this.clipDataList = (DrawData[])ArrayUtil.copyObjectArray( clipDataList );	// clone
		notifyChanged( );
	}
	
	@Override
	public void addClipData( DrawData src ) {
		// Duplicates are not checked; appendElement's result replaces the array.
		if ( this.clipDataList == null ) this.clipDataList = new DrawData[] { src };
		else  this.clipDataList = (DrawData[])ArrayUtil.appendElement( this.clipDataList, src );	// clone & add 
		notifyChanged( );
	}
	@Override
	public void clearClipData( ) {
		// Leaves an empty array rather than null.
		this.clipDataList = new DrawData[0];
		notifyChanged( );
	}

	/**
	 * Resolves each clip ID through the context. A single entry returns that provider's shape, or
	 * null if it is not a ShapeProvider. Several entries are appended into one GeneralPath as
	 * separate subpaths (connect false), skipping non-providers, so the path can be empty.
	 */
	protected Shape createShape( ModelDrawContext context ) {
		DrawData[] dataList = getClipDataList();
		if ( dataList == null || dataList.length == 0 ) return null;
		
		if ( dataList.length == 1 ) {	// ClipList Shape optimization
			IDrawData drawData = context.getDrawData( dataList[0] );
			if ( drawData instanceof ShapeProvider ) {
				return ((ShapeProvider)drawData).getShape( );
			}
		}
		else {
			GeneralPath ret = new GeneralPath( );
			for ( int i=0; i<dataList.length; i++ ) {
				IDrawData drawData = context.getDrawData( dataList[i] );
				if ( drawData instanceof ShapeProvider ) {
					ret.append( ((ShapeProvider)drawData).getShape( ), false );
				}
			}
			return ret;
		}
		return null;
	}

	public DrawData getFirstClipData() {
		return clipDataList == null || clipDataList.length == 0 ? null : clipDataList[0];
	}
	
	@Override
	public void read( XsReader reader, Element e ) throws XmlSerializeException {
		// Older data falls back per field. For example, version 1002 takes its single clip from
		// "clipDataID", its order from "drawOrder_prototype", and reads opacity.
		int version = reader.readVersion( e );
		this.drawData = (DrawData)reader.readObject( e, "drawDataID" );
		this.baseData = (BaseData)reader.readObject(  e, "targetBaseDataID" );
		
		if ( debugNames ) this.debugName = "Xs:" + ( XmlSerializer.counter++ );
		
		if ( version >= 1004 ) {
			this.clipDataList = (DrawData[])reader.readObject(  e, "clipDataIDList" );
		}
		else if ( version >= 1000 ) {
			DrawData clipData = (DrawData)reader.readObject(  e, "clipDataID" );
			this.clipDataList = clipData == null ? null : new DrawData[]{ clipData };
		}
		else {
			this.clipDataList = null;
		}
		
		if ( version >= 1003 ) {
			this.drawOrder = reader.readInt( e, "drawOrder" );
		}
		else if ( version >= 1001 ) {
			this.drawOrder = reader.readInt( e, "drawOrder_prototype" );
		}
		else {
			// Before version 1001 the draw order becomes 0, not the field default of 500.
			this.drawOrder = 0;
		}
		
		if ( version >= 1002 ) {
			this.opacity = reader.readFloat( e, "opacity" );
		}
		else {
			this.opacity = 1.0f;
		}
	}
	@Override
	public void write( XsWriter writer, Element e ) {
		// Always writes version 1004. It also writes the first clip under the older "clipDataID"
		// key so readers of single-clip data still find one.
		writer.writeVersion( e, 1004 );
		writer.writeObject( e, "drawDataID", this.drawData );
		writer.writeObject( e, "targetBaseDataID", this.baseData );
		writer.writeObject( e, "clipDataIDList", this.clipDataList );
		writer.writeObject( e, "clipDataID", getFirstClipData( ) );	// compatibility version <= 1003
		writer.writeInt( e, "drawOrder", this.drawOrder );
		writer.writeFloat( e, "opacity", this.opacity );
	}

	@Override
	public int getDrawOrder() {
		return this.drawOrder;
	}
	public void setDrawOrder( int order ) {
		this.drawOrder = order;
		notifyChanged( );
	}

	@Override
	public IDrawData[] getRelatedData(ModelDrawContext context) {
		return null;
	}

	/**
	 * Throws if either drawData or baseData is null; DDDeformPath.interpolate calls it in
	 * developer mode.
	 */
	protected void checkState( ) {
		if ( this.drawData == null ) throw new RuntimeException( "Illegal state :_" );
		if ( this.baseData == null ) throw new RuntimeException( "Illegal state : " );
	}

	public float getOpacity( ) {
		return opacity;
	}
	public void setOpacity( float value) {
		this.opacity = value;
		notifyChanged( );
	}

	public void collectIds( ArrayList p ) {
	}

	public void setExtraScale( float scale ) {
		// Stored without notifyChanged, unlike the other setters.
		this.extraScale = scale;
	}

}
