/*
 * Keeps a named list of PartsData that can be filled from a model's parts, pushed back onto those
 * parts as visibility, and saved or loaded through the XML serializer. The collect methods rebuild
 * the list from model.getPartsArray(), applyVisibility reads it, and read swaps in a new list
 * object rather than filling the old one.
 */
package jp.lanlanex.model3Dp.parts.visibleSet;

import java.util.ArrayList;

import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializable;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class PartsGroup implements XmlSerializable {
	String      groupName;
	
	/**
	 * Raw list of PartsData; membership is tested with contains, so parts are matched by equals.
	 */
	ArrayList	parts           = new ArrayList();
	
	public PartsGroup() {
	}
	  //------------------------------------------------------------------------------------------------------------------
	 ///  共 通 コ マ ン ド
	//------------------------------------------------------------------------------------------------------------------
	public 	PartsGroup(String groupName){
		this.groupName = groupName;
	}
	public String	getGroupName(){
		return groupName;
	}
	public void		setGroupName(String groupName){
		this.groupName = groupName;
	}

	//------------------------------------------------------------------------------------------------------------------
	///  パーツの增加
	//------------------------------------------------------------------------------------------------------------------
	public void collectVisibleParts(Model model){
		PartsData[] pArr = model.getPartsArray();
		// Clearing first makes the group a fresh snapshot, so parts hidden since the last call
		// drop out.
		parts.clear();
		for ( int i = 0 ; i < pArr.length ; i++ ) {
			PartsData pd = pArr[i];
			if(pd.isVisible()){
				parts.add(pd);
			}
		}
	}
	public void	applyVisibility(Model model,boolean visibility){
		PartsData[] pArr = model.getPartsArray();
		for ( int i = 0 ; i < pArr.length ; i++ ) {
			PartsData pd = pArr[i];
			boolean b = parts.contains(pd);
			// Members get the given flag and non-members its opposite: with visibility false,
			// group parts are hidden and every other part is shown.
			pd.setVisible( b == visibility );
		}
		
	}
	public void collectSelectedParts(Model model){
		PartsData[] pArr = model.getPartsArray();
		parts.clear();
		for ( int i = 0 ; i < pArr.length ; i++ ) {
			PartsData pd = pArr[i];
			// Membership here follows isLocked(), not isVisible().
			if(pd.isLocked()){
				parts.add(pd);
			}
		}
		
	}

	//------------------------------------------------------------------------------------------------------------------
    ///  シ リ ア ラ イ ズ
    //------------------------------------------------------------------------------------------------------------------
	public void write( XsWriter xs , Element current ) throws XmlSerializeException {
		xs.writeObject(current,"groupName",groupName);
		// The keys groupName and list must match the ones read asks for.
		xs.writeObject(current,"list",parts);
	}

	public void read( XmlReader xs , Element current) throws XmlSerializeException {
		groupName = (String)xs.readObject(current,"groupName");
		parts = (ArrayList)xs.readObject(current,"list");
	}
    
}
