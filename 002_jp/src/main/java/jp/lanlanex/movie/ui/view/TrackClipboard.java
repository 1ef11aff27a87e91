/*
 * Implements copy, cut, delete and paste of movie tracks through the document's clipboard, and
 * records cut, delete and paste as grouped undoable edits. Copy and cut place track copies in an
 * in-process Transferable with a local-object flavor. Paste clones those copies again, sets each
 * clone's start to the current version value, assigns an id, and appends the clones to the panel's
 * group. Removals and insertions are applied at once through TrackGroupEdit objects, which are
 * then gathered into one GroupUndoableEdit. That edit refreshes the view whenever its state
 * changes, and each selection change runs between beginUpdate and endUpdate.
 */
package jp.lanlanex.movie.ui.view;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;

import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.track.MvTrack_Group;
import jp.lanlanex.movie.track.TrackCursor;
import jp.lanlanex.movie.track.TrackIdAssigner;
import jp.lanlanex.movie.core.VersionNumber;
import jp.lanlanex.ui.undo.GroupUndoableEdit;
import jp.lanlanex.ui.undo.UndoEditListener;
import jp.lanlanex.ui.undo.UndoStateEvent;
import jp.lanlanex.ui.undo.UndoStateException;

public class TrackClipboard {
	
	MovieView view;
	
	/**
	 * This is a local-object-reference flavor, so the clipboard hands back Java objects from the
	 * same JVM rather than serialized data; it stays null if the class lookup in the static block
	 * fails.
	 */
	public static DataFlavor trackFlavor;
	static {
		try {
			trackFlavor = new DataFlavor(
				"application/x-java-jvm-local-objectref;class="
				+ TrackClipboard$1.class.getName() );
		} catch (ClassNotFoundException f) {
			f.printStackTrace();
		}
	}
	
	public TrackClipboard(MovieView view) {
		this.view = view;
	}

	void copy()
	{
		IMvTrack[]	tracks = view.selection.getTracks();
		if(tracks == null || tracks.length == 0)
			return;
		// The selection is put into tree order so that the tracks on the clipboard keep their
		// relative order.
		tracks = this.filterSelected(tracks);
		
        Clipboard cb = view.doc.getClipboard();
        // Copy and cut build the same kind of Transferable, and its flavor list is created on the
        // first query.
        var tran =
        	new Transferable() {
				ArrayList tracks = new ArrayList();
				DataFlavor flavors[] = null; 
				public void addTrack(IMvTrack track) {
					tracks.add(track);
				}
				public int trackCount()
				{
					return tracks.size();
				}
				public Object getTransferData(DataFlavor flavor)
				throws UnsupportedFlavorException, IOException
				{
					if(! isDataFlavorSupported(flavor)) {
						throw new UnsupportedFlavorException(flavor);
					}
					
			        return tracks.toArray(
			        		new IMvTrack[tracks.size()]);
				}
				public DataFlavor[] getTransferDataFlavors()
				{
					if(flavors == null) {
						initFlavors();
					}
					return flavors;
				}
				private void initFlavors()
				{
					flavors = new DataFlavor[] { trackFlavor };
				}
				public boolean isDataFlavorSupported(DataFlavor flavor)
				{
					// Accepts a local-object-ref flavor whose representation class is assignable
					// from the class named in trackFlavor, so trackFlavor itself passes.
					if("application".equals(flavor.getPrimaryType())
						&& "x-java-jvm-local-objectref".equals(
								flavor.getSubType())
						&& flavor.getRepresentationClass().
							isAssignableFrom(TrackClipboard$1.class))
					{
						return true;
					}
					return false;
				}
			};
		// If copying a track throws, the error is logged and that track is skipped, so the
		// clipboard can hold fewer tracks than were selected.
		for(int i = 0; i < tracks.length; i++) {
			try {
				tran.addTrack((IMvTrack)tracks[i].copyTrack() );
			} catch (UndoStateException e) {
				e.printStackTrace();
			}
		}
		// If no track could be copied, the clipboard and the actions are left unchanged.
		if(tran.trackCount() > 0) {
			cb.setContents(tran, null);
			view.updateActions();
		}
			
	}
	
