/*
 * Holds one texture: its LDImage, a name, one TextureExport per export target, source regions, and
 * an options map. There are two copy paths. The Duplicable path (duplicateImage, getValue) gives
 * new containers that share every element. The Copyable path (copyImage) replaces each export and
 * region with its own copyWith result. Both persistence paths write the same fields in the same
 * order: the XML path is versioned, and the Java-serialization path reads unconditionally. The
 * static buildName expands ${KEY} tokens in an export path template.
 */
package jp.telvifen.cubism.ui.morphEditor;

import static a.Translator.tr2;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import jp.telvifen.cubism.ui.morphEditor.source.ISourceRegion;
import jp.telvifen.type_editor.image.LDImage;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.exportSetting.ExportTarget;
import jp.lanlanex.ui.copy.CopyMode;
import jp.lanlanex.ui.copy.Copyable;
import jp.lanlanex.ui.errors.Duplicable;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsSerializable;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * テクスチャファイル(PNG)の保持クラス
 */

public class TextureImage implements Copyable,Duplicable,XsSerializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Each key is matched in the form ${KEY} by replaceToken, and is paired with a translated
	 * label in keyLabels.
	 */
	public static String MOC_NAME_KEY="MOC_NAME";
	public static String TEX_INDEX_KEY="TEX_INDEX";
	public static String TEX_NO_KEY="TEX_NO";
	public static String TEX_NAME_KEY="TEX_NAME";
	public static String TEX_SIZE_KEY="TEX_SIZE";
	public static String TARGET_KEY="TARGET";

	/**
	 * Each row holds a key and its translated label, in display order. This order differs from the
	 * order in which the keys are declared.
	 */
	public static String keyLabels[][] = new String[][]{
	  {MOC_NAME_KEY,	tr2("CUBI-0847")},
	  {TEX_NAME_KEY,	tr2("CUBI-0848")},
	  {TEX_INDEX_KEY, tr2("CUBI-0849")},
	  {TEX_NO_KEY,		tr2("CUBI-0850")},
	  {TEX_SIZE_KEY,	tr2("CUBI-0851")},
	  {TARGET_KEY,		tr2("CUBI-0852")},
	};

	/**
	 * Set only by copyImage, to whatever mode.apply returns. It stays null otherwise, and is
	 * returned by getCopy and copy().
	 */
	TextureImage copy=null;

	String textureName;
	LDImage image;
	/**
	 * Holds TextureExport objects, one per export target when built by create.
	 */
	ArrayList exports=new ArrayList();

	/**
	 * Persisted only from XML version 1002 on. Older data leaves this initial empty map in place.
	 */
	HashMap options= new HashMap();

	/**
	 * Holds ISourceRegion entries, persisted from XML version 1001 on.
	 */
	ArrayList sourceRegions = new ArrayList();



	public TextureImage getCopy(){ return copy; }

	public TextureImage() {}

  public void dispose(){
    // The image is nulled after disposal, so a second call does nothing. getWidth, getHeight and
    // the scale getters then throw NullPointerException.
    if(image!=null){
      image.dispose(); //disposable
      image = null;
    }
  }

  // Duplicable 実装用
  public TextureImage duplicateImage(){
    TextureImage imageToReturn = new TextureImage();
    imageToReturn.copyFrom(this);
    return imageToReturn;
  }
  /**
   * The argument must be a TextureImage. Afterwards this object has its own lists and map, but
   * shares the LDImage and every list element and map entry with org.
   */
  public void copyFrom(Object org){
    TextureImage img = (TextureImage)org;
    this.image = img.image;
    this.textureName = img.textureName; // String (immutable)
    this.exports.clear(); this.exports.addAll( img.exports ); // exportLsit の 中身 は immutable
    this.sourceRegions.clear(); this.sourceRegions.addAll( img.sourceRegions ); // sourceRegions は immutable
    this.options.clear(); this.options.putAll( img.options ); // options の 中身 は immutable
  }


  // Copyable 実装用
  public TextureImage copyImage(CopyMode mode){
    TextureImage imageToReturn = new TextureImage();
    imageToReturn.copyFrom(this,mode);
    // copy records what mode.apply returns for this pair, and is later handed out by copy().
    imageToReturn.copy=(TextureImage)mode.apply( this,imageToReturn );
    return imageToReturn;
  }
  /**
   * The LDImage is still shared. Each export and source region is replaced by its own
   * copyWith(mode) result. options keeps this object's current contents.
   */
  public void copyFrom(Copyable img,CopyMode mode){
    TextureImage org = (TextureImage)img;
    this.image = org.image;
    this.textureName = org.textureName; // String (immutable)

    this.exports.clear(); // exportLsit の 中身 は copy
    for(int idx=0; idx<org.exports.size(); idx++){
      TextureExport expOrg = (TextureExport)org.exports.get(idx);
      TextureExport export = (TextureExport)expOrg.copyWith( mode );
      this.exports.add( export );
    }

    this.sourceRegions.clear(); // sourceRegions は copy
    for(int idx=0; idx<org.sourceRegions.size(); idx++){
      ISourceRegion rgnOrg = (ISourceRegion)org.sourceRegions.get(idx);
      ISourceRegion rgn = (ISourceRegion)rgnOrg.copyWith( mode );
      this.sourceRegions.add( rgn );
    }
  }

	/**
	 * A model with two export targets yields two exports, in target order. Without a model, the
	 * single export comes from ExportTarget.createDefault().
	 */
	static public TextureImage create(Model model, LDImage image,String imageName){
		TextureImage textureImage= new TextureImage();
		if(model!=null){
	    ExportTarget targets[] = model.getExportTargets();
	    for(int idx=0;idx<targets.length;idx++){
	      TextureExport export=createExport(targets[idx]);
	      textureImage.exports.add(export);
	    }
		} else {
		  TextureExport export=createExport(ExportTarget.createDefault());
		  textureImage.exports.add(export);
		}
    textureImage.textureName=imageName;
		textureImage.image=image;

		return textureImage;
	}

	/**
	 * Each TextureExportEnt of the target is copied with CopyMode.duplicate into a new entry.
	 * Changing a size or path in customExportSets therefore leaves the target's own entries
	 * unchanged.
	 */
	static public TextureExport createExport(ExportTarget target){
    TextureExport export=new TextureExport();
    export.exportTarget=target;
    export.customExportSets=new ArrayList();
    ArrayList list=target.getTextureExports();
    for(int idx2=0;idx2<list.size();idx2++){
      TextureExportEnt expent = (TextureExportEnt)list.get(idx2);
      TextureExportEnt customEnt = (TextureExportEnt) expent.copyWith(CopyMode.duplicate());
      export.customExportSets.add(customEnt);
    }
    return export;
	}

	public int getWidth(){
		return this.image.getWidth();
	}
	public int getHeight(){
		return this.image.getHeight();
	}

	public TextureExport findExport(ExportTarget target){
		// The first pass matches by ExportTarget.equals. Only if that fails does the second pass
		// match by export name. When neither matches, the result is null.
		for(int idx=0;idx<exports.size();idx++){
			TextureExport export=(TextureExport)exports.get(idx);
			if(export.getExportTarget().equals(target)){
				return export;
			}
		}
		for(int idx=0;idx<exports.size();idx++){
      TextureExport export=(TextureExport)exports.get(idx);
      if(export.getExportTarget().getExportName().equals(target.getExportName())){
        return export;
      }
    }
		return null;
	}
	public TextureExport[] getExports() {
		// The empty array only sets the element type, so toArray allocates a correctly sized
		// TextureExport array. An entry of another type would throw ArrayStoreException.
		TextureExport[] exportArray = new TextureExport[]{};
		return (TextureExport[])exports.toArray(exportArray);
	}

	public void setExports(TextureExport[] exportArray) {
		// Replaces the whole list in the given order. A null array throws NullPointerException
		// after the list has already been cleared.
		this.exports.clear();
		for(int idx=0;idx<exportArray.length;idx++){
		  exports.add(exportArray[idx]);
		}
	}

	public String getTextureName() {
		return textureName;
	}
	public void setTextureName(String textureName) {
		this.textureName = textureName;
	}

	public LDImage getImage() {
		return image;
	}

	public void setImage(LDImage image) {
		this.image = image;
	}

	/**
	 * The image data; its scale is the pixels per texture unit (0..1) of the morph mappings.
	 */
	public LDImage getTextureData() {
		return image;
	}
	public double getScaleX() {
		return image.getScaleX();
	}
	public double getScaleY() {
		return image.getScaleY();
	}


  public ISourceRegion[] getSourceRegions() {
    ISourceRegion[]dmy = new ISourceRegion[]{};

    // Same toArray pattern as getExports, giving a new ISourceRegion array.
    return (ISourceRegion[])sourceRegions.toArray(dmy);
  }

  public void addSourceRegion(ISourceRegion src){
    this.sourceRegions.add(src);
  }
  public void clearSourceRegions(){
    this.sourceRegions.clear();
  }
  public void setSourceRegion(int index,ISourceRegion src){
    // Only existing slots can be replaced: with three regions, indexes 0 to 2 are accepted.
    // Anything else is logged to stderr, and the list stays unchanged.
    if( index < 0 || index >= sourceRegions.size() ){
      System.err.printf("invalid index : %d\t(size:%d)\t\t\t\t@@TextureImage\n",index,sourceRegions.size());
      return;
    }
    sourceRegions.set(index,src);
  }


  public boolean equals(Object obj){
  	if(!(obj instanceof TextureImage)){ return false; }
  	TextureImage dest=(TextureImage)obj;
  	// Equality depends only on the LDImage reference: two textures with different names but the
  	// same LDImage are equal. TextureManager's indexOf, remove and setImageAt rely on this.
  	if(this.image==dest.image){
  		return true;
  	}
  	return false;
  }










	public void  write(XsWriter xsw,Element e){
	  // The version written is always 1002. read() still accepts 1000 and 1001.
	  int version=1002;
	  /*
	  write:Object String textureName
	  write:Object LDImage image
	  write:Object ArrayList exports
	  write:Object ArrayList sourceRegions
	  write:Object HashMap options
	  */
	  xsw.writeVersion(e,version);
    xsw.writeObject(e,"textureName",textureName);
    xsw.writeObject(e,"image",image);
    xsw.writeObject(e,"exportList",exports);
    xsw.writeObject(e,"sourceRegions",sourceRegions);
    xsw.writeObject(e,"options",options);

  }
  public void read(XsReader xsr,Element e){
    // The version gates the reads. Below 1001, sourceRegions keeps its empty initial list. Below
    // 1002, options keeps its empty initial map. Each list or map that is read replaces the field
    // rather than being merged into it.
    int version=xsr.readVersion(e);


    this.textureName = (String)xsr.readObject(e,"textureName");
    this.image = (LDImage)xsr.readObject(e,"image");
    this.exports = (ArrayList)xsr.readObject(e,"exportList");
    if(version>=1001){
      this.sourceRegions = (ArrayList)xsr.readObject(e,"sourceRegions");
    }
    if(version>=1002){
      this.options = (HashMap)xsr.readObject(e,"options");
    }
  }



	private void writeObject(ObjectOutputStream out)throws IOException {
	/*
write:Object String textureName
write:Object LDImage image
write:Object ArrayList exports

write:Object ArrayList sourceRegions  version:1001
write:Object HashMap options version:1002


	*/
		out.writeObject(textureName);
		out.writeObject(image);
		out.writeObject(exports);
		out.writeObject(sourceRegions);
		out.writeObject(options);
	}

	private void readObject(ObjectInputStream in)throws IOException,ClassNotFoundException {
	/*
read:Object String textureName
read:Object LDImage image
read:Object ArrayList exports
read:Object ArrayList sourceRegions
read:Object HashMap options

	*/
		textureName = (String)in.readObject();
		image = (LDImage)in.readObject();
		exports = (ArrayList)in.readObject();
		sourceRegions = (ArrayList)in.readObject();
		options = (HashMap)in.readObject();
	}
  public static String buildName( String fileName
      ,String mocName
      ,int texIndex
      ,int tex_no
      ,String texName
      ,int size
      ,String target )
  {
    // Example: the template "${MOC_NAME}.1024/texture_${TEX_INDEX}.png" with mocName "m" and
    // texIndex 3 gives "m.1024/texture_03.png". Both indexes are zero-padded to two digits, and
    // the size and target are inserted as-is. Tokens missing from the template are skipped.
    String rc = fileName;

    rc=replaceToken(rc,MOC_NAME_KEY,mocName);
    rc=replaceToken(rc,TEX_INDEX_KEY,String.format("%02d",texIndex));
    rc=replaceToken(rc,TEX_NO_KEY,String.format("%02d",tex_no));
    rc=replaceToken(rc,TEX_NAME_KEY,texName);
    rc=replaceToken(rc,TEX_SIZE_KEY,""+size);
    rc=replaceToken(rc,TARGET_KEY,""+target);

    return rc;
  }

  private static String replaceToken(String src, String key, String value){
    // Replaces every occurrence of the token. A null value becomes the text "null" through
    // String.valueOf.
    return src.replace("${"+key+"}", String.valueOf(value));
  }

  public Copyable copy(){
    // Returns the copy recorded by copyImage, or null.
    return this.getCopy();
  }

  public Object duplicate(){
    // Gives a new shallow duplicate, the same result as getValue.
    return this.duplicateImage();
  }

  // Duplicable (ui.errors) 実装用
  public Object getValue(){
    return this.duplicateImage();
  }

  public void setValue(Object org){
    // The argument must be a TextureImage, because copyFrom casts it.
    this.copyFrom(org);
  }

  public Copyable copyWith( CopyMode mode ){
    // Deep copy through copyImage, which records the copy made by mode.apply.
    return this.copyImage( mode );
  }

}
