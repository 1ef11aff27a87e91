/*
 * A named export configuration that holds a list of texture export entries and can be saved to and
 * restored from XML. createNamed builds a target with three default entries. Copying through the
 * setting framework goes through copyWith: it fills a new target from this one, then stores the
 * item the copier resolves, which copy() later returns. Equality and isDefault depend only on the
 * name.
 */
package jp.lanlanex.model3Dp.exportSetting;

import java.util.ArrayList;

import jp.telvifen.cubism.ui.morphEditor.TextureExportEnt;
import jp.lanlanex.ui.setting.SettingCopier;
import jp.lanlanex.ui.setting.SettingItem;
import jp.lanlanex.ui.setting.SettingItems;
import jp.lanlanex.ui.undo.UndoException;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializable;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class ExportTarget implements XmlSerializable , SettingItem {
	
	private String name;
	/**
	 * The list holds TextureExportEnt entries; the getter returns this same list, so callers
	 * change it in place.
	 */
	private ArrayList defaultTextureExports = new ArrayList();
	
	public static ExportTarget createDefault() {
		return createNamed("Default");
	}
	
	public static ExportTarget createNamed(String name_) {
		ExportTarget et = new ExportTarget();
		et.name = name_;
		et.addDefaultTextureExports();
		return et;
	}
	
	private void addDefaultTextureExports() {
		// Adds three entries, for sizes 256, 512 and 1024, each with a path template that contains
		// ${MOC_NAME} and ${TEX_INDEX} placeholders.
		TextureExportEnt te256 = new TextureExportEnt(256, "${MOC_NAME}.256/texture_${TEX_INDEX}.png");
		TextureExportEnt te512 = new TextureExportEnt(512, "${MOC_NAME}.512/texture_${TEX_INDEX}.png");
		TextureExportEnt te1024 = new TextureExportEnt(1024, "${MOC_NAME}.1024/texture_${TEX_INDEX}.png");
		
		defaultTextureExports.add(te256);
		defaultTextureExports.add(te512);
		defaultTextureExports.add(te1024);
	}
	
	public ArrayList getDefaultTextureExports() {
		return defaultTextureExports;
	}
	
	
	/**
	 * Two targets with the same name are equal even when their texture export lists differ.
	 */
	public boolean equals(Object obj) {
	    if ( obj instanceof ExportTarget == false )
	      return false;
	    return this.name.equals(((ExportTarget)obj).name);
	}

	public String toString() {
		return name;
	}
	
	public boolean isDefault() {
		return name.equals("Default");
	}
	
	/**
	 * Set only by copyWith on the new copy; until then copy() returns null.
	 */
	ExportTarget parent = null;
	
	@Override
	public SettingItem copyWith(SettingCopier settingCopier) throws UndoException {
		// Built with the plain constructor, so its list starts empty and copyFrom fills it from
		// this target.
		ExportTarget et = new ExportTarget();
		try {
			et.copyFrom(this, settingCopier);
			et.parent = (ExportTarget)settingCopier.resolve(this, et);
		} catch (UndoException ex) {
			throw ex;
		}
		
		return et;
	}

	public void copyFrom(SettingItem original, SettingCopier settingCopier) throws UndoException {
		ExportTarget et = (ExportTarget)original;
		
		// Entries are copied through the copier into this target's existing list, and the name is
		// taken over afterwards.
		SettingItems.copyInto(et.defaultTextureExports, this.defaultTextureExports, settingCopier);
		this.name = et.name;
	}
	
	/**
	 * Returns the item resolved in copyWith.
	 */
	@Override
	public SettingItem copy() {
		return parent;
	}

	@Override
	public void write(XsWriter wr, Element current) throws XmlSerializeException {
		// Version 1001 marks output that includes the texture export list, which read depends on.
		wr.setVersionAttribute(current, 1001);
		wr.writeObject(current, "exportName", name);
		wr.writeObject(current, "defaultTextureExport", defaultTextureExports);
	}

	@Override
	public void read(XmlReader reader, Element current) throws XmlSerializeException {
		int version = reader.parseVersion(current);
		this.name = (String) reader.readObject(current, "exportName");
		// Documents older than 1001 have no list, so the three default entries are added instead.
		if ( version >= 1001 ) {
			defaultTextureExports =  (ArrayList) reader.readObject(current, "defaultTextureExport");
		}
		else {
			addDefaultTextureExports();
		}
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	public void setDefaultTextureExports(ArrayList textureExport) {
		this.defaultTextureExports = textureExport;
	}
	

}
