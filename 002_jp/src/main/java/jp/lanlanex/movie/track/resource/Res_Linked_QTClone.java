/*
 * A media resource that may play from a copy of the source file: when cloneFile is set it is
 * opened instead of file, and canLoad re-copies the source into the cache's movie copy folder
 * before loading. Opening goes through QuickTime when available; otherwise only WAV files are
 * accepted and played through SoundPlayer. A missing file is looked up in the context's
 * "KEY_SEARCH_DIRS"; if that fails a ConflictDialog offers replace, skip, skip all or cancel, with
 * skip all recorded in the context as "KEY_SKIP_ALL" and cancel thrown as
 * ProgressAbortedException. Both the source path and the copy path are serialized.
 */
package jp.lanlanex.movie.track.resource;

import java.io.File;
import java.io.FileNotFoundException;

import javax.swing.JFileChooser;

import jp.telvifen.cubism.CubismAppConfig;
import jp.lanlanex.framework.CacheManager;
import jp.lanlanex.framework.progress.ProgressAbortedException;
import jp.lanlanex.io.UtFileChooser;
import jp.lanlanex.movie.media.MediaException;
import jp.lanlanex.movie.media.MediaPlayer;
import jp.lanlanex.movie.media.javaSound.SoundFile;
import jp.lanlanex.movie.media.javaSound.SoundPlayer;
import jp.lanlanex.movie.quicktime.QuickTimeHelper;
import jp.lanlanex.movie.quicktime.QuickTimeSupport;
import jp.lanlanex.movie.track.resource.ui.ConflictDialog;
import jp.lanlanex.util.ArrayUtil;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;
import i18n.CubismText;

import org.jdom.Element;

public class Res_Linked_QTClone extends ARes_File {

// 内固有フィールド=================================================================
	File cloneFile;

	transient MediaPlayer	movie;
	transient boolean	loaded = false;	// モデルに明示的に読み込みされたか真偽

// ローダ実体======================================================================
	public Res_Linked_QTClone(){}
	public Res_Linked_QTClone(File file,File clone){
		super(file);
		this.cloneFile = clone;
	}

	/**
	 * Close failures are only printed, so the player is dropped and the flag cleared either way.
	 */
	public void	release() {
		if(movie != null) {
			try {
				movie.close();
			} catch (MediaException e) {
				e.printStackTrace();
			}
			movie= null;
			loaded= false;
		}
	}

// write/read======================================================================
	public void read(XmlReader xsr,Element p) throws XmlSerializeException {
		super.read(xsr, xsr.getSuperElement(p) );
		this.cloneFile= (File)xsr.readObject(p,"cloneFile");
	}
	public void write(XsWriter xsw, Element p) throws XmlSerializeException {
		super.write(xsw, xsw.addSuperElement(p) );
		xsw.writeObject(p,"cloneFile",this.cloneFile);
	}

// getter/setter====================================================================
	public MediaPlayer getModel() {
    	if((!isLinked())&&DebugUtil.getDeveloperMode()){
    		throw new RuntimeException(CubismText.getText("CUBI-1377") + loaded);
    	}
		return movie;
	}

	public boolean isEmbedded(){ return loaded; }

// 復元/保存========================================================================
	public void load(ResourceContext ctx) throws Exception {
		if(loaded) return;	// 明示的ロード済みなら何もしない
		loadResource(ctx);
	}

	/**
	 * The previous player is closed first so a reload never holds two open players.
	 */
	protected void loadResource(ResourceContext ctx) throws FileNotFoundException, MediaException {
		loaded= true;
		if(movie != null) {
			try {
				movie.close();
			} catch (MediaException e) {
				e.printStackTrace();
			}
		}
		movie = null;
		// If createMovie throws, movie stays null while loaded is already true, and listeners are
		// not notified.
		movie = createMovie();
		listeners.advance();
	}

	public MediaPlayer createMovie() throws FileNotFoundException, MediaException {
		try{
			File toLoad= cloneFile!=null ? cloneFile : file;
			if(toLoad.exists()){
				System.out.printf("load movie : %s\n",toLoad.getAbsolutePath());
				if( QuickTimeSupport.isQuickTimeAvailable() ) {
					return QuickTimeHelper.openMovie(toLoad);
				}else if(!SoundFile.isWavFile(toLoad)) {
					throw new MediaException(
							CubismText.getText("CUBI-1427")+
							CubismText.getText("CUBI-1428"));
				}else{
					SoundFile soundFile=SoundFile.create(toLoad.toURI().toURL());
					return new SoundPlayer(soundFile);
				}
			} else {
				throw new FileNotFoundException(toLoad.getAbsolutePath());
			}
		}catch(FileNotFoundException fileNotFound){
			throw fileNotFound;
		}catch(MediaException mediaEx){
			throw mediaEx;
		}catch(Exception e){
			throw new MediaException(e);
		}
	}

