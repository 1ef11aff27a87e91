/*
 * Base for the panel of one timeline track. Subclasses build the Swing panel, and this class keeps
 * the timeline controller, the track and its row index. In developer mode only, a static block
 * registers a PropertyEditor checkbox that toggles detailsVisible, a flag shared by every track
 * panel. containsPoint hit-tests a point against the ranges of the timeline's time controller.
 */
package jp.lanlanex.movie.ui.track;

import java.awt.Font;

import javax.swing.JPanel;

import a.MovieStrings;
import jp.telvifen.type_editor.LDRect;
import jp.telvifen.type_editor.Region;
import jp.lanlanex.framework.property.CheckBoxEditor;
import jp.lanlanex.framework.property.PropertyEditor;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.ui.timeline.TimeLineModel;
import jp.lanlanex.movie.ui.timeline.TimelineController;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

public abstract class TrackPanel {

	public static final Font monoFont = new Font("Monospaced", Font.PLAIN, 11);

	public static boolean detailsVisible = true;

	static {

		if (DebugUtil.isDeveloperMode()) {
			PropertyEditor.getInstance().addProperty(
					new CheckBoxEditor(MovieStrings.lookup("MOVI-0139"), detailsVisible,
							new ValueListener() {
						@Override
						public void valueChanged(ValueEvent e) {
							// The checkbox value arrives boxed as a Boolean and is unboxed into
							// the shared static flag.
							detailsVisible = ((Boolean)e.getValue()).booleanValue();
						}
					}
					)
					);
		}
	}

	protected TimelineController timeline;
	/** The same controller as timeline: the 001 rows and their helpers read it under this name. */
	public TimelineController editor;
	public IMvTrack track;
	public int index;



	public TrackPanel(TimelineController timeline, IMvTrack track, int depth) {
		this.timeline = timeline;
		this.editor = timeline;
		this.track = track;
		// The depth passed in becomes the row index that getIndex returns.
		this.index = depth;
	}


	public abstract JPanel buildPanel();

	public TimelineController getEditor() {
		// This returns timeline, which is the same object as the public editor field unless editor
		// is reassigned.
		return timeline;
	}

	public IMvTrack getTrack() {
		return track;
	}

	public static boolean containsPoint(TimeLineModel timelineModel, int x, int y){
		LDRect[] selfRects = timelineModel.getTimeController().getRanges();
		if(selfRects != null){
			// The point is wrapped in a Region so that LDRect.contains can test it. The method
			// returns true at the first range containing it, and false when the ranges are null or
			// empty.
			Region aP = new Region(x, y);
			for(int i=0; i<selfRects.length; i++)
				if(selfRects[i].contains(aP))  return true;

		}
		return false;
	}

	protected boolean isSelected() {
		// A track counts as selected when the editor's view settings contain it.
		return timeline.getEditor().getViewSettings().contains(track);
	}

	public int getIndex(){
		return this.index;
	}

}
