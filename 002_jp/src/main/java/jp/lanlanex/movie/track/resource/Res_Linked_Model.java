/*
 * A resource that links to a model file: loadResource parses it with Model.loadModel, and release
 * disposes the model so it can be reloaded. load itself does no recovery and throws when the file
 * is missing. canLoad recovers first by searching the directories stored in the context under
 * "KEY_SEARCH_DIRS", then by asking the user, and saveEmbedded adds the chosen file's folder to
 * that list so later resources using the same context can be found without a dialog.
 * showFileChooser is a standalone picker that changes no resource.
 */
package jp.lanlanex.movie.track.resource;

import java.awt.Frame;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import jp.telvifen.cubism.CubismAppConfig;
import jp.lanlanex.io.UtFileChooser;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.util.ArrayUtil;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;
import i18n.CubismText;

import org.jdom.Element;

/** モデルファイルへのリンクリソース
 *
 */
public class Res_Linked_Model extends ARes_File {

// 内固有フィールド=================================================================
	transient Model		model;
	/**
	 * Set before parsing, so a failed parse still makes load skip later attempts until release.
	 */
	transient boolean	loaded = false;	// モデルに明示的に読み込みされたか真偽

// ローダ実体======================================================================
	public Res_Linked_Model(){}
	public Res_Linked_Model(File file){ super(file); }

	public void	release() {
		if(model != null) {
			model.dispose();
			model= null;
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
	public Model getModel() {
    	if((!isLinked())&&DebugUtil.getDeveloperMode()){
    		throw new RuntimeException(CubismText.getText("CUBI-1377")+loaded);
    	}
		return model;
	}

	/**
	 * Reports the loaded flag, not whether a model exists; isLinked checks the model.
	 */
	public boolean isEmbedded(){ return loaded; }

// 復元/保存========================================================================
	public void load(ResourceContext ctx) throws Exception {
		if(loaded) return;	// 明示的ロード済みなら何もしない
		loadResource(ctx);
	}

	protected void loadResource(ResourceContext ctx) throws XmlSerializeException, IOException {
		loaded= true;
		model = null;
		if(file.exists()){
			model = Model.loadModel(file);
			listeners.advance();
		}else{
			throw new FileNotFoundException("File Not Found : " + file.getAbsolutePath());
		}
	}

	public void unload(ResourceContext ctx) throws Exception {
		loadResource(ctx);
	}

	// 存在しない場合のリカバリ操作
	public boolean canLoad(ResourceContext ctx) {
		try{
			// An existing file returns true without parsing; the model is only read later by load.
			if(file.exists()) return true;
			File[] searchDirs = (File[])ctx.get("KEY_SEARCH_DIRS");
			// A found alternative replaces the stored path and is parsed at once.
			File altFile=findAlternativeFile(file,searchDirs);
			if(altFile!=null&&altFile.exists()){
				file=altFile;
				loadResource(ctx);
				return true;
			}else{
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
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	// ファイルを選び直して読み込み、検索ディレクトリに親ディレクトリを追加する
	public boolean saveEmbedded(ResourceContext ctx) throws XmlSerializeException, IOException  {
		JFileChooser modelFileChooser = UtFileChooser.getDefaultChooser();
		UtFileChooser.applyFilters(modelFileChooser, CubismAppConfig.modelFileFilters, file.getName() );
		modelFileChooser.setDialogTitle(missingFileMessage());
		// The chooser opens in the old file's folder.
		modelFileChooser.setCurrentDirectory(file.getParentFile());
		if( UtFileChooser.openDialog(ctx.getFrame(),modelFileChooser) == JFileChooser.APPROVE_OPTION ) {
			File file= modelFileChooser.getSelectedFile();
			if(file.exists()){
				this.file = file;
				loadResource(ctx);

				// The absolute parent is compared with each directory's absolute form, so one
				// folder given by a relative and an absolute path counts once. Example: picking
				// dir/m.moc with the list [dir] leaves it unchanged; with [other] it becomes
				// [other, dir].
				File parentDir=file.getAbsoluteFile().getParentFile();
				if(parentDir!=null){
					File[] searchDirs = (File[])ctx.get("KEY_SEARCH_DIRS");
					if(searchDirs!=null){
						boolean contains=false;
						for (int i = 0; i < searchDirs.length; i++) {
							if(parentDir.equals(searchDirs[i].getAbsoluteFile())){
								contains=true;
								break;
							}
						}
						if(!contains){
							searchDirs=(File[])ArrayUtil.append(searchDirs,parentDir);
						}
					}else{
						// With no list yet, a one-entry array is made from the parent as given,
						// not its absolute form.
						searchDirs=new File[]{file.getParentFile()};
					}
					// Put back every time because an array cannot grow, so append's result is a
					// different array from the one in the context.
					ctx.put("KEY_SEARCH_DIRS",searchDirs);
				}
				return true;
			}
		}
		return true; // リソースは保存されなくても存在しないまま許容する
	}

	/**
	 * Returns null when the dialog is cancelled or the selected file does not exist.
	 */
	public static File showFileChooser(Frame frame,File file){
		JFileChooser modelFileChooser = UtFileChooser.getDefaultChooser();
		UtFileChooser.applyFilters(modelFileChooser, CubismAppConfig.modelFileFilters, file.getName() );
		if( UtFileChooser.openDialog(frame,modelFileChooser) == JFileChooser.APPROVE_OPTION ) {
			File pickedFile= modelFileChooser.getSelectedFile();
			if(pickedFile.exists()){
				return pickedFile;
			}
		}
		return null;
	}

	/**
	 * Only the model matters here, unlike the image resource which also checks loaded.
	 */
	public boolean isLinked(){
		return (model != null);
	}
}