	public void unload(ResourceContext ctx) throws Exception {
		loadResource(ctx);
	}

	public boolean canLoad(ResourceContext ctx) throws ProgressAbortedException {
		try{
			boolean missingFile=false;
			// With a copy in use, an existing source is always copied again, and a null result
			// from confirmCopy means the user aborted. A missing source counts as missing even if
			// the old copy still exists.
			if(cloneFile!=null){
				if(file.exists()){
					System.out.printf("clone qt file to recover: %s \n",cloneFile.getAbsolutePath());
					File newCloneFile= QuickTimeHelper.confirmCopy(ctx.getFrame(),CacheManager.getExisting().getMovieCopyFolder(), file );
					if(newCloneFile!= null){
						cloneFile= newCloneFile;
					}else{ // abort
						return false;
					}
				}else{
					missingFile=true;
				}
			}else if(!file.exists()) {
				missingFile=true;
			}

			if(missingFile){
				File[] searchDirs = (File[])ctx.get("KEY_SEARCH_DIRS");
				File altFile=findAlternativeFile(file,searchDirs);
				if(altFile!=null){
					System.out.printf("replace file :: [%s] => [%s]\t\t\t\t\t@@Res_Linked_QTClone\n",
							file.getAbsolutePath(),altFile.getAbsolutePath());
					file= altFile;
					// The found file is used directly, so the copy is dropped.
					cloneFile= null;
					missingFile=false;
				}
			}

			if(!missingFile) {
				loadResource(ctx);
				return true;
			}else{		// 存在しないモデルファイル
				ConflictChoice ans= ConflictDialog.choose(
								ctx.getFrame(),
								CubismText.getText("CUBI-0003"),
								missingFileDetail());
				switch(ans){
				case SKIP_ALL:
					// skipped marks this resource; the context flag records the choice for later
					// readers of "KEY_SKIP_ALL".
					skipped= true;
					ctx.put("KEY_SKIP_ALL", Boolean.TRUE);
					return false;
				case SKIP:
					skipped= true;
					return false;
				case REPLACE:
					return saveEmbedded(ctx) ? true : false;
				case CANCEL:
					// Cancel is the only outcome thrown; the catch below rethrows it so the
					// general catch does not swallow it.
					throw new ProgressAbortedException();
				// NOT_SELECTED lands here and counts as not loaded.
				default:
					return false;
				}
			}
		}catch(ProgressAbortedException e){
			throw e;
		}catch(Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	// ファイルを選び直し、複製を作成して読み込む
	public boolean saveEmbedded(ResourceContext ctx) throws Exception, FileNotFoundException, MediaException  {
		JFileChooser fileChooser = UtFileChooser.getDefaultChooser();
		UtFileChooser.applyFilters(fileChooser, CubismAppConfig.mediaFileFilters, file.getName() );
		fileChooser.setCurrentDirectory(file.getParentFile());
		fileChooser.setDialogTitle(missingFileMessage());
		if( UtFileChooser.openDialog(ctx.getFrame(), fileChooser) == JFileChooser.APPROVE_OPTION ) {
			File file= fileChooser.getSelectedFile();
			if(file.exists()){
				// confirmCopy returns the file to open; when it equals the chosen file, no
				// separate copy is kept.
				File cloneFile= QuickTimeHelper.confirmCopy(ctx.getFrame(),CacheManager.getExisting().getMovieCopyFolder(), file );
				if(cloneFile!= null){
					this.file = file;
					if(file.equals(cloneFile)){
						this.cloneFile=null;
					}else{
						this.cloneFile= cloneFile;
					}
					loadResource(ctx);
					// The chosen folder joins the search list unless already present, so later
					// missing files in the same context look there.
					File[] searchDirs = (File[])ctx.get("KEY_SEARCH_DIRS");
					if(!ArrayUtil.contains(searchDirs,this.file.getAbsoluteFile().getParentFile())){
						searchDirs=(File[])ArrayUtil.append(searchDirs,this.file.getAbsoluteFile().getParentFile());
					}
					ctx.put("KEY_SEARCH_DIRS",searchDirs);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * A failed createMovie leaves this false even though loaded is true.
	 */
	public boolean isLinked(){
		return (movie != null);
	}
}
