/*
 * Replaces a model's export target list and keeps each texture image's per-target export
 * selections in step with it. create only stores the model and the lists and marks the edit
 * redoable, so nothing changes until redo runs. Redo builds fresh copies of the edited targets and
 * installs them in the model. It then rebuilds every image's export array so that each new target
 * has one entry, reusing an old entry whose target is the same object and creating a new entry
 * otherwise.
 */
package jp.telvifen.cubism.undo;

import java.util.ArrayList;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import jp.telvifen.cubism.ui.morphEditor.TextureExport;
import jp.telvifen.cubism.ui.morphEditor.TextureImage;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.exportSetting.ExportTarget;
import jp.lanlanex.ui.copy.CopyMode;
import jp.lanlanex.ui.errors.NamedEdit;

/**
 * Model内のExportTargetsを変更する為のユニットです
 */
public class ExportTargetsEdit extends NamedEdit{
  Model model;
  ArrayList previousTargets;
  /**
   * Holds the working targets as edited; each element is cast to ExportTarget, so the list must
   * hold only that type.
   */
  ArrayList targets;
  
  public ExportTargetsEdit(String name) {
    super(name);
  }
  
  public static ExportTargetsEdit create(String name, 
      Model model, ArrayList previousTargets, ArrayList targets){
    ExportTargetsEdit edit = new ExportTargetsEdit(name);
    edit.model = model;
    edit.previousTargets = previousTargets;
    edit.targets = targets;
    
    edit.setRedoable(true);
    
    return edit;
  }
  
  @Override
  public void die() {
    super.die();
  }
  
  @Override
  public void redo() {
    if (!canRedo()) throw new CannotRedoException();
    try {
      
      // モデルのターゲットのリストをセットし直す
      ExportTarget[] newTargets = new ExportTarget[targets.size()];
      for (int i = 0; i < newTargets.length; i++) {
        //編集済みエクスポート設定
        ExportTarget workingCopy = (ExportTarget) targets.get(i);
       
        //エクスポート設定のコピーを作成
        ExportTarget copy = (ExportTarget) workingCopy.copy();
        // When copy returns null, the fallback is copyWith in duplicate mode, so the slot in
        // newTargets gets a duplicate of the working copy instead.
        if (copy == null) copy = (ExportTarget) workingCopy.copyWith(CopyMode.duplicate());
        else copy.copyFrom(workingCopy, CopyMode.workingCopyToSrc()); //これをベースにして値だけコピーする
        
        newTargets[i] = copy; //モデルに適用するエクスポート設定を更新
      }
      model.setExportTargets(newTargets); //モデルに対してエクスポート設定を適用
      
   
      //画像毎の選択の更新
      ArrayList list = model.getTextureManager().getImages();
      for (int i = 0; i < list.size(); i++) {
        //選択の対象の画像群の内の１つ
        TextureImage image = (TextureImage) list.get(i);
        
        //現在の選択を取得
        TextureExport[] selectionTargets = image.getExports();
        
        //新たに選択する設定群
        TextureExport[] newSelectionTargets = new TextureExport[newTargets.length];
        // newSelectionTargets follows the order of newTargets, so slot j belongs to target j. For
        // example, two targets where only the first was selected give the old entry followed by a
        // newly created one.
        for (int j = 0; j < newTargets.length; j++) {
          ExportTarget target = newTargets[j];
          
          //選択されていたか
          boolean selected = false;
          
          //過去の選択にこのエクスポートがあったかを探す
          for (int k = 0; k < selectionTargets.length; k++) {
            // Comparison is by reference, not equals, so an old selection is kept only when it
            // points at this exact target object.
            if (target == selectionTargets[k].getExportTarget()) {
              selected = true;
              newSelectionTargets[j] = selectionTargets[k];
              break;
            }
          }

          //選択されていなかったら新しく作成する
          if (!selected) {
            newSelectionTargets[j] = TextureImage.createExport(target);
          }
        }
        
        
        //新しい選択設定を適用
        image.setExports(newSelectionTargets);
      }
      
      redoable = false;
      undoable = true;
      fireStateChanged(false);
    }
    catch(Exception e) {
      e.printStackTrace();
      die();
      throw new CannotRedoException();
    }
  }
  
  @Override
  public void undo() {
    if (!canUndo()) throw new CannotUndoException();
    try {
      redoable = true;
      undoable = false;
      fireStateChanged(true);
    }
    catch(Exception e) {
      e.printStackTrace();
      die();
      throw new CannotUndoException();
    }
  }
  
}
