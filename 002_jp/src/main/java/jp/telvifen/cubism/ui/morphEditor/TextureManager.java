/*
 * Keeps the ordered list of TextureImage textures, with a static instance that is set through
 * setInstance and read through getInstance. Lookups compare LDImages first by equality and then by
 * pixel content. getOrAddImage reuses a texture whose image already matches; otherwise it builds
 * one with a unique name through createImage and appends it. read upgrades older XML forms by
 * passing each image through getOrAddImage, and write always produces the newest form.
 */
package jp.telvifen.cubism.ui.morphEditor;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;

import jp.telvifen.type_editor.image.LDImage;
import jp.lanlanex.graphics.ImageUtils;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.ui.setting.SettingCopier;
import jp.lanlanex.ui.setting.SettingItem;
import jp.lanlanex.ui.undo.UndoStateException;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.ListUtils;
import jp.lanlanex.util.StringUtil;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializable;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import i18n.CubismText;

import org.jdom.Element;

public class TextureManager implements XmlSerializable, SettingItem {

	private static final long serialVersionUID = 1L;
	TextureManager parent = null;

	public static String CLIENT_PROPERTY_KEY = "CLIENT_PROPERTY_KEY";

	ArrayList images = new ArrayList();

	// =====================================================================
	// Singleton
	// =====================================================================
	private static TextureManager instance;

	/**
	 * Returns null until setInstance has been called.
	 */
	public static TextureManager getInstance() {
		return instance;
	}

	public static void setInstance( TextureManager texMgr ) {
		instance = texMgr;
	}

	// =====================================================================
	// SettingItem
	// =====================================================================
	@Override
	public SettingItem copyWith( SettingCopier c ) throws UndoStateException {
		TextureManager texMgr = new TextureManager();
		texMgr.copyFrom( this, c );
		texMgr.parent = (TextureManager)c.resolve( this, texMgr );
		return texMgr;
	}

	public void copyFrom( SettingItem src, SettingCopier c ) throws UndoStateException {
		TextureManager that = (TextureManager)src;

		// Each texture is copied through copyWith, so the new manager holds new TextureImage
		// objects that still share their LDImages.
		this.images.clear();
		for( int i = 0; i < that.images.size(); i++ ){
			TextureImage org = (TextureImage)that.images.get( i );
			TextureImage tgt = org.copyWith( c );
			this.images.add( tgt );
		}
	}

	@Override
	public SettingItem copy() {
		return parent;
	}

	// =====================================================================
	// XmlSerializable
	// =====================================================================
	@Override
	public void read( XmlReader rd, Element e ) throws XmlSerializeException {
		// A version below 1001 stores BufferedImages, a version below 1002 stores LDImage
		// references, and version 1002 or later stores the TextureImage list itself; for example,
		// a version 1001 file takes the middle branch.
		int ver = rd.parseVersion( e );
		if( ver < 1001 ){
			ArrayList oldImages = (ArrayList)rd.readObject( e, "imageList" );
			this.images.clear();
			for( int i = 0; i < oldImages.size(); i++ ){
				BufferedImage img = (BufferedImage)oldImages.get( i );
				// Going through getOrAddImage merges images with matching pixels into one texture,
				// and gives each new texture a default-target export and a generated name.
				this.getOrAddImage( new LDImage( img ) );
			}

		}else if( ver < 1002 ){
			ArrayList oldImageRefs = (ArrayList)rd.readObject( e, "imageRefList" );
			this.images.clear();
			for( int i = 0; i < oldImageRefs.size(); i++ ){
				this.getOrAddImage( (LDImage)oldImageRefs.get( i ) );
			}

		}else{
			// The list that is read replaces the field instead of being copied into it.
			this.images = (ArrayList)rd.readObject( e, "textureList" );
		}
	}

	@Override
	public void write( XsWriter wr, Element e ) throws XmlSerializeException {
		// Always writes version 1002, so a file read through either older branch is saved in the
		// newest form.
		wr.setVersionAttribute( e, 1002 );
		wr.writeObject( e, "textureList", images );
	}

	// ---------------------------------------------------------------------
	public void disposeAll() {
		// Frees every texture's image before emptying the list; textures still referenced
		// elsewhere are left without an image.
		for( Iterator it = images.iterator(); it.hasNext(); ){
			TextureImage tex = (TextureImage)it.next();
			tex.releaseImage();
		}

		images.clear();
	}

