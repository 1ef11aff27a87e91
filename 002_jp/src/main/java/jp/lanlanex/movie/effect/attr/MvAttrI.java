/*
 * Attribute whose keyframe values come from an IValueSequence, an IntSequence when constructed,
 * with an int range that clamps values read through getValueAt3 and getValueAt. Key queries and
 * edits forward to the sequence. setValue copies the base fields, a sequence from the source's
 * getValue6, and the range, while copyValuesFrom keeps this attr's range. XML stores the sequence
 * under valueData and the range as ints.
 */
package jp.lanlanex.movie.effect.attr;

import jp.lanlanex.movie.effect.AttrID;
import jp.lanlanex.movie.effect.attr.value.IValueSequence;
import jp.lanlanex.movie.effect.attr.value.IntSequence;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.ui.undo.UndoStateException;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * パラメータが int値の場合のAttribute。<br>
 *
 */
public class MvAttrI extends IMvAttr
{
	IValueSequence sequence;
	
	//範囲(int)
	protected int rangeMin = 0;
	/**
	 * Both default to 0, so a default-constructed attr clamps every value to 0 until setValue or
	 * read brings a range.
	 */
	protected int rangeMax = 0;

	/**
	 * デフォルトコンストラクター
	 */
	public MvAttrI()
	{
		// getValue6 fills this empty instance through setValue.
		sequence = new IntSequence();
		sequence.setAttr(this);
	}
	
	/**
	 * コンストラクター
	 * @param track	属するトラック
	 * @param id AttrID
	 * @param name 名前
	 * @param defVal 値の標準値
	 * @param rangeMin 値の許容範囲（最小値）
	 * @param rangeMax 値の許容範囲（最大値）
	 */
	public MvAttrI(
		IMvTrack track, AttrID id, String name, int defVal, int rangeMin, int rangeMax)
	{
		super(track, id, name);
		// Seeds one key at frame 0 holding defVal; this is passed to the sequence constructor.
		sequence = new IntSequence(this, 0, defVal);
		this.rangeMin  = rangeMin;
		this.rangeMax  = rangeMax;
	}


	/**
	 * @see jp.lanlanex.movie.effect.attr.IMvAttr#getIndices()
	 */
	public int[] getIndices()
	{
		return sequence.getKeys();
	}
	/**
	 * @see jp.lanlanex.movie.effect.attr.IMvAttr#getStartIndex()
	 */
	public int getStartIndex()
	{
		return sequence.getStartIndex();
	}
	/**
	 * @see jp.lanlanex.movie.effect.attr.IMvAttr#getEndIndex()
	 */
	public int getEndIndex()
	{
		return sequence.getEndIndex();
	}
	/**
	 * @see jp.lanlanex.movie.effect.attr.IMvAttr#containsKey(int)
	 */
	public boolean containsKey(int index)
	{
		return sequence.hasKey(index);
	}

	
	/**
	 * @see jp.lanlanex.movie.effect.attr.IMvAttr#refresh()
	 */
	public void refresh()
	{
		super.setDirty(true);
		sequence.refresh();
	}

	public void read(XmlReader reader, Element elem) throws XmlSerializeException
	{
		//スーパークラスの読み込み
		super.read(reader, reader.getSuperElement(elem));
		
		sequence = (IValueSequence)reader.readObject(elem, "valueData");
		
		sequence.setAttr(this); 
		// The range is read as ints, after the sequence.
		rangeMax = reader.readInt(elem, "rangeMax");
		rangeMin = reader.readInt(elem, "rangeMin");
	}
	public void write(XsWriter writer, Element elem) throws XmlSerializeException
	{
		//スーパークラスの書き込み
		super.write(writer, writer.addSuperElement(elem));
		
		//引数の書き込み
		writer.writeObject(elem, "valueData", sequence);
		writer.writeInt(elem, "rangeMax", rangeMax);
		writer.writeInt(elem, "rangeMin", rangeMin);
	}

	
	public Object getValue6() throws UndoStateException
	{
		MvAttrI result = new MvAttrI();
		result.setValue(this);
		return result;
	}
	public void setValue(Object value) throws UndoStateException
	{
		MvAttrI param = (MvAttrI)value;
		super.setValue(param);//スーパークラスのsetValue呼び出し
		//データ列の複製
		sequence = (IValueSequence)param.sequence.getValue6();
		sequence.setAttr(this);
		rangeMax = param.rangeMax;
		rangeMin = param.rangeMin;
	}

	public void copyValuesFrom(Object value) throws UndoStateException
	{
		MvAttrI param = (MvAttrI)value;
		super.copyValuesFrom(param);//スーパークラスのcopyValuesFrom呼び出し

		// The range is left as it is, unlike in setValue.
		sequence = (IValueSequence)param.sequence.getValue6();
		sequence.setAttr(this);
	}

	/**
	 * データ列を設定する。
	 * @param valueSequence 新しく設定するデータ列
	 */
	public void setSequence(IValueSequence valueSequence)
	{
		// Stored by reference and rebound to this.
		sequence = valueSequence;
		sequence.setAttr(this);
	}


	/**
	 * 指定されたFrameでの表示値を返す。<br>
	 * （rangeMinとrangeMaxの境界をはみ出た場合、境界に固定される）
	 * @param frame
	 * @return	frameにおける表示値
	 */
	public double getValueAt3(int frame)
	{
		// Sequence values are doubles, and the int bounds widen for the comparisons. With range 0
		// to 10, 12.5 becomes 10.0 and -3.0 becomes 0.0; no rounding happens here.
		double value = sequence.getValue(frame);
		if(value < rangeMin) value = rangeMin;
		if(value > rangeMax) value = rangeMax;
		return value;
	}

	/**
	 * 指定されたFrameでの表示値を返す。<br>
	 * @see #getValueAt3(int)
	 */
	public Object getValueAt(int frame)
	{
		// Boxes the clamped value.
		return new Double(getValueAt3(frame));
	}
	/**
	 * 入力値の最小値を返す。
	 * @return	入力値の最小値
	 */
	public double getRangeMin()
	{
		return rangeMin;
	}

	/**
	 * 入力値の最大値を返す。
	 * @return	入力値の最大値
	 */
	public double getRangeMax()
	{
		return rangeMax;
	}	

	/**
	 * データ列の最小値を返す。
	 * @return	データ列の最小値
	 */
	public double getMinValue()
	{
		// Passes the sequence's figure straight through, without clamping.
		return sequence.getMinValue();
	}
	

	/**
	 * データ列の最大値を返す。
	 * @return	データ列の最大値
	 */
	public double getMaxValue()
	{
		return sequence.getMaxValue();
	}	



	/**
	 * 指定したKeyのコントロールポイントの値を設定する。<br>
	 * @param	index		Key
	 * @param	value		新しい値
	 */
	public void putValue(int index, double value)
	{
		sequence.putValue(index, value);
	}
	public void setValueAt(int index, final Object obj)
	{
		// Values must arrive as Double; an Integer is ignored.
		if(obj instanceof Double)
			sequence.putValue(index, ((Double)obj).doubleValue());
	}


	/**
	 * 指定したFrameの値を削除する。<br>
	 * @param	index	Key
	 */
	public void removeAt(int index)
	{
		sequence.removeValue(index);
	}


	public void shiftKey(int key, int shiftValue)
	{
		// shiftKey forwards to insertRange, and scaleKey to removeRange.
		sequence.insertRange(key, shiftValue);
	}
	public void scaleKey(int key, int scaleValue)
	{
		sequence.removeRange(key, scaleValue);
	}

	public void clearValues()
	{
		sequence.clear();
	}
}
