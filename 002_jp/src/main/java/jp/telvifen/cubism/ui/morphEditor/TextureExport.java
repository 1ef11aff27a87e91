/*
 * Holds one export target and its list of TextureExportEnt size/path entries as a setting item
 * that can be copied, written to XML and streamed with Java serialization. copyWith builds a fresh
 * instance, fills it through copyFrom, and stores the copier's resolve result in parent, which
 * copy later returns. Every copy, read and accessor path keeps a null entries list apart from an
 * empty one.
 */
package jp.telvifen.cubism.ui.morphEditor;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import jp.lanlanex.model3Dp.exportSetting.ExportTarget;
import jp.lanlanex.ui.setting.SettingCopier;
import jp.lanlanex.ui.setting.SettingItem;
import jp.lanlanex.ui.undo.UndoStateException;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializable;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class TextureExport implements XmlSerializable, SettingItem {

	private static final long serialVersionUID = 1L;
	TextureExport parent = null;

	ExportTarget target = null;
	ArrayList entries = null;

	@Override
	public SettingItem copy() {
		// Returns the value copyWith stored in parent; it is null for an instance made with new or
		// read back from XML or a stream, because parent is never written.
		return parent;
	}

	@Override
	public SettingItem copyWith( SettingCopier c ) throws UndoStateException {
		TextureExport other = new TextureExport();
		other.copyFrom( this, c );
		other.parent = (TextureExport)c.resolve( this, other );
		return other;
	}

	/**
	 * The target object is shared with the source, but each entry is a new TextureExportEnt filled
	 * by copyFrom, so editing a copied entry leaves the source's entries unchanged.
	 */
	public void copyFrom( SettingItem src, SettingCopier c ) throws UndoStateException {
		TextureExport that = (TextureExport)src;
		this.target = that.target;

		if( that.entries != null ){
			if( this.entries == null ){
				this.entries = new ArrayList();
			}else{
				this.entries.clear();
			}
			for( int i = 0; i < that.entries.size(); i++ ){
				TextureExportEnt org = (TextureExportEnt)that.entries.get( i );
				TextureExportEnt ent = new TextureExportEnt();
				ent.copyFrom( org, c );
				this.entries.add( ent );
			}
		}else{
			// A null source list gives a null list here, not an empty one.
			this.entries = null;
		}
	}

	@Override
	public void write( XsWriter wr, Element e ) throws XmlSerializeException {
		wr.writeObject( e, "exportTarget", target );
		wr.writeObject( e, "customExportSetList", entries );
	}

	@Override
	public void read( XmlReader rd, Element e ) throws XmlSerializeException {
		target = (ExportTarget)rd.readObject( e, "exportTarget" );
		entries = (ArrayList)rd.readObject( e, "customExportSetList" );
	}

	/**
	 * Only target and then entries are streamed, and readObject must read them in this same order.
	 */
	private void writeObject( ObjectOutputStream out ) throws IOException {
		out.writeObject( target );
		out.writeObject( entries );
	}

	private void readObject( ObjectInputStream in ) throws IOException, ClassNotFoundException {
		target = (ExportTarget)in.readObject();
		entries = (ArrayList)in.readObject();
	}

	public ExportTarget getTarget() {
		return target;
	}

	public TextureExportEnt[] getEntries() {
		if( this.entries == null )
			return null;

		// Each call returns a new array, but its elements are the stored entry objects themselves.
		return (TextureExportEnt[])entries.toArray( new TextureExportEnt[0] );
	}

	public void setEntries( TextureExportEnt[] tents ) {
		if( tents != null ){

			this.entries = new ArrayList();
			for( int i = 0; i < tents.length; i++ ){
				this.entries.add( tents[i] );
			}

		}else{
			this.entries = null;
		}
	}

}
