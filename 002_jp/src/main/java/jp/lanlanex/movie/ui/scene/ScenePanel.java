/*
 * Owns the scene list view, the host model and the current project, and passes project changes on
 * to SceneListPanel.refreshList. promptName and editTags provide the name and tag dialogs used by
 * the list panel and its rows. The list panel reads project and host directly from here.
 */
package jp.lanlanex.movie.ui.scene;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import a.Translator;
import jp.telvifen.anime.AnimeAppModel;
import jp.telvifen.anime.L2DAnimeDoc;
import jp.telvifen.anime.L2DAnimeProject;
import jp.lanlanex.movie.core.MovieApp;
import jp.lanlanex.movie.core.MvDoc;
import jp.lanlanex.util.GuiUtils;

public class ScenePanel
{

   public ScenePanel(AnimeAppModel hostApp)
   {
      host = hostApp;
      view = new SceneListPanel(this);
   }

   public JPanel getPanel()
   {
      return view;
   }

   public void setProject(L2DAnimeProject newProject)
   {
      project = newProject;
      view.refreshList();
   }

   public void refreshDoc(L2DAnimeDoc newDoc)
   {
      // refreshList already reselects the project's current document; the second call moves the
      // highlight to newDoc instead.
      view.refreshList();
      view.updateSelection(newDoc);
   }

   public static String promptName(MovieApp mainApp, String defaultName)
   {
      SceneNameDialog d = new SceneNameDialog(mainApp, mainApp.getFrame());
      d.nameField.setText(defaultName);
      d.setVisible(true);
      // Cancelling gives null, which callers treat as no change.
      if (!d.getConfirmed())
         return null;
      String name = d.nameField.getText();
      return name;
   }

   void editTags(MvDoc curdoc)
   {
      try {
         String tags = curdoc.getTags();
         String name = curdoc.getName();
         String s = JOptionPane.showInputDialog(GuiUtils.getActiveWindow(),
            "'" + name + Translator.tr2("CUBI-1406"), 
            tags);
         // A null result means the input dialog was cancelled; otherwise the tags are replaced,
         // even with an empty string, and the list is rebuilt to show them.
         if (s != null) {
            curdoc.setTags(s);
            view.refreshList();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   SceneListPanel view;
   L2DAnimeProject project;
   AnimeAppModel host;
}
