package jp.lanlanex.movie.effect.attr;

import jp.telvifen.type_editor.UndoablePoint;
import jp.lanlanex.movie.effect.AttrID;
import jp.lanlanex.movie.effect.attr.curve.IXY_ValueSequence;
import jp.lanlanex.movie.effect.attr.curve.XY_TNSSequence;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.ui.undo.UndoStateException;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * 座標系表現のためのAttribute。(x,y)によるデータを含む。<br>
 *
 */
public class MvAttrPt extends IMvAttr
{
	IXY_ValueSequence sequence;

	/**
	 * デフォルトのコンストラクタ。<br>
	 */
	public MvAttrPt()
	{
		// Used by getValue6; setValue then replaces this sequence and links the copy to this
		// attribute.
		sequence = new XY_TNSSequence();
	}

	/**
	 * コンストラクタ<br>
	 * 指定された属性を設定する。<br>
	 * 
	 * @param	track		属するトラック
	 * @param	id			AttrID
	 * @param	name		名前
	 * @param	defValX		x座標の標準値
	 * @param	defValY		y座標の標準値
	 */
	public MvAttrPt(IMvTrack track, AttrID id, String name, double defValX, double defValY)
	{
		super(track, id, name);
		
		// Argument order is x, y, then frame 0.
		sequence = new XY_TNSSequence(defValX, defValY, 0);
		sequence.setAttr(this);
	}
	
	/**
	 * 指定したKeyの座標を取得する。<br>
	 * @param	index	取得したいframe
	 * @return	frameにおける座標
	 */
	public UndoablePoint getPointAt(int index)
	{
		return sequence.getPoint(index);
	}

	public Object getValueAt(int index)
	{
		return getPointAt(index);
	}


	public int[] getIndices()
	{
		return sequence.getIndices();
	}


	public boolean containsKey(int index)
	{
		return sequence.containsIndex(index);
	}

	public int getStartIndex()
	{
		// The track and the group panel read getStartIndex as the last key and getEndIndex as the
		// first, as the value and color sequences return them; the point sequence returns them the
		// other way round.
		return sequence.getEndIndex();
	}

	public int getEndIndex()
	{
		return sequence.getStartIndex();
	}

	public void refresh()
	{
		super.setDirty(true);
		sequence.refresh();
	}


	public Object getValue6() throws UndoStateException
	{
		MvAttrPt result = new MvAttrPt();
		result.setValue(this);
		return result;
	}
	public void setValue(Object value) throws UndoStateException
	{
		MvAttrPt param = (MvAttrPt)value;
		super.setValue(param);//スーパークラスのsetValue呼び出し
		//データ列の複製
		sequence = (IXY_ValueSequence)param.sequence.getValue6();
		// The sequence is duplicated through getValue6 rather than shared, then owned by this
		// attribute.
		sequence.setAttr(this);
	}

	public void copyValuesFrom(Object value) throws UndoStateException
	{
		MvAttrPt param = (MvAttrPt)value;
		super.copyValuesFrom(param);//スーパークラスのcopyValuesFrom呼び出し

		sequence = (IXY_ValueSequence)param.sequence.getValue6();
		sequence.setAttr(this);
	}

	public void read(XmlReader reader, Element elem) throws XmlSerializeException
	{
		//スーパークラスの読み込み
		super.read(reader, reader.getSuperElement(elem));
		
		sequence = (IXY_ValueSequence)reader.readObject(elem, "valueDataXY");
		
		// The sequence read from XML replaces the constructor's one and must be linked back to
		// this attribute.
		sequence.setAttr(this); 
	}
	public void write(XsWriter writer, Element elem) throws XmlSerializeException
	{
		//スーパークラスの書き込み
		super.write(writer, writer.addSuperElement(elem));

		//引数の書き込み
		writer.writeObject(elem, "valueDataXY", sequence);
	}

	/**
	 * @param sequence 新しく設定するデータ列
	 */
	public void setSequence(IXY_ValueSequence sequence)
	{
		this.sequence = sequence;
		sequence.setAttr(this);
	}

	/**
	 * データ列のX座標の境界値を返す。<br>
	 */
	public double getMinX()
	{
		return sequence.getMinX();
	}

	/**
	 * データ列のX座標の境界値を返す。<br>
	 */
	public double getMaxX()
	{
		return sequence.getMaxX();
	}


	
	/**
	 * データ列のY座標の境界値を返す。<br>
	 */
	public double getMinY()
	{
		return sequence.getMinY();
	}

	/**
	 * データ列のY座標の境界値を返す。<br>
	 */
	public double getMaxY()
	{
		return sequence.getMaxY();
	}


	/**
	 * 指定したFrameの座標を設定する。<br>
	 * @param	frame	指定したいフレーム
	 * @param	x		セットするX座標
	 * @param	y		セットするY座標
	 */
	public void putValue(int frame, double x, double y)
	{
		sequence.setPoint(frame, x, y);
	}

	public void setValueAt(int index, final Object obj)
	{
		if(obj instanceof UndoablePoint)
			sequence.setPoint(index, ((UndoablePoint)obj).x, ((UndoablePoint)obj).y);
	}

	public void removeAt(int index)
	{
		sequence.removePoint(index);
	}

	public void clearValues()
	{
		sequence.clear();
	}

	/**
	 * 指定Keyのデータを一定のオフセット分だけ移動する。<br>
	 * 
	 * @param key			どのKeyをずらすか
	 * @param shiftValue	どれくらいキーをずらすか
	 */
	public void shiftKey(int key, int shiftValue)
	{
		// Shifting a key maps onto inserting shiftValue frames at key.
		sequence.insertFrames(key,shiftValue);
	}

	/**
	 * 指定したKey以降のデータを、拡大・縮小する。<br>
	 */
	public void scaleKey(int key, int scaleValue)
	{
		sequence.removeFrames(key, scaleValue);
	}
}
