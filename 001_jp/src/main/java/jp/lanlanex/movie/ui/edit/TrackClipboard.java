/*
 * Copy, cut, delete and paste of tracks for a TrackHandler, through the document's clipboard and
 * undo manager. Copy and cut sort the selected tracks into their order in the editor's group and
 * put copies into a TrackTransferable. Cut and delete remove tracks at once through
 * TrackInsertRemoveEdit objects gathered in one CompoundEdit. Paste reads the track flavor and
 * appends duplicates to the current group, starting at the caret frame. Cut, delete and paste save
 * the undo selection before changing the selection and the redo selection after it. refresh aborts
 * the editor's current operation.
 */
package jp.lanlanex.movie.ui.edit;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.HashMap;

import jp.lanlanex.movie.core.FrameTime;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.track.MvTrack_Group;
import jp.lanlanex.movie.track.TrackIterator;
import jp.lanlanex.movie.track.TrackRegistry;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.ui.errors.CompoundEdit;

//-----------------------------------------------------------------------
// トラックのコピー/カット/削除/ペースト
//-----------------------------------------------------------------------
public class TrackClipboard
{

	public TrackClipboard(TrackHandler editor)
	{
		this.editor = editor;
	}

	/**
	 * With no selection this does nothing. Tracks whose copy throws CloneException are left out,
	 * and the clipboard is replaced only if at least one copy succeeded.
	 */
	void copySelection()
	{
		IMvTrack[] tracks = editor.selection.getTracks();
		if (tracks == null || tracks.length == 0)
			return;
		
		IMvTrack[] arr = orderTracks(tracks);
		
		// クリップボードに設定
		Clipboard clip  = editor.doc.getClipboard();
		TrackTransferable copy = new TrackTransferable();
		for (int i = 0; i < arr.length;i++) {
			try {
				copy.add((IMvTrack)arr[i].copy());
			}
			catch (CloneException e1) {
				e1.printStackTrace();
			}
		}
		
		if (copy.size() > 0) {
			clip.setContents(copy, null);
			editor.updatePasteEnabled();
		}
	}
	
	/**
	 * 指定されたトラックをグループ内の順番に並べて返す
	 */
	private IMvTrack[] orderTracks(IMvTrack[] tracks)
	{
		// Walks the group and keeps each track found in the given array by identity, so the result
		// follows iteration order. For example, selection [C, A] in a group iterated A, B, C
		// returns [A, C]; selected tracks the iterator never reaches are dropped.
		TrackIterator it = new TrackIterator(editor.group, false);
		// 順番にソートする
		ArrayList<IMvTrack> tmp = new ArrayList<IMvTrack>();
		while (it.hasNext()) {
			IMvTrack cur = it.nextTrack();
			for (int i = 0; i < tracks.length; i++) {
				if (cur == tracks[i]) {
					tmp.add(cur);
					break;
				}
			}
		}
		return tmp.toArray(new IMvTrack[tmp.size()]);
	}
	
	/**
	 * Duplicates go to the clipboard while the originals are removed at once. A track whose
	 * duplicate fails is neither copied nor removed, but a failed removal still leaves its
	 * duplicate on the clipboard.
	 */
	void cutSelection()
	{
		IMvTrack[] tracks = editor.selection.getTracks();
		if (tracks == null || tracks.length == 0)
			return;
		IMvTrack[] arr = orderTracks(tracks);	
		Clipboard clip  = editor.doc.getClipboard();
		TrackTransferable copy = new TrackTransferable();
		CompoundEdit edit = new CompoundEdit();
	
		for (int i = 0; i < arr.length;i++) {
			try {
				copy.add((IMvTrack)arr[i].duplicate());
				TrackInsertRemoveEdit e = createRemoveEdit(arr[i]);
				if (e != null) edit.addEdit(e);
			}
			catch (CloneException ex) {
				ex.printStackTrace();
			}
		}
		
		// カット終了後は更新が必要
		edit.addListener(new RefreshAfterCut(this));
		
		// When no duplicate succeeded, nothing was removed either, so the edit is not registered
		// and the selection stays.
		if (copy.size() > 0) {
			editor.doc.getUndoManager().addEdit(edit);
			clip.setContents(copy, null);
			editor.updatePasteEnabled();
			
			editor.doc.getUndoManager().saveUndoSelection(edit);

			// 選択をクリア
			editor.selection.clear();
			editor.selection.refresh(0);
			editor.doc.getUndoManager().saveRedoSelection(edit);
			refresh();
		}

	}
	

	/**
	 * Removes in selection order rather than group order; tracks whose removal fails are skipped,
	 * and the compound edit is registered whatever number succeeded.
	 */
	void deleteSelection()
	{
		IMvTrack[] tracks = editor.selection.getTracks();
		if (tracks == null || tracks.length == 0)
			return;
		CompoundEdit edit = new CompoundEdit();
		
		for (int i = 0; i < tracks.length;i++) {
			TrackInsertRemoveEdit e = createRemoveEdit(tracks[i]);

			if (e != null) edit.addEdit(e);
		}
		
		// The edit is registered before the selection changes, so saveUndoSelection still sees the
		// deleted tracks as selected.
		editor.doc.getUndoManager().addEdit(edit);
		
		// 終了後は更新が必要
		edit.addListener(new RefreshAfterDelete(this));
		
		editor.doc.getUndoManager().saveUndoSelection(edit);
		
		// 選択をクリア
		editor.selection.clear();
		editor.selection.refresh(0);
		editor.doc.getUndoManager().saveRedoSelection(edit);
		refresh();
	}
	
	
	/**
	 * Returns true only when the clipboard has contents offering trackFlavor; any exception counts
	 * as false.
	 */
	boolean canPaste()
	{
		try {
			Clipboard clip  = editor.doc.getClipboard();
			Transferable contents = clip.getContents(null);
			if (contents == null) return false;
			
			// 対応したデータフレーバーか
			if (!contents.isDataFlavorSupported(trackFlavor))
				return false;
				
			return true;
		}
		catch (Exception e) { return false; }

	}

