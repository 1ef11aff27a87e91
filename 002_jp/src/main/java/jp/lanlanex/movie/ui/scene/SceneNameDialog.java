/*
 * Dialog that asks for a scene name, with a right-aligned label and one text field in a 300-wide
 * form; ScenePanel.promptName fills nameField and reads it back.
 */
package jp.lanlanex.movie.ui.scene;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import a.Translator;
import jp.lanlanex.movie.core.MovieApp;
import jp.lanlanex.movie.core.MvDoc;
import jp.lanlanex.ui.layout.FormLayout;
import jp.lanlanex.ui.cursor.OkCancelDialog;

class SceneNameDialog extends OkCancelDialog
{
   public SceneNameDialog(MovieApp mainApp, Frame parent)
   {
      super(parent, Translator.tr2("CUBI-1407"));
      this.project = mainApp;
      buildUi();              
   }

   @Override
   protected boolean checkValid(boolean afterOk)
   {
      String name = nameField.getText();
      MvDoc[] docs = project.getDocs();
      boolean ok = true;
      for (int i = 0; i < docs.length; i++)
         if (docs[i].getName().equals(name))
            ok = false;
      return ok;
   }

   private void buildUi()
   {
      // mainPanel
      JPanel mainPanel = new JPanel(new BorderLayout());
      int width = 300;
      int height = 0;
      FormLayout layoutMgr = new FormLayout(width, height);
      mainPanel.setLayout(layoutMgr);

      String layout = "10,[80],10,[100%],20";
      layoutMgr.setColumns(layout);

      JLabel label = new JLabel(Translator.tr2("CUBI-0753"), JLabel.RIGHT);
      mainPanel.add(label);
      mainPanel.add(nameField);

      // set content
      setContent(mainPanel);
   }

   JTextField nameField = new JTextField();
   MovieApp project;
}
