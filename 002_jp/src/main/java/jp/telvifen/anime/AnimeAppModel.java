/*
 * Application model that ties a project and its documents to the main frame and controllers, and
 * keeps per-user settings between runs. The constructor reads stored settings and the
 * recent-project list. The owner must then inject the frame and controllers through the setters
 * before switchDoc, setProject, setEdition or handleDrop run, because those call the frame
 * directly. Drops are parsed here: file lists are imported through a progress dialog, and resource
 * nodes become resource loads on the tool handler. canProceed and checkTracksAllowed gate features
 * for unlicensed editions by walking the current scene's tracks, including nested scenes.
 */
package jp.telvifen.anime;

import i18n.CubismText;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.swing.JFrame;

import jp.telvifen.anime.ctrl.TrackCollector;
import jp.telvifen.cubism.ui.free.ModelLimitChecker;
import jp.lanlanex.framework.CacheManager;
import jp.lanlanex.framework.progress.ProgressAbortedException;
import jp.lanlanex.framework.progress.ProgressReporter;
import jp.lanlanex.framework.progress.ProgressRunner;
import jp.lanlanex.framework.progress.ProgressTask;
import jp.lanlanex.movie.core.MvDoc;
import jp.lanlanex.movie.core.MvProject;
import jp.lanlanex.movie.core.MovieApp;
import jp.lanlanex.movie.res.ResData;
import jp.lanlanex.movie.res.ui.tree.IDraggableData;
import jp.lanlanex.movie.res.ui.tree.ResTreeNodeTransferable;
import jp.lanlanex.movie.scene.MvScene;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.track.MvTrack_Live2DModel;
import jp.lanlanex.movie.track.MvTrack_Scene2;
import jp.lanlanex.movie.track.resource.IResourceRef;
import jp.lanlanex.movie.track.resource.Res_Library_Model;
import jp.lanlanex.movie.track.resource.Res_Library_Model2;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.FileUtil;
import jp.lanlanex.util.Profiler;
import jp.lanlanex.util.SettingsStore;
import jp.lanlanex.util.StringUtil;

/**
 * アプリのモデル。
 */
public class AnimeAppModel extends MovieApp {
  /**
   * Gates the debug prints in the static block and in switchDoc; the static block also requires
   * developer mode.
   */
  private static boolean debugMode = false;
  
  /**
   * Shared by all instances and created once at class load; ScriptEngineManager.getEngineByName
   * returns null when no engine with that name is registered.
   */
  private static ScriptEngine scriptEngine;
  
  /**
   * The frame and controllers are injected through the setters below and stay null until set;
   * switchDoc, setProject, setEdition and handleDrop dereference docController without a check.
   */
  private CubismAnimeAppFrame docController;
  private AnimeAppController viewController;
  private ResourceCleaner toolController;
  private AnimeSwitcher propertyController;
  /**
   * Owning application; switchDoc reaches the main view through its context.
   */
  private CubismAnimeApp app;
  
  /**
   * エディション
   */
  private AppEdition edition = AppEdition.TRIAL_EDITION;
  
  /**
   * 最近使った
   */
  private ArrayList recentProjects = new ArrayList();
  /**
   * Title of the cache-folder chooser in initCacheFolder, resolved once when the class loads.
   */
  public static final String cacheDialogTitle = CubismText.getText("CUBI-0223");
  
  
  /**
   * Assigned by initCacheFolder; getCacheManager returns null before that call.
   */
  CacheManager cacheManager;
  
  static {
    // Prints only when debugMode is true and developer mode is also on.
    if(debugMode && DebugUtil.getDeveloperMode()) {
      System.out.println("#DEBUG MODE : jp.telvifen.anime.L2DAnimeAppModel");
    }
    
    // 式を設定する
    scriptEngine = new ScriptEngineManager().getEngineByName("JavaScript");
  }
  
  /**
   * Settings load inside the constructor, so their property events fire before any frame or
   * controller has been injected.
   */
  public AnimeAppModel(CubismAnimeApp app) {
    super();
    this.app = app;
    this.loadSettings();
  }
  
