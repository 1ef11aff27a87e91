/*
 * Holds one texture export entry: an output size and a path template whose ${...} tokens use the
 * key names defined in TextureImage. Copies go through the Copyable scheme. The same two fields
 * are persisted both to XML through XsWriter and XsReader and to Java serialization, each time in
 * a fixed order that writer and reader must share.
 */
package jp.telvifen.cubism.ui.morphEditor;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import jp.lanlanex.ui.copy.CopyMode;
import jp.lanlanex.ui.copy.Copyable;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsSerializable;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class TextureExportEnt implements Copyable,XsSerializable  {

	private static final long serialVersionUID = 1L;

	// Copyable実装用
	Copyable parent=null;

	/**
	 * Defaults to 0 and null when the no-argument constructor is used, as the copy and read paths
	 * do before filling the fields.
	 */
	int exportSize=0;
	String exportPath=null;

	public TextureExportEnt() {}
	public TextureExportEnt(int exportSize,String exportPath) {
	  this.exportSize=exportSize;
	  this.exportPath=exportPath;
	}


	public Copyable copyWith (CopyMode mode){
    TextureExportEnt c = new TextureExportEnt();
    c.copyFrom(this,mode);
    // The result of mode.apply is kept in parent, which copy() later returns.
    c.parent=mode.apply( this,c );
    return c;
  }

	public void copyFrom(Copyable src, CopyMode mode) {

	  // The source must be a TextureExportEnt, otherwise this cast throws ClassCastException.
	  TextureExportEnt c = (TextureExportEnt)src;

	  this.exportPath = c.exportPath;
    this.exportSize = c.exportSize;

	}

	  /**
	   * Returns null for any entry that was not produced by copyWith.
	   */
	  public Copyable copy(){ return parent; }



	public void  write(XsWriter xsw,Element e){

	  xsw.writeInt(e,"exportSize",exportSize);
	  xsw.writeObject(e,"exportPath",exportPath);

	}
	public void read(XsReader xsr,Element e) throws XmlSerializeException{

	  exportSize = xsr.readInt(e,"exportSize");
	  exportPath = (String)xsr.readObject(e,"exportPath");

	}

  private void writeObject(ObjectOutputStream out)throws IOException {
  /*
  write:int exportSize
  write:Object String exportPath
  */

  out.writeInt(exportSize);
  // Written size first, then path. readObject reads in the same order, so both methods must change
  // together.
  out.writeObject(exportPath);
  }

  private void readObject(ObjectInputStream in)throws IOException,ClassNotFoundException {
  /*
  read:int exportSize
  read:Object String exportPath
  */

  exportSize = in.readInt();
  exportPath = (String)in.readObject();

  }
	public int getExportSize() {
		return exportSize;
	}
	public void setExportSize(int exportSize) {
		this.exportSize = exportSize;
	}
	public String getExportPath() {
		return exportPath;
	}
	public void setExportPath(String exportPath) {
		this.exportPath = exportPath;
	}


  public static TextureExportEnt create( int exportSize ){
      // For example, create(1024) gives "${MOC_NAME}.1024/texture_${TEX_INDEX}.png". Only the size
      // is filled in here, and the two tokens are left for later expansion.
      String path = String.format("${MOC_NAME}.%d/texture_${TEX_INDEX}.png",exportSize);

      TextureExportEnt ent = new TextureExportEnt(exportSize,path);

      return ent;
  }

}
