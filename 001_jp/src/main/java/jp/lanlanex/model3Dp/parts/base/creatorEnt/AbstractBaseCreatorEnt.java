/*
 * Holds one editable entry: the BaseData it refers to, the creator it belongs to, an opacity and a
 * change listener task. Setters store their value and then call fireChanged, which runs the
 * listener task handed in through runTask. getOwnBaseData returns the stored reference, while
 * getBaseData and applyData go through the creator, so setCreator must be called before them. read
 * and write serialize the BaseData reference and the opacity under a version number, and
 * subclasses add their own fields in a child element.
 */
package jp.lanlanex.model3Dp.parts.base.creatorEnt;

import java.util.ArrayList;

import a.Translator;
import jp.lanlanex.design.framework.tasks.Task;
import jp.lanlanex.design.framework.tasks.TaskRunner;
import jp.lanlanex.framework.ID;
import jp.lanlanex.model3Dp.IDa.BaseData;
import jp.lanlanex.model3Dp.parts.base.creator.IBaseDataCreator;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 *
 * BaseDataCreator から自身の情報を編集してもらうためのエントリ。
 *
 */
public abstract class AbstractBaseCreatorEnt implements TaskRunner, IBaseCreatorEnt
{
	//=============================================================

	protected BaseData  baseData;
	protected IBaseDataCreator  creator;

	/**
	 * Set only by runTask; fireChanged runs it after each edit.
	 */
	protected Task  changeListener;

	protected float opacity = 1.0f;

	//=============================================================

	public AbstractBaseCreatorEnt()
	{
	}

	public AbstractBaseCreatorEnt( BaseData baseData )
	{
		this.baseData = baseData;
	}

	//=============================================================
	// implement IBaseCreatorEnt

	@Override public void setCreator( IBaseDataCreator creator )
	{
		this.creator = creator;
	}

	//=============================================================

	public void  fireChanged()
	{
		// Without a listener a change is dropped, unless developer mode is on and a creator is
		// attached, in which case it throws. Subclass constructors that call fireChanged reach
		// this while creator is still null, so they never throw.
		if( changeListener != null ) changeListener.run();
		else if( DebugUtil.isDeveloperMode() && creator != null )
		{
			throw new RuntimeException( "Illegal state :_" );
		}
	}

	@Override public BaseData getBaseData()
	{
		// Unlike getOwnBaseData, this value comes from the creator, so the creator must be set
		// first.
		if( creator==null ) throw new RuntimeException( Translator.tr2("CUBI-1247") );
		return creator.getBaseData();
	}
	@Override public void applyData( BaseData data )
	{
		// Throws NullPointerException when no creator is set; it replaces the creator's data,
		// leaves this entry's own BaseData untouched and fires no change.
		creator.setBaseData( data );
	}

	@Override public BaseData getOwnBaseData()
	{
		return baseData;
	}

	@Override public void setBaseData( BaseData baseData )
	{
		this.baseData = baseData;
		fireChanged();
	}

	@Override
	public ID getId()
	{
		// The BaseData reference itself serves as this entry's ID, so two entries for the same
		// BaseData report the same ID.
		return baseData;
	}

	//=============================================================
	// implement TaskRunner

	@Override
	public void runTask( Task task )
	{
		changeListener = task;
	}

	//=============================================================

	@Override
	public void  read( XsReader reader, Element e ) throws XmlSerializeException
	{
		int version = reader.readVersion( e );

		// Data older than version 1001 has no opacity, so opacity keeps its current value (1.0 for
		// a new entry).
		baseData = (BaseData)reader.readObject( e, "createID" );

		if( version >= 1001 )
		{
			opacity = reader.readFloat( e, "opacity" );
		}
	}
	@Override
	public void  write( XsWriter writer, Element e )
	{
		// Always writes version 1001 together with the opacity, so read takes the opacity branch
		// for anything written here.
		writer.writeVersion( e, 1001 );

		writer.writeObject( e, "createID", this.baseData );
		writer.writeFloat( e, "opacity", this.opacity );
	}

	@Override
	public String toString()
	{
		return "BaseData Creator Entry : "+getOwnBaseData();
	}

	@Override public void collectIds( ArrayList  list )
	{
		/* 子要素なし */
	}

	@Override public IBaseDataCreator  getCreator()
	{
		return this.creator;
	}

	@Override
	public float getOpacity() { return opacity; }

	public void setOpacity( float opacity )
	{
		this.opacity = opacity;
		fireChanged();
	}
}
