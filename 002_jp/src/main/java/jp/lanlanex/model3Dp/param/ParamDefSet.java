/*
 * Ordered collection of parameter definitions (double and color kinds) with lookup by id, merging
 * and serialization. Definitions are kept in insertion order; getParamDef and containsId scan this
 * list linearly with equals on the id. createDefault builds a fresh standard set, and the shared
 * DEFAULT instance is built from it when the class initializes. XML writes the whole list, while
 * binary output keeps only ParamDefDouble entries.
 */
package jp.lanlanex.model3Dp.param;

import java.util.ArrayList;
import java.util.Iterator;

import jp.telvifen.type_editor.UndoableColor;
import jp.lanlanex.format.v2.BinaryWriter;
import jp.lanlanex.format.v2.Writer;
import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.ID$Param;
import jp.lanlanex.model3Dp.ParamContainer;
import i18n.CubismText;
import jp.lanlanex.xml.serialize.XmlSerializable;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * The PARAM_ constants used in createDefault are not declared here, so they are inherited through
 * the implemented interfaces.
 */
public class ParamDefSet implements ParamContainer, XmlSerializable, Writer
{
	/** パラメータの定義リスト */
	ArrayList paramDefs = new ArrayList();

	/**
	 * パラメータIDからパラメータ定義を取得する
	 * @param id パラメータID
	 * @return パラメータ定義
	 */
	public IParamDef getParamDef(ID$Param id)
	{
		// Returns the first definition whose id equals the argument, or null when there is none;
		// addParamDef allows duplicate ids, and later duplicates are never reached.
		Iterator it = paramDefs.iterator();
		while ( it.hasNext() ) {
			IParamDef pd = (IParamDef)it.next();
			if ( pd.getId().equals(id) ) {
				return pd;
			}
		}
		return null;
	}

	/** パラメータ定義リストを取得する */
	public IParamDef[] getParamDefs()
	{
		// Produces a new array in insertion order; changing the array does not change this set,
		// though its elements are the same definition objects.
		return (IParamDef[])paramDefs.toArray(new IParamDef[0]);
	}

	/**
	 * パラメータ定義を追加する
	 * @param pd パラメータ定義
	 */
	public void addParamDef(IParamDef pd)
	{
		// Appends without checking for an existing id; use mergeFrom when duplicate ids must be
		// skipped.
		paramDefs.add(pd);
	}

	/** コンストラクタ */
	public ParamDefSet()
	{
	}

	/**
	 * Built once when the class initializes and shared by every user of DEFAULT; callers that need
	 * their own copy should call createDefault.
	 */
	public static final ParamDefSet DEFAULT = createDefault();

