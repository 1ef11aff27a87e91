/*
 * Inserts or removes attribute keys at one frame of a track during a drag. A press resolves the
 * frame, asks the subclass for its attributes through collectAttrs and copies each one. Every drag
 * step then calls apply, which hands the copies back to the originals, changes the key at that
 * frame and rebuilds the undo edit from original/copy pairs. If copying failed at press, both drag
 * and release run the press setup again.
 */
package jp.lanlanex.movie.ui.track.edit;

import a.MovieStrings;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.movie.core.FrameTime;
import jp.lanlanex.movie.effect.attr.IMvAttr;
import jp.lanlanex.movie.ui.track.TrackPanel;
import jp.lanlanex.movie.ui.track.edit.undo.AttrSwapEdit;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.ui.errors.CompoundEdit;

/**
 * アトリビュートのキーを挿入または削除するツールの基底クラス
 */
public abstract class AttrEditCommand extends TrackEditTool {

	FrameTime sequence;
	int frame;

	/** true なら挿入、false なら削除 */
	boolean insert;

	public AttrEditCommand(TrackPanel t_Pane, FrameTime sequence, boolean insert) {
		// The cursor is chosen by the insert flag.
		super(t_Pane, CursorFactory.getCursor(insert ? 1001 : 1002));
		this.sequence = sequence;
		this.insert = insert;
	}

	@Override
	public void onPressed(DragController e) {
		try {
			frame = track.getFrameIndex(sequence);
			// The collected array is kept as is; its attributes are the ones changed in place by
			// apply.
			originalAttrs = collectAttrs();
			newAttrs = new IMvAttr[originalAttrs.length];
			for (int i = 0; i < originalAttrs.length; i++) {
				newAttrs[i] = (IMvAttr) originalAttrs[i].copy();
			}
			// Holding Shift while pressing is passed on to selectTrack.
			timeline.selectTrack(track,e.currentPointer.isShiftDown());
		}
		catch (CloneException ex) {
			ex.printStackTrace();
			// Null marks a failed setup; onDragged and onReleased test it and retry the press.
			originalAttrs = null;
		}
	}
	
	/**
	 * このツールで扱うアトリビュートを一括して取得する
	 */
	abstract IMvAttr[] collectAttrs();

	/** 編集対象のアトリビュート群 */
	private IMvAttr[] originalAttrs;

	/** 押下時に複製したアトリビュート群 */
	private IMvAttr[] newAttrs;

	@Override
	public void onReleased(DragController e) {
		if (originalAttrs == null) {
			// A release only repeats the setup; keys change only in onDragged through apply.
			onPressed(e);
		}
	}

	@Override
	public void onDragged(DragController e) {
		if (originalAttrs == null) {
			onPressed(e);
		}
		if (originalAttrs == null) {
			return;
		}
		apply();
	}

	private void apply() {
		try {
			for (int i = 0; i < originalAttrs.length; i++) {
				// copyFrom is called with the press-time copy before any key change, so every drag
				// step starts from the same values.
				originalAttrs[i].copyFrom(newAttrs[i]);
			}

			/* Undo Support */
			CompoundEdit e;
			String presLabel;
			if (insert) {
				TrackEditMenu.reapplyKeys(originalAttrs, frame);
				presLabel = MovieStrings.lookup("MOVI-0117");
			}
			else {
				TrackEditMenu.removeAttrKey(originalAttrs, frame);
				presLabel = MovieStrings.lookup("MOVI-0118");
			}
			e = new CompoundEdit(presLabel);
			for (int i = 0; i < originalAttrs.length; i++) {
				// Each swap edit pairs a live attribute with its press-time copy at the same array
				// index.
				e.addEdit(new AttrSwapEdit(originalAttrs[i], newAttrs[i]));
			}
			e.addListener(new AttrEditListener(this));
			// edit is overwritten by each apply, so only the last compound edit built during the
			// drag remains.
			edit = e;
			
			track.getScene().fireTrackChanged(trackView, track, 1, false);
		} 
		catch (CloneException ex) {
			ex.printStackTrace();
		}

	}
}
