/*
 * Abstract base for an animated attribute of a track. It holds track, id, name, an active flag, an
 * AdaptType, a shy flag and a map of option parameters, while the shown subclasses own the
 * keyframe sequence and implement key queries and edits. setValue takes over every field, and
 * copyValuesFrom takes everything but name, id and track. Subclasses extend both to replace their
 * sequence, and build getValue6 copies through setValue. XML read and write cover the same fields,
 * and both setters raise the dirty flag.
 */
package jp.lanlanex.movie.effect.attr;

import i18n.MovieText;

import java.util.HashMap;

import jp.lanlanex.graphics.interpolate.Interpolator;
import jp.lanlanex.movie.effect.AttrID;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.ui.undo.UndoStateException;
import jp.lanlanex.ui.undo.ValueAccessor;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializable;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * モーションファイルのAttributeを示す最上位クラス
 *
 */
public abstract class IMvAttr implements ValueAccessor, XmlSerializable
{
	/************************************************************************
	 * public static class AdaptType
	 ************************************************************************
	 */
	/**
	 *  アニメーションの各トラックの適用形態をを示すクラス<br>
	 *  ABSOLUTE(絶対) または RELATIVE(相対) のいずれか。<br>
	 */
	public static class AdaptType implements XmlSerializable
	{
		/**
		 * Stays null for the default constructor until read fills it; equals depends on it.
		 */
		private String caption_;
		/**
		 * デフォルトコンストラクター
		 */
		public AdaptType()
		{
		}
		
		public AdaptType(String caption)
		{
			caption_ = caption;
		}
		/** 未定義のAdaptTypeを表す */
		public static final AdaptType UNDEFINED = new AdaptType("Undefined");
		/** パラメータが絶対値で適用されることを表す */
		public static final AdaptType ABSOLUTE  = new AdaptType("Absolute");
		/** パラメータが相対値で適用されることを表す */
		public static final AdaptType RELATIVE  = new AdaptType("Relative");

		public void read(XmlReader reader, Element elem) throws XmlSerializeException
		{
			// read builds a new instance, so a loaded type matches the constants only through
			// equals, not ==.
			caption_ = (String)reader.readObject(elem, "text");
		}
		public void write(XsWriter writer, Element elem) throws XmlSerializeException
		{
			writer.writeObject(elem, "text", caption_);
		}
		
		@Override
		public boolean equals(Object o) 
		{
			// Two types are equal when their captions are. A null caption on this side throws in
			// developer mode and otherwise compares unequal.
			if (!(o instanceof AdaptType)) return false;
			
			AdaptType at = (AdaptType)o;
			if (caption_ == null) {
				if (DebugUtil.getDeveloperMode())
					throw new RuntimeException("Illegal State : ");
				else
					return false;
			} else {
				return caption_.equals(at.caption_);
			}
		}
	}
	

	/** シャイモードかどうか */
	protected boolean shyMode = false;
	public boolean isShyMode(){return this.shyMode;}
	public void setShyMode(boolean isShy){this.shyMode = isShy;}
	
	/** シリアライズバージョン */
	private static final int XMV_VERSION = 1001;
	/**
	 * Files below version 1001 carry no shyMode entry, so it is forced to false; every other field
	 * is read for all versions.
	 */
	public void read(XmlReader reader, Element elem) throws XmlSerializeException
	{
		//バージョンの取得
		//--------------------------
		int version = reader.parseVersion(elem);

		
		//バージョンに応じたXMLの読み込み
		//--------------------------
		id = (AttrID)reader.readObject(elem, "id");
		name = (String)reader.readObject(elem, "name");
		active = reader.readBoolean(elem, "active");
		adaptType = (AdaptType)reader.readObject(elem, "adaptType");
		optionParams = (HashMap)reader.readObject(elem, "optionParam");
		track = (IMvTrack)reader.readObject(elem, "track");
		
		if (version < 1001)
			this.shyMode = false;
		else
			this.shyMode = reader.readBoolean(elem, "shyMode");
	}
	/**
	 * Always stamps version 1001 and writes shyMode, so read takes its version-1001 branch on this
	 * output.
	 */
	public void write(XsWriter writer, Element elem) throws XmlSerializeException
	{
		//最新バージョンにてXML保存
		//--------------------------
		writer.setVersionAttribute(elem, XMV_VERSION);
		
		writer.writeObject(elem, "id", id);
		writer.writeObject(elem, "name", name);
		writer.writeBoolean(elem, "active", active);
		writer.writeObject(elem, "adaptType", adaptType);
		writer.writeObject(elem, "optionParam", optionParams);
		writer.writeObject(elem, "track", track);
		
		writer.writeBoolean(elem, "shyMode", shyMode);
	}
	
	/**
	 * Leaves track, id and name null; the subclasses' default constructors rely on it before
	 * setValue or read fills the fields.
	 */
	public IMvAttr()
	{
	}
	
	/** Attributeが属するトラック */
	protected transient IMvTrack track;
	/** AttrID */
	protected AttrID id;
	/** Attributeの名前 */
	protected String name;
	/** このAttributeが持つCurveがActiveになっているかどうかを示すフラグ */
	protected boolean active = true;
	/** Attributeの適応タイプ */
	protected IMvAttr.AdaptType adaptType = AdaptType.RELATIVE;
	
	
	public IMvAttr(IMvTrack track, AttrID id, String name)
	{
		this.track = track;
		this.id = id;
		this.name = name;
	}
	
