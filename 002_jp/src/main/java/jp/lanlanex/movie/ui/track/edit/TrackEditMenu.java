/*
 * Builds the right-click menu for a timeline track row and carries out its key-editing commands.
 * showMenu records the clicked track, frame and click, selects the track if needed, and enables
 * paste only when the clipboard holds key data. Menu commands arrive through actionPerformed and
 * are routed by dispatchCommand. The static helpers read keys from selected rectangles into a
 * KeyValuesDataSet, clear and rewrite keys at a destination frame, insert or delete frame ranges,
 * and shift, stretch or clear keys. The cut, delete, paste, frame and stretch paths snapshot
 * attributes with copy() before changing them and record AttrChangeEdit pairs in a
 * GroupUndoableEdit for the undo manager. They then fire a scene state change.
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

import i18n.MovieText;
import jp.telvifen.type_editor.LDRect;
import jp.telvifen.type_editor.UndoableColor;
import jp.telvifen.type_editor.UndoablePoint;
import jp.lanlanex.framework.event.ClickTarget;
import jp.lanlanex.framework.event.ListenerAction;
import jp.lanlanex.graphics.ShapeGeometry;
import jp.lanlanex.movie.core.VersionNumber;
import jp.lanlanex.movie.effect.AttrID;
import jp.lanlanex.movie.effect.IMvEffect;
import jp.lanlanex.movie.effect.attr.IMvAttr;
import jp.lanlanex.movie.effect.attr.MvAttrColor;
import jp.lanlanex.movie.effect.attr.MvAttrF;
import jp.lanlanex.movie.effect.attr.MvAttrI;
import jp.lanlanex.movie.effect.attr.MvAttrPt;
import jp.lanlanex.movie.selector.SelectionManager;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.ui.timeline.TimeLineModel;
import jp.lanlanex.movie.ui.timeline.TimelineController;
import jp.lanlanex.movie.ui.track.TrackAttrProvider;
import jp.lanlanex.movie.ui.track.TrackRowBase;
import jp.lanlanex.movie.ui.track.edit.undo.AttrChangeEdit;
import jp.lanlanex.movie.ui.track.effectGroupRow.InteractiveEffectRow;
import jp.lanlanex.movie.ui.track.effectRow.EffectRowEditor;
import jp.lanlanex.movie.ui.track.trackRow.EditableTrackRow;
import jp.lanlanex.ui.undo.GroupUndoableEdit;
import jp.lanlanex.ui.undo.UndoEditListener;
import jp.lanlanex.ui.undo.UndoStateEvent;
import jp.lanlanex.ui.undo.UndoStateException;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.Platform;

/**
 * TrackRowの右クリックメニューで、キーの挿入、削除など
 * キーに対する操作を行う。
 */
public class TrackEditMenu implements ActionListener
{
	/**
	 * Each action is built with this object as its listener, and the third argument is the command
	 * string that dispatchCommand compares against. Labels for key actions append the platform
	 * shortcut text.
	 */
	public ListenerAction insertFrame = new ListenerAction(this, MovieText.getText("MOVI-0119"), "CMD_INSERT_NEW_FRAME", 0);
	public ListenerAction deleteFrame = new ListenerAction(this, MovieText.getText("MOVI-0120"), "CMD_DELTE_FRAME", 0);
	public ListenerAction insertKeyFrame = new ListenerAction(this, MovieText.getText("MOVI-0121")+Platform.getShortcutText(true, false, false, MovieText.getText("MOVI-0122")), "CMD_INSERT_NEW_KEY_FRAME", 0);
	public ListenerAction deleteKey = new ListenerAction(this, MovieText.getText("MOVI-0123")+Platform.getDeleteKeyLabel(), "CMD_TL_DELETE_KEY", 0);
	public ListenerAction copyKey = new ListenerAction(this, MovieText.getText("MOVI-0124")+Platform.getShortcutText(true, false, false, "C"), "CMD_TL_COPY_KEY", 0);
	public ListenerAction cutKey = new ListenerAction(this, MovieText.getText("MOVI-0125")+Platform.getShortcutText(true, false, false, "X"), "CMD_TL_CUT_KEY", 0);
	public ListenerAction pasteKey = new ListenerAction(this, MovieText.getText("MOVI-0126")+Platform.getShortcutText(true, false, false, "V"), "CMD_TL_PASTE_KEY", 0);
	public ListenerAction timeStretch = new ListenerAction(this, MovieText.getText("MOVI-0127"), "CMD_TL_TIME_STRETCH", 0);
	public ListenerAction memo = new ListenerAction(this, MovieText.getText("MOVI-0128"), "CMD_TL_MEMO", 0);
	
