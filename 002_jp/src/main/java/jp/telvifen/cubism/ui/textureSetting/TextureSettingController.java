/*
 * Opens the texture settings dialog on an export copy of the given image and preselects the first
 * export target so its entries appear. After confirmation, it applies the edited name and wraps
 * the change in a TextureSettingEdit. Creating that edit calls redo, which copies the edited
 * settings into the original image, so a non-null result means the image has already changed and
 * can be restored through the edit. The result is null when the dialog is not confirmed or any
 * exception occurs.
 */
package jp.telvifen.cubism.ui.textureSetting;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;

import i18n.CubismText;
import jp.telvifen.cubism.ui.morphEditor.TextureImage;
import jp.telvifen.cubism.ui.morphEditor.TextureManager;
import jp.lanlanex.ui.setting.SettingCopier;

public class TextureSettingController {

	//--------------------------------------------------------------
	// 変数
	//--------------------------------------------------------------
	static final String title   = CubismText.getText( "CUBI-0993" );
    TextureManager  textureManager;
    TextureImage    textureImage;
	TextureImage    editedImage;

    TextureSettingDialog dialog;

    //--------------------------------------------------------------
	// コンストラクタ
	//--------------------------------------------------------------
	private TextureSettingController(){
	}

	//--------------------------------------------------------------
	// ダイアログを表示する
	//--------------------------------------------------------------
	public static TextureSettingEdit show( Container parent, TextureManager textureManager, TextureImage image ){
		try {
			TextureSettingController controller = new TextureSettingController();
            controller.textureManager = textureManager;
            controller.textureImage   = image;
            // All dialog edits go into editedImage; textureImage changes only through the
            // TextureSettingEdit created at the end.
            controller.editedImage    = image.createExport( SettingCopier.createSrcToWorkingCopy() );

			if( parent instanceof Frame ){
				controller.dialog = new TextureSettingDialog( controller, (Frame)parent );
			}else{
			    controller.dialog = new TextureSettingDialog( controller, (Dialog)parent );
			}

            controller.dialog.bindClose();

			// With no exports, nothing is selected and the entry list stays empty.
			if( controller.dialog.exportModel.size() > 0 ){
			    controller.dialog.exportList.setSelectedIndex( 0 );
			    ExportItem item = (ExportItem)controller.dialog.exportModel.getElementAt( 0 );
			    controller.dialog.showEntities( item );
			}
			controller.dialog.setVisible( true );

			if( ! controller.dialog.getConfirmed() ) return null;

			// ダイアログの値をマッピングする
			controller.dialog.applyName();

			// create performs the copy into textureImage at once, so this must come after
			// applyName for the new name to be included.
			TextureSettingEdit edit = TextureSettingEdit.create( CubismText.getText( "CUBI-0993" ), controller.textureImage, controller.editedImage );
			return edit;
		} catch( Exception e ) {
			e.printStackTrace();
		}
		return null;
	}


}
