/*
 * Opens the text layer dialog for a selection and records the result as an undoable edit. Only a
 * selection of exactly one MvTrack_Text is handled. A TextLayerEdit snapshots the layer before the
 * dialog edits it. On confirmation, the layer is set on the track and a deep copy is kept in the
 * document context as the default for later text. The edit is then wrapped in a CompoundEdit and
 * registered with the undo manager, and a TextLayerReapplyListener refreshes the track display
 * after each undo or redo.
 */
package jp.lanlanex.movie.ui.edit;

import a.MovieStrings;
import jp.lanlanex.design.layer.core.TextLayer;
import jp.lanlanex.design.layer.core.textsetting.TextLayerDialog;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.track.MvTrack_Text;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.ui.errors.CompoundEdit;

//-----------------------------------------------------------------------
// テキストレイヤ設定
//-----------------------------------------------------------------------
public class TextLayerAttacher
{
	
	public TextLayerAttacher(TrackHandler editor)
	{
		this.editor = editor;
	}
	
	/**
	 * 指定されたトラックのテキストレイヤを設定する。
	 * トラックが一つのテキストトラックの場合のみダイアログを表示する。
	 * @param tracks  設定するトラック群
	 */
	public void attachTextLayer(IMvTrack[] tracks)
	{
		try {
			// An empty selection or one of several tracks does nothing.
			if (tracks.length != 1) {
				for (int i = 0; i < tracks.length; i++) {	
					
				}
				return;
			}
			IMvTrack next = tracks[0];
			
			if (next instanceof MvTrack_Text) {
				MvTrack_Text text = (MvTrack_Text)next;
				// The edit is created before the dialog because its constructor copies the layer's
				// current state as the value undo restores.
				TextLayerEdit edit = new TextLayerEdit(this, MovieStrings.lookup("MOVI-0151"), text);
				
				TextLayer textLayer = text.getTextLayer();
				TextLayerDialog dialog  = new TextLayerDialog();
				if (dialog.showDialog(
							editor.docContext.getFrame(),
						    textLayer)) {
					// トラックの設定
					text.setLayer(textLayer);
					// デフォルトセット(次に現れるときの為に)
					try {
						// If the deep copy fails, the default is set to null instead of keeping an
						// older layer.
						editor.docContext.textLayer=  textLayer.deepCopy();
					}
					catch (Exception e) {
						e.printStackTrace();
						editor.docContext.textLayer = null;
					}

					CompoundEdit cedit = new CompoundEdit();
					cedit.addEdit(edit);

					// トラック表示を更新
					editor.refreshTracks(tracks, true, false);

					// The display is refreshed before registration, and the undo selection is
					// saved after the edit is added; both selections are saved without any
					// selection change in between.
					editor.doc.getUndoManager().addEdit(cedit);
					
					// Undo/Redo時にも表示を更新する
					cedit.addListener(new TextLayerReapplyListener(
							this, tracks));
					
					editor.doc.getUndoManager().saveUndoSelection(cedit);

					editor.doc.getUndoManager().saveRedoSelection(cedit);
				}
			}
		}
		catch(CloneException ex) {
			// A CloneException from the edit's snapshot ends the method before the dialog opens,
			// so nothing changes.
			ex.printStackTrace();
		}
	}
	

	
	// 関連する編集機能
	TrackHandler editor;
}
