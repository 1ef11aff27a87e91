package jp.lanlanex.design.layer.core.textsetting;

import javax.swing.JFrame;

import jp.lanlanex.ui.cursor.OkCancelDialog;

//---------------------------------------------------------------------------
//
//  c l a s s
//
/**
 * テキストレイヤー設定のダイアログ。内容は TextLayerDialog が setContent で与える。
 */
class TextSettingDialog extends OkCancelDialog
{
    final TextLayerDialog owner;

    TextSettingDialog( TextLayerDialog owner , JFrame parent , String title )
    {
        super( parent , title );
        this.owner = owner;
    }
}
