/*
 * Clears and resets the selection, then refreshes and repaints the editor. After a 1000 ms delay
 * it asks the tree to load the model again from its file path.
 */
package jp.telvifen.cubism.ui.drawDataTree;

import a.Translator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.EditorViewController;
import jp.lanlanex.thread.UtThread;
import jp.lanlanex.util.FileUtil;

class ReloadActionListener implements ActionListener
{
  final DrawDataTree owner;

  ReloadActionListener(DrawDataTree drawDataTree)
  {
    owner = drawDataTree;
  }

  public void actionPerformed(ActionEvent e)
  {
    CubismApp.workspace.getModelContext().getSelectorManager().clear();
    CubismApp.workspace.getModelContext().getSelectorManager().reset();

    //モデルのパス
    File file = CubismApp.workspace.getModelContext().getModelFile();
    // The path is fixed now and captured by the delayed task; without a model file, a translated
    // message is passed instead.
    final String s = (file == null) ? Translator.tr2("CUBI-0031") : FileUtil.getPath(file);

    EditorViewController.refreshView();
    CubismApp.app.repaint();

    UtThread.invokeLater(1000, new Runnable(){

      public void run()
      {
        owner.loadAvatarComp(s);
      }
    });


  }
}
