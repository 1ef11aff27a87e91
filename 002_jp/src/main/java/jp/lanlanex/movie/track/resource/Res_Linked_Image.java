/*
 * An image file resource: loadResource reads the file through ImageUtil, marks it loaded and
 * notifies the listeners, while release flushes the image and clears the flag so a later load
 * reads it again. When the file is missing, canLoad asks the user whether to pick a replacement,
 * and saveEmbedded opens an image chooser and reloads from the chosen file. Serialization only
 * delegates to the parent's nested element, so the pixels themselves are never stored.
 */
package jp.lanlanex.movie.track.resource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import jp.telvifen.cubism.CubismAppConfig;
import jp.lanlanex.graphics.ImageUtil;
import jp.lanlanex.io.UtFileChooser;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;
import i18n.CubismText;

import org.jdom.Element;

public class Res_Linked_Image extends ARes_File {

// 内固有フィールド=================================================================
	transient BufferedImage	image;
	/**
	 * Set at the start of loadResource even if the read then fails, so load skips any retry after
	 * a failed read until release runs.
	 */
	transient boolean		loaded = false;	// モデルに明示的に読み込みされたか真偽

// ローダ実体======================================================================
	public Res_Linked_Image(){}
	public Res_Linked_Image(File file){ super(file); }

	public void	release() {
		if(image != null) {
			image.flush();
			image= null;
			loaded= false;
		}
	}

// write/read======================================================================
	public void read(XmlReader xsr,Element p) throws XmlSerializeException {
		super.read(xsr, xsr.getSuperElement(p) );
	}
	public void write(XsWriter xsw, Element p) throws XmlSerializeException {
		super.write(xsw, xsw.addSuperElement(p) );
	}

// getter/setter====================================================================
	public BufferedImage getModel() {
    	if((!isLinked())&&DebugUtil.getDeveloperMode()){
    		throw new RuntimeException(CubismText.getText("CUBI-1377")+loaded);
    	}
		return image;
	}

	public boolean isEmbedded(){ return loaded; }

// 復元/保存========================================================================
	public void load(ResourceContext ctx) throws Exception {
		if(loaded) return;	// 明示的ロード済みなら何もしない
		loadResource(ctx);
	}

	protected void loadResource(ResourceContext ctx) throws IOException, FileNotFoundException {
		loaded= true;
		image = null;
		if(file.exists()){
			image = ImageUtil.readImage(file);
			// Listeners are only notified after a successful read.
			listeners.advance();
		}else{
			throw new FileNotFoundException(file.getAbsolutePath());
		}
	}

	/**
	 * Unloading reloads from the file rather than dropping the image; release is what frees it.
	 */
	public void unload(ResourceContext ctx) throws Exception {
		loadResource(ctx);
	}

	// 存在しない場合のリカバリ操作
	public boolean canLoad(ResourceContext ctx) {
		// Any exception, from the read or the chooser, is printed and turns into false.
		try{
			if(!file.exists()) {							// 存在しないモデルファイル
				int ans= JOptionPane.showConfirmDialog(
								ctx.getFrame(),
								missingFileDetail(),
								CubismText.getText("CUBI-0003"),
								JOptionPane.YES_NO_OPTION
							);
				if(ans==JOptionPane.YES_OPTION) {
					return saveEmbedded(ctx);
				}else{
					return false;
				}
			}else{
				loadResource(ctx);
				return true;
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	// ファイルを選び直して読み込む
	public boolean saveEmbedded(ResourceContext ctx) throws Exception, FileNotFoundException  {
		JFileChooser imgChooser = UtFileChooser.getDefaultChooser();
		imgChooser.setDialogTitle(missingFileMessage());
		// The chooser is filtered to image types and preselects the old file's name.
		UtFileChooser.applyFilters(imgChooser, CubismAppConfig.imageFileFilters, file.getName() );
		if( UtFileChooser.openDialog(ctx.getFrame(), imgChooser) == JFileChooser.APPROVE_OPTION ) {
			File file= imgChooser.getSelectedFile();
			if(file.exists()){
				this.file = file;
					loadResource(ctx);
				return true;
			}
		}
		return false;
	}

	/**
	 * Both parts matter: after a failed read loaded is true but image is null.
	 */
	public boolean isLinked(){
		return (loaded && image != null);
	}
}