  /**
   * 設定値を読み出す。
   */
  private void loadSettings() {
    // Defaults when nothing is stored are guide hidden, show mode 2 and runtime model 4 off. The
    // casts expect an Integer and a Boolean and sit outside the try below, so a stored value of
    // another type makes the constructor throw.
    boolean showGuide = SettingsStore.getBoolean("jp.lanlanex.animator.AnimatorAppDoc", "PID_SHOW_GUIDE", false);
    
    int pidShowMode = (Integer)SettingsStore.getObjectOrDefault("jp.lanlanex.animator.AnimatorAppDoc", "PID_SHOW_MODE", Integer.valueOf(2));
    
    boolean pidUserRtm4 = (Boolean)SettingsStore.getObjectOrDefault("jp.lanlanex.animator.AnimatorAppDoc", "PID_USE_RUNTIME_MODEL_4", Boolean.valueOf(false));
    
    // 以前のプロジェクト
    try {
      // History is one comma-joined string written by saveSettings. Entries whose file no longer
      // exists are dropped, and any exception is printed, leaving whatever entries were already
      // added.
      String[] projects = ((String)SettingsStore.getObjectOrDefault("L2DAnimeAppModel", "PID_PROJECT_HISTORY", (Object) "")).split(",");
      recentProjects.clear();
      for(int i = 0; i < projects.length; i++) {
        // 存在すれば追加
        if(new File(projects[i]).exists()) {
          recentProjects.add(projects[i]);
        }
      }
    } catch(Exception e) {
      e.printStackTrace();
    }
    
    
    // 設定の読み込み
    firePropertyChange("PID_SHOW_GUIDE", Boolean.valueOf(showGuide), false);
    
    // PID_HIDE_SELECTION is not written by saveSettings, so it starts as false on every run.
    firePropertyChange("PID_HIDE_SELECTION", Boolean.valueOf(false), false);
    firePropertyChange("PID_SHOW_MODE", Integer.valueOf(pidShowMode), false);
    firePropertyChange("PID_USE_RUNTIME_MODEL_4", Boolean.valueOf(pidUserRtm4), false);
  }
  
  /**
   * 設定を保存する
   */
  public void saveSettings() {
    // 各種設定値のSave
    SettingsStore.putObject("jp.lanlanex.animator.AnimatorAppDoc", "PID_SHOW_GUIDE", getProperty("PID_SHOW_GUIDE"));
    SettingsStore.putObject("jp.lanlanex.animator.AnimatorAppDoc", "PID_SHOW_MODE", getProperty("PID_SHOW_MODE"));
    SettingsStore.putObject("jp.lanlanex.animator.AnimatorAppDoc", "PID_USE_RUNTIME_MODEL_4", getProperty("PID_USE_RUNTIME_MODEL_4"));
    // Written in the comma-joined form that loadSettings splits, keeping most-recent-first order.
    SettingsStore.putObject("L2DAnimeAppModel", "PID_PROJECT_HISTORY", (Object) StringUtil.join(recentProjects, ","));
  }
  
  public void setDocController(CubismAnimeAppFrame mainController) {
    this.docController = mainController;
  }
  public void setViewController(AnimeAppController controller) {
    this.viewController = controller;
  }
  public void setPropertyController(AnimeSwitcher controller) {
    this.propertyController = controller;
  }
  public void setToolController(ResourceCleaner controller) {
    this.toolController = controller;
  }
  @Override
  public void switchDoc(MvDoc doc) {
    if(debugMode) {
      System.out.printf("setCurDoc\t%s\t\t\t\t@@L2DAnimeAppModel\n", doc);
    }
    
    Profiler.start("setProject 1");
    // The base class switches first, then the frame shows the new document, then the main view is
    // redrawn. doc must be an L2DAnimeDoc or the cast throws. Each Profiler.start label is closed
    // by a lap with the same label.
    super.switchDoc(doc);
    Profiler.lap("setProject 1");
    
    Profiler.start("setProject 2");
    docController.setActiveDoc((L2DAnimeDoc) doc);
    Profiler.lap("setProject 2");
    
    this.app.context.getMainView().refresh();
  }
  @Override
  public ResourceCleaner getLifecycle() {
    // The ResourceCleaner injected through setToolController serves as the lifecycle object.
    return this.toolController;
  }
  @Override
  public CubismAnimeAppFrame getDocController() {
    return docController;
  }
  @Override
  public JFrame getFrame() {
    // The main frame doubles as the JFrame, so dialogs parented here attach to it.
    return docController;
  }
  @Override
  public AnimeAppController getToolHandler() {
    // The AnimeAppController from setViewController; file imports and resource drops are routed
    // through it.
    return viewController;
  }
  public AnimeSwitcher getPropertyController() {
    return propertyController;
  }
  @Override
  public L2DAnimeDoc getCurrentDoc() {
    return (L2DAnimeDoc) super.getCurrentDoc();
  }
  @Override
  public L2DAnimeDoc[] getDocs() {
    return getProject().getDocs();
  }
  public L2DAnimeProject getProject() {
    // Casts the inherited project field; setProject receives projects that must also pass the
    // L2DAnimeProject cast.
    return (L2DAnimeProject) this.project;
  }
  @Override
  public void setProject(MvProject project) {
    super.setProject(project);
    
    // The frame loads the project only after the base class has stored it; a project of another
    // type fails this cast.
    docController.loadProject((L2DAnimeProject) project);
    
    // 最近使ったプロジェクト
    try {
      // Moves the absolute path to the front. A path already listed is removed first so it appears
      // once. Each call adds one entry, so trimming one from the end keeps at most ten: ten
      // entries plus a new path make eleven, and the oldest is dropped. Any exception is printed,
      // and setProject still completes.
      String fixedProjectPath =  project.getProjectFile().getAbsolutePath();
      recentProjects.remove(fixedProjectPath);
      recentProjects.add(0, fixedProjectPath);
      if(recentProjects.size() > 10) {
        recentProjects.remove(recentProjects.size() - 1);
      }
    } catch(Exception e) {
      e.printStackTrace();
    }
  }
  
