/*
 * Links one scene, picked by name, from a project file loaded through XmlSerializer, so a track
 * can use a scene kept in another project. Only the file and sceneName are saved. load, reload and
 * chooseFile all go through loadResource, which loads the project through a static per-file cache,
 * finds the scene by name and advances key. A shared non-modal dialog is shown while each load
 * runs. When the name no longer matches, the user picks a scene and its name replaces the old one,
 * so the next write saves it.
 */
package jp.lanlanex.movie.track.resource;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import a.Translator;
import jp.telvifen.anime.ReleaseNotes;
import jp.lanlanex.filechooser.FileChooserUtil;
import jp.lanlanex.movie.core.MvDoc;
import jp.lanlanex.movie.core.MvProject;
import jp.lanlanex.movie.scene.MvScene;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.xml.serialize.XmlSerializer;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class Res_Linked_Scene extends ARes_File {

  protected String sceneName;

  transient MvScene scene;
  transient boolean loaded = false;

  public Res_Linked_Scene() {
  }

  /**
   * Used when the scene is already at hand, so the instance starts as loaded and load does
   * nothing.
   */
  public Res_Linked_Scene(File mgc, MvScene scene, String sceneName) {
    super(mgc);
    this.sceneName = sceneName;
    this.scene = scene;
    this.loaded = true;
  }

  @Override
  public void unload() {
    if (scene != null) {
      try {
        // A failure in reset is printed and ignored, so the link is still cleared.
        scene.reset();
      } catch (Exception e) {
        e.printStackTrace();
      }
      scene = null;
      loaded = false;
    }
  }


  @Override
  public void read(XsReader reader, Element e) throws XmlSerializeException {
    super.read(reader, reader.getSuperElement(e));
    sceneName = (String) reader.readObject(e, "sceneName");
  }

  @Override
    public void write(XsWriter writer, Element e) {
    super.write(writer, writer.addSuper(e));
    writer.writeObject(e, "sceneName", sceneName);
  }



  public MvScene getScene() {
    if (!isMovieLoaded() && DebugUtil.isDeveloperMode()) {
      throw new RuntimeException(Translator.tr2("CUBI-1377") + loaded);
    }
    return this.scene;
  }

  @Override
  public boolean isLoaded() { return loaded;}

  @Override
  public void load(ResourceContext rc) {
    if (loaded) { return;}
    loadResource(rc);
  }

  /**
   * Shared by all instances and created once, then shown on every load, so its owner is the window
   * active at first use.
   */
  static JDialog loadingDialog;

  private void showLoadingDialog() {
    if (loadingDialog == null) {
      // The owner is the active window, taken as a Frame or else as a Dialog; the dialog is not
      // modal, so setVisible returns at once and loading goes on behind it.
      loadingDialog = GuiUtils.getActiveWindow() instanceof Frame ? new JDialog((Frame) GuiUtils.getActiveWindow(), Translator.tr2("CUBI-1379"), false) : new JDialog(
          (Dialog) GuiUtils.getActiveWindow(), Translator.tr2("CUBI-1379"), false);
      loadingDialog.getContentPane().add(new JLabel("Loading.."), BorderLayout.CENTER);
      loadingDialog.pack();
      GuiUtils.centerOnScreen((Component) loadingDialog);
      loadingDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    }
    loadingDialog.setVisible(true);
  }

  private void hideLoadingDialog() {
    if (loadingDialog != null) {
      loadingDialog.setVisible(false);
    }
  }

  @Override
    protected void loadResource(ResourceContext rc) {
    showLoadingDialog();
    try {
      // loaded is set first; on failure the error is only printed and scene stays null, so isReady
      // is false and load will not retry.
      loaded = true;
      this.scene = null;
      if (getFile() == null || !getFile().exists()) { throw new FileNotFoundException(getFile() + "");}
      MvProject project = loadProject(getFile());
      if (project == null) { throw new Exception("failed to load project : " + getFile());}
      this.scene = findScene(project, sceneName);
      this.key.advance();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // Runs on success and failure alike, so the dialog is hidden after every load.
      hideLoadingDialog();
    }
  }

  /**
   * Keyed by File: every link to the same file shares one project object, and this class removes
   * no entries.
   */
  static HashMap projectCache = new HashMap();
  static MvProject loadProject(File file) {
    MvProject project = (MvProject) projectCache.get(file);
    if (project == null) {
      try {
        // A failed load is printed and not cached, so the next call tries the file again.
        project = (MvProject) XmlSerializer.loadFile(file);
        projectCache.put(file, project);
      } catch (Exception e) {
        e.printStackTrace();
        return null;
      }
    }
    return project;
  }
  private MvScene findScene(MvProject project, String sceneName) {
    MvDoc[] docs = project.getDocs();
    for (int i = 0; i < docs.length; i++) {
      // The first doc whose name equals sceneName wins.
      if (docs[i].getName().equals(sceneName)) { return docs[i].getScene();
      }
    }
    // With no match, the user picks from all docs with the first preselected; cancelling returns
    // null and leaves scene null.
    Object ret = JOptionPane.showInputDialog(GuiUtils.getActiveWindow(), Translator.tr2("CUBI-1381"), String.format(Translator.tr2("CUBI-1382"), sceneName),
                              JOptionPane.PLAIN_MESSAGE, null, docs, docs[0]);
    if (ret == null) { return null;}
    MvDoc doc = (MvDoc) ret;
    // The picked name is kept so that later writes and loads use it.
    this.sceneName = doc.getName();
    return doc.getScene();
  }


  @Override
  public void reload(ResourceContext c) {
    loadResource(c);
  }

  @Override
    public boolean chooseFile(ResourceContext c) {
    JFileChooser jfcFile = FileChooserUtil.getSharedChooser();
    jfcFile.setDialogTitle(getMissingFileMessage());
    FileChooserUtil.setupChooser(jfcFile, ReleaseNotes.canxFileFilters, this.getFile().getName());
    int ret = FileChooserUtil.showOpen(c.getFrame(), jfcFile);
    if (ret == JFileChooser.APPROVE_OPTION) {
      File file = jfcFile.getSelectedFile();
      if (file.exists()) {
        // Unlike the movie link, choosing the same file again still reloads it.
        setFile(file);
        loadResource(c);
        return true;
      }
    }
    return false;
  }

  @Override
    public boolean isMovieLoaded() {
    // Both checks are needed because a failed load sets loaded but leaves scene null.
    if (loaded && scene != null) { return true;}
    return false;
  }

  @Override
  public Object getContent() {
    return getScene();
  }


}