	/** このクラスのデフォルトパラメータセットを作成する */
	public static ParamDefSet createDefault()
	{
		// Each call creates new definitions and new UndoableColor objects: 24 double definitions
		// followed by 7 color definitions, 31 in all, in that order.
		ParamDefSet pds = new ParamDefSet();
		pds.addParamDef(new ParamDefDouble(PARAM_ANGLE_X, CubismText.getText("CUBI-1206"),
										   -30, 30, 0, CubismText.getText("CUBI-1207")));
		pds.addParamDef(new ParamDefDouble(PARAM_ANGLE_Y, CubismText.getText("CUBI-1208"),
										   -30, 30, 0, CubismText.getText("CUBI-1209")));
		pds.addParamDef(new ParamDefDouble(PARAM_ANGLE_Z, CubismText.getText("CUBI-1210"),
										   -30, 30, 0, CubismText.getText("CUBI-1207")));
		pds.addParamDef(new ParamDefDouble(PARAM_EYE_L_OPEN, CubismText.getText("CUBI-1211"),
										   0.0, 1.0, 1.0, CubismText.getText("CUBI-1212")));
		pds.addParamDef(new ParamDefDouble(PARAM_EYE_R_OPEN, CubismText.getText("CUBI-1213"),
										   0.0, 1.0, 1.0, CubismText.getText("CUBI-1212")));
		pds.addParamDef(new ParamDefDouble(PARAM_EYE_BALL_X, CubismText.getText("CUBI-1214"),
										   -1.0, 1.0, 0.0, CubismText.getText("CUBI-1215")));
		pds.addParamDef(new ParamDefDouble(PARAM_EYE_BALL_Y, CubismText.getText("CUBI-1216"),
										   -1.0, 1.0, 0.0, CubismText.getText("CUBI-1217")));
		pds.addParamDef(new ParamDefDouble(PARAM_BROW_L_Y, CubismText.getText("CUBI-1218"),
										   -1.0, 1.0, 0.0, CubismText.getText("CUBI-1219")));
		pds.addParamDef(new ParamDefDouble(PARAM_BROW_R_Y, CubismText.getText("CUBI-1220"),
										   -1.0, 1.0, 0.0, CubismText.getText("CUBI-1219")));
		pds.addParamDef(new ParamDefDouble(PARAM_BROW_L_X, CubismText.getText("CUBI-1221"),
										   -1.0, 1.0, 0.0, CubismText.getText("CUBI-1222")));
		pds.addParamDef(new ParamDefDouble(PARAM_BROW_R_X, CubismText.getText("CUBI-1223"),
										   -1.0, 1.0, 0.0, CubismText.getText("CUBI-1222")));
		pds.addParamDef(new ParamDefDouble(PARAM_BROW_L_ANGLE, CubismText.getText("CUBI-1224"),
										   -1.0, 1.0, 0.0, CubismText.getText("CUBI-1225")));
		pds.addParamDef(new ParamDefDouble(PARAM_BROW_R_ANGLE, CubismText.getText("CUBI-1226"),
										   -1.0, 1.0, 0.0, CubismText.getText("CUBI-1225")));
		pds.addParamDef(new ParamDefDouble(PARAM_BROW_L_FORM, CubismText.getText("CUBI-1227"),
										   -1.0, 1.0, 0.0, CubismText.getText("CUBI-1225")));
		pds.addParamDef(new ParamDefDouble(PARAM_BROW_R_FORM, CubismText.getText("CUBI-1228"),
										   -1.0, 1.0, 0.0, CubismText.getText("CUBI-1225")));
		pds.addParamDef(new ParamDefDouble(PARAM_MOUTH_FORM, CubismText.getText("CUBI-1229"),
										   -1.0, 1.0, 0.0, CubismText.getText("CUBI-1230")));
		pds.addParamDef(new ParamDefDouble(PARAM_MOUTH_OPEN_Y, CubismText.getText("CUBI-1231"),
										   0.0, 1.0, 0.0, CubismText.getText("CUBI-1232")));
		pds.addParamDef(new ParamDefDouble(PARAM_CHEEK, CubismText.getText("CUBI-1233"),
										   0.0, 1.0, 0.0, CubismText.getText("CUBI-1234")));
		pds.addParamDef(new ParamDefDouble(PARAM_BODY_ANGLE_X, CubismText.getText("CUBI-1235"),
										   -10.0, 10.0, 0.0, CubismText.getText("CUBI-1207")));
		pds.addParamDef(new ParamDefDouble(PARAM_BODY_ANGLE_Z, CubismText.getText("CUBI-1236"),
										   -10.0, 10.0, 0.0, CubismText.getText("CUBI-1237")));
		pds.addParamDef(new ParamDefDouble(PARAM_BREATH, CubismText.getText("CUBI-1238"),
										   0.0, 1.0, 0.0, CubismText.getText("CUBI-1239")));
		pds.addParamDef(new ParamDefDouble(PARAM_HAIR_FRONT, CubismText.getText("CUBI-1422"),
										   -1.0, 1.0, 0.0, CubismText.getText("CUBI-1423")));
		pds.addParamDef(new ParamDefDouble(PARAM_HAIR_SIDE, CubismText.getText("CUBI-1424"),
										   -1.0, 1.0, 0.0, CubismText.getText("CUBI-1423")));
		pds.addParamDef(new ParamDefDouble(PARAM_HAIR_BACK, CubismText.getText("CUBI-1425"),
										   -1.0, 1.0, 0.0, CubismText.getText("CUBI-1423")));

		pds.addParamDef(new ParamDefColor(PARAM_COLOR_SKIN, CubismText.getText("CUBI-0684"),
										  new UndoableColor(0xFFEEDD)));
		pds.addParamDef(new ParamDefColor(PARAM_COLOR_CHEEK, CubismText.getText("CUBI-1240"),
										  new UndoableColor(0xFFCCD2)));
		pds.addParamDef(new ParamDefColor(PARAM_COLOR_LIP, CubismText.getText("CUBI-0683"),
										  new UndoableColor(0x803030)));
		pds.addParamDef(new ParamDefColor(PARAM_COLOR_MOUTH, CubismText.getText("CUBI-1241"),
										  new UndoableColor(0x803030)));
		pds.addParamDef(new ParamDefColor(PARAM_COLOR_EYE, CubismText.getText("CUBI-1242"),
										  new UndoableColor(0x202020)));
		pds.addParamDef(new ParamDefColor(PARAM_COLOR_HAIR, CubismText.getText("CUBI-0685"),
										  new UndoableColor(0x502020)));
		pds.addParamDef(new ParamDefColor(PARAM_COLOR_LINE, CubismText.getText("CUBI-1243"),
										  new UndoableColor(0x0)));
		
		
		return pds;
	}

