/*
 * Owns the state one lip-sync dialog session works on: the effect being edited, the scene, the
 * Live2D model track, and the panel built from them. showDialog refreshes the panel, shows it in a
 * LipSyncDialog, and only on confirmation copies the panel's selection into the effect. Cancelling
 * leaves the effect untouched.
 */
package jp.lanlanex.movie.effect.lipSync;

import static a.Translator.tr2;

import java.awt.Frame;

import jp.lanlanex.movie.scene.MvScene;
import jp.lanlanex.movie.track.MvTrack_Live2DModel;
import jp.lanlanex.ui.cursor.OkCancelDialog;

public class LipSyncDialogOpener
{
  static int iconSize  = 400;
  
  MvEffect_LipSync effect;
  MvScene scene;
  MvTrack_Live2DModel track;
  LipSyncPanel panel; // これが大枠

  public LipSyncDialogOpener(MvScene scenee, MvTrack_Live2DModel trkk, MvEffect_LipSync efff){
    this.effect = efff;
    this.scene = scenee;
    this.track = trkk;
    this.panel = new LipSyncPanel(this);
  }

  public boolean showDialog(Frame owner)
  {
    OkCancelDialog dialog = new LipSyncDialog(this, owner, tr2("CUBI-0162"));
    // Renders the preview images for the parameter preselected while the panel was built, before
    // the dialog is shown.
    panel.refresh();
    dialog.setContent(panel);
    dialog.pack();
    dialog.setVisible(true);

    if (dialog.isConfirmed()) {
      // 選択されたパラメータとトラックをエフェクトに設定する
      panel.applySelection();
      return true;

    } else {
      return false;
    }
  }


}
