/*
 * Holds a texture's export settings: one ExportTarget and an optional list of TextureExportEnt
 * entries, where null means there is no custom list. copyWith builds a new instance whose entries
 * are fresh copies but whose ExportTarget is the same object, and stores the CopyMode result as
 * parent. The two fields are persisted in two ways, as named XML children through XsWriter and
 * XsReader, and through the private Java serialization hooks. parent is written by neither.
 */
package jp.telvifen.cubism.ui.morphEditor;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import jp.lanlanex.model3Dp.exportSetting.ExportTarget;
import jp.lanlanex.ui.copy.CopyMode;
import jp.lanlanex.ui.copy.Copyable;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsSerializable;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class TextureExport implements Copyable , XsSerializable {

	private static final long serialVersionUID = 1L;
	TextureExport parent = null ;
	ExportTarget exportTarget = null ;
	ArrayList customExportSets = null ;
	
	@Override
	public Copyable copy(){
		return parent ;
	}
	@Override
	public Copyable copyWith( CopyMode copyMode )
	{
		TextureExport newInstance = new TextureExport() ;
		newInstance.copyFrom( this , copyMode ) ;
		// parent is set after copyFrom, so copyFrom never sees or changes it.
		newInstance.parent = ( TextureExport )copyMode.apply( this , newInstance ) ;
		return newInstance ;
	}
	public void copyFrom( Copyable src , CopyMode copyMode )
	{
		TextureExport source = (TextureExport)src ;
		exportTarget = source.exportTarget ;
		// A null source list makes this list null too. Otherwise this list is cleared or created
		// and filled with new copies, so no entries are shared with the source.
		if ( source.customExportSets != null ){
			if ( customExportSets == null ){
				customExportSets = new ArrayList() ;
			} else {
				customExportSets.clear() ;
			}
			for ( int i = 0; i < source.customExportSets.size(); i++ ){
				TextureExportEnt srcSet = (TextureExportEnt)source.customExportSets.get(i) ;
				TextureExportEnt newSet = new TextureExportEnt() ;
				newSet.copyFrom( srcSet, copyMode ) ;
				
				customExportSets.add( newSet ) ;
			}
		} else {
			customExportSets = null ;
		}
	}
	
	//-------------------------------------------------------------
	//	XsSerializable
	//-------------------------------------------------------------
	@Override
	public void write( XsWriter writer , Element elm ){
		writer.writeObject( elm , "exportTarget" , exportTarget ) ;
		writer.writeObject( elm , "customExportSetList" , customExportSets ) ;
	}
	
	@Override
	public void read( XsReader reader , Element elm ){
		exportTarget = (ExportTarget)reader.readObject( elm , "exportTarget" ) ;
		// These keys must match the ones used in write, "exportTarget" and "customExportSetList".
		customExportSets = (ArrayList)reader.readObject( elm , "customExportSetList" ) ;
	}	

	//-------------------------------------------------------------
	//	Serializable
	//-------------------------------------------------------------
	private void writeObject( ObjectOutputStream out ) throws IOException {
		// The two fields are written in a fixed order, and readObject must read them back in the
		// same order.
		out.writeObject( exportTarget ) ;
		out.writeObject( customExportSets ) ;
	}
	
	private void readObject( ObjectInputStream in ) throws IOException, ClassNotFoundException {
		exportTarget = (ExportTarget)in.readObject() ;
		customExportSets = (ArrayList)in.readObject();
	}
		
	public ExportTarget getExportTarget()
	{
		return exportTarget;
	}
	
	public void setExportTarget(ExportTarget exportTarget)
	{
		this.exportTarget = exportTarget;
	}
	public TextureExportEnt[] getCustomExportSets()
	{
		// Returns a new array on each call, or null when there is no custom list.
		if ( customExportSets == null ){
			return null ;
		}
		return (TextureExportEnt[])customExportSets.toArray( new TextureExportEnt[0] ) ;
	}
	public void setCustomExportSets(TextureExportEnt[] customExportSets)
	{
		// Copies the array's entries into a new list, so later changes to the array do not affect
		// it; the entries themselves are shared, and a null array sets the list to null.
		if ( customExportSets != null ){
			this.customExportSets = new ArrayList() ;
			for ( int i = 0; i < customExportSets.length; i++ ){
				this.customExportSets.add( customExportSets[i] ) ;
			}
		} else {
			this.customExportSets = null ;
		}
	}
}