	/**
	 * Walks the tracks that TrackCursor yields from view.root and keeps those that are in the
	 * selection, matched by identity. The result follows the cursor's order, and selected tracks
	 * the cursor never reaches are dropped.
	 */
	private IMvTrack[] filterSelected(IMvTrack[] tracks)
	{
		TrackCursor cursor = new TrackCursor(view.root, false);
		ArrayList dst = new ArrayList();
		while(cursor.hasCurrent()) {
			IMvTrack track = cursor.next();
			for(int i = 0; i < tracks.length; i++) {
				if(track == tracks[i])
				{
					dst.add(track);
					break;
				}
			}
		}
		return (IMvTrack[]) dst.toArray(
				new IMvTrack[dst.size()]);
	}
	void cut()
	{
		IMvTrack[]	tracks = view.selection.getTracks();
		if(tracks == null || tracks.length == 0)
			return;
		
		tracks = this.filterSelected(tracks);
		
        Clipboard cb = view.doc.getClipboard();
        
        var tran = new Transferable() {
				ArrayList tracks = new ArrayList();
				DataFlavor flavors[] = null; 
				public void addTrack(IMvTrack track) {
					tracks.add(track);
				}
				public int trackCount()
				{
					return tracks.size();
				}
				public Object getTransferData(DataFlavor flavor)
				throws UnsupportedFlavorException, IOException
				{
					if(! isDataFlavorSupported(flavor)) {
						throw new UnsupportedFlavorException(flavor);
					}
					
			        return tracks.toArray(
			        		new IMvTrack[tracks.size()]);
				}
				public DataFlavor[] getTransferDataFlavors()
				{
					if(flavors == null) {
						initFlavors();
					}
					return flavors;
				}
				private void initFlavors()
				{
					flavors = new DataFlavor[] { trackFlavor };
				}
				public boolean isDataFlavorSupported(DataFlavor flavor)
				{
					if("application".equals(flavor.getPrimaryType())
						&& "x-java-jvm-local-objectref".equals(
								flavor.getSubType())
						&& flavor.getRepresentationClass().
							isAssignableFrom(TrackClipboard$1.class))
					{
						return true;
					}
					return false;
				}
			};
			
		// Each track is cloned for the clipboard and then detached right away, and the detach
		// edits are gathered so that one undo restores them all.
		GroupUndoableEdit edit = new GroupUndoableEdit();
		for(int i = 0; i < tracks.length; i++) {
			try {
				tran.addTrack((IMvTrack)tracks[i].cloneTrack() );
				TrackGroupEdit e = this.detachTrackEdit(tracks[i]);
				// A null edit means the detach failed and was logged; that track stays in its
				// group, but its clone has already been added to the clipboard.
				if(e != null)
					edit.addEdit(e);
			} catch (UndoStateException f ) {
				f.printStackTrace();
			}
		}
		edit.addListener(new UndoEditListener() {
			@Override
			public void onStateChanged(UndoStateEvent e) {
				refreshView();
			}
		});

		// Registering the edit, setting the clipboard and clearing the selection all happen only
		// when at least one clone succeeded.
		if(tran.trackCount() > 0) {
			view.doc.getUndoManager().addEdit(edit);
			cb.setContents(tran, null);
			view.updateActions();
			
			// The selection is cleared between beginUpdate and endUpdate for this edit, after the
			// edit has been registered with the undo manager.
			view.doc.getUndoManager().beginUpdate(edit);
			view.selection.clear();
			view.selection.fireChanged(0);
			view.doc.getUndoManager().endUpdate(edit);
			this.refreshView();
		}
	}
	void delete()
	{
		IMvTrack[]	tracks = view.selection.getTracks();
		if(tracks == null || tracks.length == 0)
			return;

		// Unlike cut, delete uses the selection in the order given and puts nothing on the
		// clipboard, and the group edit is registered even when it holds no detach edits.
		GroupUndoableEdit edit = new GroupUndoableEdit();
		for(int i = 0; i < tracks.length; i++) {
			TrackGroupEdit e = this.detachTrackEdit(tracks[i]);
			if(e != null) {
				edit.addEdit(e);
			}
		}
		view.doc.getUndoManager().addEdit(edit);
		edit.addListener(new UndoEditListener() {
			@Override
			public void onStateChanged(UndoStateEvent e) {
				refreshView();
			}
		});

		view.doc.getUndoManager().beginUpdate(edit);
		view.selection.clear();
		view.selection.fireChanged(0);
		view.doc.getUndoManager().endUpdate(edit);
		this.refreshView();
	}
    /**
     * Any exception while reading the clipboard is treated as the clipboard holding no track data.
     */
    boolean hasTrackFlavor()
    {
    	try {
			Transferable tran = view.doc.getClipboard().getContents(null);
			if(tran == null) return false;
	    	if(tran.isDataFlavorSupported(trackFlavor))
	    		return true;
	    	else
	    		return false;
    	}catch( Exception e ) {
    		return false;
    	}
    }
	/**
	 * Returns false when the clipboard is empty, holds another flavor, or any step throws; in the
	 * last case the exception is logged.
	 */
	boolean paste()
	{
		try {
			MvTrack_Group dst = view.panel.getTrackGroup();
			Transferable tran = view.doc.getClipboard().getContents(null);
			
			if(tran == null)
				return false;

	    	if(!tran.isDataFlavorSupported(trackFlavor))
	    		return false;
	    	
	    	// insertTracks clones these tracks again, so the objects on the clipboard are never
	    	// inserted themselves, and pasting twice gives two independent sets.
	    	IMvTrack[] tracks = (IMvTrack[]) tran.getTransferData(trackFlavor);
			this.insertTracks(dst, tracks);
	    	return true;
		}catch( Exception e ) {
			e.printStackTrace();
			return false;
		}
	}
	