	/**
	 * クリップボードからペースト可能なIMvTrackを挿入する　
	 * @return 挿入した場合true
	 */
	boolean pasteSelection()
	{
		// Pastes into the group from editor.canvas.currentGroup(). An empty clipboard or a wrong
		// flavor returns false, and any exception, including a CloneException from insertTracks,
		// is printed and returns false.
		try {
			MvTrack_Group group = editor.canvas.currentGroup();
			
			// コピーされたトラックを取得
			Clipboard clip  = editor.doc.getClipboard();
			Transferable contents = clip.getContents(null);
			if (contents == null) return false;
				
			// 対応したデータフレーバーか
			if (!contents.isDataFlavorSupported(trackFlavor))
				return false;

			// 挿入対象のトラックを取得
			IMvTrack[] arr = (IMvTrack[])contents.getTransferData(trackFlavor);

			// トラック群を挿入する
			insertTracks(group, arr);
			return true;
		}
		catch (Exception e) { 
			e.printStackTrace();
			return false; 
		}
	}
	
	/**
	 * 指定された複数のトラックの複製を指定されたグループに挿入する。
	 * 挿入するトラックの開始位置はすべて現在位置に設定される。
	 * @param group     挿入先のグループ
	 * @param tracks    挿入するトラック群
	 * @throws CloneException
	 */
	public void insertTracks(MvTrack_Group group, IMvTrack[] tracks) 
	throws CloneException
	{
		// All duplicates are made before any insertion, so a CloneException stops the method with
		// the group unchanged. Then each copy is given the caret frame as its start, registered in
		// a map built from the scene, and appended at once.
		CompoundEdit edit = new CompoundEdit();
		
		// 挿入位置を保持
		FrameTime pos = editor.doc.getCaretSelection().createSnapshot();
		
		IMvTrack newTarget;
		
		// 挿入したトラックを保持
		IMvTrack[] copies = new IMvTrack[tracks.length];

		
		// The map is built once from the current scene and shared by all copies, so each
		// registration sees the ones made before it.
		HashMap map = TrackRegistry.buildTrackMap(editor.doc.getScene());
		
		for (int i = 0; i < tracks.length; i++) {
			// コピー
			copies[i] = (IMvTrack)tracks[i].duplicate();
		}
		for (int i = 0; i < tracks.length; i++) {
			newTarget = copies[i];
		
			// 開始位置をペーストする場所にセット
			newTarget.setStart(pos.getFrame());

			// トラックを登録
			TrackRegistry.registerTracks(map, newTarget);
			
			// トラック追加Undoアイテム
			TrackInsertRemoveEdit e = createInsertEdit(group, newTarget);
			// Each createInsertEdit reads the child count anew. For example, two tracks pasted at
			// frame 120 into a group of 5 children go to indexes 5 and 6, both starting at 120.
			if (e != null) edit.addEdit(e);
		}
		// refresh runs before the edit is registered, unlike cut and delete, which call it at the
		// end.
		refresh();
		
		editor.doc.getUndoManager().addEdit(edit);
		
		// 終了後は更新が必要, ペーストしたトラックを選択状態に
		edit.addListener(new RefreshAfterInsert(this));
		editor.doc.getUndoManager().saveUndoSelection(edit);
		
		// 選択をクリア
		editor.selection.clear();
		// The new selection is exactly the inserted copies, so they show as selected after paste.
		for (int i  = 0; i < copies.length;i++)
			editor.selection.addTrack(copies[i]);
		editor.selection.refresh(0);

		editor.doc.getUndoManager().saveRedoSelection(edit);
	}
	
	
	/**
	 * 操作終了時に必要なリフレッシュ
	 */
	final void refresh()
	{
		// Aborts whatever operation the TrackHandler has in progress, so it does not act on a
		// changed track list.
		editor.abort();
	}
	
	/**
	 * 指定されたグループの末尾にトラックを挿入する操作を実行し、そのUndoアイテムを返す。
	 * @param group
	 * @param track
	 * @return
	 */
	public static TrackInsertRemoveEdit createInsertEdit(MvTrack_Group group, IMvTrack track)
	{
		// Performs the insert immediately by marking the edit redoable and calling redo, then
		// returns it for a compound edit. Because the index is the current child count, the track
		// goes last, and exceptions propagate to the caller.
		final int insertIndex = group.getChildCount();
		final TrackInsertRemoveEdit edit = TrackInsertRemoveEdit.create(group, track, insertIndex);
		edit.setRedoable(true);
		edit.redo();
		return edit;
	}
	
	/**
	 * Same pattern for removal, except that any failure is printed and null is returned, which the
	 * callers skip.
	 */
	TrackInsertRemoveEdit createRemoveEdit(IMvTrack track)
	{
		try {
			TrackInsertRemoveEdit edit = TrackInsertRemoveEdit.create(track);
			edit.setRedoable(true);
			edit.redo();
			return edit;
		}
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	// クリップボードのデータフレーバー
	public static DataFlavor trackFlavor;
	static {
		// A JVM-local object reference flavor naming TrackTransferable; if the class lookup
		// throws, trackFlavor stays null.
		try {
			trackFlavor = new DataFlavor("application/x-java-jvm-local-objectref;class=" + TrackTransferable.class.getName());
		}
		catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	// 関連するアニメ編集機能
	TrackHandler editor;	
}
