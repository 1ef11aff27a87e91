/*
 * Builds the right-click menu for a timeline track panel and runs its commands: inserting or
 * deleting frames, inserting a keyframe, cutting, copying, deleting and pasting key values, and
 * opening the stretch, memo and fade dialogs. showContextMenu records the clicked track, the frame
 * under the pointer and the drag controller, and dispatchCommand later reads that state. The
 * key-value helpers read attribute keys inside selection rectangles into a KeyValuesDataSet. Each
 * modifying path pairs every live attribute with a copy taken before the change as an AttrSwapEdit
 * inside one CompoundEdit. It registers that edit with the undo manager together with selection
 * snapshots, then fires a scene or track change.
 */
package jp.lanlanex.movie.ui.track.edit;

import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JPopupMenu;
import javax.swing.undo.UndoableEdit;

import a.MovieStrings;
import jp.telvifen.type_editor.LDColor;
import jp.telvifen.type_editor.LDRect;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.event.ListenerAction;
import jp.lanlanex.graphics.CircleSolver;
import jp.lanlanex.movie.core.FrameTime;
import jp.lanlanex.movie.effect.AttrID;
import jp.lanlanex.movie.effect.IMvEffect;
import jp.lanlanex.movie.effect.attr.IMvAttr;
import jp.lanlanex.movie.effect.attr.MvAttrColor;
import jp.lanlanex.movie.effect.attr.MvAttrF;
import jp.lanlanex.movie.effect.attr.MvAttrI;
import jp.lanlanex.movie.effect.attr.MvAttrPt;
import jp.lanlanex.movie.selection.MvCaretSelection;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.ui.timeline.TimeLineModel;
import jp.lanlanex.movie.ui.timeline.TimelineController;
import jp.lanlanex.movie.ui.track.TrackAttrProvider;
import jp.lanlanex.movie.ui.track.TrackPanel;
import jp.lanlanex.movie.ui.track.trackRow.EditableTrackRow;
import jp.lanlanex.movie.ui.track.effectGroupRow.InteractiveEffectRow;
import jp.lanlanex.movie.ui.track.edit.undo.AttrSwapEdit;
import jp.lanlanex.movie.ui.track.effect.KeyframeEffectRow;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.ui.errors.CompoundEdit;
import jp.lanlanex.util.AppPaths;
import jp.lanlanex.util.DebugUtil;

/**
 * Every ListenerAction field below is built with this instance as its listener, and
 * actionPerformed passes the event's command string on to dispatchCommand.
 */
public class TrackEditMenu  implements ActionListener {
	/**
	 * Labels come from MovieStrings lookups, and the key-editing actions below also append
	 * shortcut text from AppPaths to the label.
	 */
	public  ListenerAction insertFrame = new ListenerAction(this, MovieStrings.lookup("MOVI-0119"), "CMD_INSERT_NEW_FRAME", 0);
	public  ListenerAction deleteFrame = new ListenerAction(this, MovieStrings.lookup("MOVI-0120"), "CMD_DELTE_FRAME", 0);
	
	/**
	 * This shortcut label is built from a looked-up key name, while cut, copy and paste pass a
	 * literal letter.
	 */
	public  ListenerAction insertKeyFrame = new ListenerAction(this, 
			MovieStrings.lookup("MOVI-0121") + 
			AppPaths.getShortcutText(true, false, false, MovieStrings.lookup("MOVI-0122")), "CMD_INSERT_NEW_KEY_FRAME", 0);
	public  ListenerAction deleteKey = new ListenerAction(this, 
			MovieStrings.lookup("MOVI-0123") + 
			AppPaths.getDeleteKeyLabel(), "CMD_TL_DELETE_KEY", 0);
	public  ListenerAction copyKey = new ListenerAction(this, 
			MovieStrings.lookup("MOVI-0124") +
			AppPaths.getShortcutText(true, false, false, "C"), "CMD_TL_COPY_KEY", 0);
	public  ListenerAction cutKey = new ListenerAction(this, 
			MovieStrings.lookup("MOVI-0125") +
			AppPaths.getShortcutText(true, false, false, "X"), "CMD_TL_CUT_KEY", 0);
	public  ListenerAction pasteKey = new ListenerAction(this, 
			MovieStrings.lookup("MOVI-0126") +
			AppPaths.getShortcutText(true, false, false, "V"), "CMD_TL_PASTE_KEY", 0); 
	public  ListenerAction timeStretch = new ListenerAction(this, MovieStrings.lookup("MOVI-0127"), "CMD_TL_TIME_STRETCH", 0);
	public  ListenerAction memo = new ListenerAction(this, MovieStrings.lookup("MOVI-0128"), "CMD_TL_MEMO", 0);
	public  ListenerAction fadeInOut = new ListenerAction(this, MovieStrings.lookup("MOVI-0176"), "CMD_TL_FADE_IN_OUT", 0);

	
	/**
	 * This state is captured by showContextMenu and read later by dispatchCommand: the owning
	 * panel, the clicked track, the frame under the pointer and the pointer's drag controller.
	 */
	TrackPanel panel;
	IMvTrack   track;
	int        frame;
	/**
	 * This stays null until showContextMenu runs. While it is null, dispatchCommand returns
	 * without acting, or throws in developer mode.
	 */
	DragController target;
	
