/*
 * Keeps an ordered list of TextureImage textures and a list of ISourceImage sources, with a static
 * shared instance set from outside. Textures are deduplicated by content: findByImage tries
 * LDImage equality first, then a pixel comparison in isSameContent. findOrAdd creates a uniquely
 * named texture only when no match exists, optionally recording an undo edit. Copies go through
 * the Copyable scheme, deep-copying each texture and source. The XML reader also accepts older
 * layouts that stored plain images.
 */
package jp.telvifen.cubism.ui.morphEditor;

import static a.Translator.tr2;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;

import jp.telvifen.cubism.undo.TextureImageAddEdit;
import jp.telvifen.cubism.ui.morphEditor.source.ISourceImage;
import jp.telvifen.cubism.ui.morphEditor.source.ISourceRegion;
import jp.telvifen.cubism.ui.morphEditor.source.SourceImage_PSD;
import jp.telvifen.type_editor.image.LDImage;
import jp.lanlanex.graphics.ImageUtil;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.ui.copy.CopyMode;
import jp.lanlanex.ui.copy.Copyable;
import jp.lanlanex.ui.errors.CompoundEdit;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.ListUtil;
import jp.lanlanex.util.PathTemplate;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsSerializable;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class TextureManager implements Copyable ,XsSerializable  {
	private static final long serialVersionUID = 1L;

  public static String clientPropertyKey="CLIENT_PROPERTY_KEY";

	/**
	 * Stays null until setInstance is called.
	 */
	private static TextureManager instance;

	public static TextureManager getInstance() {
		return instance;
	}

	public static void setInstance(TextureManager instance) {
		TextureManager.instance = instance;
	}

  TextureManager copy=null;
  ArrayList images= new ArrayList();
  ArrayList sources= new ArrayList();
  public TextureManager()
  {
  }

  public Copyable copyWith (CopyMode mode){
    TextureManager c = new TextureManager();
    c.copyFrom(this,mode);
    // copy records what mode.apply returns, and copy() later returns it.
    c.copy=(TextureManager)mode.apply( this,c );
    return c;
  }
  /**
   * The source must be a TextureManager. Each texture is copied with copyImage(mode) and each
   * source with copyWith(mode), keeping the source's order.
   */
  public void copyFrom(Copyable src, CopyMode mode) {
    TextureManager c = (TextureManager)src;

    images.clear();
    for(int idx=0;idx<c.images.size();idx++){
      TextureImage image=(TextureImage)c.images.get(idx);
      TextureImage copy = image.copyImage(mode);
      images.add(copy);
    }

    sources.clear();
    for(int idx=0;idx<c.sources.size();idx++){
      ISourceImage image=(ISourceImage)c.sources.get(idx);
      ISourceImage copy = (ISourceImage)image.copyWith(mode);
      sources.add(copy);
    }
  }


  public Copyable copy(){
    return this.copy;
  }

  public void  write(XsWriter xsw,Element e){
    // The version written is always 1003, with textures and sources stored under separate keys.
    int version=1003;
    /*
    write:Object ArrayList images
    write:Object ArrayList sources
    */
    xsw.writeVersion(e,version);
    xsw.writeObject(e,"textureList",images);
    xsw.writeObject(e,"sourceList",sources);
  }
  public void read(XsReader xsr,Element e){
    int version=xsr.readVersion(e);

    // Before 1001 the list held BufferedImages, and before 1002 it held LDImages. Both go through
    // findOrAdd, so entries with equal content collapse into one texture named "untitled" or the
    // next free name.
    if(version<1001){
      ArrayList imageRefList=(ArrayList)xsr.readObject(e,"imageList");
      images.clear();
      for(int idx=0;idx<imageRefList.size();idx++){
        BufferedImage ldimage=(BufferedImage)imageRefList.get(idx);
        findOrAdd(new LDImage(ldimage));
      }
    }else if(version<1002){
      ArrayList imageRefList=(ArrayList)xsr.readObject(e,"imageRefList");
      images.clear();
      for(int idx=0;idx<imageRefList.size();idx++){
        findOrAdd((LDImage)imageRefList.get(idx));
      }
    }else{
      images=(ArrayList)xsr.readObject(e,"textureList");
    }
    // Older data has no sources, so the existing list is kept.
    if(version>=1003){
      sources=(ArrayList)xsr.readObject(e,"sourceList");
    }
  }

  public void disposeAll(){
    // Disposes each texture's image, then empties the list. The sources are left untouched.
    for(TextureImage t:(ArrayList<TextureImage>)this.images){
      t.dispose();
    }
    images.clear();
  }


  public ArrayList getImages() {
		// Returns the live list, so changes made by callers change this manager.
		return images;
	}

  /**
   * Image size and type are compared first, then five sample pixels, and only then every pixel.
   * Two 4x4 images that differ only at (2,2) fail at the centre check, because width/2 = 2. Any
   * exception, such as a null image, counts as different.
   */
  static boolean isSameContent(LDImage src,LDImage dest){
    try{
      if(src==dest){ return true; }

      BufferedImage srcImage = src.getImage();
      BufferedImage destImage = dest.getImage();

      int width = srcImage.getWidth();
      int height = srcImage.getHeight();

      if(width!=destImage.getWidth()){
        return false;
      }
      if(height!=destImage.getHeight()){
        return false;
      }
      if( srcImage.getType() != destImage.getType()){
        return false;
      }
      // 四隅と中央のピクセルを先に比較して、違えば早めに抜けます
      if(srcImage.getRGB(0,0)!=destImage.getRGB(0,0)){
        return false;
      }
      if(srcImage.getRGB(width-1, 0)!=destImage.getRGB(width-1, 0)){
        return false;
      }
      if(srcImage.getRGB(width-1,height-1)!=destImage.getRGB(width-1,height-1)){
        return false;
      }
      if(srcImage.getRGB(0,height-1)!=destImage.getRGB(0,height-1)){
        return false;
      }
      if(srcImage.getRGB(width/2,height/2)!=destImage.getRGB(width/2,height/2)){
        return false;
      }

      int srcArray[] = ImageUtil.getPixels(srcImage);
      int destArray[] = ImageUtil.getPixels(destImage);
      // When getPixels returns the very same array for both images, the contents are equal without
      // a scan.
      if(srcArray==destArray){
        System.out.printf("same buffer\t\t\t\t\t@@TextureManager\n");
        return true; // 同じバッファ
      }
      int length = srcArray.length;
      for(int idx=0;idx<length;idx++){
        if( srcArray[idx] != destArray[idx]){
          return false;
        }
      }

    } catch(Exception e){ e.printStackTrace(); return false; }
    return true;
  }

  /**
   * The BufferedImage is wrapped in a new LDImage, so a match comes from LDImage.equals or from
   * the pixel comparison.
   */
  public boolean containsImage(BufferedImage image){
    TextureImage texImage = findByImage(new LDImage(image));
    if(texImage!=null){ return true; }
    return false;
  }

  public TextureImage findOrAdd(LDImage image){
    return findOrAdd(image,null);
  }
	/**
	 * Returns the existing texture whose image matches, or a new texture with a single default
	 * export created without a model. An undo edit is added only for a new texture and only when
	 * compoundEdit is not null. Exceptions are printed, and the method then returns null.
	 */
	public TextureImage findOrAdd(LDImage image,CompoundEdit compoundEdit){
	  try{

	    TextureImage texImage = findByImage(image);
	    if(texImage==null){
	      texImage = createTexture(null,image,null);
	      addOrGetIndex(texImage);

	      if(compoundEdit!=null){
	        TextureImageAddEdit edit = TextureImageAddEdit.create(this, texImage);
	        compoundEdit.addEdit(edit);
	      }

	    }
	    return texImage;
	  } catch(Exception ex){
	    ex.printStackTrace();
	  }
	  return null;
	}
	public TextureImage createTexture(Model model,LDImage image,String textureName){
	  if(textureName==null){ textureName="untitled"; }

    // Every existing name is rescanned after each rename, so the loop ends only once
    // PathTemplate.nextName produces a name no texture uses. A null name starts from "untitled".
    while(true){
      boolean found=false;
      for(int idx=0;idx<images.size();idx++){
        TextureImage texImage = (TextureImage)images.get(idx);
        if(textureName.equals(texImage.getTextureName())){ found=true; }
      }
      if(!found){ return TextureImage.create(model,image,textureName); }
      textureName = PathTemplate.nextName(textureName);
    }
	}


	public static TextureImage findInList(ArrayList images,LDImage image){
		// A texture matches when it holds the same LDImage reference, or when its pixels match.
		// The first match in list order wins.
		for(int idx=0;idx<images.size();idx++){
			TextureImage texImage = (TextureImage)images.get(idx);
			LDImage dbImg = texImage.getImage();
			if(dbImg==image){ return texImage; }
			if(isSameContent(dbImg,image)){ return texImage;}
		}
		return null;
	}

	public TextureImage findByImage(LDImage image){
		for(int idx=0;idx<images.size();idx++){
			TextureImage texImage = (TextureImage)images.get(idx);
			// The first pass uses LDImage.equals. Only if that fails is findInList scanned, which
			// adds the pixel comparison.
			if(texImage.getImage().equals(image)){
				return texImage;
			}
		}
		// データが同じでインスタンスの違う奴を探す
		return findInList(images,image);
	}

	public TextureImage findMatch(TextureImage image) {
		for(int i=0; i<images.size(); i++) {
			TextureImage textureImage = (TextureImage)images.get(i) ;
			// Same two-step search as findByImage, keyed on the given texture's image.
			if( textureImage.getImage().equals( image.getImage() ) ) return textureImage ;
		}
		// データが同じでインスタンスの違うやつを探す
		return findInList(images,image.getImage());
	}

	public int addOrGetIndex(TextureImage image){
		// -1 is outside the insert range, so the texture is appended.
		return addImageAt(image,-1);
	}
	public int addImageAt(TextureImage image,int index){
		// indexOf uses TextureImage.equals, so a different texture sharing the same LDImage counts
		// as present and is not added.
		int i=images.indexOf(image);
		if(i>=0){ return i; }

		String texName=image.getTextureName();
    // A null or duplicate name throws only in developer mode. Otherwise the texture is inserted
    // anyway.
    if(texName==null){
      if(DebugUtil.isDeveloperMode()){
    	  throw new RuntimeException(tr2("CUBI-0853"));
      }
    }

	  for(int idx=0;idx<images.size();idx++){
	    TextureImage texImage =(TextureImage)images.get(idx);
	    String compName = texImage.getTextureName();
	    if(texName!=null && texName.equals(compName)){
        if(DebugUtil.isDeveloperMode()){
           throw new RuntimeException(tr2("CUBI-0854"));
        }
	    }
	  }

		int insertedAt=index;
		// An index from 0 to size inserts at that position. Anything else appends. Example: with
		// three images, index 5 or -1 appends at 3 and returns 3.
		if(index>=0 && index<=images.size()){
			images.add(index,image);
		}else{
			images.add(image);
			insertedAt=images.size()-1;
		}
		return insertedAt;
	}

	public boolean removeImage(TextureImage image){

		// Removal uses TextureImage.equals, so the first texture with the same LDImage is removed.
		return images.remove(image);
	}
	public int indexOf(TextureImage image){
		return images.indexOf(image);
	}

	public TextureImage getImageAt(int index){
		return (TextureImage)images.get(index);
	}

	public int getImageCount(){
		return images.size();
	}

	public void setImageAt(int index,TextureImage image){
		// If the image is present, it is moved: for [A,B,C], setImageAt(1, A) removes A, giving
		// [B,C], then inserts it, giving [B,A,C]. Otherwise the slot is overwritten, and the list
		// is padded to index+1 first. With two images and index 4, it is padded to five, then slot
		// 4 is set.
		if(images.remove(image)){
			if(images.size()<index){
				ListUtil.padList(images,index);
				images.ensureCapacity(index);
			}
			images.add(index,image);
		}else{
			if(images.size()<=index){
				ListUtil.padList(images,index+1);
				images.ensureCapacity(index+1);
			}
			images.set(index,image);
		}
	}

	public int getMaxSize(){
		int max=0;
		for(int idx=0;idx<images.size();idx++){
			TextureImage image = (TextureImage)images.get(idx);
			// Example: textures of 512x1024 and 2048x256 give 2048. An empty list gives 0.
			max = Math.max(max,Math.max(image.getWidth(),image.getHeight()));
		}
		return max;
	}

	public int addSource(ISourceImage src,int index){
	  // A source already in the list keeps its position and returns its index. A negative index
	  // appends, and an index above the size throws IndexOutOfBoundsException.
	  if(sources.contains(src)){ return sources.indexOf(src); }

	  if(index<0){
	    index=sources.size();
	  }

	  sources.add(index,src);

	  return index;
	}

  public void setSources(Collection sources) {
	  // The list is replaced by the collection's elements, in its iteration order.
	  this.sources.clear();
    this.sources.addAll(sources);
  }

  public void removeSource(ISourceImage src){
    sources.remove(src);
  }
  public int indexOfSource(ISourceImage src){
    return sources.indexOf(src);
  }

  public ISourceImage[] getSources() {
    ISourceImage[] dmy=new ISourceImage[]{};
    return (ISourceImage[])sources.toArray(dmy);
  }

  public void removeEmptySources() {
    // Removal goes through the iterator, so the list can shrink during the loop. Sources whose
    // region array is null or empty are dropped.
    for(Iterator i=sources.iterator();i.hasNext();){
      ISourceImage src=(ISourceImage)i.next();
      ISourceRegion[] rgnList = src.getRegions();
      if(rgnList==null || rgnList.length==0){
        i.remove();
      }
    }
  }
  /**
   * True when a texture comes from a layered image (PSD) source: relocating such textures breaks
   * the link to the source, so the relocators ask first.
   */
  public boolean isModified() {
    for(Iterator i=sources.iterator();i.hasNext();){
      ISourceImage src=(ISourceImage)i.next();

      // Returns true for the first source that is a SourceImage_PSD, whether or not any texture
      // refers to it. An empty source list gives false.
      if(src instanceof SourceImage_PSD){ return true; }
    }
    return false;


  }

  public LinkedHashSet collectSourceImages(){
    ArrayList  images = getImages();
    // The LinkedHashSet keeps the order in which sources are first seen and drops repeats. Only
    // sources that some texture's region points to are collected.
    LinkedHashSet rc=new LinkedHashSet();

    for(TextureImage texImage:(ArrayList<TextureImage>)images){
      ISourceRegion[] rLst = texImage.getSourceRegions();
      for(int rIdx=0;rIdx<rLst.length;rIdx++){
        ISourceRegion rStruct = rLst[rIdx];
        ISourceImage  rSrc    = rStruct.getSourceImage();
        rc.add(rSrc);
      }
    }
    return rc;
  }


}