  // -----------------------------------------------------------------------------------------------
  // -----------------------------------------------------------------------------------------------
  
  public String[] getRecentProjects() {
    // Returns a new array, most recent first, so callers cannot change the list through it.
    return (String[]) recentProjects.toArray(new String[0]);
  }
  
  /**
   * Must run before getCacheManager is used. It resolves the cache root, asking the user when
   * needed, and then loads both model libraries from it.
   */
  public void initCacheFolder(JFrame parentFrame) {
    cacheManager = CacheManager.getInstance(); 
    
    // キャッシュフォルダの存在チェック
    String existedCacheFolderPath = (String) SettingsStore.getObjectOrDefault(
        "jp.lanlanex.animator.AnimatorApp", "cacheFolder4", (Object) null);
    File cacheFolder = (existedCacheFolderPath != null) ? new File(existedCacheFolderPath) : null;
    
    // キャッシュフォルダが存在しない
    if (existedCacheFolderPath == null || !cacheFolder.isDirectory()) {
      // Reached when no path is stored or the stored path is no longer a directory. The chosen
      // folder is saved, so later starts skip the dialog while it still exists.
      File defaultFolder = cacheManager.resolveOsPath("Live2D_Cache");
      
      cacheFolder = cacheManager.chooseCacheFolder(parentFrame, defaultFolder, cacheDialogTitle);
      
      SettingsStore.putObject(
          "jp.lanlanex.animator.AnimatorApp", "cacheFolder4", (Object) cacheFolder.getAbsolutePath());
    }
    
    // The root is set before getLibraryFolder is queried, and both library types load from that
    // folder.
    cacheManager.setCacheRoot(cacheFolder);
    Res_Library_Model.load(cacheManager.getLibraryFolder());
    Res_Library_Model2.load(cacheManager.getLibraryFolder());
  }
  
  
  public CacheManager getCacheManager() {
    return cacheManager;
  }
  
