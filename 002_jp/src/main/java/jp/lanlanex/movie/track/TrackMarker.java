/*
 * A marker on a track, made of a frame offset counted from the track's start and a free-text memo.
 * It is saved to and restored from XML as two entries. Both read and write use the keys localPos
 * and memo, so they must stay in step for saved markers to load.
 */
package jp.lanlanex.movie.track;

import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsSerializable;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class TrackMarker implements XsSerializable {

	/**
	 * レイヤー開始地点からマーカーまでのlocal frameでのオフセット
	 */
	int localPos;
	
	/**
	 * マーカーメモ
	 */
	String memo;

	
	//--------------------------------------------------------------------------
	/**
	 * コンストラクタ
	 * 
	 */
	public TrackMarker() {
		// Used when reading from XML; localPos stays 0 and memo null until read runs.
		super();
	}
	
	//--------------------------------------------------------------------------
	/**
	 * コンストラクタ
	 * 
	 */
	public TrackMarker(int localPos, String memo) {
		super();
		this.localPos = localPos;
		this.memo = memo;
	}

	//--------------------------------------------------------------------------
	/**
	 * @return ローカル位置
	 */
	public int getLocalPos() {
		return localPos;
	}
	
	//--------------------------------------------------------------------------
	/**
	 * データ保存
	 * 
	 * @param writer
	 * @param element
	 * 
	 * @throws XmlSerializeException
	 */
	@Override
	public void write(XsWriter writer, Element element)
	throws XmlSerializeException
	{
		/////フレーム位置
		writer.writeInt(element, "localPos", localPos);
		
		/////メモ
		writer.writeObject(element, "memo", memo);
	}

	//--------------------------------------------------------------------------
	/**
	 * データ取得
	 * 
	 * @param reader
	 * @param element
	 * 
	 * @throws XmlSerializeException
	 */
	@Override
	public void read(XsReader reader, Element element)
	throws XmlSerializeException
	{
		/////フレーム位置
		this.localPos = reader.readInt(element, "localPos");
		
		/////メモ
		this.memo = (String)reader.readObject(element, "memo");
	}
}