    /**
     * トラックを追加する.アンドゥ情報の登録も行う.
     */
	public void insertTracks(MvTrack_Group dst, IMvTrack[] tracks)
	throws UndoStateException
	{
		// All clones are made before any is inserted, so if cloneTrack throws, the
		// UndoStateException leaves dst unchanged.
		GroupUndoableEdit edit = new GroupUndoableEdit();
		VersionNumber vo = view.doc.getVersionSource().getVersion(); 
		IMvTrack[] tempTracks =
			new IMvTrack[tracks.length];
		for(int i = 0; i < tracks.length; i++) {
			tempTracks[i] = (IMvTrack) tracks[i].cloneTrack();
		}
		for(int i = 0; i < tempTracks.length; i++) {
			IMvTrack clone = tempTracks[i];
			// Every pasted track gets the same start; for example, if the version source reports
			// 120, all three of three pasted tracks start at 120.
			clone.setStart(vo.getValue());
			
			// The id is assigned from the document's track registry before the clone is inserted.
			TrackIdAssigner.assign(view.doc.getTrackRegistry(), clone);
			// Each clone is appended at the current end of dst, so the clones keep the order of
			// the array.
			TrackGroupEdit e = this.addTrackEdit(dst, clone);
			if(e != null) {
				edit.addEdit(e);
			}
		}
		// The view is refreshed here, before the edit is registered; the listener added below
		// handles refreshes on later undo and redo.
		this.refreshView();
		
		view.doc.getUndoManager().addEdit(edit);
		edit.addListener(new UndoEditListener() {
			@Override
			public void onStateChanged(UndoStateEvent e) {
				refreshView();
			}
		});

		view.doc.getUndoManager().beginUpdate(edit);
		view.selection.clear();
		// The inserted clones become the new selection.
		for(int i = 0; i < tempTracks.length; i++) {
			view.selection.add(tempTracks[i]);
		}
		view.selection.fireChanged(0);
		view.doc.getUndoManager().endUpdate(edit);
	}

	private void refreshView() {
		this.view.refresh();
	}
	
    /** 追加の編集を作成して直ちに実行する. */
	public static TrackGroupEdit addTrackEdit(MvTrack_Group tgroup,
			IMvTrack track)
	{
		// The insert index is the current child count, so the track is appended; redo applies the
		// insert at once, and the returned edit is ready to be undone.
		TrackGroupEdit edit = TrackGroupEdit.forInsert(tgroup, track, tgroup.getChildCount());
		edit.setRedoable(true);
		edit.redo();
		return edit;
	}
	
    /** 削除の編集を作成して直ちに実行する. */
	TrackGroupEdit detachTrackEdit(IMvTrack track)
	{
		// forRemove records the parent group and the current index, and redo then removes the
		// track. Any exception is logged and turned into a null result, which callers skip.
		try {
			TrackGroupEdit e = TrackGroupEdit.forRemove(track);
			e.setRedoable(true);
			e.redo();
			return e;
			
		}catch( Exception f ) {
			f.printStackTrace();
			return null;
		}
	}
}