	/**
	 * Context captured by showMenu and read later by dispatchCommand. clickEvent stays null until
	 * the menu has been shown once, and dispatchCommand does nothing in that case.
	 */
	TrackRowBase trackRow;
	IMvTrack track;
	ClickTarget clickEvent;
	int frameIndex;
	
	@Override
	public void actionPerformed(ActionEvent event)
	{
		dispatchCommand(event.getActionCommand());
	}
	
	public TrackEditMenu(TrackRowBase trackRow)
	{
		this.trackRow = trackRow;
	}
	
	/**
	 * クリック位置にメニューを表示する
	 * 
	 * @param track
	 * @param clickEvent
	 */
	public void showMenu(IMvTrack track, ClickTarget clickEvent)
	{
		MouseEvent event = clickEvent.info.getMouseEvent();
		this.track = track;
		// Converts the click point to a timeline frame; an inserted key frame goes at this frame.
		frameIndex = trackRow.getTimeline().toFrame(clickEvent.info.point);
		
		// Right-clicking an unselected track selects it first, passing the click's modifier keys.
		// A track that is already selected keeps the current selection as it is.
		if (!track.getScene().getEditor().getTrackSelection().isSelected(track)) {
			trackRow.getTimeline().selectTrack(track, clickEvent.info.getModifiers());
		}
		
		this.clickEvent = clickEvent;
		JPopupMenu menu = new JPopupMenu();
		
		// Delete, cut and copy are enabled regardless of the selection. Paste is enabled only when
		// the document clipboard offers either key flavor.
		deleteKey.setEnabled(true);
		cutKey.setEnabled(true);
		copyKey.setEnabled(true);
		Clipboard cb = track.getDoc().getClipboard();
		boolean canPaste = cb.isDataFlavorAvailable(KeyValuesClipboard.flavor) || cb.isDataFlavorAvailable(KeyValuesDataSet.localFlavor);
		pasteKey.setEnabled(canPaste);
		
		menu.add(insertFrame);
		menu.add(deleteFrame);
		menu.addSeparator();
		menu.add(insertKeyFrame);
		menu.add(deleteKey);
		menu.addSeparator();
		menu.add(cutKey);
		menu.add(copyKey);
		menu.add(pasteKey);
		menu.addSeparator();
		menu.add(timeStretch);
		menu.add(memo);

		// Shown at the mouse position, relative to the component that received the click.
		menu.show(event.getComponent(), event.getX(), event.getY());
	}
	/**
	 * Runs one menu command. Each branch compares the given string with an action's command by
	 * reference, so the caller must pass the same string object that the action holds. Any
	 * exception raised inside is printed and swallowed, so a failed command reports no error to
	 * the caller.
	 */
	public void dispatchCommand(String command)
	{
		try {

			TimelineController tl = trackRow.getTimeline();

			// Without a prior showMenu there is no click to edit at. In developer mode the
			// RuntimeException is thrown, but the catch at the end of this method prints it.
			if (clickEvent == null) {
				if (DebugUtil.getDeveloperMode()) {
					throw new RuntimeException("Illegal State : ");
				}
				return;
			}

			VersionNumber frameAt = new VersionNumber(this.frameIndex);
			
			if (command == null) {
				return;
			} else if (command == insertFrame.command) {
				insertOrDeleteFrames(true);
			} else if (command == deleteFrame.command) {
				insertOrDeleteFrames(false);
			} else if (command == insertKeyFrame.command) {
				boolean createKey = (command == insertKeyFrame.command);

				AttrEditTool editTool = null;

				// The edit tool is chosen by row type. A whole track row edits every attribute of
				// every effect, an interactive effect row edits the row's getAttr() value, and an
				// effect row edits its model's attributes. Any other row gets no tool, and nothing
				// happens.
				if (trackRow instanceof EditableTrackRow) {
					
					editTool = new TrackRowAttrsEdit(trackRow, frameAt, createKey);

				} else if (trackRow instanceof InteractiveEffectRow) {
					
					editTool = new AttrListEditTool(trackRow, frameAt, ((InteractiveEffectRow)trackRow).getAttr(), createKey);

				} else if (trackRow instanceof EffectRowEditor) {
	
					editTool = new AttrArrayEditTool(trackRow, frameAt, ((EffectRowEditor)trackRow).getRowModel().getAttrs(), createKey);

				}
			
				if (editTool != null) { 
					// Replays the recorded click as a press followed by a release so that the tool
					// performs its edit at frameAt. The undo edit is read only after the release.
					editTool.onPressed(this.clickEvent);
					editTool.onReleased(this.clickEvent);
					
					UndoableEdit edit = editTool.getUndoEdit();
					if (edit != null) {
						
						try {
							// Undo registration failures are printed and do not abort the command.
							track.getDoc().getUndoManager().addEdit(edit);
							track.getDoc().getUndoManager().commitEdit(edit);
							track.getDoc().getUndoManager().notifyEdit(edit);

						} catch (Throwable t) {
							t.printStackTrace();
						}
					}
				}
					
			} else if (command == cutKey.command) {
					
				// Cut, copy and delete all act on the timeline selector's current rectangles, not
				// on the clicked frame.
				cutKeys(tl.getTimeline(), tl.getTimeline().getSelector().getRects());
				
			} else if (command == copyKey.command) {
				
				copyKeys(tl.getTimeline(), tl.getTimeline().getSelector().getRects());
				
			} else if (command == deleteKey.command) {

				deleteKeys(tl.getTimeline(), tl.getTimeline().getSelector().getRects());
							
			} else  if (command == pasteKey.command) {
				TimeLineModel tlm = tl.getTimeline();

				Clipboard cb = tlm.getDoc().getClipboard();
				// Only the local flavor is read here, and the cast expects a KeyValuesDataSet.
				KeyValuesDataSet set = (KeyValuesDataSet)cb.getData(KeyValuesDataSet.localFlavor);
				
				pasteKeyValues(tlm, set);

			} else if (command == timeStretch.command) {
				// Time stretch and memo are handed to the movie's command runner by their command
				// string.
				tl.getMovie().getCommandRunner().run(timeStretch.command);
			
			} else if (command == memo.command) {
				tl.getMovie().getCommandRunner().run(memo.command);
		
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
	}
	

	/**
	 * 現在のクリップボードから選択範囲にペーストする
	 * 該当トラックに無い属性はペーストされない
	 * 
	 * @param tl
	 * @param set
	 */
	static public void pasteKeyValues(TimeLineModel tl, KeyValuesDataSet set) throws UndoStateException {
		// Pastes a KeyValuesDataSet at the selector's origin. Attributes are matched by AttrID
		// against the first selected track's attribute map only, and IDs that this track lacks are
		// skipped. Nothing happens when no track is selected.
		IMvTrack tracks[] = tl.getEditor().getSelectedTracks();
		if (tracks == null || tracks.length < 1) {
			return;
		}
		
		// undo, redo 
		GroupUndoableEdit undo = new GroupUndoableEdit(MovieText.getText("MOVI-0129"));

		SelectionManager selector = tl.getSelector();

		int actionOriginX = selector.getOriginX();
		int actionOriginY = selector.getOriginY();
		
		// Clearing must come before writing, so that frames with no key in the source end up empty
		// instead of keeping the old key. Writing alone skips null entries.
		pasteKeyValuesAt(tl, tracks[0], set, actionOriginX, undo);
		pasteKeyValuesShifted(tl, tracks[0], set, actionOriginX, true, undo);
				
		tl.getUndoManager().addEdit(undo);							
		tl.getUndoManager().notifyEdit(undo);

		// ペーストした範囲を新しい選択範囲にする
		LDRect uniqueRect = ShapeGeometry.unionRects(set.selectRects);

		LDRect newRct = new LDRect(actionOriginX, actionOriginY, uniqueRect.width, uniqueRect.height);

		selector.setSelection(actionOriginX, actionOriginY,new LDRect[]{newRct});
		selector.setMode(0);

		tl.getUndoManager().commitEdit(undo);

		// Whenever this group's undo state changes, the scene state change is fired again so that
		// the timeline shows the restored keys.
		undo.addListener(new UndoEditListener() {
			@Override
			public void onStateChanged(UndoStateEvent c) {
				tl.getScene().fireStateChanged(tl, tl.getScene(), 1, false);
			}
		});
		
		
		tl.getScene().fireStateChanged(tl, tl.getScene(), 1, false);			
	}


	/**
	 * 選択範囲のキーをクリップボード(sytem)にコピーします。
	 * 属性に変更はありません
	 * 
	 * @param tl
	 * @param rects
	 * @throws UndoStateException
	 */
	static public void copyKeys(TimeLineModel tl, LDRect[] rects) throws UndoStateException {
		
		// Copying reads keys without deleting them. The group edit only collects snapshots and is
		// not handed to the undo manager.
		GroupUndoableEdit ge = new GroupUndoableEdit(MovieText.getText("MOVI-0130"));
		
		KeyValuesDataSet set = readKeyValues(tl, rects, ge, false);
				
		Clipboard cb = tl.getDoc().getClipboard();
		cb.setContents(set, null);		
	}
	
	
	/**
	 * 選択範囲のキーをクリップボード(sytem)に切り取ります。
	 * 属性は削除され、クリップボードに格納されます 
	 * 
	 * @param tl
	 * @param ascendingRects
	 * @throws UndoStateException
	 */
	static public void cutKeys(TimeLineModel tl, LDRect[] ascendingRects) throws UndoStateException {
		
		// read & delete keyS
		GroupUndoableEdit ge = new GroupUndoableEdit (MovieText.getText("MOVI-0131"));
		
		// Reading with delete=true removes each key as it is read, so the clipboard content and
		// the removal come from one pass over the selection.
		KeyValuesDataSet set = readKeyValues(tl, ascendingRects, ge, true);
		
		Clipboard cb = tl.getDoc().getClipboard();
		cb.setContents(set, null);
		
		finishEdit(tl, ge);
	}
	
	/**
	 * 選択範囲のキーを削除します。
	 * 
	 * @param tl
	 * @param ascendingRects
	 */
	static public void deleteKeys(TimeLineModel tl, LDRect[] ascendingRects) throws UndoStateException {
		GroupUndoableEdit ge = new GroupUndoableEdit (MovieText.getText("MOVI-0118"));

		// The returned data set is discarded; only the removal and its undo snapshots matter.
		readKeyValues(tl, ascendingRects, ge, true);
		
		finishEdit(tl, ge);
	}
	
	/**
	 * AttrEdit完了処理
	 * 
	 * @param tl
	 * @param edit
	 */
	static private void finishEdit(TimeLineModel tl, GroupUndoableEdit edit) {
		// Registers a finished group edit in the order add, notify, commit. It then adds a
		// listener that refires the scene on undo-state changes, and fires once immediately.
		tl.getUndoManager().addEdit(edit);							
		tl.getUndoManager().notifyEdit(edit);
		tl.getUndoManager().commitEdit(edit);

		edit.addListener(new UndoEditListener() {
			@Override
			public void onStateChanged(UndoStateEvent c) {
				tl.getScene().fireStateChanged(tl, tl.getScene(), 1, false);			
			}
		});

		tl.getScene().fireStateChanged(tl, tl.getScene(), 1, false);			
	}
	
	/**
	 * 選択範囲で作成／削除
	 * 
	 * @param plus
	 */
	private void insertOrDeleteFrames(boolean plus)
	{
		// Only rows that act as a TrackAttrProvider can have frames inserted or deleted; other
		// rows ignore the command.
		if (trackRow instanceof TrackAttrProvider) {
			
			SelectionManager sm = trackRow.getTimeline().getTimeline().getSelector();

			// The range spans the selection bounds. For example, bounds with x=20 and width 5
			// insert or delete 5 frames starting at frame 20. A zero-width selection does nothing.
			LDRect selectBound = sm.getBounds();
			int keyWidth = selectBound.width;
			VersionNumber timeAt = new VersionNumber(selectBound.x);
			
			if (keyWidth < 1) {
				return;
			}


			applyFrameChange((TrackAttrProvider)trackRow, timeAt, keyWidth, plus);

			// 選択範囲矩形
			sm.collapseTo(sm.getOriginX());
			sm.setMode(0);
		}
	}

	/**
	 * 指定の属性が保有するキーを挿入、削除します。
	 * @param target
	 * @param timeAt
	 * @param width
	 * @param plus
	 */
	static void applyFrameChange(TrackAttrProvider target, VersionNumber timeAt, int width, boolean plus)
	{
		try {

			IMvTrack track = target.getTrack();
			// timeAt is converted to the track's own index once, and every attribute uses that
			// index.
			int intTimeAt = track.toIndex(timeAt);

			IMvAttr[] attrs = target.getAttrs();

			// undo
			IMvAttr[] clones = new IMvAttr[attrs.length];
			for (int i = 0; i < attrs.length; i++) {
				clones[i] = (IMvAttr)(attrs[i].copy());
			}
			
			GroupUndoableEdit undo = new GroupUndoableEdit( MovieText.getText("MOVI-0116") );

			for (int i = 0; i < attrs.length; i++) {
				undo.addEdit(new AttrChangeEdit(attrs[i], clones[i]));
			}

			undo.addListener(new UndoEditListener() {
				@Override
				public void onStateChanged(UndoStateEvent c) {
					track.getScene().fireStateChanged(target, track, 1, false); 
				}
			});

			// apply
			for (int i = 0; i < attrs.length; i++) {
				if (plus) {
					attrs[i].insertFrames(intTimeAt, width);
				} else {
					attrs[i].deleteFrames(intTimeAt, width);
				}
			}
				
			
			// undoManager
			track.getUndoManager().addEdit(undo);							
			track.getUndoManager().notifyEdit(undo);
			track.getUndoManager().commitEdit(undo);

			track.getScene().fireStateChanged(target, track, 1, false);

		} catch (UndoStateException ex) {
			// Undo manager errors are printed and not rethrown.
			ex.printStackTrace();
		}
	}
	
	/**
	 * 選択範囲のキーを読み出す。deleteがtrueのときは読み出したキーを削除する。
	 * 
	 * @param tl
	 * @param rects
	 * @param edit
	 * @param delete
	 * @return
	 * @throws UndoStateException
	 */
	static public KeyValuesDataSet readKeyValues(TimeLineModel tl, LDRect[] rects, GroupUndoableEdit edit, boolean delete) throws UndoStateException {
						
		// Result layout: newKeys[rect][row][attribute][frame offset] holds a key value, or null
		// where that frame had no key. newAttrIDs[rect] holds the timeline's AttrIDs for the same
		// rectangle.
		Object[][][][] newKeys = new Object[rects.length][][][];
		AttrID[][][] newAttrIDs = new AttrID[rects.length][][];

		for (int selectIndex=0; selectIndex < rects.length; selectIndex++) {
		
			LDRect rect = rects[selectIndex];
			IMvAttr[][] attrs = tl.getAttrs(rect);
			
			newAttrIDs[selectIndex] = tl.getAttrIds(rect);

			newKeys[selectIndex] = new Object[rect.height][][];
			
			for (int rowCount=0; rowCount<rect.height; rowCount++) {

				IMvAttr[] rackAttrs = attrs[rowCount];
				
				// Rows for which the timeline returns no attributes are skipped and leave a null
				// entry in the result.
				if (rackAttrs == null) {
					continue;
				}
				
				// undo,redo用
				IMvAttr[] clones = new IMvAttr[rackAttrs.length];
				for (int index=0; index < clones.length; index++) {
					clones[index] = (IMvAttr)rackAttrs[index].copy();
				}

				// selected area -> data model
				
				newKeys[selectIndex][rowCount] = new Object[rackAttrs.length][];

				for (int attrCount=0; attrCount<rackAttrs.length; attrCount++) {
					IMvAttr attr = attrs[rowCount][attrCount];
					IMvTrack track = attr.getTrack();
					
					newKeys[selectIndex][rowCount][attrCount] = new Object[rect.width];

					for (int frameCount=0; frameCount<rect.width; frameCount++) {
						// Frame offsets are relative to the rectangle's left edge. For rect.x=30,
						// offset 2 reads frame 32, which is then converted to the attribute
						// track's index.
						int keyFrame = frameCount+rect.x;
						int idx = track.toIndex(new VersionNumber(keyFrame));

						if (attr.containsKey(idx)) {
							
							Object k = attr.getValueAt(idx);

							newKeys[selectIndex][rowCount][attrCount][frameCount] = k;
							
							if (delete) {
								attr.removeAt(idx);
							}	
						}
					}					
				}

				// With a null edit the keys are still read, and removed when delete is true, but
				// no undo step is recorded.
				if (edit != null) {
					for (int i = 0; i < clones.length; i++) {
						edit.addEdit(new AttrChangeEdit(rackAttrs[i], clones[i]));
					}				
				}
			}
		}


		return new KeyValuesDataSet(rects, newAttrIDs, newKeys);
	}
	

	/**
	 * ペースト先の範囲にある既存のキーを削除する
	 */
	static public void pasteKeyValuesAt(TimeLineModel tl, IMvTrack track, KeyValuesDataSet c, int targetFromFrameAt, GroupUndoableEdit edit) throws UndoStateException {
		// Clears existing keys in the area the data set will cover when pasted at
		// targetFromFrameAt. Each source rectangle keeps its horizontal offset from the union of
		// all rectangles. With rects at x=10 (width 3) and x=15 (width 2) pasted at 40, frames
		// 40-42 and 45-46 are cleared. Only offsets within the stored row's length are touched.
		Object[][][][] sourceKeys = c.keys;
		AttrID[][][] sourceAttrIDs = c.attrIDs;
		LDRect[] sourceRects = c.selectRects;
		
		LDRect selectedRect = ShapeGeometry.unionRects(sourceRects);


		HashMap<AttrID,IMvAttr> attrMap = tl.getView().getAttrMap(track);

		for (int selectIndex=0; selectIndex<sourceRects.length; selectIndex++) {
			
			LDRect sourceRect = sourceRects[selectIndex];
			int sourceWidth = sourceRect.width;
			int sourceOriginX = sourceRect.x - selectedRect.x;

			// Here the outer index walks the stored row dimension and the inner index walks the
			// AttrIDs within a row. This matches how readKeyValues nests the keys.
			for (int attrCount=0; attrCount<sourceAttrIDs[selectIndex].length; attrCount++) {
				AttrID[] attrIDs = sourceAttrIDs[selectIndex][attrCount];

				if (attrIDs == null) {
					continue;
				}
				
				for (int rowCount = 0; rowCount < attrIDs.length; rowCount++) {
					
					// 対象トラックにある属性のみ処理する 
					IMvAttr target = attrMap.get(sourceAttrIDs[selectIndex][attrCount][rowCount]);
					
					if (target != null) {
						// Snapshot taken before removal so that the removal can be undone.
						IMvAttr cloned = (IMvAttr)target.copy();
	 					
						Object[][] keys = sourceKeys[selectIndex][attrCount];
						
						if (keys != null && keys.length > rowCount) {
							Object[] keyValues = keys[rowCount];
							 
							IMvTrack sourceTrack = target.getTrack();

							// 選択範囲の幅分のキーを削除する
							for (int i=0; i<sourceWidth; i++) {
								if (keyValues.length > i) {
									int idx = sourceTrack.toIndex(new VersionNumber(targetFromFrameAt+(sourceOriginX+i)));
									target.removeAt(idx);
								}
							}
							
							// An undo entry is added only when stored key data exists for this
							// attribute's position.
							edit.addEdit(new AttrChangeEdit(target, cloned));
						}
					}
				}
			}
		}
	}

	/**
	 * データセットのキーを指定フレームから書き込む
	 */
	static public void pasteKeyValuesShifted(TimeLineModel tl, IMvTrack track, KeyValuesDataSet c, int targetFromFrameAt, boolean isDirectionMoveForward, GroupUndoableEdit undo) throws UndoStateException {
		// Writes the data set's keys starting at targetFromFrameAt, using the same offsets and
		// AttrID matching as pasteKeyValuesAt. Null entries are skipped, so existing keys at those
		// frames remain unless they were cleared first.
		Object[][][][] sourceKeys = c.keys;
		AttrID[][][] sourceAttrIDs = c.attrIDs;
		LDRect[] sourceRects = c.selectRects;
		
		LDRect selectedRect = ShapeGeometry.unionRects(sourceRects);


		HashMap<AttrID,IMvAttr> attrMap = tl.getView().getAttrMap(track);

		for (int selectIndex=0; selectIndex<sourceRects.length; selectIndex++) {
			
			LDRect sourceRect = sourceRects[selectIndex];
			int sourceWidth = sourceRect.width;
			int sourceOriginX = sourceRect.x - selectedRect.x;

			for (int attrCount=0; attrCount<sourceAttrIDs[selectIndex].length; attrCount++) {
				AttrID[] attrIDs = sourceAttrIDs[selectIndex][attrCount];

				if (attrIDs == null) {
					continue;
				}
				
				for (int rowCount = 0; rowCount < attrIDs.length; rowCount++) {
					AttrID attrID = sourceAttrIDs[selectIndex][attrCount][rowCount];
					// 対象トラックにある属性のみペーストする 
					IMvAttr target = attrMap.get(attrID);
					
					if (target != null)  {
						IMvAttr cloned = (IMvAttr)target.copy();
	 					
						Object[][] keys = sourceKeys[selectIndex][attrCount];
						
						if (keys != null && keys.length > rowCount) {
							Object[] keyValues = keys[rowCount];
							 
							IMvTrack sourceTrack = target.getTrack();

							// Prints each written AttrID to standard output, one line per
							// attribute.
							System.out.printf("set[%s]\t", attrID);
							// 選択範囲の矩形分だけをコピーする
							for (int i=0; i<sourceWidth; i++) {
								
								if (keyValues.length > i) {
									Object keyValue = keyValues[i];
									
									if (keyValue != null) {
										// For example, offset i=1 in a rect 5 frames right of the
										// union's left edge, pasted at 40, lands at frame 46
										// before index conversion.
										int idx = sourceTrack.toIndex(new VersionNumber(targetFromFrameAt+(sourceOriginX+i)));
										target.setValueAt(idx, keyValue);
									}
								}
							}
							System.out.printf("\n");
							undo.addEdit(new AttrChangeEdit(target, cloned));
						}
					}
				}
			}
		}
	}
	
	
	/**
	 * クリック位置のフレームインデックスを返す
	 * 
	 * @param tl
	 * @param track
	 * @param clickEvent
	 * @return
	 */
	static public int frameAtPoint(TimeLineModel tl, IMvTrack track, ClickTarget clickEvent) {
		// The int cast drops the fractional part of the frame before it is converted to the
		// track's index.
		int x = (int)tl.xToFrame(clickEvent.info.getLocation().x);
		return track.toIndex(new VersionNumber(x));
	}
	
	
	
	/**
	 * Flattens the attributes of every effect on the track into one array, in effect order and
	 * then attribute order. A track with no effects yields an empty array.
	 */
	static public IMvAttr[] collectAttrs(IMvTrack track) {
		IMvEffect[] effects = track.getEffectManager().getEffects();
		
		ArrayList<IMvAttr> list = new ArrayList<IMvAttr>();
		
		for (int i = 0; i < effects.length; i++) {
			IMvAttr[] attrs = effects[i].getAttrs();
			
			for (int k = 0; k < attrs.length; k++) {
				list.add(attrs[k]);
			}
		}
		
		IMvAttr[] allAttrs = list.toArray(new IMvAttr[0]);
		return allAttrs;
	}
	
	/**
	 * 選択範囲のキーを lengthAt フレーム分移動する
	 */
	static public void shiftKeys(LDRect[] selectRects, IMvAttr[][] attrs, int lengthAt, int width) {

		// Moves each attribute's keys by lengthAt index positions over width frames, starting at
		// each rectangle's x. A zero shift returns immediately.
		if (lengthAt == 0) {
			return;
		}


		for (int range=0; range<selectRects.length; range++) {
				
			LDRect rect = selectRects[range];
			
			for (int attrRank=0; attrRank<attrs.length; attrRank++) {
				IMvAttr[] rowAttrs = attrs[attrRank];

				for (int attrIndex=0; attrIndex<rowAttrs.length; attrIndex++) {
					IMvAttr attr = rowAttrs[attrIndex];

					// 右へ移動するときは右端から処理して上書きを避ける
					boolean doSort = (lengthAt > 0);
					int beginAt = doSort?rect.x+width-1:rect.x;

					// Only the start frame goes through toIndex; later positions step one index at
					// a time from there.
					int preAt = attr.getTrack().toIndex(new VersionNumber(beginAt));

					int step = doSort?-1:1;
					for (int keyCount=0; keyCount<width; keyCount++) {
						int curAt = preAt;
						int postAt = preAt+lengthAt;
						
						if (attr.containsKey(curAt)) {
							// Each supported attribute type is read, removed and put again at the
							// new index. Other types throw only in developer mode and are
							// otherwise left unchanged.
							if (attr instanceof MvAttrF) {
								double val = ((MvAttrF)attr).getKeyValue(curAt);
								((MvAttrF)attr).removeAt(curAt);
								((MvAttrF)attr).putKey(postAt, val);

							} else if (attr instanceof MvAttrI) {
								double val = ((MvAttrI)attr).getKeyValue(curAt);
								((MvAttrI)attr).removeAt(curAt);
								((MvAttrI)attr).putKey(postAt, val);

							} else if (attr instanceof MvAttrPt) {
								UndoablePoint val = ((MvAttrPt)attr).getPointAt(curAt);
								((MvAttrPt)attr).removeAt(curAt);
								((MvAttrPt)attr).putKey(postAt, val.x, val.y);

							} else if (attr instanceof MvAttrColor){
								UndoableColor val = ((MvAttrColor)attr).getColorAt(curAt);
								((MvAttrColor)attr).removeAt(curAt);
								((MvAttrColor)attr).putKey(postAt, val);

							} else {
								if (DebugUtil.getDeveloperMode()) {
									throw new RuntimeException(" Not Implemented  _: "+attr);
								}
							}
						}
						preAt += step;
					}
				}
			}
		}
	}

	
	/**
	 * Removes the key at frameIndex from every attribute in each row.
	 */
	static public void clearAttrsRows(IMvAttr[][] attrs, int frameIndex) {
		for (int attrRank=0; attrRank<attrs.length; attrRank++) {
			clearAttrs(attrs[attrRank], frameIndex);	
		}
	}

	/**
	 * 各属性から指定フレームのキーを削除する
	 * @param attrs
	 */
	static public void clearAttrs(IMvAttr[] attrs, int frameIndex) {
		for (int attrIndex=0; attrIndex<attrs.length; attrIndex++) {
			IMvAttr attr = attrs[attrIndex];
			
			// Uses the same type dispatch as shiftKeys: an unsupported type throws in developer
			// mode and is skipped otherwise.
			if (attr instanceof MvAttrF) {
				((MvAttrF)attr).removeAt(frameIndex);
				
			} else if (attr instanceof MvAttrI) {
				((MvAttrI)attr).removeAt(frameIndex);
				
			} else if (attr instanceof MvAttrPt) {
				((MvAttrPt)attr).removeAt(frameIndex);
								
			} else if (attr instanceof MvAttrColor){
				((MvAttrColor)attr).removeAt(frameIndex);
								
			} else {
				if (DebugUtil.getDeveloperMode()) {
					throw new RuntimeException(" Not Implemented  _: "+attr);
				}
			}
		}
	}

	/**
	 * Reads each attribute's value at frameAt and writes it back as a key at that same frame,
	 * using the matching getter and putKey for each type.
	 */
	static public void refreshAttrs(IMvAttr[] attrs, int frameAt) {
		for (int attrIndex=0; attrIndex<attrs.length; attrIndex++) {
			IMvAttr attr = attrs[attrIndex];
			
			if (attr instanceof MvAttrF) {
				double val = ((MvAttrF)attr).getKeyValue(frameAt);
				((MvAttrF)attr).putKey(frameAt, val);
				
			} else if (attr instanceof MvAttrI) {
				double val = ((MvAttrI)attr).getKeyValue(frameAt);
				((MvAttrI)attr).putKey(frameAt, val);				
				
			} else if (attr instanceof MvAttrPt) {
				UndoablePoint val = ((MvAttrPt)attr).getPointAt(frameAt);
				((MvAttrPt)attr).putKey(frameAt, val.x, val.y);				
								
			} else if (attr instanceof MvAttrColor){
				UndoableColor val = ((MvAttrColor)attr).getColorAt(frameAt);
				((MvAttrColor)attr).putKey(frameAt, val);

				
			} else {
				if (DebugUtil.getDeveloperMode()) {
					throw new RuntimeException(" Not Implemented  _: "+attr);
				}
			}
		}	
	}

	/**
	 * 選択範囲の左端からキーをストレッチする
	 * 
	 * @param tl
	 * @param zoom
	 */
	static public void stretchKeys(TimeLineModel tl, double zoom) {

		try {			
			// Stretches the selected keys by zoom, anchored at the selection's left edge. Returns
			// early when no track or no rectangle is selected, and prints any exception.
			IMvTrack tracks[] = tl.getEditor().getSelectedTracks();
			if (tracks == null || tracks.length < 1) {
				return;
			}
			
			LDRect[] sourceRects = tl.getSelector().getRects();
			if (sourceRects == null || sourceRects.length < 1) {
				return;
			}
			
			// undo, redo 
			GroupUndoableEdit undo = new GroupUndoableEdit(MovieText.getText("MOVI-0133"));

			// 従来のキー復旧用セーブデータ
			KeyValuesDataSet source = readKeyValues(tl, sourceRects, undo, false);
			// ストレッチしたデータセットを作成
			KeyValuesDataSet target  = source.copy();
			// The stretch is applied to a copy, so source still describes the original keys for
			// the clearing step.
			target.stretch(zoom);

			// 左端から変更を開始
			int pivotX = tl.getSelector().getBounds().x;
			
			// Both the stretched and the original footprints are cleared before writing. This
			// removes keys that lie inside the old span but outside the new one, whether the
			// stretch grows or shrinks the range.
			pasteKeyValuesAt(tl, tracks[0], target, pivotX, undo);	
			pasteKeyValuesAt(tl, tracks[0], source, pivotX, undo);
			pasteKeyValuesShifted(tl, tracks[0], target, pivotX, true, undo);
			
			tl.getUndoManager().addEdit(undo);							
			tl.getUndoManager().notifyEdit(undo);

			SelectionManager sm = tl.getSelector();
			// The selection is replaced with the stretched set's rectangles, with pivotX as the
			// origin x.
			sm.setSelection(pivotX, sm.getOriginY(), target.getRects());
			sm.setMode(0);

			tl.getUndoManager().commitEdit(undo);

			undo.addListener(new UndoEditListener() {
				@Override
				public void onStateChanged(UndoStateEvent c) {
					tl.getScene().fireStateChanged(tl, tl.getScene(), 1, false);
				}
			});
			
			tl.getScene().fireStateChanged(tl, tl.getScene(), 1, false);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