	/**
	 * Starts empty; read, setValue and copyValuesFrom replace the whole map rather than merging
	 * into it.
	 */
	protected HashMap optionParams = new HashMap();
	
	
	/**
	 * 指定されたAttrの内容をすべてコピーする。
	 */
	public void setValue(Object value) throws UndoStateException
	{
		//このdirtyを立てること
		IMvAttr newAttr = (IMvAttr)value;
		// Takes over every field, track included. The sequence is left to subclasses, which call
		// this first and then replace their own.
		track = newAttr.track;
		name  = newAttr.name;
		id    = newAttr.id;
		active    = newAttr.active;
		adaptType    = newAttr.adaptType;
		optionParams = Interpolator.snapshotMap(newAttr.optionParams);
		shyMode = newAttr.shyMode;
		
		//コントロールポイント集合の複製は子クラスで実装
		dirty = true;
	}

	/**
	 *パラメータのみをコピーする。構造は変えない
	 * @param value
	 * @throws UndoStateException
	 */
	public void copyValuesFrom(Object value) throws UndoStateException
	{
		// Unlike setValue, name, id and track stay as they are.
		IMvAttr source = (IMvAttr)value;
		
		//name, id,  track は変更しない
		active    = source.active;
		adaptType = source.adaptType;
		optionParams = Interpolator.snapshotMap(source.optionParams);
		shyMode = source.shyMode;
		
		//コントロールポイント集合の複製は子クラスで実装
		dirty = true;
	}
	
	/**
	 * 複製を返す。子クラスで実装する。
	 */
	public Object getValue6() throws UndoStateException
	{
		// Shown subclasses return a new instance filled by setValue; this base version throws in
		// developer mode and otherwise returns null.
		if(DebugUtil.getDeveloperMode())throw new RuntimeException(MovieText.getText("MOVI-0001"));
		return null;
	}

	/**
	 * このAttrの関連するトラックを取得する。
	 * @return	このAttrの関連するトラック
	 */
	public IMvTrack getTrack()
	{
		return track;
	}

	/**
	 * adaptTypeを設定する
	 * @param adaptType
	 */
	public void setAdaptType(IMvAttr.AdaptType adaptType)
	{
		this.adaptType = adaptType;
	}

	/**
	 * このAttrの関連するトラックを設定する
	 * @param track
	 */
	public void setTrack(IMvTrack track)
	{
		this.track = track;
	}

	/**
	 * AttrIDを取得する。
	 * @return	このAttrのID
	 */
	public AttrID getId()
	{
		return id;
	}

	/**
	 * 名前を取得する。
	 * @return	このAttrの名前
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * adaptTypeを取得する
	 * @return	adaptType
	 */
	public IMvAttr.AdaptType getAdaptType()
	{
		return adaptType;
	}

	/**
	 * このAttributeの保有する、一番最初のキーを取得する。
	 * @return	一番最初のキー
	 */
	public abstract int getEndIndex();
	/**
	 * このAttributeの保有する、一番最後のキーを取得する。<br>
	 * 
	 * @return	一番最後のキー
	 */
	public abstract int getStartIndex();

	/**
	 * このAttributeが持つ全てのKeyを返す。Keyは若い順に並べられる
	 * @return	全てのKey
	 */
	public abstract int[] getIndices();

	/**
	 * 指定されたKeyを持っているかどうかを返す。
	 * @param key
	 * @return	指定されたKeyを持っているかどうか
	 */
	public abstract boolean containsKey(int key);

	
	
	



	/**
	 * このAttributeをリフレッシュする。<br>
	 */
	public abstract void refresh();

	/** このAttrが変更されたかどうか */
	private transient boolean dirty = true;
	/**
	 * Subclasses' refresh sets this to true; setValue and copyValuesFrom raise it directly.
	 */
	protected void setDirty(boolean isDirty)
	{
		dirty = isDirty;
	}
	
	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		// Shows only the id.
		return "Attr[" + id +"]";
	}



	/**
	 * オプションパラメータを設定する。
	 * @param key
	 * @param value
	 */
	public void putOption(String key, Object value)
	{
		// The map keeps one value per key, so a second put with the same key replaces the first.
		this.optionParams.put(key, value);
	}


	/**
	 * オプションパラメータを取得する。
	 * @param key
	 * @return	keyに対応する値
	 */
	public Object getOption(String key)
	{
		// Absent keys give null.
		return this.optionParams.get(key);
	}








	/**
	 * 現在、このAttrがActiveかどうかを返す。
	 * @return		このAttrがActiveかどうか
	 */
	public boolean isActive()
	{
		return active;
	}
	
	/**
	 * このAttrのActive状態をセットする<br>
	 * @param	newActive	あたらしいActiveステータス
	 */
	public void setActive(boolean newActive)
	{
		active = newActive;
	}




	/**
	 * 指定したKeyのデータを、指定された分だけずらす。<br>
	 * 
	 * @param	key			どのKeyをずらすか
	 * @param	shiftValue	どれくらいキーをずらすか
	 */
	public abstract void shiftKey(int key, int shiftValue);

	/**
	 * 指定したKey以降のデータを、拡大・縮小する。<br>
	 * @param	key				基準となるKey
	 * @param	scaleValue	どれくらい拡大・縮小するか
	 */
	public abstract void scaleKey(int key, int scaleValue);
	
	
	
	/**
	 * Shown subclasses forward these to their sequence. setValueAt ignores objects of the wrong
	 * type, such as anything but Double for MvAttrF and MvAttrI.
	 */
	public abstract Object getValueAt(int index);
	public abstract void setValueAt(int index, Object obj);
	public abstract void removeAt(int index);
	public abstract void clearValues();

}
