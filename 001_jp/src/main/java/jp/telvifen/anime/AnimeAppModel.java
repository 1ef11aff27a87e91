/*
 * Application model for the animation editor. On top of MvApp it holds the edition type, the cache
 * manager and a most-recent-first list of project paths, and returns the project and documents as
 * the editor's own types. The frame, UI controller, mode switcher and cleaner are wired in
 * afterwards through setters. setCurrentDoc, setProject, setEditionType and the drop handlers use
 * them, so those setters must run first. Display settings and project history are read from
 * ComponentSetup in the constructor and written back by saveSettings. Drops are routed by data
 * flavor to file import or resource loading, and canEdit checks scene model limits for unlicensed
 * editions.
 */
package jp.telvifen.anime;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.swing.JFrame;

import a.Translator;
import jp.telvifen.anime.ctrl.AnimeOutputCtrl;
import jp.telvifen.anime.AppEdition;
import jp.telvifen.cubism.ui.validation.ModelLimitChecker;
import jp.lanlanex.framework.CacheManager;
import jp.lanlanex.framework.progress.Progress;
import jp.lanlanex.movie.core.Lifecycle;
import jp.lanlanex.movie.core.MvApp;
import jp.lanlanex.movie.core.MvDoc;
import jp.lanlanex.movie.core.MvProject;
import jp.lanlanex.movie.core.MvUiHandler;
import jp.lanlanex.movie.res.ResData;
import jp.lanlanex.movie.res.ui.tree.IDraggableData;
import jp.lanlanex.movie.res.ui.tree.ResTransferable;
import jp.lanlanex.movie.scene.MvScene;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.track.MvTrack_Live2DModel;
import jp.lanlanex.movie.track.MvTrack_Scene2;
import jp.lanlanex.movie.track.resource.IResourceRef;
import jp.lanlanex.movie.track.resource.Res_Library_Model;
import jp.lanlanex.movie.track.resource.Res_Library_Model2;
import jp.lanlanex.thread.UtThread;
import jp.lanlanex.util.ComponentSetup;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.PathTemplate;
import jp.lanlanex.util.PerfTimer;

public class AnimeAppModel extends MvApp
{

  //*********************************************************************************
  // static
  //*********************************************************************************
  private static boolean debugMode = false;
  private static ScriptEngine scriptEngine;

  static
  {
    if (debugMode && DebugUtil.isDeveloperMode())
    {
        System.out.println("#DEBUG MODE : jp.telvifen.anime.L2DAnimeAppModel");
    }

    // setup javascript
    ScriptEngineManager mgr = new javax.script.ScriptEngineManager();
    // Looked up once when the class loads; getEngineByName returns null when the runtime has no
    // engine registered under this name, so the field may stay null.
    scriptEngine = mgr.getEngineByName("JavaScript");
  }
  /**
   * エディションの種類
   */
  private AppEdition editionType;
  private AnimeAppFrame docController;

  private L2DAnimeAppCtrl fileController;

  private AppCleaner cleaner;

  private ModeSwitcher modeSwitcher;


  public AnimeAppModel(CubismAnimeApp app)
  {
    super();
    // Set directly rather than through setEditionType, which would call setCurrentModel on
    // docController while it is still null.
    this.editionType = AppEdition.TRIAL_EDITION;    // トライアル版はここ
    this.app = app;
    // recentProjects is declared below, but its initializer runs before this constructor body, so
    // initSettings can already fill it.
    initSettings();
  }

  /**
   * Absolute project paths with the most recent at index 0, at most 10 after setProject; saved as
   * one comma-joined string.
   */
  private ArrayList recentProjects = new ArrayList();