	public ArrayList getImages() {
		// Returns the live list, so a caller's changes to it affect this manager directly.
		return images;
	}

	/**
	 * 同じ画像かどうかをいくつかのサンプリングで簡便に判定するメソッドです。
	 */
	static boolean isSameImage( LDImage limg0, LDImage limg1 ) {
		// Runs cheap checks first: the same object, then width, height and type, then the four
		// corners and the centre pixel, and only then a full pixel scan. Any exception, for
		// example from loading an image, is printed and the result is false.
		try{

			if( limg0 == limg1 )
				return true;

			// それぞれ読み込んで、サンプリングで判定
			BufferedImage imgA = limg0.loadImage();
			BufferedImage imgB = limg1.loadImage();

			int w = imgA.getWidth();
			int h = imgA.getHeight();

			if( w != imgB.getWidth() )
				return false;

			if( h != imgB.getHeight() )
				return false;

			if( imgA.getType() != imgB.getType() )
				return false;

			if( imgA.getRGB( 0, 0 ) != imgB.getRGB( 0, 0 ) )
				return false;

			if( imgA.getRGB( w - 1, 0 ) != imgB.getRGB( w - 1, 0 ) )
				return false;

			if( imgA.getRGB( w - 1, h - 1 ) != imgB.getRGB( w - 1, h - 1 ) )
				return false;

			if( imgA.getRGB( 0, h - 1 ) != imgB.getRGB( 0, h - 1 ) )
				return false;

			if( imgA.getRGB( w / 2, h / 2 ) != imgB.getRGB( w / 2, h / 2 ) )
				return false;

			int[] ba = ImageUtils.getIntPixels( imgA );
			int[] bb = ImageUtils.getIntPixels( imgB );

			// If both pixel arrays are the very same array, the images cannot differ; otherwise
			// every element is compared.
			if( ba == bb ){
				System.out.printf( "same buffer\t\t\t\t\t@@TextureManager\n" );
				return true;
			}

			int len = ba.length;
			for( int i = 0; i < len; i++ ){
				if( ba[i] != bb[i] ){
					return false;
				}
			}

			return true;
		}catch( Exception e ){
			e.printStackTrace();
		}
		return false;
	}

	/**
	 *     指定されたイメージデータが含まれているかを調べます。
	 *    実データを比較して同じ内容かどうか判定します。
	 */
	public boolean containsImage( BufferedImage img ) {

		// The BufferedImage is wrapped in a fresh LDImage, so any match comes from equals or from
		// pixel comparison.
		TextureImage texImg = findImage( new LDImage( img ) );
		if( texImg != null ){
			return true;
		}

		return false;
	}

	/**
	 *    もし同じデータが存在している場合は、すでに登録されている物を返します。
	 */
	public TextureImage getOrAddImage( LDImage limg ) {

		try{

			// On any exception the stack trace is printed and null is returned instead of the
			// exception being thrown.
			TextureImage texImg = findImage( limg );

			if( texImg == null ){
				// With no model, the new texture gets one default-target export, and its name is
				// derived from "untitled".
				texImg = createImage( null, limg, null );
				ensureImage( texImg );
			}

			return texImg;

		}catch( Exception ex ){
			ex.printStackTrace();
		}
		return null;
	}

	// ---------------------------------------------------------------------
	//    image から TextureImage を作成します。
	//    同名のテクスチャがある場合は、重複しなくなるまで名前を変更します。
	public TextureImage createImage( Model model, LDImage image, String texName ) throws UndoStateException {
		if( texName == null ){
			texName = "untitled";
		}

		// Rescans every name after each StringUtil.incrementName call until no texture has the
		// name; the texture is only built here and is not added to the list.
		for( ;; ){
			boolean exists = false;
			for( int i = 0; i < images.size(); i++ ){
				TextureImage texImage = (TextureImage)images.get( i );
				if( texName.equals( texImage.getTextureName() ) ){
					exists = true;
				}
			}

			if( exists ){
				texName = StringUtil.incrementName( texName );
			}else{
				break;
			}
		}

		TextureImage texImage = TextureImage.create( model, image, texName );
		return texImage;
	}

