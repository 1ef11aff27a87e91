/*
 * Runs one relocation session: the constructor wraps the model in a RelocatorDataModel, and
 * showDialog opens a modal RelocatorDialog and returns whether OK finished. The dialog writes
 * previewCheckBox and confirmed back into this object, and OK triggers applyRelocation.
 */
package jp.telvifen.cubism.ui.morphTextureRelocator3;

import java.awt.Frame;
import java.awt.geom.NoninvertibleTransformException;

import javax.swing.JCheckBoxMenuItem;

import jp.telvifen.cubism.ui.morphTextureRelocator3.impl.RelocatorDataModel;
import jp.lanlanex.model3Dp.Model;

/**
 * テクスチャの再配置.
 *
 */
public class TextureRelocator {

  /**
   * Serves as the key under which layers read the view mode from DrawParam options when they draw.
   */
  public static final Object LOCK = new Object();

  /**
   * コンストラクタ.
   *
   * @param model モデル
   */
  public TextureRelocator(Model model) {

    this.model = new RelocatorDataModel(model);
    confirmed = false;
  }

  /**
   * テクスチャを再配置します.
   *
   * @throws NoninvertibleTransformException 変換の逆変換が求められない場合
   */
  final void applyRelocation() throws NoninvertibleTransformException {

    model.relocateTextures();
  }

  public boolean showDialog(Frame owner) {
    RelocatorDialog parent = new RelocatorDialog(this, owner);
    confirmed = false;

    System.out.printf("tex relocate start\t\t\t\t\t@@TexRelocDialog\n");
    parent.setVisible(true);
    parent.removeAll();
    parent.dispose();
    parent = null;

    System.out.printf("tex relocate end  \t\t\t\t\t@@TexRelocDialog\n");

    return confirmed;

  }

  boolean confirmed = false;

  RelocatorDataModel model;

  JCheckBoxMenuItem previewCheckBox;


}