  /**
   * 設定の初期化
   */
  private void initSettings()
  {
    // Defaults when nothing is stored: guide hidden, fade in/out shown, show mode 2, runtime model
    // off, playing show mode 2.
    boolean show_guide = ComponentSetup.getBoolean(
      "jp.lanlanex.animator.AnimatorAppDoc", "PID_SHOW_GUIDE", false);
    boolean show_fade_in_out = ComponentSetup.getBoolean(
      "jp.lanlanex.animator.AnimatorAppDoc", "PID_SHOW_FADE_IN_OUT", true);
    int show_mode = (Integer)ComponentSetup.getValue(
      "jp.lanlanex.animator.AnimatorAppDoc", "PID_SHOW_MODE", new Integer(2));

    boolean useRuntimeModel =
      (Boolean) ComponentSetup.getValue(
        "jp.lanlanex.animator.AnimatorAppDoc",
        "PID_USE_RUNTIME_MODEL_4",
        false);

    int playing_show_mode = (Integer)ComponentSetup.getValue(
      "jp.lanlanex.animator.AnimatorAppDoc", "PID_PLAYING_SHOW_MODE",
      new Integer(2));

    // プロジェクトの履歴
    try
    {
      String key = "PID_PROJECT_HISTORY";
      String value = (String) ComponentSetup.getValue(
        "L2DAnimeAppModel", key, "");
      // Stored paths are comma-separated; any path whose file no longer exists is dropped, so the
      // restored history lists only files present at startup.
      String[] paths = value.split(",");
      recentProjects.clear();
      for (int i = 0; i < paths.length; i++)
      {
        if ((new File(paths[i])).exists())
        {
          recentProjects.add(paths[i]);
        }
      }
    }
    catch (Exception e)
    {
      // A failure here keeps whatever paths were added so far, and the settings below are still
      // published.
      e.printStackTrace();
    }

    firePropertyChange("PID_SHOW_GUIDE", show_guide, false);
    firePropertyChange("PID_SHOW_FADE_IN_OUT", show_fade_in_out, false);
    // PID_HIDE_SELECTION always starts false; unlike the four settings around it, it is neither
    // loaded nor saved.
    firePropertyChange("PID_HIDE_SELECTION", false, false);
    firePropertyChange("PID_SHOW_MODE", show_mode, false);
    firePropertyChange("PID_USE_RUNTIME_MODEL_4", useRuntimeModel, false);

    // Playing show mode is kept in the edit state rather than as a property, and saveSettings
    // reads it back from there.
    getEditState().setPlayingShowMode(playing_show_mode);
  }


  /**
   * 設定値を保存します
   */
  public void saveSettings()
  {
    // 設定の保存
    ComponentSetup.putValue("jp.lanlanex.animator.AnimatorAppDoc",
      "PID_SHOW_GUIDE", getProperty("PID_SHOW_GUIDE"));

    ComponentSetup.putValue("jp.lanlanex.animator.AnimatorAppDoc",
      "PID_SHOW_FADE_IN_OUT", getProperty("PID_SHOW_FADE_IN_OUT"));

    ComponentSetup.putValue(
      "jp.lanlanex.animator.AnimatorAppDoc",
      "PID_SHOW_MODE",
      getProperty("PID_SHOW_MODE"));

    ComponentSetup.putValue(
      "jp.lanlanex.animator.AnimatorAppDoc",
      "PID_USE_RUNTIME_MODEL_4",
      getProperty("PID_USE_RUNTIME_MODEL_4"));

    ComponentSetup.putValue("jp.lanlanex.animator.AnimatorAppDoc",
      "PID_PLAYING_SHOW_MODE", getEditState().getPlayingShowMode());

    // Stored under a different component key than the display settings, in the comma-joined form
    // that initSettings splits.
    ComponentSetup.putValue("L2DAnimeAppModel", "PID_PROJECT_HISTORY",
      PathTemplate.join(recentProjects, ","));
  }


  public void setDocController(AnimeAppFrame docController)
  {
    this.docController = docController;
  }


  public void setFileController(L2DAnimeAppCtrl fc2)
  {
    this.fileController = fc2;
  }


  public void setModeSwitcher(ModeSwitcher modeSwitcher)
  {
    this.modeSwitcher = modeSwitcher;
  }


  public void setCleaner(AppCleaner cleaner)
  {
    this.cleaner = cleaner;
  }


  @Override
  public void setCurrentDoc(MvDoc doc)
  {
    if (debugMode)
    {
        System.out.printf("setCurDoc\t%s\t\t\t\t" + "@@" + "L2DAnimeAppModel\n",doc);
    }
    PerfTimer.start("setProject 1");
    super.setCurrentDoc(doc);
    PerfTimer.printElapsed("setProject 1");
    PerfTimer.start("setProject 2");

    // The cast requires an L2DAnimeDoc, and setDocController must already have been called, or
    // this line throws.
    docController.setDocument((L2DAnimeDoc) doc);
    PerfTimer.printElapsed("setProject 2");

    // タイトルを変更する
    this.app.app.getDocController().updateTitle();
  }


