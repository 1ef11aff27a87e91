/*
 * Parameter definition for a double-valued parameter with a minimum, maximum and default, plus a
 * mergeWithNext flag. read fixes up old data while loading: ids stored as radian angles become
 * degree ids with converted values, and a default outside [min, max] is reset to the midpoint
 * after a dialog is shown. write always produces version 1002 XML. write2 emits a compact binary
 * form of just the range, default and id. createParam turns the definition into a ParamDouble
 * starting at the default.
 */
package jp.lanlanex.model3Dp.param;

import javax.swing.JOptionPane;

import i18n.CubismText;
import jp.lanlanex.format.v2.BinaryWriter;
import jp.lanlanex.format.v2.Writer;
import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.ID$Param;
import jp.lanlanex.framework.IParam;
import jp.lanlanex.framework.param.ParamDouble;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.MathUtil;
import jp.lanlanex.util.WindowUtil;
import jp.lanlanex.xml.serialize.XmlSerializable;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/** デフォルト値がdoubleのParamDef */
public class ParamDefDouble implements IParamDef, XmlSerializable, IParamDef_separatable, Writer
{
	/** 最小値 */
	double minValue;

	/** 最大値 */
	double maxValue;

	/** デフォルト値 */
	double defaultValue;

	/** パラメータID */
	ID$Param paramId;

	/** 名前 */
	String name;

	/**　説明文 */
	String description = "";

	/** バージョン1001未満のデータから読み込まれたかどうか */
	boolean legacyFormat = false;

	/** このパラメータを一つ次のパラメータにマージするかどうか */
	boolean mergeWithNext = false;

	/** コンストラクタ */
	public ParamDefDouble()
	{
	}

	/** コンストラクタ */
	public ParamDefDouble(ID$Param id, String n, double min, double max, double def,
			String desc)
	{
		paramId = id;
		name = n;
		minValue = min;
		maxValue = max;
		defaultValue = def;
		description = desc;
	}

	/** デフォルト値を取得する */
	public double getDefaultValue()
	{
		return defaultValue;
	}

	@Override
	public Object getValue()
	{
		// Boxes a new Double on each call; callers comparing results need equals, not ==.
		return new Double(defaultValue);
	}

	@Override
	public IParam createParam()
	{
		ParamDouble pd = new ParamDouble(paramId, defaultValue);
		return pd;
	}

	@Override
	public ID$Param getId()
	{
		return paramId;
	}

	@Override
	public String getDescription()
	{
		return description;
	}

	/** 最大値を取得する */
	public double getMaxValue()
	{
		return maxValue;
	}

	/** 最小値を取得する */
	public double getMinValue()
	{
		return minValue;
	}

	/** パラメータの中央値を求める */
	public double getCenterValue()
	{
		// Midpoint of the range, e.g. min -30 and max 30 give 0, min 0 and max 1 give 0.5.
		return (minValue + maxValue) * 0.5;
	}

	/** パラメータ名を取得する */
	@Override
	public String getName()
	{
		return name;
	}

	//////////////////////////////////////
	// 以下、xml読み書きのためのメソッド
	//

	@Override
	public void read(XmlReader xs, Element element) throws XmlSerializeException
	{
		int version = xs.parseVersion(element);

		minValue = xs.readDouble(element, "minValue");
		maxValue = xs.readDouble(element, "maxValue");
		defaultValue = xs.readDouble(element, "defaultValue");
		paramId = (ID$Param)xs.readObject(element, "id");
		// ラジアン値で保存されたIDは度数に変換する
		if ( ID.isRadianAngle(paramId) ) {
			paramId = ID.toDegreeAngle(paramId);
			// Converts all three values together so that they stay in the same unit as the new
			// degree id.
			minValue = MathUtil.radToDegRounded(minValue);
			maxValue = MathUtil.radToDegRounded(maxValue);
			defaultValue = MathUtil.radToDegRounded(defaultValue);
			DebugUtil.errorOnce("Convert angle value @ParamDefDouble");
		}

		// Runs after the angle conversion, so the range test compares values in degrees; min 0,
		// max 1, default 2 fails and the default becomes (1 + 0) / 2 = 0.5.
		if ( defaultValue < minValue || maxValue < defaultValue ) {
			String msg1 = String.format(CubismText.getText("CUBI-1205")
										 , paramId, Double.valueOf(defaultValue)
										 , Double.valueOf(minValue), Double.valueOf(maxValue)
										 , Double.valueOf((maxValue + minValue) / 2.0));
			JOptionPane.showMessageDialog(WindowUtil.getLastWindow(),
										  msg1);
			defaultValue = (maxValue + minValue) / 2.0;
		}
		name = (String)xs.readObject(element, "name");
		// Before 1001 there is no mergeWithNext element; it is not read and keeps its current
		// value, and the object is flagged as legacy.
		if ( 1001 > version ) {
			legacyFormat = true;
		} else {
			mergeWithNext = xs.readBoolean(element, "mergeWithNext");
			legacyFormat = false;
		}
		// Description exists only from 1002, so a 1001 file still reads mergeWithNext but gets an
		// empty description.
		if ( 1002 > version ) {
			description = "";
		} else {
			description = (String)xs.readObject(element, "description");
		}
	}

	@Override
	public void write(XsWriter xs, Element element) throws XmlSerializeException
	{
		// Always written as 1002, so a file saved here is never flagged as legacy when read back.
		xs.setVersionAttribute(element, 1002);

		xs.writeDouble(element, "minValue", minValue);
		xs.writeDouble(element, "maxValue", maxValue);
		xs.writeDouble(element, "defaultValue", defaultValue);
		xs.writeObject(element, "id", paramId);
		xs.writeObject(element, "name", name);
		xs.writeBoolean(element, "mergeWithNext", mergeWithNext);
		xs.writeObject(element, "description", description);
	}

	@Override
	public void write2(BinaryWriter w) throws Exception
	{
		// Values are narrowed from double to float; name, description and mergeWithNext are not
		// part of the binary form.
		w.writeFloat((float)minValue);
		w.writeFloat((float)maxValue);
		w.writeFloat((float)defaultValue);
		w.writeObject(paramId);
	}

	// 以下、表示用メソッド

	/** パラメータの表記 */
	@Override
	public String toString()
	{
		return name;
	}

	public boolean isMergeWithNext()
	{
		return mergeWithNext;
	}
	public void setMergeWithNext(boolean m)
	{
		mergeWithNext = m;
		// An explicit choice of merge behaviour means the flag no longer reflects missing old
		// data, so the legacy mark is cleared.
		legacyFormat = false;
	}
	public boolean isLegacyFormat()
	{
		return legacyFormat;
	}
}
