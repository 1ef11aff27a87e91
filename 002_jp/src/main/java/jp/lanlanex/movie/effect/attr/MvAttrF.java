/*
 * Attribute whose keyframes are doubles in an IValueSequence, with an allowed range that clamps
 * values read through getValueAt2 and getValueAt. Key queries and edits forward to the sequence.
 * setValue copies the base fields, a sequence from the source's getValue6, and the range;
 * copyValuesFrom copies the sequence but keeps this attr's range. XML saves and loads the range
 * together with the sequence.
 */
package jp.lanlanex.movie.effect.attr;

import jp.lanlanex.movie.effect.AttrID;
import jp.lanlanex.movie.effect.attr.value.IValueSequence;
import jp.lanlanex.movie.effect.attr.value.PointSequence;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.ui.undo.UndoStateException;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * パラメータが float値の場合のAttribute。<br>
 *
 */
public class MvAttrF extends IMvAttr
{
	/**
	 * Replaced wholesale by read, setValue, copyValuesFrom and setSequence, each of which rebinds
	 * it to this.
	 */
	IValueSequence sequence;
	//範囲
	protected double rangeMin = Double.NEGATIVE_INFINITY;
	protected double rangeMax = Double.POSITIVE_INFINITY;
	
	
	/**
	 * デフォルトコンストラクター
	 */
	public MvAttrF()
	{
		// An empty PointSequence; getValue6 relies on this before setValue fills it.
		sequence = new PointSequence();
		sequence.setAttr(this);
	}
	
	
	
	/**
	 *  コンストラクター
	 * @param track		属するトラック
	 * @param id		AttrID
	 * @param name		名前
	 * @param defVal	値の標準値
	 * @param rangeMin	値の許容範囲（最小値）
	 * @param rangeMax	値の許容範囲（最大値）
	 */
	public MvAttrF(
		IMvTrack track, AttrID id, String name,
		double defVal, double rangeMin, double rangeMax)
	{
		super(track, id, name);
		// Passes this to the PointSequence constructor instead of calling setAttr, seeding one key
		// at frame 0.
		sequence = new PointSequence(this, 0, defVal);
		this.rangeMin  = rangeMin;
		this.rangeMax  = rangeMax;
	}
	/**
	 *  コンストラクター
	 * @param track		属するトラック
	 * @param id		AttrID
	 * @param name		名前
	 * @param defVal	値の標準値
	 */
	public MvAttrF(
		IMvTrack track, AttrID id, String name, double defVal)
	{
		super(track, id, name);
		sequence = new PointSequence(this, 0, defVal);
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
		
		// The sequence sits under valueData after the base fields from the super element, and the
		// range follows it.
		sequence = (IValueSequence)reader.readObject(elem, "valueData");
		
		sequence.setAttr(this); 
		rangeMax = reader.readDouble(elem, "rangeMax");
		rangeMin = reader.readDouble(elem, "rangeMin");
	}
	public void write(XsWriter writer, Element elem) throws XmlSerializeException
	{
		//スーパークラスの書き込み
		super.write(writer, writer.addSuperElement(elem));
		
		//引数の書き込み
		writer.writeObject(elem, "valueData", sequence);
		writer.writeDouble(elem, "rangeMax", rangeMax);
		writer.writeDouble(elem, "rangeMin", rangeMin);
	}

	
	public Object getValue6() throws UndoStateException
	{
		// A new attr filled by setValue.
		MvAttrF result = new MvAttrF();
		result.setValue(this);
		return result;
	}
	public void setValue(Object value) throws UndoStateException
	{
		MvAttrF param = (MvAttrF)value;
		super.setValue(param);//スーパークラスのsetValue呼び出し
		//データ列の複製
		sequence = (IValueSequence)param.sequence.getValue6();
		sequence.setAttr(this);
		rangeMax = param.rangeMax;
		rangeMin = param.rangeMin;
	}

	public void copyValuesFrom(Object value) throws UndoStateException
	{
		MvAttrF param = (MvAttrF)value;
		super.copyValuesFrom(param);//スーパークラスのcopyValuesFrom呼び出し

		// The range is not copied here, unlike in setValue.
		sequence = (IValueSequence)param.sequence.getValue6();
		sequence.setAttr(this);
	}

	/**
	 * @param valueSequence 新しく設定するデータ列
	 */
	public void setSequence(IValueSequence valueSequence)
	{
		// The given sequence is stored by reference and rebound to this.
		sequence = valueSequence;
		sequence.setAttr(this);
	}
	
	/**
	 * データ列を返す。
	 * @return	float値のデータ列
	 */
	public IValueSequence getSequence()
	{
		return sequence;
	}

	/**
	 * 指定されたFrameでの表示値を返す。<br>
	 * （rangeMinとrangeMaxの境界をはみ出た場合、境界に固定される）
	 * @param frame
	 * @return	frameにおける表示値
	 */
	public double getValueAt2(int frame)
	{
		// Clamps to [rangeMin, rangeMax]. With range 0 to 1, a sequence value of 1.3 gives 1.0 and
		// -0.2 gives 0.0. NaN fails both comparisons and passes through.
		double value = sequence.getValue(frame);
		if(value < rangeMin) value = rangeMin;
		if(value > rangeMax) value = rangeMax;
		return value;
	}

	/**
	 * 指定されたFrameでの表示値を返す。<br>
	 * @see #getValueAt2(int)
	 */
	public Object getValueAt(int frame)
	{
		// Boxes the clamped value.
		return new Double(getValueAt2(frame));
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
		// Passes the sequence's figure straight through, without clamping to the range.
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
		// Only Double is accepted; other objects, an Integer included, are ignored.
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
		// shiftKey forwards to insertRange and scaleKey to removeRange.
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