	@Override
	public void actionPerformed(ActionEvent e) {
		  dispatchCommand(e.getActionCommand());
	}
	
	public TrackEditMenu(TrackPanel panel_) {
		panel = panel_;
	}
	
	/**
	 * Call this before any menu command runs, because dispatchCommand depends on the fields it
	 * sets. It also makes sure the clicked track is selected before the menu is shown.
	 */
	public void showContextMenu(IMvTrack track_, DragController target_) {
		MouseEvent me = target_.currentPointer.getEvent();
		track     = track_;	
		// The pointer location is turned into a frame value by the editor. The key-frame branch of
		// dispatchCommand wraps this value in a FrameTime.
		frame     = panel.getEditor().pointToValue(target_.currentPointer.location);
		/** this track is not in selection clear selection and select this tracks */
		if(!track.getScene().getDoc().getUiSelection().contains(track_)) {
			// The selection is changed only when the clicked track is not already selected, and
			// the pointer's shift state is passed along with the call.
			panel.getEditor().selectTrack(track_, target_.currentPointer.isShiftDown());
		}
		target = target_;
		JPopupMenu pm = new JPopupMenu();
		// Delete, cut and copy are always enabled. Only paste depends on what the clipboard holds.
		boolean enabled = true;
		
		/** キーフレームメニュー設定　*/
		deleteKey.setEnabled(enabled);	
		cutKey.setEnabled(enabled);	
		copyKey.setEnabled(enabled);
		Clipboard clipoard = track.getDoc().getClipboard();
		// Paste is offered when the clipboard holds key values.
		boolean pasteEnabled  = 
			clipoard.isDataFlavorAvailable(KeyValuesDataSet.localFlavor);
		pasteKey.setEnabled(pasteEnabled);	

		pm.add(insertFrame);
		pm.add(deleteFrame);
		pm.addSeparator();
		pm.add(insertKeyFrame);
		pm.add(deleteKey);
		pm.addSeparator();
		pm.add(cutKey);
		pm.add(copyKey);
		pm.add(pasteKey);
		pm.addSeparator();
		pm.add(timeStretch);
		pm.add(memo);
		pm.add(fadeInOut);
		// The popup opens at the mouse event's coordinates relative to the component that received
		// the event.
		pm.show(me.getComponent(), me.getX(), me.getY());
	}	

