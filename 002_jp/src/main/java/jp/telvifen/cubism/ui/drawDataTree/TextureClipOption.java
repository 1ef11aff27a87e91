/*
 * Shows TextureClipDialog with the previous choice, loaded from ComponentSetup with a default of
 * true, and keeps the answer in enabled. The new choice is stored back only on OK. Cancel leaves
 * both enabled and the stored value as they were, so enabled stays false until the first confirm.
 */
package jp.telvifen.cubism.ui.drawDataTree;

import java.awt.Frame;

import jp.lanlanex.util.ComponentSetup;

/**
 * 透過境界線の内部をテクスチャに出力するかどうかを決めるダイアログ。
 *
 */
public class TextureClipOption
{

    boolean enabled;

    /**
     *
     * @return  OK が選ばれれば true 、それ以外は false.
     */
    public boolean showDialog(Frame owner)
    {
        TextureClipDialog dialog = new TextureClipDialog(this, owner);

        //前回の設定を構ずる
        boolean settingPre = (Boolean) ComponentSetup.getValueOrDefault(
                "jp.telvifen.cubism.ui.drawDataTree.AvatarPartsExportDialog",
                "checkTextureClipTexture", true);

        dialog.checkBox.setSelected(settingPre);

        dialog.setVisible(true);

        if (dialog.getConfirmed()) {
            enabled = dialog.checkBox.isSelected();
            ComponentSetup.putValue(
                    "jp.telvifen.cubism.ui.drawDataTree.AvatarPartsExportDialog",
                    "checkTextureClipTexture", enabled);
            return true;
        }

        return false;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

}
