/*
 * Builds a timeline row for an effect whose attributes carry keyframes; it lays out an EffectPanel
 * and decides which edit tool a pointer position gets. createTool turns the pointer x into a
 * frame, then picks viewport scrolling while Space is held, an attribute-array edit with Ctrl, or
 * a single keyframe edit near an existing key, and otherwise falls back to a menu item.
 * findNearestIndex supplies the frame of the nearby keyframe for those choices. A static block
 * registers a fill color property whose listener replaces the shared static fillColor.
 */
package jp.lanlanex.movie.ui.track.effect;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.KeyEvent;

import javax.swing.JPanel;

import a.MovieStrings;
import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.property.ColorEditor;
import jp.lanlanex.framework.property.PropertyEditor;
import jp.lanlanex.framework.undo.StateMemento;
import jp.lanlanex.movie.core.FrameTime;
import jp.lanlanex.movie.effect.attr.IMvAttr;
import jp.lanlanex.movie.effect.attr.editor.EffectAttrBase;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.ui.timeline.TimeLineModel;
import jp.lanlanex.movie.ui.timeline.TimelineController;
import jp.lanlanex.movie.ui.timeline.TimelineItem;
import jp.lanlanex.movie.ui.track.TrackAttrProvider;
import jp.lanlanex.movie.ui.track.TrackPanel;
import jp.lanlanex.movie.ui.track.edit.AttrArrayEdit;
import jp.lanlanex.movie.ui.track.edit.EditMenuItem;
import jp.lanlanex.movie.ui.track.edit.SimpleEdit;
import jp.lanlanex.movie.ui.track.edit.TrackEditMenu;
import jp.lanlanex.movie.ui.track.edit.TrackEditTool;
import jp.lanlanex.movie.ui.track.edit.ViewportScrollEdit;
import jp.lanlanex.util.GuiUtils;

public class KeyframeEffectRow extends EffectTrack implements TrackAttrProvider {
	/**
	 * コンストラクタ
	 */
	public KeyframeEffectRow(TimelineController editor, IMvTrack track,
			EffectAttrBase attr, TimelineItem item) {
		super(editor, track, attr, item.getPosY());
		editPanel = new TrackEditMenu(this);
		buildLayout();
	}
	/**
	 * レイアウト<br>
	 *
	 */
	private void buildLayout() {
		EffectPanel ep = new EffectPanel(this);
		ep.setBorder(grayCellAlt);
		JPanel p = new JPanel(new BorderLayout());
		p.add(ep,BorderLayout.CENTER);
		addContent(p);
	}
	/**
	 * カーソルの形状などを決める<br>
	 *
	 */
	TrackEditTool createTool(DragController tracker) {
		// 時刻の算出
		TimeLineModel model = editor.getEditor();
		Point p = tracker.currentPointer.location;
		// The pointer x is truncated to a whole frame; this frame is used both for a new key under
		// Ctrl and for the track hit test.
		int frame = (int)model.xToFrame(p.x);
		int rowIndex = getIndex();

		// 現在のエントリ状態
		FrameTime time = new FrameTime(frame);
		boolean isThisSelected = isSelected();

		// Space is checked before selection and modifiers, so scrolling works on an unselected row
		// too.
		if(GuiUtils.isKeyPressed(KeyEvent.VK_SPACE)) {
			// スペースキー押下中はビューのスクロール
			return new ViewportScrollEdit(
					this, editor.getRightPanel());
		}
		else if (isThisSelected) {
			// og holds a frame number, or -1 when no keyframe is within reach of the pointer.
			int og = findNearestIndex(model, p);
			FrameTime nearTime = new FrameTime(og);

			if(tracker.currentPointer.isCtrlDown()) {
				// With Ctrl, a hit edits the attribute arrays at the existing key; a miss passes
				// the pointer's own frame together with true.
				if(og >= 0) {
					return new AttrArrayEdit(this, nearTime, effectAttr.getAttrs(), false);
				} else {
					return new AttrArrayEdit(this, time, effectAttr.getAttrs(), true);
				}
			} else if (TrackPanel.containsPoint(
					model, frame, rowIndex)) {
				// 選択されていたらトラックの編集
				if (og >= 0) {
					// Without Ctrl, SimpleEdit is returned only when the point is inside the track
					// and near a key, and the Alt state is passed along; every other case falls
					// through to the menu item.
					return new SimpleEdit(
							this,
							nearTime,
							tracker.currentPointer.isAltDown());
				}
			}
		}
		// いちおうメニュー項目だけはいれておく
		return new EditMenuItem(this);
	}

	/**
	 * Returns the frame of the keyframe whose cell centre is closest to p.x by squared pixel
	 * distance, or -1 when none is close enough. Each key goes through track.getTimeAt to a frame
	 * and then to an x position, plus half a zoom step to reach the centre of the frame cell.
	 */
	public int findNearestIndex(TimeLineModel model, Point p) {
		int og = -1;
		double min = Double.MAX_VALUE;

		int[] keyFrames = effectAttr.getKeyFrames();

		// fuz is compared with a squared distance, so the reach is under 5 pixels: a key 4 px away
		// gives 16 < 25 and counts, while one 5 px away gives 25 and does not.
		int fuz = 25;
		for (int i = 0; i < keyFrames.length; i++) {
			int framet = track.getTimeAt(keyFrames[i]).getFrame();
			double xt = model.frameToX(framet) + (0.5 * model.getZoom());
			double d = (xt - p.x) * (xt - p.x);
			// Because the comparison is strict, the first of two equally near keys wins.
			if(d < fuz && d < min) {
				min = d;
				og = framet;
			}
		}
		return og;
	}
	TrackEditMenu editPanel;

	/**
	 * A single static value shared by every instance; FillColorListener replaces it when the
	 * registered color property changes.
	 */
	static LDColor fillColor = LDColor.DEFAULT_FILL;

	static {
		// Runs once when the class loads, so the property is registered only once no matter how
		// many rows are created.
		PropertyEditor.getInstance().addProperty(
				new ColorEditor(MovieStrings.lookup("MOVI-0178"),
				LDColor.DEFAULT_FILL, new FillColorListener()));
	}
	TrackEditTool currentEdit;

	StateMemento selectionModel;

	/**
	 * Field initializers run before the constructor body, so the handler already exists when
	 * buildLayout runs.
	 */
	EffectMouseHandler mouseHandler = new EffectMouseHandler(this);

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IMvAttr[] getAttrs() {
		// Delegates to the effect attribute group, which makes this row a TrackAttrProvider for
		// the same attributes it edits.
		return effectAttr.getAttrs();
	}
}