	/**
	 * The command is matched against each action's command field with ==, which compares string
	 * references. Any exception thrown by a branch is caught and printed, so the caller never sees
	 * a failure.
	 */
	public void dispatchCommand(final String com) {
		try {
			final TimelineController controller = panel.getEditor();
			if(target == null) {
				if(DebugUtil.isDeveloperMode()) {
					throw new RuntimeException("Illegal State : ");
				}
				return;
			}
			// This value is built before com is checked for null, and only the key-frame branch
			// uses it.
			FrameTime currentTime = new FrameTime(frame);
			if(com == null) {
				return;
			}
			else if(com == insertFrame.command) {
				boolean isInsert = true;
				shiftFrames(isInsert);
			}
			else if(com == deleteFrame.command) {
				boolean isInsert = false;
				shiftFrames(isInsert);
			}
			else if(com == insertKeyFrame.command) {
				boolean isInsert = com == insertKeyFrame.command;
				AttrEditCommand aec = null;
				// The edit class is chosen by the panel's runtime type. A panel of none of these
				// three types leaves aec null, and then nothing happens.
				if(panel instanceof EditableTrackRow) {
					aec = new PlainAttrEdit(panel, currentTime, isInsert);
				}
				else if(panel instanceof InteractiveEffectRow) {
					aec = new AttrGroupEdit(panel, currentTime, ((InteractiveEffectRow)panel).getAttr(), isInsert);
				}
				else if(panel instanceof KeyframeEffectRow) {
					aec = new AttrArrayEdit(panel, currentTime, ((KeyframeEffectRow)panel).getAttr().getAttrs(), isInsert);
				}
				if(aec != null) {
					// The command is driven as a drag followed by a release at the recorded
					// pointer, and the undo edit it produced is collected afterwards.
					aec.onDragged(target);
					aec.onReleased(target);
					UndoableEdit edit = aec.getEdit();
					if(edit != null) {
						// Any failure while adding the edit or its selection snapshots to the undo
						// manager is printed and swallowed.
						try {
							track.getDoc().getUndoManager().addEdit(edit);
							track.getDoc().getUndoManager().saveUndoSelection(edit);
							track.getDoc().getUndoManager().saveRedoSelection(edit);
						}catch(Throwable t) {
							t.printStackTrace();
						}
					}
				}
			}
			else if(com == cutKey.command) {
				// The caret selection's ranges supply the rectangles to act on, and copy and
				// delete use the same rectangles.
				cutKeyValues(controller.getEditor(), controller.getEditor().getTimeController().getRanges());
			}
			else if(com == copyKey.command) {
				captureAndCopy(controller.getEditor(), controller.getEditor().getTimeController().getRanges());
			}
			else if(com == deleteKey.command) {
				deleteKeyValues(controller.getEditor(), controller.getEditor().getTimeController().getRanges());
			}
			else if(com == pasteKey.command) {
				TimeLineModel  model = controller.getEditor();
				// The clipboard data is cast directly. showContextMenu enables paste only when
				// this flavor is available.
				KeyValuesDataSet  data = (KeyValuesDataSet)model.getDoc().getClipboard().getData(KeyValuesDataSet.localFlavor);
				pasteKeyValues(model, data);
			}
			else if(com == timeStretch.command) {
				// Commands that open dialogs are handed to the document's UI handler, keyed by the
				// action's command string.
				controller.getDoc().getUiHandler().show(timeStretch.command);
			}
			else if(com == memo.command) {
				controller.getDoc().getUiHandler().show(memo.command);
			}
			else if(com == fadeInOut.command) {
				controller.getDoc().getUiHandler().show(fadeInOut.command);
			}
		}catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	
	/**
	 * Attributes are looked up through the first track of the view settings only, and nothing
	 * happens when there are no tracks. The target span is cleared first and the values are
	 * written second, both into one CompoundEdit. The undo selection is saved before the caret
	 * moves onto the pasted block and the redo selection after it, so each snapshot holds a
	 * different caret state.
	 */
	public static void pasteKeyValues(TimeLineModel  model, KeyValuesDataSet  data) throws CloneException{
		/** ペースト機能 */
		IMvTrack[] tracks = model.getViewSettings().getTracks();
		if((tracks == null) || tracks.length < 1) {
			return;
		}
		CompoundEdit edit = new CompoundEdit(MovieStrings.lookup("MOVI-0129"));
		MvCaretSelection sel = model.getTimeController();
		int pos = sel.getPos();
		int layerNo  = sel.getLayerNo();
		clearKeyValues(model, tracks[0], data, pos, edit);
		applyKeyValues(model, tracks[0], data, pos, true, edit);
		model.getUndoManager().addEdit(edit);
		model.getUndoManager().saveUndoSelection(edit);
		// The new selection is a single rectangle at the caret, taking the width and height of the
		// bounds of the pasted data's rectangles.
		LDRect rect = CircleSolver.boundsOf(data.getRects());
		sel.setState(pos, layerNo, new LDRect[]{new LDRect(pos, layerNo, rect.width, rect.height)});
		sel.fireChanged(0);
		model.getUndoManager().saveRedoSelection(edit);
		// The listener is attached after registration. On every state change of the edit it fires
		// a scene change on the model.
		edit.addListener(new TrackRefreshListener(model));
		model.getScene().fireSceneChanged(model, model.getScene(), 1, false);
	}

	
	/**
	 * Keys are read without being deleted. The swap edits collected in the CompoundEdit are never
	 * registered, so a copy adds no undo entry.
	 */
	public static void captureAndCopy(TimeLineModel  model, LDRect[] rects)  throws CloneException {
		/** コピー機能 */
		final CompoundEdit edit = new CompoundEdit(MovieStrings.lookup("MOVI-0130"));
		KeyValuesDataSet  data = captureKeyValues(model, rects, edit, false);
		model.getDoc().getClipboard().setContents(data, null);
	}

	/**
	 * This captures the same way as copy but deletes each key it reads, then commits the edit so
	 * the cut can be undone.
	 */
	public static void cutKeyValues(TimeLineModel  model, LDRect[] rects) throws CloneException {
		/** カット機能 */
		final CompoundEdit edit = new CompoundEdit(MovieStrings.lookup("MOVI-0131"));
		KeyValuesDataSet  data = captureKeyValues(model, rects, edit, true);
		model.getDoc().getClipboard().setContents(data, null);
		commitEdit(model, edit);
	}

	/**
	 * This works the same as cut, except that the captured data is thrown away instead of going to
	 * the clipboard.
	 */
	public static void deleteKeyValues(TimeLineModel  model, LDRect[] rects) throws CloneException {
		/** デリート機能 */
		final CompoundEdit edit = new CompoundEdit(MovieStrings.lookup("MOVI-0118"));
		captureKeyValues(model, rects, edit, true);
		commitEdit(model, edit);
	}

	/**
	 * The selection is not moved here, so the undo and redo snapshots are taken from the same
	 * selection state.
	 */
	private static void commitEdit(TimeLineModel model, CompoundEdit edit) {
		model.getUndoManager().addEdit(edit);
		model.getUndoManager().saveUndoSelection(edit);
		model.getUndoManager().saveRedoSelection(edit);
		edit.addListener(new EffectActionListener(model));
		model.getScene().fireSceneChanged(model, model.getScene(), 1, false);
	}
	
	/**
	 * Only panels that are TrackAttrProviders are handled. The span comes from the caret
	 * selection's bounds, and a width below 1 does nothing. For example, bounds with x=30 and
	 * width=5 shift the keys by 5 when inserting, or remove a 5-wide key range when deleting,
	 * starting at the track frame index of timeline frame 30.
	 */
	private void shiftFrames(boolean isInsert) {
		if(panel instanceof TrackAttrProvider) {
			MvCaretSelection sel = panel.getEditor().getEditor().getTimeController();
			LDRect rect = sel.getBounds();
			int shiftWidth = rect.width;
			FrameTime time = new FrameTime(rect.x);
			if(shiftWidth < 1) {
				return;
			}
			shiftAttributes((TrackAttrProvider)panel, time, shiftWidth, isInsert);
			// The position is set to its current value and a change is fired, so selection
			// listeners are notified after the keys have moved.
			sel.setPos(sel.getPos());
			sel.fireChanged(0);
		}
	}

	/**
	 * The panel must also be a TrackPanel, because the cast when the listener is added is not
	 * guarded. Only CloneException is caught here.
	 */
	static void shiftAttributes(TrackAttrProvider panel,  FrameTime time, int shiftWidth, boolean isInsert) {
		try {
		IMvTrack track = panel.getTrack();
		// Attribute key methods take the track's own frame index, so the timeline time is
		// converted through the track first.
		int frameNum = track.getFrameIndex(time);
		IMvAttr[] attrs = panel.getAttrs();
		

		// Every copy is taken before any key moves, so a CloneException from copy leaves all
		// attributes untouched.
		IMvAttr[] save = new IMvAttr[attrs.length];
		for (int i = 0; i < attrs.length; i++) {
			save[i] = (IMvAttr) attrs[i].copy();
		}
		
		
			// Each swap pairs a live attribute with its pre-shift copy. The compound edit is built
			// before the shift happens, but it holds references to the live attributes.
			CompoundEdit comp  = new CompoundEdit(MovieStrings.lookup("MOVI-0116"));
			for (int i = 0; i < attrs.length; i++) {
				AttrSwapEdit swap  = new AttrSwapEdit(attrs[i], save[i]);
				comp.addEdit(swap);
			}
			comp.addListener(new TrackEditListener(track, (TrackPanel) panel));
				
		for (int i = 0; i < attrs.length; i++) {
			if (isInsert)
				attrs[i].shiftKey(frameNum, shiftWidth);
			else
				attrs[i].removeKeyRange(frameNum, shiftWidth);
		}	
		
		// The edit is registered through the track's UI document rather than a TimeLineModel undo
		// manager, and both selection snapshots are taken after the shift.
		track.getUiDoc().addEdit(comp);
		track.getUiDoc().saveUndoSelection(comp);
		track.getUiDoc().saveRedoSelection(comp);
		track.getScene().fireTrackChanged(panel, track, 1, false);
		} catch (CloneException ex) {
			ex.printStackTrace();
		}
		
		
	}
	
	/**
	 * The result is keys[rect][row][attr][column], where column l is timeline frame rect.x + l,
	 * and a slot stays null at frames that have no key. For example, a rectangle with x=10,
	 * width=3 and height=2 gives two rows, and each attribute gets three slots for frames 10, 11
	 * and 12. When doDelete is true, each key is deleted right after it is read.
	 */
	public static KeyValuesDataSet  captureKeyValues(TimeLineModel model, LDRect[] rects, CompoundEdit  edit, boolean doDelete) throws CloneException {
		Object[][][][] keys   = new Object[rects.length][][][];
		AttrID[][][]   attrID = new AttrID[rects.length][][];
		for(int j=0; j< rects.length; j++) {
			LDRect rect = rects[j];
			IMvAttr[][] attrs = model.getAttrsAt(rect);
			AttrID[][] ids    = model.getAttrIdsAt(rect);
			attrID[j] = ids;
			// Rows are indexed up to rect.height, so getAttrsAt must return at least that many
			// rows. A null row is skipped and leaves keys[j][i] null.
			keys[j] = new Object[rect.height][][];
			
			for (int i = 0; i < rect.height; i++) {
				IMvAttr[] als = attrs[i];
				if(als != null ) {
					IMvAttr[] save = null;
					// These copies are taken before any key is deleted, so the swap edits hold the
					// state from before the delete.
					IMvAttr[]  copy = new IMvAttr[als.length];
					for (int k = 0; k < copy.length; k++) {
						copy[k] = (IMvAttr) als[k].copy();
					}
					keys[j][i] = new Object[attrs[i].length][];
					for (int k = 0; k < attrs[i].length; k++) {
						IMvAttr attr = attrs[i][k];
						IMvTrack track = attr.getTrack();
						keys[j][i][k] = new Object[rect.width];
						for (int l = 0; l < rect.width; l++) {
							int x = l + rect.x;
							FrameTime time = new FrameTime(x);
							// Each attribute converts the frame through its own track, because the
							// rows of one rectangle can hold attributes from different tracks.
							int frame = track.getFrameIndex(time);
							if(attr.hasKey(frame)) {
								/** キーが存在するフレームのみ*/
								Object value = attr.getValueAt(frame);
								keys[j][i][k][l]  =  value;
								if(doDelete) {
									attr.deleteKey(frame);
								}
							}
						}
					}

					// Swap edits are added whether or not anything was deleted. Copy passes an
					// edit that is never registered.
					if(edit != null) {
						for (int k = 0; k < copy.length; k++) {
							AttrSwapEdit swap  = new AttrSwapEdit(als[k], copy[k]);
							edit.addEdit(swap);
						}
					}
				}
			}
		}
		return new KeyValuesDataSet(rects, attrID, keys);
	}

	/**
	 * This deletes keys across the destination span before values are written, so frames that are
	 * null in the data end up empty instead of keeping old keys. Attributes are matched by AttrID
	 * in the given track's attribute map, and any id without a match is skipped. Column l of a
	 * rectangle lands at frame pos + (rect.x - dataBound.x) + l. For example, with dataBound.x 10,
	 * a rectangle at x 14 and pos 40, its column 0 lands at frame 44.
	 */
	public static void clearKeyValues(final TimeLineModel model, IMvTrack track, 
			KeyValuesDataSet data, int pos, CompoundEdit  edit) throws CloneException {
		/** ペースト機能 */
		final Object[][][][] keys = data.keys;
		final AttrID[][][]   attrIDs = data.attrIDs;
		final LDRect[] rects = data.getRects();
		LDRect dataBound = CircleSolver.boundsOf(rects);
		HashMap map = model.getView().getAttrMap(track);

		for (int q = 0; q < rects.length; q++) {
			LDRect rect = rects[q];
			int offs = rect.x - dataBound.x;
			for (int j = 0; j < attrIDs[q].length; j++) {
				AttrID[] ids = attrIDs[q][j];
				if(ids != null) {
					for (int k = 0; k < ids.length; k++) {
						IMvAttr attr = (IMvAttr)map.get(attrIDs[q][j][k]);
						if(attr != null){
							IMvAttr save  =  (IMvAttr)attr.copy();
							Object[][] rowData = keys[q][j];
							// A column is cleared whenever it has a captured slot, even if the
							// captured value is null.
							if(rowData != null &&  rowData.length > k) {
								Object[]   values = rowData[k];
								IMvTrack attrTrack = attr.getTrack();
								for (int l = 0; l < rect.width; l++) {
									if(values.length > l) {
										attr.deleteKey(attrTrack.getFrameIndex(new FrameTime(l+pos+offs)));
									}
								}
								AttrSwapEdit swap  = new AttrSwapEdit(attr, save);
								edit.addEdit(swap);	
							}
						}
					}
				}
			}
		}
	}
	
	
	/**
	 * This uses the same AttrID lookup and frame mapping as clearKeyValues, but it writes only the
	 * non-null values. Frames that had no captured key are left as clearing left them.
	 */
	public static void applyKeyValues(final TimeLineModel model, IMvTrack track, 
			KeyValuesDataSet  data, int pos, boolean doClear,  CompoundEdit  edit) throws CloneException {
		/** ペースト機能 */
		final Object[][][][] keys = data.keys;
		final AttrID[][][] attrIDs = data.attrIDs;
		final LDRect[] rects = data.getRects();
		LDRect dataBound = CircleSolver.boundsOf(rects);
		HashMap map = model.getView().getAttrMap(track);
		for (int q = 0; q < rects.length; q++) {
			LDRect rect = rects[q];
			int offs = rect.x - dataBound.x;
			for (int j = 0; j < attrIDs[q].length; j++) {
				AttrID[] ids = attrIDs[q][j];
				if(ids != null) {
					for (int k = 0; k < ids.length; k++) {
						AttrID id = attrIDs[q][j][k];
						IMvAttr attr = (IMvAttr)map.get(id);
						if(attr != null){
							IMvAttr save  =  (IMvAttr)attr.copy();
							Object[][] rowData = keys[q][j];
							if(rowData != null &&  rowData.length > k) {
								Object[]   values = rowData[k];
								IMvTrack attrTrack = attr.getTrack();
								System.out.printf("set[%s]\t",id);
								for (int l = 0; l < rect.width; l++) {
									if(values.length > l) {
										Object value = values[l];
										if(value!= null) {
											attr.setValueAt(attrTrack.getFrameIndex(new FrameTime(l+pos+offs)), value);
										}
									}
								}
								System.out.printf("\n");
								AttrSwapEdit swap  = new AttrSwapEdit(attr, save);
								edit.addEdit(swap);	
							}
						}
					}
				}
			}
		}
	}

	/**
	 * The pointer's x position is converted to a timeline frame, truncated to an int, and then
	 * mapped to the track's frame index.
	 */
	public static int frameIndexOf(final TimeLineModel  model, IMvTrack  track, DragController target) {
		int x = (int)model.xToFrame((double)target.currentPointer.location.x);
		return track.getFrameIndex(new FrameTime(x));
	}
	
	/**
	 * Collects attributes that belong to the passed track.
	 */
	public static IMvAttr[] collectAttrs(IMvTrack track) {
		// Attributes are flattened in effect order and then in attribute order within each effect.
		IMvEffect[] effects = track.getEffectManager().getEffects();
		ArrayList  list = new ArrayList();
		for(int i = 0; i < effects.length;i++){
			IMvAttr[] attrs  = effects[i].getAttrs(); 
				for(int j=0; j < attrs.length;j++){
					list.add(attrs[j]);
				} 
		}
		return (IMvAttr[])list.toArray(new IMvAttr[0]);
	}
	
	/**
	* Shift keys intended as overwrite target. Original keys with insufficient 
	* position difference are overwritten.
	*/
	public static void shiftKeys(LDRect[] rect, final IMvAttr attrs[][],int shift, int pastedParamWidth ){
		
		// A shift of zero moves nothing and returns at once.
		if(shift == 0) {
			return;
		}
		for(int k = 0;k<rect.length;k++){
			LDRect clip = rect[k];
			for (int j = 0; j < attrs.length; j++) {
				for (int i = 0; i < attrs[j].length; i++) {
					IMvAttr attr = attrs[j][i];
					// The span moved is capped both by the pasted width and by the attribute's end
					// time: editFrameWidth = min(clip.x + pastedParamWidth - 1, max(clip.x,
					// endTime)) - clip.x + 1. For example, clip.x 10, pasted width 5 and end time
					// 12 give min(14, 12) - 10 + 1 = 3 frames.
					boolean forward = shift > 0; 
					int friendTime = attr.getTrack().getTimeAt(attr.getEndIndex()).getFrame();
					int visualEnd = Math.max(clip.x, friendTime);// クリップ範囲（長さゼロのクリップは下限）
					int editFrameWidth = Math.min(clip.x + 
							pastedParamWidth - 1
							, visualEnd) - clip.x + 1;
					// A forward shift walks from the last frame down, and a backward shift walks
					// from the first frame up. Either way, a moved key does not land on a source
					// key that is still waiting to be moved.
					int sourceTime = (forward) ? clip.x + editFrameWidth - 1 : clip.x;
					int startKey = attr.getTrack().getFrameIndex(new FrameTime(sourceTime));
					int step = (forward) ? -1 : 1;
					for (int t = 0; t < editFrameWidth; t++, startKey+=step) {
						int sourceFrame = startKey;
						// The shift is added to the track frame index, not to the timeline frame.
						int targetFrame = startKey + shift;
						if(!attr.hasKey(sourceFrame)){
							continue;
						}
						/** 現状のバージョンではオーバーライド動作なので　ターゲットフレームの確認はしない*/
						if(attr instanceof MvAttrF ){
							double value = ((MvAttrF)attr).getValue(sourceFrame);
							((MvAttrF)attr).deleteKey(sourceFrame);
							((MvAttrF)attr).setValue(targetFrame, value);
						}
						else if(attr instanceof MvAttrI ){
							double value = ((MvAttrI)attr).getValue(sourceFrame);
							((MvAttrI)attr).deleteKey(sourceFrame);
							((MvAttrI)attr).setValue(targetFrame, value);
						}
						else if(attr instanceof MvAttrPt ){
							Point2 value = ((MvAttrPt)attr).getPoint(sourceFrame);
							((MvAttrPt)attr).deleteKey(sourceFrame);
							((MvAttrPt)attr).setPoint(targetFrame, value.x, value.y);
						}
						else 	if(attr instanceof MvAttrColor){
							LDColor c = ((MvAttrColor)attr).getColor(sourceFrame);
							((MvAttrColor)attr).deleteKey(sourceFrame);
							((MvAttrColor)attr).setColor(targetFrame, c);	
						}
						else{
							// Outside developer mode, an attribute of any other type is skipped
							// without notice.
							if(DebugUtil.isDeveloperMode()) {
								throw new RuntimeException(" Not Implemented  _: " + attr);
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Every row is passed to removeAttrKey with the same frame, which is used directly as the
	 * attribute key index.
	 */
	public static void removeAttrKeys(IMvAttr[][] attrs, int frame){
		for (int i = 0; i < attrs.length; i++) {
			removeAttrKey(attrs[i], frame);
		}
	}
	/**
	 * Attributes whose type is not one of the four handled types are skipped unless developer mode
	 * is on, in which case the method throws.
	 */
	public static void removeAttrKey(IMvAttr[] attrs, int frame){
		for (int i = 0; i < attrs.length; i++) {
			IMvAttr attr = attrs[i];
			if(attr instanceof MvAttrF ){
				((MvAttrF)attr).deleteKey(frame);
			}
			else if(attr instanceof MvAttrI ){
				((MvAttrI)attr).deleteKey(frame);
			}
			else if(attr instanceof MvAttrPt ){
				((MvAttrPt)attr).deleteKey(frame);
			}
			else 	if(attr instanceof MvAttrColor){
				((MvAttrColor)attr).deleteKey(frame);	
			}
			else{
				if(DebugUtil.isDeveloperMode()) {
					throw new RuntimeException(" Not Implemented  _: " + attr);
				}
			}
		}
	}
	
	/**
	 * This reads the value each attribute has at the frame and writes it back at the same frame
	 * through that type's setter.
	 */
	public static void reapplyKeys(IMvAttr[]  attrs, int frame){
		for (int i = 0; i < attrs.length; i++) {
			IMvAttr attr = attrs[i];
			if(attr instanceof MvAttrF ){
				double value = ((MvAttrF)attr).getValue(frame);
				((MvAttrF)attr).setValue(frame, value);
			}
			else if(attr instanceof MvAttrI ){
				double value = ((MvAttrI)attr).getValue(frame);
				((MvAttrI)attr).setValue(frame, value);
			}
			else if(attr instanceof MvAttrPt ){
				Point2 value = ((MvAttrPt)attr).getPoint(frame);
				((MvAttrPt)attr).setPoint(frame, value.x, value.y);
			}
			else 	if(attr instanceof MvAttrColor){
				LDColor c = ((MvAttrColor)attr).getColor(frame);
				((MvAttrColor)attr).setColor(frame, c);	
			}
			else{
				if(DebugUtil.isDeveloperMode()) {
					throw new RuntimeException(" Not Implemented  _: " + attr);
				}
			}
		}
	}

	/**
	 * Selected keys are captured without deleting them, and a scaled copy of the data is made.
	 * Both the scaled span and the original span are cleared at the selection's left edge, and the
	 * scaled values are written, all in one edit. Two clears are needed because the scaled span
	 * can be wider or narrower than the original, and clearing only one would leave keys behind in
	 * the other.
	 */
	public static void scaleKeys(TimeLineModel model, double scaleRatio) {
		try {
			IMvTrack[] tracks = model.getViewSettings().getTracks();
			if((tracks == null) || tracks.length < 1) {
				return;
			}
			final LDRect[] rects = model.getTimeController().getRanges();
			if((rects == null) || rects.length < 1) {
				return;
			}
			final CompoundEdit edit = new CompoundEdit(MovieStrings.lookup("MOVI-0133"));
			KeyValuesDataSet  data = captureKeyValues(model, rects, edit, false);
			KeyValuesDataSet  newPasted = data.copy();
			newPasted.scale(scaleRatio);
			// The selection bounds' x is used as the anchor, so the scaled block keeps its left
			// edge and the caret is reset to the scaled rectangles.
			int pos = model.getTimeController().getBounds().x;
			/**  元の領域のデータを消去　*/
			clearKeyValues(model, tracks[0], newPasted, pos, edit);
			clearKeyValues(model, tracks[0], data, pos, edit);
			applyKeyValues(model, tracks[0], newPasted, pos, true, edit);
			model.getUndoManager().addEdit(edit);
			model.getUndoManager().saveUndoSelection(edit);
			MvCaretSelection sel = model.getTimeController();
			sel.setState(pos, sel.getLayerNo(), newPasted.getRects());
			sel.fireChanged(0);
			model.getUndoManager().saveRedoSelection(edit);
			edit.addListener(new EffectUndoListener(model));
			model.getScene().fireSceneChanged(model, model.getScene(), 1, false);
		}catch(Exception ex) {
			ex.printStackTrace();
		}
	}
}