  public AppCleaner getCleaner()
  {
    return cleaner;
  }


  public AnimeAppFrame getDocController()
  {
    return docController;
  }


  public L2DAnimeAppCtrl getFileController()
  {
    return fileController;
  }


  public ModeSwitcher getModeSwitcher()
  {
    return modeSwitcher;
  }


  public L2DAnimeDoc getCurrentDoc2()
  {
    return (L2DAnimeDoc) super.getCurrentDoc();
  }


  public L2DAnimeDoc[] getDocs2()
  {
    return getProject().getDocuments();
  }


  public L2DAnimeProject getProject()
  {
    return (L2DAnimeProject) this.project;
  }


  @Override
  public void setProject(MvProject project)
  {
    super.setProject(project);
    docController.loadProject((L2DAnimeProject) project);
    try
    {
      String path = project.getFile().getAbsolutePath();
      // Removing first keeps each path in the list once: reopening a listed project just moves it
      // to index 0.
      recentProjects.remove(path);
      recentProjects.add(0, path);
      // Example: with 10 entries and a new path, the insert makes 11 and the oldest entry, now at
      // index 10, is removed.
      if (recentProjects.size() > 10)
      {
        recentProjects.remove(recentProjects.size() - 1);
      }
    }
    catch (Exception e)
    {
      // A failure while recording the path is only printed; the project set above stays in place.
      e.printStackTrace();
    }
  }


  public String[] getRecentProjectPaths()
  {
    return (String[]) recentProjects.toArray(new String[0]);
  }

  /**
   * 利用するフォルダを設定します。
   * @param frame 親UIコンポーネント
   */
  public void initCache(JFrame frame)
  {
    cacheManager = CacheManager.getInstance();
    
    

    String cacheDirPath = (String) ComponentSetup.getValue("jp.lanlanex.animator.AnimatorApp", "cacheFolder4", null);

    File f = cacheDirPath == null ? null : new File(cacheDirPath);

    // The stored folder is reused only while it is still a directory; the null check
    // short-circuits before f is used. Otherwise the user picks a folder, starting from
    // Live2D_Cache as resolved by the cache manager, and the choice is saved so later starts skip
    // the dialog.
    if (cacheDirPath == null || !f.isDirectory())
    {
      File libDir = cacheManager.resolveOsPath("Live2D_Cache");
      f = cacheManager.chooseCacheFolder(frame, libDir, cacheKey);

      ComponentSetup.putValue("jp.lanlanex.animator.AnimatorApp", "cacheFolder4", f.getAbsolutePath());
    }

    cacheManager.setCacheRoot(f);

    // キャッシュディレクトリを設定する
    Res_Library_Model.setLibCacheDir(cacheManager.getLibraryFolder());
    // Both resource library model classes get the same library folder from the manager whose root
    // was just set.
    Res_Library_Model2.setLibCacheDir(cacheManager.getLibraryFolder());
  }


  public static final String cacheKey = Translator.tr2("CUBI-0223");
  CacheManager cacheManager;


  public CacheManager getCacheManager()
  {
    return cacheManager;
  }


  /**
   * ファイルのインポートを行う。
   */
  public void importFiles(final File[] files, final boolean moveFiles)
  {
    System.out.println("------------------------------------------");

    // Runs ImportFilesTask under Progress with the frame as owner; moveFiles is handed on to
    // openDocument for every file.
    Progress.run(getDocController(), new ImportFilesTask(this, files, moveFiles));
  }


  @Override
  public String handleDrop(DropTargetDropEvent dtde)
  {
    // Whether the frame can accept the drop becomes the copy flag for the import.
    boolean copyFiles = getDocController().canAcceptDrop(dtde);
    return handleDrop(dtde, copyFiles);
  }


