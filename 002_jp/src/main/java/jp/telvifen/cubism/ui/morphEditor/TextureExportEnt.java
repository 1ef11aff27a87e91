/*
 * Holds one texture export entry, an integer size and a path string, as a setting item that copies
 * itself, writes itself to XML and streams itself with Java serialization. copyWith makes a blank
 * entry, copies the size and path through copyFrom, and keeps the copier's resolve result in
 * parent, which copy returns.
 */
package jp.telvifen.cubism.ui.morphEditor;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import jp.lanlanex.ui.setting.SettingCopier;
import jp.lanlanex.ui.setting.SettingItem;
import jp.lanlanex.ui.undo.UndoStateException;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializable;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class TextureExportEnt implements XmlSerializable, SettingItem {

	private static final long serialVersionUID = 1L;
	SettingItem parent = null;

	/**
	 * The defaults are size 0 and a null path, and the no-argument constructor keeps them.
	 */
	int exportSize = 0;
	String exportPath = null;

	public TextureExportEnt() {
		super();
	}

	public TextureExportEnt( int size, String path ) {
		this.exportSize = size;
		this.exportPath = path;
	}

	@Override
	public SettingItem copyWith( SettingCopier c ) throws UndoStateException {
		TextureExportEnt other = new TextureExportEnt();
		other.copyFrom( this, c );
		other.parent = c.resolve( this, other );
		return other;
	}

	public void copyFrom( SettingItem src, SettingCopier c ) throws UndoStateException {
		TextureExportEnt that = (TextureExportEnt)src;
		this.exportPath = that.exportPath;
		this.exportSize = that.exportSize;
	}

	@Override
	public SettingItem copy() {
		// Returns null unless copyWith set parent; parent is written to neither the XML form nor
		// the stream form.
		return parent;
	}

	@Override
	public void write( XsWriter wr, Element e ) throws XmlSerializeException {
		wr.writeInt( e, "exportSize", exportSize );
		wr.writeObject( e, "exportPath", exportPath );
	}

	@Override
	public void read( XmlReader rd, Element e ) throws XmlSerializeException {
		exportSize = rd.readInt( e, "exportSize" );
		exportPath = (String)rd.readObject( e, "exportPath" );
	}

	/**
	 * The field order here must match readObject: the size as an int first, then the path as an
	 * object.
	 */
	private void writeObject( ObjectOutputStream out ) throws IOException {
		out.writeInt( exportSize );
		out.writeObject( exportPath );
	}

	private void readObject( ObjectInputStream in ) throws IOException, ClassNotFoundException {
		exportSize = in.readInt();
		exportPath = (String)in.readObject();
	}

	public int getExportSize() {
		return exportSize;
	}

	public void setExportSize( int exportSize ) {
		this.exportSize = exportSize;
	}

	public String getExportPath() {
		return exportPath;
	}

	public void setExportPath( String exportPath ) {
		this.exportPath = exportPath;
	}
}
