/*
 * Imports images, sound, movies, models and other animation projects into the open project, and
 * edits the fade settings of attributes or of the scene. Each import first looks the file up among
 * the project's resources, so an already known file is not registered a second time. New resources
 * go through registerResource. Unless trackAdd is true, a track is built centered on the canvas
 * and handed to addTrack. addTrack is the shared path that inserts a track into the scene's root
 * track as an undoable edit and makes it the only selection. Except for relinkModelTracks, the
 * methods assume that app has a current document.
 */
package jp.telvifen.anime.ctrl;

import java.awt.Component;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import a.Translator;
import jp.telvifen.anime.AnimeAppModel;
import jp.telvifen.anime.L2DAnimeAppCtrl;
import jp.telvifen.anime.L2DAnimeDoc;
import jp.telvifen.anime.L2DAnimeProject;
import jp.telvifen.anime.ReleaseNotes;
import jp.telvifen.anime.ctrl.fade.FadeRange;
import jp.telvifen.anime.ctrl.fade.FadeSettingDialog;
import jp.telvifen.anime.ctrl.fade.ParamEditCommand;
import jp.telvifen.anime.ctrl.fade.SceneEditCommand;
import jp.telvifen.cubism.ui.validation.ModelLimitChecker;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.design.layer.core.TextLayer;
import jp.lanlanex.design.layer.core.textsetting.TextLayerDialog;
import jp.lanlanex.filechooser.FileChooserUtil;
import jp.lanlanex.framework.progress.ProgressHandler;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.movie.base.javasound.JavaSoundFile;
import jp.lanlanex.movie.core.MvMovieInfo;
import jp.lanlanex.movie.effect.attr.IMvAttr;
import jp.lanlanex.movie.quicktime.QuickTimeCheck;
import jp.lanlanex.movie.quicktime.QuickTimeSupport;
import jp.lanlanex.movie.quicktime.ReplaceChoice;
import jp.lanlanex.movie.scene.MvScene;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.track.MvTrack_Group;
import jp.lanlanex.movie.track.MvTrack_Image;
import jp.lanlanex.movie.track.MvTrack_JavaSoundTrack;
import jp.lanlanex.movie.track.MvTrack_Live2DModel;
import jp.lanlanex.movie.track.MvTrack_QuickTime;
import jp.lanlanex.movie.track.MvTrack_Scene2;
import jp.lanlanex.movie.track.MvTrack_Text;
import jp.lanlanex.movie.track.TrackID;
import jp.lanlanex.movie.track.TrackRegistry;
import jp.lanlanex.movie.track.resource.IResourceRef;
import jp.lanlanex.movie.track.resource.Res_Embeded_Model;
import jp.lanlanex.movie.track.resource.Res_Linked_Image;
import jp.lanlanex.movie.track.resource.Res_Linked_Model;
import jp.lanlanex.movie.track.resource.Res_Linked_QTClone;
import jp.lanlanex.movie.track.resource.Res_Linked_Scene;
import jp.lanlanex.movie.track.resource.ResourceContext;
import jp.lanlanex.movie.ui.edit.TrackClipboard;
import jp.lanlanex.movie.ui.resize.ResizeTool;
import jp.lanlanex.thread.UtThread;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.ui.errors.CompoundEdit;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.FileUtil;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.xml.serialize.XmlSerializer;

public class AnimeController
{
    L2DAnimeAppCtrl animeHost;
    /**
     * Gives access to the project's resources, the current document, the cleaner and the window
     * used as the parent of dialogs.
     */
    AnimeAppModel app;

    
    public AnimeController(AnimeAppModel app, L2DAnimeAppCtrl animeHost)
    {
        this.app = app;
        this.animeHost = animeHost;
    }