	// =====================================================================
	// 
	//    指定されたイメージを保持する TextureImage を返します。
	// 
	// =====================================================================
	public static TextureImage findImageIn( ArrayList list, LDImage limg ) {
		for( int i = 0; i < list.size(); i++ ){
			TextureImage texImage = (TextureImage)list.get( i );
			LDImage limg0 = texImage.getImage();

			if( limg0 == limg ){
				return texImage;
			}

			if( isSameImage( limg0, limg ) ){
				return texImage;
			}
		}

		return null;
	}

	public TextureImage findImage( LDImage image ) {
		for( int i = 0; i < images.size(); i++ ){
			TextureImage texImage = (TextureImage)images.get( i );
			// The first pass uses LDImage.equals; if nothing matches, findImageIn compares by
			// object identity and then by pixel content.
			if( texImage.getImage().equals( image ) )
				return texImage;
		}

		return findImageIn( images, image );
	}

	public TextureImage findSameImage( TextureImage texImage0 ) {
		for( int i = 0; i < images.size(); i++ ){
			TextureImage texImage1 = (TextureImage)images.get( i );
			if( texImage1.getImage().equals( texImage0.getImage() ) )
				return texImage1;
		}

		return findImageIn( images, texImage0.getImage() );
	}

	public int ensureImage( TextureImage image ) {
		return insertImage( image, -1 );
	}

	/**
	 *    画像を追加します。index で指定される場所から追加されます。
	 *    index が範囲外（-1 など）である場合、末尾に追加されます。
	 *    すでに登録されている場合は、そのインデックスを返します。
	 */
	public int insertImage( TextureImage image, int index ) {
		// indexOf uses TextureImage.equals, so a different TextureImage holding the same LDImage
		// counts as already registered, and its index is returned.
		int idx = images.indexOf( image );
		if( idx >= 0 ){
			return idx;
		}

		String name = image.getTextureName();

		// A null name or a duplicate name throws only in developer mode; otherwise the image is
		// still inserted.
		if( name == null ){
			if( DebugUtil.getDeveloperMode() ){
				throw new RuntimeException( CubismText.getText( "CUBI-0853" ) );
			}
		}

		for( int i = 0; i < images.size(); i++ ){
			TextureImage ti = (TextureImage)images.get( i );
			if( name != null && name.equals( ti.getTextureName() ) ){
				if( DebugUtil.getDeveloperMode() ){
					throw new RuntimeException( CubismText.getText( "CUBI-0854" ) );
				}
			}
		}

		// For example, with 3 images an index of 3 inserts at position 3, and an index of -1 or 7
		// also appends and returns 3.
		if( 0 <= index && index <= images.size() ){
			images.add( index, image );
			idx = index;
		}else{
			images.add( image );
			idx = images.size() - 1;
		}

		return idx;
	}

	/**
	 *     指定された テクスチャを画像リストから削除します。
	 */
	public boolean removeImage( TextureImage tex ) {
		// Removes the first texture equal to tex, which is the first one holding the same LDImage.
		boolean flag = images.remove( tex );

		return flag;
	}

	public int indexOfImage( TextureImage tex ) {
		return images.indexOf( tex );
	}

	public TextureImage getImage( int index ) {
		return (TextureImage)images.get( index );
	}

	public int getImageCount() {
		return images.size();
	}

	/**
	 *    指定したインデックスに画像を登録します。
	 */
	public void setImageAt( int index, TextureImage image ) {
		// リストの場所を変更したり、直接設定されたときにそれを反映します。
		// 同一ImageTextureが存在した場合は位置が変更されます。

		if( images.remove( (Object)image ) ){
			// The image was found and removed, so the later add moves it: with [A, B, C],
			// setImageAt(0, C) gives [C, A, B]. If index lies beyond the shortened list,
			// ListUtils.padList is called first.
			if( images.size() < index ){
				ListUtils.padList( images, index );
				images.ensureCapacity( index );
			}
			images.add( index, image );
		}else{
			// An image not yet in the list replaces the element at index: with [A, B, C],
			// setImageAt(1, D) gives [A, D, C]. For an index past the end, set depends on padList
			// having lengthened the list to index + 1.
			if( images.size() > index ){
				images.set( index, image );
			}else{
				ListUtils.padList( images, index + 1 );
				images.ensureCapacity( index + 1 );
				images.set( index, image );
			}
		}

	}

}
