/*
 * Keeps an editable copy of an avatar color definition's number, name and color. It converts lists
 * in both directions: fromDefs builds one entry per definition in array order, and applyToModel
 * builds fresh definitions from the entries in list order and hands the whole array to the model
 * at once.
 */
package jp.telvifen.cubism.ui.avatarColorSetting;

import java.util.ArrayList;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.model3Dp.Model;

/**
 * AvatarColorDefの内容を編集用にコピーして保持するクラス
 */
public class AvatarColorEntry
{
	int colorNo;
	String colorName;
	LDColor debugColor;

	public AvatarColorEntry()
	{
	}
	
	public AvatarColorEntry(AvatarColorDef avatarColor)
	{
		this.colorName = avatarColor.getColorName();
		this.colorNo = avatarColor.getColorNo();
		// The LDColor reference is taken as is, so the entry and the definition point at the same
		// color object.
		this.debugColor = avatarColor.getDebugColor();
	}
	
	public static ArrayList fromDefs(AvatarColorDef[] avatarColorDefs)
	{
		ArrayList list = new ArrayList();
		
		for (int i=0; i < avatarColorDefs.length; i++)
		{
			AvatarColorEntry entry = new AvatarColorEntry(avatarColorDefs[i]);
			list.add(entry);
			
		}
		return list;
	}
	
	public static void applyToModel(Model runningModel,ArrayList list)
	{
		// Every element must be an AvatarColorEntry or the cast throws. An empty list sets an
		// empty array on the model.
		AvatarColorDef[] defs = new AvatarColorDef[list.size()];
		for (int i=0; i < list.size(); i++)
		{
			AvatarColorEntry entry = (AvatarColorEntry)list.get(i);
			defs[i] = new AvatarColorDef(entry.getColorNo(),entry.getColorName(),entry.getDebugColor()); 
		}
		runningModel.setAvatarColorDefs(defs);
	}
	
	
	/**
	 * @return 色番号
	 */
	public int getColorNo() {
		return colorNo;
	}
	/**
	 * @param colorNo 色番号
	 */
	public void setColorNo(int colorNo) {
		this.colorNo = colorNo;
	}
	
	/**
	 * @return 色名
	 */
	public String getColorName() {
		return colorName;
	}
	/**
	 * @param colorName 色名
	 */
	public void setColorName(String colorName) {
		this.colorName = colorName;
	}

	/**
	 * @return デバックで表示する色
	 */
	public LDColor getDebugColor() {
		return debugColor;
	}

	/**
	 * @param debugColor デバックで表示する色
	 */
	public void setDebugColor(LDColor debugColor) {
		this.debugColor = debugColor;
	}
}