    /**
     * ファイルの読み込み
     * fileがすでにインポートされている場合は、リソースの登録は行わない。
     **/
    public void importFile(File file,boolean trackAdd) throws FileNotFoundException
    {
        try {
            // A non-null result means the file was imported before, so its existing resource is
            // reused and nothing new is registered.
            IResourceRef ref = app.getProject().getResources().findResource(file);

            if (ref != null)
            {
                // trackAdd true means the resource is only registered and no track is created; the
                // same convention holds in every import method here.
                if (!trackAdd)addImageTrack(ref.getName(), ref);
            }
            else //ref ==null
            {
                // The FileNotFoundException this can raise is rethrown to the caller below. Any
                // other failure is reported in a dialog that shows the file's absolute path.
                FileUtil.checkFile(file);
                        
                IResourceRef r=new Res_Linked_Image(file);
                // The track is created before the resource is registered, so a failure while
                // building the track skips the registration as well.
                if (!trackAdd)addImageTrack(r.getName(), r);
                registerResource(r);
            }
        } catch (FileNotFoundException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();

            JOptionPane.showMessageDialog(app.getDocController(),Translator.tr2("CUBI-0053")+file.getAbsolutePath());
            
        }
    }
    
    /**
     * 画像トラックを追加
     */
    public void addImageTrack(String name,IResourceRef file)
    {
        MvMovieInfo info=app.getCurrentDoc2().getMovieInfo();
        
        // Anchors the image at the center of the movie canvas, for example (640, 360) for a
        // 1280x720 movie.
        Point2 pos=new Point2(info.getWidth()/2,info.getHeight()/2);
        
        MvTrack_Image track = new MvTrack_Image();
        track.initialize(file,info, pos);
        addTrack(track,name);
    }
    
   
    /**
     * シーンを読み込む
     */
    public void addSceneRefTrack(String name,IResourceRef file)
    {
        try {
            // The resource content is cast to MvScene. Any failure here or later is only printed
            // and no track is added.
            MvScene scene = (MvScene) file.getContent();

            // Two canvases are created, one for the width and one for the height. The track is
            // anchored at half of each, the scene's own center.
            double width = scene.createCanvas().getWidth();
            double height = scene.createCanvas().getHeight();
            MvTrack_Scene2 track = new MvTrack_Scene2(scene, new Point2(
                    width * 0.5, height * 0.5));

            addTrack(track, name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * シーンを読み込む
     */
    public void addSceneTrack(String name,MvScene scene)
    {
        try {
            double width = scene.createCanvas().getWidth();
            double height = scene.createCanvas().getHeight();
            MvTrack_Scene2 track = new MvTrack_Scene2(scene, new Point2(
                    width * 0.5, height * 0.5));

            addTrack(track, name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    
    /**
     * トラックを追加する
     */
    private void addTrack(IMvTrack track,String name)
    {
        L2DAnimeDoc doc=app.getCurrentDoc2();

        MvScene scene=doc.getScene();
        
        //開始位置は現在位置
        track.setStart(doc.getCaretSelection().getPos());
        
        track.setName(name);
        track.setId(new TrackID(name));
        // The track's ID is registered against a map built from the tracks already in the scene,
        // before the track itself is inserted.
        TrackRegistry.registerTracks(TrackRegistry.buildTrackMap(doc.getScene()), track);
        
        
        CompoundEdit composite = new CompoundEdit();
        // The insertion is wrapped in a CompoundEdit, so one undo step removes the track again.
        composite.addEdit(TrackClipboard.createInsertEdit(scene.getRootTrack(), track));
        
        
        // Listeners are told about the change before the edit reaches the undo manager.
        scene.fireSceneChanged(this, scene, 4, false);
        
        
        doc.getUndoManager().addEdit(composite);
        
        composite.addListener(new SceneActionListener(this,scene));
        ResizeTool resize=doc.getUiSelection();
        // The selection is stored for undo before it is changed. Then the new track becomes the
        // only selected item, and that state is stored for redo. Undo therefore restores the old
        // selection and redo restores the new one, and this order must be kept.
        doc.getUndoManager().saveUndoSelection(composite);
        
        resize.clear();
        resize.addTrack(track);
        resize.refresh(0);

        doc.getUndoManager().saveRedoSelection(composite);
        
        if(DebugUtil.isDeveloperMode())
        {
        	// In developer mode the whole track tree is checked for ID problems after each
        	// insertion.
        	TrackRegistry.checkTrackIds(scene.getRootTrack());
        }
        
    }
    

    
    public void addGroupTrack(Component parent)
    {
        String name=JOptionPane.showInputDialog(app.getDocController(), Translator.tr2("CUBI-0054"), Translator.tr2("CUBI-0055"));
        // A null name means the input dialog was cancelled, and no group is created.
        if(name!=null)
        {
            MvMovieInfo info=app.getCurrentDoc2().getMovieInfo();

            // The group's length is the fps times three, truncated by the cast: 30 fps gives 90,
            // and 29.97 gives 89.
            MvTrack_Group track =MvTrack_Group.create(new TrackID(name), name,
                    info.getWidth(), info.getHeight(), (int)(info.getFps()*3.0));
            
            addTrack(track,name);
        }
    }
    
    /**
     * テキストを設定してトラックに追加する。
     * showDialog==false　なら、ダイアログを表示しない
     * @param name　表示するテキスト（nullなら"Hello"）
     */
    public void addTextTrack(String name,boolean showDialog)
    {
        // app.textLayer keeps the settings of the last text track as a template. When it is null,
        // the saved settings file is tried first and then a plain layer is used. A null name
        // becomes "Hello" in every branch.
        TextLayer t=app.textLayer;
        if(t==null)
        {
            try {
                File file=ReleaseNotes.textSettingFile();
                if(file.exists())
                {
                    // If the file exists but cannot be loaded, the exception is printed and t
                    // stays null, so the fallback below is used.
                    t=(TextLayer) XmlSerializer.loadFile(file);
                    t.setText(name!=null?name:"Hello");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(t==null)
            {
                t=TextLayer.createWithText(name!=null?name:"Hello");
            }
        }
        else
        {
            t.setText(name!=null?name:"Hello");
        }
        
        if(showDialog)
        {
            TextLayerDialog dialog=new TextLayerDialog();
            // A cancelled dialog returns before any track is created.
            if(!dialog.showDialog(app.getDocController(),t))return;
        }
        
        MvMovieInfo info=app.getCurrentDoc2().getMovieInfo();
        
        Point2 pos=new Point2(info.getWidth()/2,info.getHeight()/2);
        
        MvTrack_Text track = new MvTrack_Text(t,info, pos);
        
        String trackName=track.getTextLayer().getText();
        // Long texts are cut for the track name: "Hello World!" (12 characters) becomes "Hello
        // Worl..".
        if(trackName.length()>10)trackName=trackName.substring(0,10)+"..";
        
        addTrack(track,trackName);
        
        // コピーを取っておく
        try {
            // The track keeps t itself, so the template is replaced by a deep copy and later edits
            // to the track do not change the next text track's settings. If copying fails, the
            // template is cleared and the next call reloads from the settings file.
            this.app.textLayer=t.deepCopy();
        } catch (RuntimeException e) {
            e.printStackTrace();
            this.app.textLayer=null;
        }
    }
    
    
    
    /**
     * ムービーをインポートする
     */
    public void importMovie(File file,boolean trackAdd) throws FileNotFoundException
    {
        // If QuickTime is available it handles any movie. Otherwise only files that JavaSoundFile
        // supports are imported, as sound clips, and any other file gets a message.
        if (QuickTimeCheck.isQuickTimeAvailable()) {
             importQuickTimeMovie(file,trackAdd);
        } else {

            if (JavaSoundFile.isSupported(file)) {
                importQuickTimeClip(file,trackAdd);
            } else {
                JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(),
                                Translator.tr2("CUBI-0056"));
            }

        }
    }
    
    
    /**
     * オーディオをインポート
     */
    public void importQuickTimeClip(File f,boolean trackAdd) throws FileNotFoundException
    {
        try
        {
            IResourceRef ref = app.getProject().getResources().findResource(f);
            
            if (ref != null)
            {
                if (!trackAdd)
                {
                    addJavaSoundTrack(ref.getName(), ref);
                }
            }
            else //ref ==null
            {
                // The clone reference is given no separate copy file. It is built, used for the
                // track and registered only when the file is not already a resource.
                IResourceRef cloneRef=new Res_Linked_QTClone(f,null);
                
                if (!trackAdd)
                {
                    addJavaSoundTrack(cloneRef.getName(), cloneRef);
                }
                registerResource(cloneRef);
            }
        } catch (Exception e) {

            // If showQuickTimeError does not handle the exception (returns false), a generic
            // failure dialog is shown instead.
            if (!QuickTimeCheck.showQuickTimeError(e, Translator.tr2("CUBI-0057"))) {
                e.printStackTrace();

                JOptionPane.showMessageDialog(app.getDocController(),Translator.tr2("CUBI-0053")+f.getAbsolutePath());
                
            }

        }
    }
    
    /**
     * ムービーをインポート  
     */
    public void importQuickTimeMovie(File f,boolean trackAdd) throws FileNotFoundException
    {
        try {
            IResourceRef ref = app.getProject().getResources().findResource(f);

            if (ref != null) {
                //すでに、インポート済み
                if (!trackAdd) {
                    addQuickTimeTrack(ref
                            .getName(), ref);
                }
                // An existing resource returns early, so the conflict dialog below appears only
                // for files imported for the first time.
                return;
            }
            
            // A one-element array that resolveConflict can use to pass back the user's
            // ReplaceChoice.
            ReplaceChoice[] singleResult = new ReplaceChoice[1];

            File clone = QuickTimeSupport.resolveConflict(app.getDocController(),
                    app.getCacheManager().getMovieCopyFolder(), f, singleResult);
            // A null clone ends the import with nothing registered and no track added.
            if (clone != null)
            {
                File cloneFile;
                // When resolveConflict returns the original file, no copy exists, and the
                // reference gets null as its clone file.
                if (f.equals(clone)) {// cloneなし
                    cloneFile = null;
                } else {
                    cloneFile = clone;
                }
                ref = new Res_Linked_QTClone(f, cloneFile);
                
                if (!trackAdd) {
                    addQuickTimeTrack(ref.getName(), ref);
                }
                 
                registerResource(ref);
            }
                 
                 
                
        } catch (Exception e) {
            
            if (!QuickTimeCheck.showQuickTimeError(e, Translator.tr2("CUBI-0057"))) {
                e.printStackTrace();

                JOptionPane.showMessageDialog(app.getDocController(),Translator.tr2("CUBI-0053")+f.getAbsolutePath());
            }
        }
    }
    
    
    
    /**
     * プロジェクトにリソースを登録
     */
    private void registerResource(IResourceRef ref)
    {
        app.getProject().getResources().addResource(ref);      
        // Every new resource from the import methods passes through here, so cleanAll follows each
        // registration, once per document in importAnimeProject.
        app.getCleaner().cleanAll();
    }

    
    
    /**
     * ファイル選択ダイアログからファイルを選択して読み込む
     *
     */
    public void chooseAndImportFile()
    {
        try
        {
            JFileChooser chooser=FileChooserUtil.getSharedChooser();

            FileChooserUtil.setupChooser(chooser,
                    ReleaseNotes.projectFileFilters, Translator.tr2("CUBI-0058")+".canx");

            File selectedFile=null;

            // selectedFile stays null unless the user approves the dialog.
            int ok=FileChooserUtil.showOpen(app.getDocController(),chooser);

            if(ok==JFileChooser.APPROVE_OPTION)
            {

             // 選択されたファイルを取得します。
             selectedFile = chooser.getSelectedFile();
            }

            // A cancelled dialog, a missing file or a file without one of the project extensions
            // is logged and ignored.
            if(!(selectedFile!=null && selectedFile.exists() && FileUtil.hasExtension(selectedFile, ReleaseNotes.projectExtensions)))
            {
                System.out.printf("canceld :: %s\t\t\t\t\t" + "@@CubismAnimeAppCtrl_track" + "\n", selectedFile==null?null:selectedFile.getAbsoluteFile());
                return ;
            }

            importAnimeProject(selectedFile,null);

        }
        catch(Exception e)
          {
            e.printStackTrace();
          }
    }
    
    
    
    /**
     * アニメプロジェクトのシーンをリソースとして登録する
     */
    public void importAnimeProject(File selectedFile,ProgressHandler pr)
    {
        try {
            java.util.HashMap args = new java.util.HashMap();
            // A resolver rooted at the chosen file is passed to the loader in args under the
            // MvProject key.
            jp.lanlanex.movie.res.FileResolver resolver = new jp.lanlanex.movie.res.FileResolver();
            resolver.setNewRoot(selectedFile);
            args.put("MvProject#XS_KEY_FILE_RESOLVER", resolver);

            // The last argument tells the loader whether the file has the .canx extension.
            L2DAnimeProject ainme = (L2DAnimeProject) XmlSerializer
                    .loadArchiveUrl(selectedFile.toURI().toURL(), null, args, FileUtil.hasExtension(selectedFile, ".canx"));

            L2DAnimeDoc[] docs = ainme.getDocuments();

            for (int i = 0; i < docs.length; i++) {

                // One scene resource is registered for each document of the loaded project. No
                // tracks are added.
                Res_Linked_Scene ref = new Res_Linked_Scene(selectedFile,
                        docs[i].getScene(), docs[i].getName());
                // The display name joins the document and file names, for example "Main [
                // demo.canx ]".
                ref.setName(docs[i].getName() + " [ " + selectedFile.getName()
                        + " ]");

                registerResource(ref);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(app.getDocController(),
                    Translator.tr2("CUBI-0059"));
            e.printStackTrace();
        }
    }

    
    /**
     * モデルの読み込み (すでにファイルがモデルとして登録されている場合にはにはトラック追加だけ行う）
     * すでに同じものが登録されているなら再利用する
     */
    public void importModel(File file,String name,boolean trackAdd,ProgressHandler pr)
    {
        try {
            boolean useEmbed=false;
            IResourceRef mdlRef;
            
            mdlRef = useEmbed ? null : app.getProject().getResources()
                    .findResource(file);

            
            // Only an existing Res_Linked_Model is reused. A reference of another type falls
            // through and a new resource is created.
            if (mdlRef != null && mdlRef instanceof Res_Linked_Model) {
                // すでに登録済み
                if (!trackAdd) {
                    addLive2DModelTrack(name, (Res_Linked_Model) mdlRef);
                }
            } else {
                if (useEmbed) {
                    Model model = (Model) XmlSerializer.loadFile(file);
                    mdlRef = new Res_Embeded_Model(model, file.getName());
                } else {
                    mdlRef = new Res_Linked_Model(file);
                }

                if (!trackAdd) {
                    addLive2DModelTrack(name, mdlRef);
                }

                registerResource(mdlRef);

                // The license check and the canEdit call each catch Throwable, so a failure in
                // either is printed and never aborts the import.
                try{
                	// The license check runs only for a newly registered model under the standard
                	// license. It calls ModelLimitChecker.init() when the model's "b" profile
                	// value is "f".
                	if (this.app.getEditionType().isStandardLicense() && mdlRef.getContent() != null){
                		String profile=(String) ((Model) mdlRef.getContent()).getProfileValue("b");
                		if (profile!=null && "f".equals(profile)){
                			ModelLimitChecker.init();
                		}
                	}
                }catch (Throwable e) {
                	e.printStackTrace();
                }
                try{
                	AnimeAppModel.canEdit(this.app, ModelLimitChecker.titleKeyA);
                }catch (Throwable e) {
                	e.printStackTrace();
                }
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(app.getDocController(),
                    Translator.tr2("CUBI-0059"));
            e.printStackTrace();
        }

        // Runs after every path through the try, failure included. The calling thread blocks until
        // UpdateTask has run on the Swing thread.
        UtThread.invokeOnSwingThreadAndWait(new UpdateTask(this));
    }

    
    public MvTrack_Live2DModel addLive2DModelTrack(String name,IResourceRef file)
    {
        MvMovieInfo info=app.getCurrentDoc2().getMovieInfo();
        
        Point2 pos=new Point2(info.getWidth()/2,info.getHeight()/2);
        MvTrack_Live2DModel track = new MvTrack_Live2DModel();
        
        // The model resource is loaded into the track at the canvas center before the track enters
        // the scene.
        track.load(file,pos);
        
        addTrack(track,name);
        
        return track;
    }
    
    
    
    /**
     * サウンドトラックを追加
     *
     */
    public MvTrack_JavaSoundTrack addJavaSoundTrack(String name,IResourceRef ref)
    {
    
   
        MvScene scene = app.getCurrentDoc2().getScene();
    
        MvMovieInfo info=app.getCurrentDoc2().getMovieInfo();
        
        //貼り付け位置を指定
        Point2 pos=new Point2(info.getWidth()/2,info.getHeight()/2);
        
        MvTrack_JavaSoundTrack track = new MvTrack_JavaSoundTrack();
        // Loads the sound into the track before the track goes through addTrack. The new track is
        // returned to the caller.
        track.loadMovie(ref, info, pos);
        addTrack(track, name);
        return track;
        
    }
    
    /**
     * QuickTimeトラックを追加
     *
     */
    public MvTrack_QuickTime addQuickTimeTrack(String name,IResourceRef ref)
    {
        MvScene scene = app.getCurrentDoc2().getScene();
    
        MvMovieInfo info=app.getCurrentDoc2().getMovieInfo();
        
        //貼り付け位置を指定
        Point2 pos=new Point2(info.getWidth()/2,info.getHeight()/2);
        
        MvTrack_QuickTime track = new MvTrack_QuickTime();
        // Loads the movie into the track before it goes through addTrack. The new track is
        // returned.
        track.loadMovie(ref,info, pos);
        
        addTrack(track,name);
        
        return track;
    }
    
    
    // ***** OTHERS ******
    
    
    

    
    
    /**
     * リンク切れ修復
     *
     */
    public void relinkModelTracks(boolean choose_file)
    {
        try
        {
            L2DAnimeDoc doc=app.getCurrentDoc2();
            if(doc==null){
                System.out.println("no current document");
                return;
            }

            // Only model tracks in the current selection are relinked. Other selected tracks are
            // filtered out.
            IMvTrack tracks[]=doc.getUiSelection().getTracks();
            
            
            ArrayList models=new ArrayList();
            
            if(tracks!=null && tracks.length>0)
            {
                for(int i=0;i<tracks.length;i++)
                {
                    if(tracks[i] instanceof MvTrack_Live2DModel)
                    {
                        models.add(tracks[i]);
                    }
                }
            }
            
            // An empty or null selection, or one with no model track, only shows a message.
            if(models.size()<1)
            {
                JOptionPane.showMessageDialog(app.getDocController(),Translator.tr2("CUBI-0060"));
                return;
            }
            
            
            if(!choose_file)
            {
                // Without choose_file, each selected model's own resource is reloaded in place
                // with a fresh ResourceContext.
                for(Iterator i=models.iterator();i.hasNext();)
                {
                    MvTrack_Live2DModel t=(MvTrack_Live2DModel)i.next();
                    IResourceRef r=t.getResource();
                    r.reload(ResourceContext.create());
                }
            }
            else
            {
                
                MvTrack_Live2DModel mdl=(MvTrack_Live2DModel)models.get(0);
                
                // The chooser opens at the first selected model's current file. The chosen
                // resource is then set on every selected model track.
                File old=mdl.getResource().getFile();
                
                File select=Res_Linked_Model.chooseFile(app.getDocController(),old);
                
                if(select!=null && select.exists())
                {
                    // A resource already in the project is shared; otherwise a new linked model
                    // resource is created and registered first.
                    IResourceRef r =app.getProject().getResources().findResource(select);
                    
                    if(r==null)//リンク
                    {
                        if(false)//あとでかんがえなきゃ。。
                        {
                            Model model=(Model) XmlSerializer.loadFile(select);
                            r = new Res_Embeded_Model(model,select.getName());
                        }
                        else
                        {
                            r=new Res_Linked_Model(select);
                        }
                        registerResource(r);
                    }
                    for(Iterator i=models.iterator();i.hasNext();)
                    {
                        MvTrack_Live2DModel t=(MvTrack_Live2DModel)i.next();
                        t.setResource(r);
                    }
                }
            }
            // The selection is cleared and refreshed, and cleanAll runs, after either branch.
            ResizeTool uiSelection=doc.getUiSelection();
            uiSelection.clear();
            
            uiSelection.refresh(0);
            
            app.getCleaner().cleanAll();

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    
    
    
    /**
     * ★フェード設定
     * 選択されたトラックに対してフェード設定ダイアログを実行する。
     */
    public void applyFadeToTracks() 
    {
    	
    	
        MvScene scene = app.getCurrentDoc2().getScene();
    
        IMvTrack selectedTracks[] = app.getCurrentDoc2().getUiSelection().getTracks();
        
        // Runs only when exactly one track is selected. The edits below are still built from the
        // attribute list of the dock holder's model.
        if(selectedTracks==null || selectedTracks.length!=1)return;//トラックを一つだけ選んだ場合だけ
        
        //属性のリスト取得
        IMvAttr style[][]= app.getDocController().getDockHolder().getModel().getAttrsInRects();
        
        //属性のリストから、フェード時間の範囲を求める。負の値は除外
        FadeRange timeRange = findFadeRange(style);
        
        //もっともフェード時間が短いものを、表示
        FadeSettingDialog dialog = FadeSettingDialog.create();
        
        //現在それを表示する
        dialog.setFadeTimes(timeRange.maxFadeIn==Integer.MAX_VALUE?-1:timeRange.maxFadeIn, timeRange.maxFadeOut==Integer.MAX_VALUE?-1:timeRange.maxFadeOut);
        // シーンのフェード時間を設定
        dialog.setSceneFadeTimes(scene.getMovieInfo().getFadeInMSec(), scene.getMovieInfo().getFadeOutMSec());
        
        dialog.setVisible(true);
        
        // A dialog that is not confirmed returns before any edit is made or cleanAll runs.
        if(!dialog.isConfirmed())return;
        
        int fadeIn=dialog.getFadeIn();//ミニ秒
        int fadeOut=dialog.bindButtons();//ミニ秒
        
        
        
        CompoundEdit edit=new CompoundEdit(Translator.tr2("CUBI-1544"));
        // dialog.layoutMessage() chooses the target. When false, the fades are written to the
        // attributes. When true, one SceneEditCommand changes the scene's own fade times.
        if(!dialog.layoutMessage())
        {
            for(int i=0,len1=style.length;i<len1;i++)
            {
                for(int t=0,len2=style[i].length;t<len2;t++)
                {
                    IMvAttr attr=style[i][t];
                    
                    // Only attributes that carry a KEY_PARAM_ID option are changed. A negative
                    // fade value clears the option by setting it to null.
                    if(attr.getOption("KEY_PARAM_ID")!=null)//ドメイン絞込
                    {
                        edit.addEdit(new ParamEditCommand(attr,"OPTION_KEY_FADE_IN_MSEC",fadeIn<0?null:Integer.valueOf(fadeIn)));
                        edit.addEdit(new ParamEditCommand(attr,"OPTION_KEY_FADE_OUT_MSEC",fadeOut<0?null:Integer.valueOf(fadeOut)));
                    }
                }
            }
        }
        else
        {
            edit.addEdit(new SceneEditCommand(scene,fadeIn,fadeOut));
            
        }
        
        // The undo step is recorded only when at least one edit was made. Its selection is saved
        // as both undo and redo state, because the selection is not changed here.
        if(edit.getEditCount()>0)
        {
            L2DAnimeDoc doc=app.getCurrentDoc2();
            edit.addListener(new SceneToggleListener(this,scene));
            
            app.getCurrentDoc2().getScene().fireSceneChanged(this, scene,-1, false);
            doc.getUndoManager().addEdit(edit);
            doc.getUndoManager().saveUndoSelection( edit);
            
            doc.getUndoManager().saveRedoSelection(edit);
            
            
            
            app.getCleaner().cleanUndo();
        }
        
        app.getCleaner().cleanAll();
        
    }
    

    private FadeRange findFadeRange(IMvAttr[][] style)
    {
        // Null and negative fade options are skipped. maxFadeIn and maxFadeOut keep the smallest
        // values seen, and minFadeIn and minFadeOut keep the largest, measured against FadeRange's
        // starting values.
        FadeRange range=new FadeRange();

        for(int i=0,len1=style.length;i<len1;i++)
        {
            for(int t=0,len2=style[i].length;t<len2;t++)
            {
                IMvAttr attr=style[i][t];
                
                Integer ifadeIn= (Integer) attr.getOption("OPTION_KEY_FADE_IN_MSEC");
                Integer ifadeOut=(Integer) attr.getOption("OPTION_KEY_FADE_OUT_MSEC");
                
                if(ifadeIn!=null && ifadeIn.intValue()>=0)
                {
                    // For example, fade-ins of 200, 500 and -1 leave maxFadeIn at 200. minFadeIn
                    // ends at 500 when it starts below 200.
                    if(ifadeIn.intValue()>range.minFadeIn)range.minFadeIn=ifadeIn;
                    if(ifadeIn.intValue()<range.maxFadeIn)range.maxFadeIn=ifadeIn;
                }
                
                if(ifadeOut!=null && ifadeOut.intValue()>=0)
                {
                    if(ifadeOut.intValue()>range.minFadeOut)range.minFadeOut=ifadeOut;
                    if(ifadeOut.intValue()<range.maxFadeOut)range.maxFadeOut=ifadeOut;
                }

            }
            
        }
        return range;
    }

}
