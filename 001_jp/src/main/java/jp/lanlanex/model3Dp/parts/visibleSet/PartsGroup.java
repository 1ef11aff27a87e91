/*
 * Keeps a named list of PartsData taken from a Model and can push that selection back onto the
 * model as visibility flags. collectVisible or collectHidden fills the list from the model's
 * current parts. applyVisibility then walks every part of the model and sets each one from its
 * membership in the list. write and read persist the name and the list under the keys "groupName"
 * and "list", so both sides must use the same keys.
 */
package jp.lanlanex.model3Dp.parts.visibleSet;

import java.util.ArrayList;

import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsSerializable;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class PartsGroup
	implements XsSerializable
{
	String name;
	/**
	 * Raw list of PartsData; each collect method clears it first, so it holds one snapshot rather
	 * than a union; read replaces it with whatever the reader returns.
	 */
	ArrayList parts = new ArrayList();

	public PartsGroup()
	{
	}
	public PartsGroup(String name)
	{
		this.name = name;		
	}
	public String getName()
	{
		return name;
	}
	public void setName(String name)
	{
		this.name = name;
	}

	public void collectVisible(Model model)
	{
		PartsData[] pfs = model.getPartsDataArray();

		parts.clear();
		for (int i = 0; i < pfs.length; i++)
		{
			if (pfs[i].isVisible())
			{
				parts.add(pfs[i]);
			}
		}		
	}
	public void applyVisibility(Model model, boolean visible)
	{
		PartsData[] pfs = model.getPartsDataArray();
			
		for (int i = 0; i < pfs.length; i++)
		{
			// A part is shown when its membership matches the flag. With visible true, members are
			// shown and all others hidden; with visible false, members are hidden and every other
			// part is shown.
			boolean g = parts.contains(pfs[i]);
			pfs[i].setVisible((g == visible) ? true : false);
		}		
	}

	public void collectHidden(Model model)
	{
		PartsData[] pfs = model.getPartsDataArray();

		parts.clear();
		for (int i = 0; i < pfs.length; i++)
		{
			// This picks parts whose isLocked() is true; isVisible() is not consulted here.
			if (pfs[i].isLocked())
			{
				parts.add(pfs[i]);
			}
		}		
	}

	// <<----------------------------------------------------------------->>
	// @Override XsSerializable
	/* (非 Javadoc)
	 * @see jp.lanlanex.xml.serialize.XsSerializable#write(jp.lanlanex.xml.serialize.XsWriter, org.jdom.Element)
	 */
	@Override
	public void write(XsWriter writer, Element element)
	{
    	writer.writeObject(element, "groupName",name);
    	writer.writeObject(element, "list", parts);
	}

	@Override
	public void read(XsReader reader, Element element)
	{
		name = (String)reader.readObject(element, "groupName");
		parts =  (ArrayList)reader.readObject(element, "list");
	}
	// -----------------------------------------------------------------<<
}
