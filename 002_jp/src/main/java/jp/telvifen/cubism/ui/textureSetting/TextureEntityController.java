/*
 * Edits one texture export entry through a dialog bound to a working copy. When the dialog is
 * confirmed, the dialog's values go into the copy, and the copy is then written back into the
 * original entry. If the dialog is not confirmed, or an UndoStateException occurs, show returns
 * false and leaves the original as it was.
 */
package jp.telvifen.cubism.ui.textureSetting;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;

import i18n.CubismText;
import jp.telvifen.cubism.ui.morphEditor.TextureExportEnt;
import jp.lanlanex.model3Dp.exportSetting.ExportTarget;
import jp.lanlanex.ui.setting.SettingCopier;
import jp.lanlanex.ui.undo.UndoStateException;

public class  TextureEntityController {

	//--------------------------------------------------------------
	// 変数
	//--------------------------------------------------------------
	static final String title   = CubismText.getText( "CUBI-0998" );
    ExportTarget  target;
    TextureExportEnt sourceEntity;
    TextureExportEnt workingEntity;
    TextureEntityDialog dialog;
    String        name;

	//--------------------------------------------------------------
	// ダイアログを表示する
	//--------------------------------------------------------------
	public static boolean show( Container parent, TextureExportEnt entity, String name, ExportTarget target ){
		try {
			TextureEntityController controller = new TextureEntityController();
            controller.target = target;
            controller.name = name;
            controller.sourceEntity = entity;
            // The dialog edits this copy, not the entity passed in, so a cancelled dialog leaves
            // the caller's entity unchanged.
            controller.workingEntity = (TextureExportEnt)entity.copyWith( SettingCopier.createSrcToWorkingCopy() );

			// Any parent that is not a Frame is cast to Dialog, so the parent must be one of the
			// two.
			if( parent instanceof Frame ){
				controller.dialog = new TextureEntityDialog( controller, (Frame)parent );
			}else{
			    controller.dialog = new TextureEntityDialog( controller, (Dialog)parent );
			}

            // bindClose sets the combo and text field, which can trigger updatePreview, and that
            // reads workingEntity, target and name, so all three must be assigned before this
            // call.
            controller.dialog.bindClose();

			controller.dialog.setVisible( true );

			if( ! controller.dialog.getConfirmed() ) return false;

			// ダイアログの値をマッピングする
			controller.dialog.applyValues();
			controller.sourceEntity.copyFrom( controller.workingEntity, null );
			return true;

		} catch( UndoStateException e ) {
			e.printStackTrace();
		}
        return false;
	}


}