  /**
   * @param dtde
   * @param copyFiles
   * @return エラーメッセージ。nullならOK
   */
  public String handleDrop(DropTargetDropEvent dtde, final boolean copyFiles)
  {
    // The drop is accepted before any flavor is checked, so unsupported data is still accepted and
    // is only reported through the returned message.
    dtde.acceptDrop(dtde.getDropAction());
    Transferable t = dtde.getTransferable();

    DataFlavor[] flavors = t.getTransferDataFlavors();
    // Flavors are tried in the Transferable's own order. The first file list, string or ResData
    // resource decides the result, and an exception on one flavor is printed before the loop moves
    // to the next.
    for (int j = 0; j < flavors.length; j++)
    {
      DataFlavor nextFlavor = flavors[j];
      System.out.printf("d : %s\t\t\t\t\t" + "@CubismAnimeAppModel\n",nextFlavor);

      try
      {
        if (nextFlavor.equals(DataFlavor.javaFileListFlavor))
        {
          List list =
            (List) t.getTransferData(nextFlavor);
          File[] files = (File[]) list.toArray(new File[0]);
          // Import is deferred with UtThread.invokeLater, so the drop returns at once; null means
          // success.
          UtThread.invokeLater(new FileDropRunnable(this, files, copyFiles));
          return null;
        }
        else if (nextFlavor.equals(DataFlavor.stringFlavor))
        {
          String text = (String) t.getTransferData(nextFlavor);
          System.out.print("  \"" + text + "\"\n");
          return "no drag for String";
        }
        else if (nextFlavor.equals(ResTransferable.RESOURCE_FLAVOR))
        {
          ResTransferable rt = (ResTransferable) t.getTransferData(nextFlavor);
          IDraggableData dd = rt.getData();
          // A resource whose data is not ResData falls through to the next flavor.
          if (dd instanceof ResData)
          {
            ResData rd = (ResData) dd;
            IResourceRef rr = rd.getResourceRef();
            getFileController().loadResource(rr);
            return null;
          }
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    // Reached when no flavor matched, or when every matching flavor threw.
    return "no drag support";
  }


  public AppEdition getEditionType()
  {
    return editionType;
  }


  public void setEditionType(AppEdition type)
  {
    editionType = type;
    // docController must already be set; the frame is told of the new edition on each call.
    docController.setCurrentModel(type);
  }


  public static boolean canEdit(AnimeAppModel model, String message)
  {
    // Stays false if reading the edition throws, and in that case editing is allowed.
    boolean isTrialVersion = false;

    // トライアル版でないなら編集可
    try
    {
      isTrialVersion = model.getEditionType().isUnlicensed();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    if (!isTrialVersion)
    {
      return true;
    }

    try
    {
      L2DAnimeDoc doc = model.getCurrentDoc2();
      if (doc == null)
      {
        // An unlicensed edition with no open document is refused editing.
        System.out.println("no current document");
        return false;
      }
      MvScene scene = doc.getScene();

      if (canEditScene(scene, message))
      {
        return true;
      }

    }
    catch (Exception e)
    {
      e.printStackTrace();
      // An exception while checking the scene allows editing.
      return true;
    }
    return false;
  }

  public static boolean canEditScene(MvScene scene, String message)
  {
    // Depth-first: the first model track over its limit, in this scene or in any nested scene
    // track, returns false. Other track types are skipped, and a scene with no collected tracks
    // passes. The message goes unchanged to every check.
    IMvTrack[] tracks = AnimeOutputCtrl.collectLive2DTracks(scene);

    for (int i = 0; i < tracks.length; i++)
    {
      IMvTrack track = tracks[i];
      if (track instanceof MvTrack_Live2DModel)
      {
        MvTrack_Live2DModel tm = (MvTrack_Live2DModel) track;

        if (!ModelLimitChecker.checkModel(tm.getModel(), message))
        {
          return false;
        }
      }
      else if (track instanceof MvTrack_Scene2)
      {
        MvTrack_Scene2 ts = (MvTrack_Scene2) track;
        MvScene tscene = ts.getTargetScene();
        if (!canEditScene(tscene, message))
        {
          return false;
        }
      }
    }
    return true;
  }
  /**
   * setCurrentDoc reaches the title update through this application object.
   */
  private CubismAnimeApp app;


  @Override
  public JFrame getFrame()
  {
    // The frame, lifecycle and UI handler overrides return the wired members, so each gives null
    // until its setter has run.
    return this.getDocController();
  }


  @Override
  public MvDoc getCurrentDoc()
  {
    return this.getCurrentDoc2();
  }


  @Override
  public MvDoc[] getDocs()
  {
    return this.getDocs2();
  }


  @Override
  public Lifecycle getController()
  {
    // The lifecycle is the AppCleaner, so start and stop on it refresh the frame's panels.
    return this.getCleaner();
  }


  @Override
  public MvUiHandler getUiHandler()
  {
    return this.getFileController();
  }
}
