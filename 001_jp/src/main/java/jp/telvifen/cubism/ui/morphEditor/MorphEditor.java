/*
 * Owns the morph editor's shared MorphEditorState, its MorphEditPanel controller and its
 * MorphEditorPanel, and shows the panel inside an OK/Cancel dialog. The constructor passes the
 * point selection to the state before it creates the panel, because the panel reads both the state
 * and the controller while building itself. setMorphs hands a morph array to the state.
 * loadTexture lets the user pick a texture, sets it as the source texture of every morph held by
 * the state, and then has CubismUpdater refresh and repaint the application.
 */
package jp.telvifen.cubism.ui.morphEditor;

import javax.swing.JPanel;

import a.Translator;
import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.CubismUpdater;
import jp.telvifen.cubism.selection.PointSelection;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.parts.draw.data.DDMorph;
import jp.lanlanex.ui.cursor.OkCancelDialog;
import jp.lanlanex.util.ComponentSetup;

public class MorphEditor {
	/**
	 * コンストラクタ
	 */
	public MorphEditor(Model model, TextureManager textureManager,
			PointSelection selection) {
		this.model = model;
		this.textureManager = textureManager;

		// morphManager and controller come from field initializers, which run before this
		// constructor body, so the panel built on the next line can already use both.
		this.morphManager.setModel(selection);
		panel = new MorphEditorPanel(this, textureManager);
	}
	public JPanel getPanel(){
		return panel;
	}

	final void refresh(){
		controller.fitViewIfNeeded();
	}

	/**
	 * 編集対象の変形を設定します。
	 *
	 * @param mArray
	 */
    public void setMorphs( DDMorph []mArray ){
        morphManager.setMorphs(mArray);
        onMorphsChanged();
    }

	public void clearMorphs(){
       // Keeps the morph array and only asks the state to resync its selected morph; loadTexture
       // calls this after it changes the textures.
       morphManager.syncSelectedMorph();
    }
	/**
	 * モーフ配列が変更された場合に呼び出されます。
	 */
	void onMorphsChanged() {
	}

    /**
     * モーフ編集のダイアログを表示します。
     *
     * @param texture
     * @return true,falseで、成否が区別できます。
     */
	public boolean showEditorDialog(TextureImage texture) {
		OkCancelDialog dlg =
		    new MorphEditorDialog(this, CubismApp.frame,
		            Translator.tr2("CUBI-0514")
		            );

		// ウィンドウのサイズと位置の復元
		ComponentSetup.restoreBoundsCentered(
			"jp.lanlanex.model3Dp.app.ui.morphEditor.MorphEditor",
			"dlg2", dlg,1024,768,CubismApp.frame );

		dlg.setContent(this.getPanel());

		dlg.setRowEnabled(false);

		// texture must be non-null, because its name is appended to the dialog title here.
		setDialogTitle(dlg,
		    Translator.tr2("CUBI-0514")
		    + " : " + texture.getTextureName());

		dlg.setVisible(true);
		return dlg.isConfirmed();
	}

    /**
     * Any exception from setTitle is printed and swallowed, so a failed title change does not stop
     * the dialog from being shown.
     */
    private static void setDialogTitle(OkCancelDialog dlg, String title) {
        try{
            dlg.setTitle(title);
        }catch( Exception ex ){
            ex.printStackTrace();
        }
    }

    /**
	 * テクスチャ画像を選択し、編集中の変形に設定します。
     *
     * @param textureManager
     * @return
     */
	public boolean loadTexture(TextureManager textureManager) {

	    // Returns false if the selection dialog is cancelled, if no texture is chosen, or if any
	    // step throws; the exception is printed, not rethrown.
	    try{

	        MorphImageSelectDialog selectDialog = new MorphImageSelectDialog();
	        if( selectDialog.showDialog(model,textureManager,false) == false ){
	            return false;
	        }
	        TextureImage texture = selectDialog.getSelectedTexture();
	        if( texture == null ){
	            return false;
	        }

    		DDMorph []mArray = morphManager.getMorphs();

    		// Every morph in the state receives the same source texture; with an empty array no
    		// morph changes, but the refresh calls below still run.
    		for(int i=0;i<mArray.length;i++){
    		    mArray[i].setSrcTexture( texture );
    		}
    		clearMorphs();

            // Panels and views are refreshed only after every morph has the new texture.
            CubismUpdater.refreshPanels();
            CubismUpdater.repaintView();
            CubismUpdater.repaintMain();
            CubismUpdater.refreshAll();

	    }catch( Exception ex ){
	        ex.printStackTrace();
	        return false;
	    }
        return true;
	}

	MorphEditorState morphManager = new MorphEditorState();
	MorphEditorPanel panel;
	MorphEditPanel controller = new MorphEditPanel( morphManager);

	Model model;
	TextureManager textureManager;
}