	// //////////////////
	// 以下、xml読み書きのためのメソッド
	//

	@Override
	public void read(XmlReader xs, Element element) throws XmlSerializeException
	{
		// Replaces the whole list with whatever the reader builds for "paramDefList"; each element
		// restores itself through its own read.
		paramDefs = (ArrayList)xs.readObject(element, "paramDefList");
	}

	@Override
	public void write(XsWriter xs, Element element) throws XmlSerializeException
	{
		// The list is written as one object, and each definition writes itself through its own
		// write method.
		xs.writeObject(element, "paramDefList", paramDefs);
	}

	@Override
	public void write2(BinaryWriter w) throws Exception
	{
		// Keeps only ParamDefDouble entries, in their original order, e.g. the default set writes
		// 24 of its 31 definitions and drops the 7 colors.
		ArrayList list = new ArrayList();
		for ( int i = 0; i < paramDefs.size(); ++i ) {
			IParamDef entry = (IParamDef)paramDefs.get(i);
			if ( entry instanceof ParamDefDouble ) {
				list.add((ParamDefDouble)entry);
			}
		}
		w.writeObject(list);
	}

	/**
	 * 指定されたパラメータの集合を現在のパラメータ定義セットにマージする. <b>同じID種別のパラメータはマージされない</b>
	 * @param targetPds
	 */
	public void mergeFrom(ParamDefSet targetPds)
	{
		// Works on a snapshot array, so passing this set adds nothing, since every id is already
		// present.
		IParamDef[] entries = targetPds.getParamDefs();
		for ( int i = 0; i < entries.length; ++i ) {
			// containsId checks the list as it grows, so a second entry with the same id inside
			// targetPds is skipped too; added entries are the same objects, shared with targetPds.
			if ( containsId(entries[i].getId()) ) {
				// 同じパラメータIDが既に存在する場合、マージしない
			} else {
				// 同じパラメータが存在しないので追加
				paramDefs.add(entries[i]);
			}
		}
	}

	/**
	 * Uses the same equals test as getParamDef, so any id type whose equals matches a stored
	 * ID$Param counts as present.
	 */
	private boolean containsId(ID id)
	{
		Iterator it = paramDefs.iterator();
		while ( it.hasNext() ) {
			IParamDef pd = (IParamDef)it.next();
			if ( pd.getId().equals(id) ) {
				return true;
			}
		}
		return false;
	}
}
