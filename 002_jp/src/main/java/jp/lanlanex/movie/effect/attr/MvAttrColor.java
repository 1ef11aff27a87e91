/*
 * Attribute whose keyframes are colors held in an IColorSequence; key queries, value access and
 * edits forward to that sequence. The constructors, read, setValue and copyValuesFrom each install
 * a sequence and call setAttr(this) so it refers back to this attribute.
 */
package jp.lanlanex.movie.effect.attr;

import jp.telvifen.type_editor.UndoableColor;
import jp.lanlanex.movie.effect.AttrID;
import jp.lanlanex.movie.effect.attr.color.ColorSequence;
import jp.lanlanex.movie.effect.attr.color.IColorSequence;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.ui.undo.UndoStateException;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * Color 表現のためのAttribute。<br>
 *
 */
public class MvAttrColor extends IMvAttr
{
	IColorSequence sequence;
	
	/**
	 * Starts with an empty ColorSequence; getValue6 uses this constructor before setValue fills
	 * it.
	 */
	public MvAttrColor()
	{
		sequence = new ColorSequence();
		sequence.setAttr(this);
	}
	
	
	
	/**
	 * コンストラクター
	 * @param track		属するトラック
	 * @param id		AttrID
	 * @param name		名前
	 * @param defColor	Colorの標準値
	 */
	public MvAttrColor(IMvTrack track, AttrID id, String name, UndoableColor defColor)
	{
		super(track, id, name);
		// Seeds one key at frame 0 with defColor.
		sequence = new ColorSequence(0, defColor);
		sequence.setAttr(this);
	}

	/**
	 * Base fields sit in the element from getSuperElement, matching addSuperElement in write, and
	 * the color keys sit under colorData.
	 */
	public void read(XmlReader reader, Element elem) throws XmlSerializeException
	{
		//スーパークラスの読み込み
		super.read(reader, reader.getSuperElement(elem));
		
		sequence = (IColorSequence)reader.readObject(elem, "colorData");
		
		sequence.setAttr(this); 
	}
	public void write(XsWriter writer, Element elem) throws XmlSerializeException
	{
		//スーパークラスの書き込み
		super.write(writer, writer.addSuperElement(elem));
		
		//引数の書き込み
		writer.writeObject(elem, "colorData", sequence);
	}
	
	/**
	 * Keyを列挙する。
	 * @see jp.lanlanex.movie.effect.attr.IMvAttr#getIndices()
	 */
	public int[] getIndices()
	{
		return sequence.getPositions();
	}

	/**
	 * Indexが含まれているか？
	 * @see jp.lanlanex.movie.effect.attr.IMvAttr#containsKey(int)
	 */
	public boolean containsKey(int frame)
	{
		return sequence.hasPos(frame);
	}


	/**
	 * 一番最初のキーを取得する。
	 * @see jp.lanlanex.movie.effect.attr.IMvAttr#getStartIndex()
	 */
	public int getStartIndex()
	{
		return sequence.getStartIndex();
	}
	/**
	 * 一番最後のキーを取得する。
	 * @see jp.lanlanex.movie.effect.attr.IMvAttr#getEndIndex()
	 */
	public int getEndIndex()
	{
		return sequence.getEndIndex();
	}


	/**
	 * リフレッシュする。
	 * @see jp.lanlanex.movie.effect.attr.IMvAttr#refresh()
	 */
	public void refresh()
	{
		super.setDirty(true);
		sequence.refresh();
	}



	/**
	 * Builds a new attr and fills it through setValue, so the sequence comes from the sequence's
	 * own getValue6.
	 */
	public Object getValue6() throws UndoStateException
	{
		MvAttrColor result = new MvAttrColor();
		result.setValue(this);
		return result;
	}
	public void setValue(Object value) throws UndoStateException
	{
		// Base fields come first. Then the sequence is replaced by the one from param's sequence's
		// getValue6 and rebound to this.
		MvAttrColor param = (MvAttrColor)value;
		super.setValue(param);//スーパークラスのsetValue呼び出し
		//データ列の複製
		sequence = (IColorSequence)param.sequence.getValue6();
		sequence.setAttr(this);
	}

	public void copyValuesFrom(Object value) throws UndoStateException
	{
		MvAttrColor param = (MvAttrColor)value;
		super.copyValuesFrom(param);//スーパークラスのcopyValuesFrom呼び出し

		// Replaces the sequence as setValue does, while the base keeps name, id and track.
		sequence = (IColorSequence)param.sequence.getValue6();
		sequence.setAttr(this);
	}

	public UndoableColor getColorAt(int index)
	{
		return sequence.getColor(index);
	}
	
	/**
	 * 指定されたFrameでの色を返す。
	 * @param frame
	 * @return	frameにおける色
	 */
	public Object getValueAt(int frame)
	{
		return getColorAt(frame);
	}
	
	public void putKey(int index, UndoableColor color)
	{
		sequence.putKey(index, color);
	}
	public void setValueAt(int index, final Object obj)
	{
		// Objects other than UndoableColor are ignored.
		if(obj instanceof UndoableColor)
			sequence.putKey(index, (UndoableColor)obj);
	}
	public void removeAt(int index)
	{
		sequence.removeKey(index);
	}
	public void clearValues()
	{
		sequence.clear();
	}

	/**
	 * shiftKey forwards to insertRange and scaleKey to removeRange on the sequence.
	 */
	public void shiftKey(int key, int shiftValue)
	{
		sequence.insertRange(key, shiftValue);
	}
	public void scaleKey(int key, int scaleValue)
	{
		sequence.removeRange(key, scaleValue);
	}
}
