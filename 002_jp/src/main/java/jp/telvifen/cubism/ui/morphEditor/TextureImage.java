/*
 * Represents one texture: its name, its LDImage and a list of TextureExport settings. create and
 * createExport give a new texture one export per model target, or a single default target when
 * there is no model, and seed each export with copies of that target's default entries. getValue
 * and setValue give an undo snapshot that shares the image and the export objects. copyWith and
 * copyFrom copy each export but still share the image. fillTemplate expands ${KEY} placeholders in
 * export file name templates.
 */
package jp.telvifen.cubism.ui.morphEditor;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import i18n.CubismText;
import jp.telvifen.type_editor.image.LDImage;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.exportSetting.ExportTarget;
import jp.lanlanex.ui.setting.SettingCopier;
import jp.lanlanex.ui.setting.SettingItem;
import jp.lanlanex.ui.undo.UndoStateException;
import jp.lanlanex.ui.undo.ValueAccessor;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializable;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class TextureImage implements XmlSerializable, ValueAccessor, SettingItem {

	private static final long serialVersionUID = 1L;
	TextureImage parent = null;

	public static String MOC_NAME_KEY = "MOC_NAME";
	public static String TEX_INDEX_KEY = "TEX_INDEX";
	public static String TEX_NO_KEY = "TEX_NO";
	public static String TEX_NAME_KEY = "TEX_NAME";
	public static String TEX_SIZE_KEY = "TEX_SIZE";
	public static String TARGET_KEY = "TARGET";

	/**
	 * Each row pairs a placeholder key with its localized label text; the rows are in a different
	 * order from the key constants above.
	 */
	public static String keyLabels[][] = {
		{ MOC_NAME_KEY, CubismText.getText( "CUBI-0847" ) },
		{ TEX_NAME_KEY, CubismText.getText( "CUBI-0848" ) },
		{ TEX_INDEX_KEY, CubismText.getText( "CUBI-0849" ) },
		{ TEX_NO_KEY, CubismText.getText( "CUBI-0850" ) },
		{ TEX_SIZE_KEY, CubismText.getText( "CUBI-0851" ) },
		{ TARGET_KEY, CubismText.getText( "CUBI-0852" ) },
	};

	String textureName;
	LDImage image;

	ArrayList exports = new ArrayList();

	@Override
	public TextureImage copy() {
		return parent;
	}

	/**
	 * Disposes the image and nulls the field, so a second call does nothing.
	 */
	public void releaseImage() {
		if( image != null ){
			image.dispose();
			image = null;
		}
	}

	@Override
	public TextureImage getValue() throws UndoStateException {
		// The snapshot is a new TextureImage, but it holds the same LDImage and the same
		// TextureExport objects as this one.
		TextureImage tex = new TextureImage();
		tex.setValue( this );
		return tex;
	}

	@Override
	public void setValue( Object obj ) throws UndoStateException {
		TextureImage that = (TextureImage)obj;
		this.image = that.image;
		this.textureName = that.textureName;

		// The list object is kept and only its contents are replaced, so code already holding this
		// list sees the new exports.
		this.exports.clear();
		this.exports.addAll( that.exports );
	}

	@Override
	public TextureImage copyWith( SettingCopier c ) throws UndoStateException {
		TextureImage other = new TextureImage();
		other.copyFrom( this, c );
		other.parent = (TextureImage)c.resolve( this, other );
		return other;
	}

	public void copyFrom( SettingItem src, SettingCopier c ) throws UndoStateException {
		TextureImage that = (TextureImage)src;
		this.image = that.image;
		this.textureName = that.textureName;

		this.exports.clear();
		for( int i = 0; i < that.exports.size(); i++ ){
			// Each export is copied with the same copier c, so the copier sees every nested item,
			// while the LDImage stays shared.
			TextureExport exp = (TextureExport)((TextureExport)that.exports.get( i )).copyWith( c );
			this.exports.add( exp );
		}
	}

	public static TextureImage create( Model model, LDImage image, String texName ) throws UndoStateException {
		TextureImage texImage = new TextureImage();
		if( model != null ){

			// Adds one TextureExport per model target, in the model's target order; a model with
			// no targets gives a texture with no exports.
			ExportTarget[] targets = model.getExportTargetArray();
			for( int i = 0; i < targets.length; i++ ){
				ExportTarget tgt = targets[i];
				TextureExport exp = createExport( tgt );
				texImage.exports.add( exp );
			}

		}else{
			ExportTarget tgt = ExportTarget.createDefault();
			TextureExport exp = createExport( tgt );
			texImage.exports.add( exp );
		}

		texImage.textureName = texName;
		texImage.image = image;

		return texImage;
	}

	public static TextureExport createExport( ExportTarget target ) throws UndoStateException {
		TextureExport e = new TextureExport();
		e.target = target;
		e.entries = new ArrayList();

		// The entries are copied through a duplicate copier, so changing one texture's entry does
		// not alter the target's default list.
		ArrayList defList = target.getDefaultTextureExports();

		for( int k = 0; k < defList.size(); k++ ){
			TextureExportEnt dent = (TextureExportEnt)defList.get( k );
			dent = (TextureExportEnt)dent.copyWith( SettingCopier.createDuplicate() );
			e.entries.add( dent );
		}

		return e;
	}

	public int getWidth() {
		return image.getWidth();
	}

	public int getHeight() {
		return image.getHeight();
	}

	public TextureExport findExport( ExportTarget searchTgt ) {
		for( int i = 0; i < exports.size(); i++ ){
			TextureExport exp = (TextureExport)exports.get( i );
			// Matches first by equals; after logging a miss, it matches by target name alone, and
			// returns null when neither matches.
			if( exp.getTarget().equals( searchTgt ) ){
				return exp;
			}
		}

		System.out.printf( "not found equals target :: %s\t\t\t\t\t@@TextureImage\n", searchTgt.toString() );
		for( int i = 0; i < exports.size(); i++ ){
			TextureExport exp = (TextureExport)exports.get( i );
			if( exp.getTarget().getName().equals( searchTgt.getName() ) ){
				return exp;
			}
		}

		return null;
	}

	public TextureExport[] getExports() {
		return (TextureExport[])exports.toArray( new TextureExport[0] );
	}

	public void setExports( TextureExport[] exports ) {
		this.exports.clear();
		for( int i = 0; i < exports.length; i++ ){
			this.exports.add( exports[i] );
		}
	}

	public String getTextureName() {
		return textureName;
	}

	public void setTextureName( String name ) {
		this.textureName = name;
	}

	public LDImage getImage() {
		return image;
	}

	@Override
	public boolean equals( Object object ) {
		// Two textures are equal only when they hold the very same LDImage object, whatever their
		// names or exports; TextureManager's indexOf and remove calls go through this test.
		if( ! (object instanceof TextureImage) )
			return false;

		TextureImage that = (TextureImage)object;
		if( this.image == that.image ){
			return true;
		}

		return false;
	}

	// ---------------------------------------------------------------------
	// XmlSerializable
	// ---------------------------------------------------------------------
	@Override
	public void write( XsWriter wr, Element e ) throws XmlSerializeException {
		wr.writeObject( e, "textureName", textureName );
		wr.writeObject( e, "image", image );
		wr.writeObject( e, "exportList", exports );
	}

	@Override
	public void read( XmlReader rd, Element e ) throws XmlSerializeException {
		textureName = (String)rd.readObject( e, "textureName" );
		image = (LDImage)rd.readObject( e, "image" );
		exports = (ArrayList)rd.readObject( e, "exportList" );
	}

	// ---------------------------------------------------------------------
	// Serializable
	// ---------------------------------------------------------------------
	private void writeObject( ObjectOutputStream out ) throws IOException {
		// The stream order is textureName, image, exports, and readObject must match it; parent is
		// not written.
		out.writeObject( textureName );
		out.writeObject( image );
		out.writeObject( exports );
	}

	private void readObject( ObjectInputStream in ) throws IOException, ClassNotFoundException {
		textureName = (String)in.readObject();
		image = (LDImage)in.readObject();
		exports = (ArrayList)in.readObject();
	}

	/**
	 * Replaces each ${KEY} placeholder. index and no are padded to at least two digits, and size
	 * is written as plain decimal. For template "${MOC_NAME}_${TEX_NO}.png", name "model" and no
	 * 3, the result is "model_03.png"; a no of 123 stays "123". Placeholders with other keys are
	 * left as they are.
	 */
	public static String fillTemplate( String template, String name, int index, int no, String itag, int size, String target ) {

		template = replacePlaceholder( template, MOC_NAME_KEY, name );
		template = replacePlaceholder( template, TEX_INDEX_KEY, String.format( "%02d", index ) );
		template = replacePlaceholder( template, TEX_NO_KEY, String.format( "%02d", no ) );
		template = replacePlaceholder( template, TEX_NAME_KEY, itag );
		template = replacePlaceholder( template, TEX_SIZE_KEY, "" + size );
		template = replacePlaceholder( template, TARGET_KEY, "" + target );

		return template;
	}

	private static String replacePlaceholder( String template, String key, String val ) {
		// val is inserted literally, '$' and '\' included; a null val gives "null".
		return template.replace( "${" + key + "}", String.valueOf( val ) );
	}
}
