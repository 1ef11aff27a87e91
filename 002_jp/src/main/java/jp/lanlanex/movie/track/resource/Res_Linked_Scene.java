/*
 * A resource linking to one named scene inside a saved project file. loadResource shows a
 * non-modal loading dialog, asks for a project file if the linked one is missing, loads the
 * project through a static cache keyed by file, and takes the scene whose doc name matches
 * sceneName, prompting from the project's docs when none does. Failures inside loadResource are
 * printed rather than thrown, so canLoad and saveEmbedded judge success by isLinked. Only the file
 * and scene name are serialized; the scene is rebuilt on load.
 */
package jp.lanlanex.movie.track.resource;

import java.awt.BorderLayout;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.WindowConstants;

import jp.telvifen.anime.AnimeConstants;
import jp.telvifen.cubism.CubismAppConfig;
import jp.lanlanex.io.UtFileChooser;
import jp.lanlanex.movie.core.MvDoc;
import jp.lanlanex.movie.core.MvProject;
import jp.lanlanex.movie.scene.MvScene;
import jp.lanlanex.util.UtGui;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XmlSerializer;
import jp.lanlanex.xml.serialize.XsWriter;
import i18n.CubismText;
import jp.lanlanex.util.DebugUtil;

import org.jdom.Element;

public class Res_Linked_Scene extends ARes_File {

// 内固有フィールド=================================================================
	protected String	sceneName;
	transient MvScene			scene;
	transient boolean		loaded = false;	// モデルに明示的に読み込みされたか真偽

// ローダ実体======================================================================
	public Res_Linked_Scene(){}
	/**
	 * Wraps a scene already in memory, so loaded starts true and load does nothing.
	 */
	public Res_Linked_Scene(File file,MvScene scene, String sceneName){
		super(file);
		this.sceneName = sceneName;
		this.scene = scene;
		this.loaded=true;
	}

	public void	release() {
		if(scene != null) {
			try {
				// A failure from the scene is only printed, so the reference is still dropped.
				scene.refreshTracks();
			} catch (Exception e) {
				e.printStackTrace();
			}
			scene= null;
			loaded= false;
		}
	}

// write/read======================================================================
	public void read(XmlReader xsr,Element p) throws XmlSerializeException {
		super.read(xsr, xsr.getSuperElement(p) );
		this.sceneName= (String)xsr.readObject(p,"sceneName");
	}
	public void write(XsWriter xsw, Element p) throws XmlSerializeException {
		super.write(xsw, xsw.addSuperElement(p) );
		xsw.writeObject(p,"sceneName",this.sceneName);
	}

// getter/setter====================================================================
	public MvScene getModel() {
    	if((!isLinked())&&DebugUtil.getDeveloperMode()){
    		throw new RuntimeException(CubismText.getText("CUBI-1377")+loaded);
    	}
		return scene;
	}

	public boolean isEmbedded(){ return loaded; }

// 復元/保存========================================================================
	public void load(ResourceContext ctx) throws Exception {
		if(loaded) return;	// 明示的ロード済みなら何もしない
		loadResource(ctx);
	}

	/**
	 * Shared by all instances, created on first show, then hidden and reused.
	 */
	static JDialog loadingDialog;
	/**
	 * Maps each project file to its loaded project; nothing in this class removes entries, so
	 * several scenes from one file share one loaded project.
	 */
	static HashMap projectCache=new HashMap();

	private void showLoadingDialog(){
		if(loadingDialog== null) {
			// Non-modal, so setVisible returns at once and loading continues while it shows.
			loadingDialog= new JDialog(UtGui.getLastFrame(),CubismText.getText("CUBI-1379"),false);
			loadingDialog.getContentPane().add(new JLabel("Loading.."),BorderLayout.CENTER);
			loadingDialog.pack();
			UtGui.centerOnScreen(loadingDialog);
			loadingDialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		}
		loadingDialog.setVisible(true);
	}
	private void hideLoadingDialog(){
		if(loadingDialog!= null) {
			loadingDialog.setVisible(false);
		}
	}

	protected void loadResource(ResourceContext ctx) throws Exception {
		showLoadingDialog();
		try{
			loaded= true;
			scene = null;
			if(!file.exists()){
				// chooseSceneFile throws on cancel; the catch below prints it and scene stays
				// null.
				file=chooseSceneFile();
			}
			if(file!=null&&file.exists()){
				MvProject project=loadProject(file);
				if(project!=null){
					scene= findScene(project,sceneName);
					listeners.advance();
				}else{
					throw new Exception("failed to load project : "+file);
				}
			}else{
				throw new FileNotFoundException(file+"");
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			// Runs on every path so the shared dialog does not stay up after a load.
			hideLoadingDialog();
		}
	}

	private File chooseSceneFile() throws FileNotFoundException{
		JFileChooser fileChooser = UtFileChooser.getDefaultChooser();
		fileChooser.setDialogTitle(CubismText.getText("CUBI-1380")+file.getAbsolutePath());
		UtFileChooser.applyFilters(fileChooser,AnimeConstants.canxProjectFilters,null);
		if(UtFileChooser.openDialog(UtGui.getLastWindow(),fileChooser)==JFileChooser.APPROVE_OPTION) {
			return fileChooser.getSelectedFile();
		}else{
			throw new FileNotFoundException();
		}
	}

	/**
	 * Failed loads are not cached, so a later call tries the file again; successful ones are
	 * reused even if the file changes on disk.
	 */
	static MvProject loadProject(File file) {
		// Keys are File objects compared by path, so one project reached by two different paths is
		// loaded twice.
		MvProject project = (MvProject)projectCache.get(file);
		if(project == null) {
			try {
				project = (MvProject)XmlSerializer.loadFile(file);
				projectCache.put(file, project);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return project;
	}

	/**
	 * Scans docs in order and returns the first exact name match; with none, the user picks from
	 * all docs with the first preselected, and cancelling returns null.
	 */
	private MvScene findScene(MvProject project,String name) {
		MvDoc[] docs=project.getDocs();
		for (int i = 0; i < docs.length; i++) {
			if(docs[i].getName().equals(name)) {
				return docs[i].getScene();
			}
		}
		Object ans=JOptionPane.showInputDialog(
				UtGui.getLastWindow(),
				CubismText.getText("CUBI-1381"),
				String.format(CubismText.getText("CUBI-1382"),name),
				JOptionPane.PLAIN_MESSAGE,
				null,
				docs,docs[0]);
		if(ans==null) return null;
		MvDoc doc=(MvDoc)ans;
		// Keeps the chosen name so later loads and writes use it without asking again.
		sceneName=doc.getName();
		return doc.getScene();
	}

	/**
	 * Unloading reloads from the file; release is what drops the scene.
	 */
	public void unload(ResourceContext ctx) throws Exception {
		loadResource(ctx);
	}

	// 存在しない場合のリカバリ操作
	public boolean canLoad(ResourceContext ctx) {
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
				// loadResource swallows its errors, so success is judged by whether a scene was
				// set.
				return isLinked();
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
		UtFileChooser.applyFilters(imgChooser, AnimeConstants.canxProjectFilters, file.getName() );
		if( UtFileChooser.openDialog(ctx.getFrame(), imgChooser) == JFileChooser.APPROVE_OPTION ) {
			File file= imgChooser.getSelectedFile();
			if(file.exists()){
				this.file = file;
				loadResource(ctx);
				// Same check as canLoad, since the reload may fail without throwing.
				return isLinked();
			}
		}
		return false;
	}

	public boolean isLinked(){
		return (loaded && scene != null);
	}
}