  // -----------------------------------------------------------------------------------------------
  // ドロップ処理
  // -----------------------------------------------------------------------------------------------
  public void importFilesWithProgress(final File[] files, final boolean overwrite) {
    // ---デバッグ・ドバッ
    System.out.println("------------------------------------------");
    // The task runs under a progress dialog parented to the main frame. Each file is resolved and
    // then opened by the tool handler with the same overwrite flag.
    ProgressRunner.runWithDialog(getDocController(),
      new ProgressTask()
      {
        @Override
        public void execute(ProgressReporter progressReporter) {
          try {
            // One step is planned per file; three dropped files give three steps.
            progressReporter.start(files.length, CubismText.getText("CUBI-0224"), false);
            
            for(int i = 0; i < files.length; i++) {
              File file = FileUtil.resolve(files[i]);
              
              progressReporter.setStart(1);

              // load Document
              getToolHandler().openDocument(file, file.getName(), overwrite, progressReporter);
              progressReporter.dispose4();
            }

            progressReporter.markFinished();
            
          } catch(ProgressAbortedException e) {
            // An abort leaves the loop, skips the remaining files and markFinished, and is only
            // printed.
            e.printStackTrace();
          }
        }
      });
  }
  /**
   * ドロップ処理
   */
  @Override
  public String handleDrop(DropTargetDropEvent event) {
    // The drop-location flag becomes the overwrite flag for file imports, so files dropped on the
    // resource palette import with overwrite true.
    return handleDrop(event, getDocController().isDropInResPalette(event));
  }
  /**
   * @param dropInResourcePalette レゾースパレットにドロップの場合はtrue。
   */
  public String handleDrop(DropTargetDropEvent event, boolean dropInResourcePalette) {
    // The drop is accepted with the source's proposed action before any data is read.
    event.acceptDrop(event.getDropAction());
    
    // ドロップデータを解析していく
    IDraggableData draggedData;
    Transferable transferable = event.getTransferable();
    DataFlavor[] flavors = transferable.getTransferDataFlavors();
    DataFlavor flavor;
    
    // Flavors are tried in the order the transferable lists them, and the first handled flavor
    // decides the result: null means handled, and a string says why not. For example, a
    // transferable offering stringFlavor before javaFileListFlavor returns the string message and
    // imports nothing. An exception while reading a flavor is printed, and the next flavor is
    // tried.
    for(int i = 0; i < flavors.length; i++) {
      flavor = flavors[i];
      
      try {
        
        // ---- ファイリスト
        if(flavor.equals(DataFlavor.javaFileListFlavor)) {
          @SuppressWarnings("unchecked")
          List<File> fileList = (List<File>) transferable.getTransferData(flavor);
          importFilesWithProgress(fileList.toArray(new File[0]), dropInResourcePalette);
          return null;
          
          // ---- 文字列　※現在対応しない
        } else if(flavor.equals(DataFlavor.stringFlavor)) {
          String buf = (String) transferable.getTransferData(flavor);
          System.out.print("  \"" + buf + "\"\n");
          return "no drag for String";
          
          // ---- オリジナルドラグ（レゾースノード）
        } else if(flavor.equals(ResTreeNodeTransferable.RES_NODE_FLAVOR)) {
          ResTreeNodeTransferable draggedTransferable = 
            (ResTreeNodeTransferable) transferable.getTransferData(flavor);
          
          draggedData = draggedTransferable.getData();
          
          if(draggedData instanceof ResData) {
            IResourceRef ref = ((ResData) draggedData).getResourceRef();
            getToolHandler().loadResource(ref);
          } else {
            // A resource-node drag carrying something other than ResData falls through to the next
            // flavor instead of ending the drop.
            continue;
          }
          
          return null;
          
        } else {
          continue;
        }
        
      } catch(Exception e) {
        e.printStackTrace();
      }
    }
    // Reached when no flavor was handled, including when the flavor list is empty.
    return "no drag support";
  }
  // ドロップ処理ここまで-----------------------------------------------------------------------------------------------
  /**
   * @return edition
   */
  public AppEdition getEdition() {
    return edition;
  }
  /**
   * @param edition セットする edition
   */
  public void setEdition(AppEdition edition) {
    this.edition = edition;
    
    // The frame is updated too, so docController must be injected before setEdition is called.
    this.docController.setCurrentEntry(edition);
  }
  
  /**
   * Licensed editions pass at once. Unlicensed ones pass only when a current document exists and
   * its scene passes checkTracksAllowed for the feature. An exception while reading the edition
   * leaves unlicensed false and allows the feature. An exception during the document check falls
   * through to the final return true.
   */
  public static boolean canProceed(AnimeAppModel appModel, String feature) {
    boolean unlicensed = false;
    try {
      unlicensed = appModel.getEdition().isUnlicensed();
    } catch(Exception e) {
      e.printStackTrace();
    }
    if (!unlicensed) {
      // 常に利用可能
      return true;
    } else {
      // FREE版もしくはTRIAL
      try { 
        L2DAnimeDoc doc = appModel.getCurrentDoc();
        if(doc == null) {
          System.out.println("no current document");
          return false;
        }
        
        // トラックの数チェック
        if(checkTracksAllowed(doc.getScene(), feature)) {
          return true;
        } else {
          return false;
        }
      } catch(Exception e) {
        e.printStackTrace();
      }
    }
    
    // ここに繰るまでの例外
    return true;
  }
  
  
  /**
   * FREE版、試用版での読み込み可能チェック
   */
  public static boolean checkTracksAllowed(MvScene scene, String feature) {
      // トラックの数チェック
      IMvTrack[] tracks = TrackCollector.collectTracks(scene);
      // Model tracks are checked with ModelLimitChecker for the feature, and scene tracks are
      // checked by recursing into their nested scene. Other track types are ignored. The first
      // failure returns false, and a scene with no tracks passes.
      for (int i = 0; i < tracks.length; i++) {
        IMvTrack track = tracks[i];
        if (track instanceof MvTrack_Live2DModel) {
          MvTrack_Live2DModel modelTrack = (MvTrack_Live2DModel) track;
          if(!ModelLimitChecker.validateModelLimits(modelTrack.getModel(), feature)) {
            return false;
          }
        } else {
          if (track instanceof MvTrack_Scene2) {
            MvTrack_Scene2 sceneTrack = (MvTrack_Scene2) track;
            
            // 再帰的にチェック
            if(!checkTracksAllowed(sceneTrack.getScene(), feature)) {
              return false;
            }
          }
        }
      }
    return true;
  }
}
