/*
 * Coordinates timeline rows and mouse-driven range selection for a TimelineOwner, which supplies
 * the document, the timeline model and the three container panels. The create methods build items
 * with increasing order numbers. addItem records those items and mounts their panels, and findItem
 * searches the recorded tree for a track. A drag begins with dragTo and continues through moveTo
 * or updateEnd calls. These share the currentPosition, anchor, dragStart and rects that dragTo
 * sets, pass them to the model's selectRange and then refresh the view.
 */
package jp.lanlanex.movie.ui.timeline;

import java.awt.Color;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JPanel;

import jp.telvifen.type_editor.LDRect;
import jp.lanlanex.graphics.color.ColorFactory;
import jp.lanlanex.movie.core.MovieApp;
import jp.lanlanex.movie.effect.attr.ui.AbstractAttrUI;
import jp.lanlanex.movie.effect.attr.ui.AttrGroupPanel;
import jp.lanlanex.movie.effect.attr.ui.AttrItem;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.track.MvTrack_Group;
import jp.lanlanex.movie.ui.edit.EditSelector;
import jp.lanlanex.movie.ui.view.MvViewPanel;
import jp.lanlanex.ui.undo.UndoHistory;

public class TimelineController implements TimelineStyle {
	/** その他のデータ構造へのアクセスの起点 */
	TimelineOwner context;

	/** AttrItemオブジェクトのリスト */
	ArrayList trackItems = new ArrayList();
	
	public int scrollX = 0;
	/**
	 * Multiplier for the content width: getContentWidth returns scale times 20, so a scale of 50
	 * gives 1000 pixels.
	 */
	public int scale;

	/**
	 * Counter that each create method reads and then increments, so items get orders 0, 1, 2 and
	 * so on in creation order.
	 */
	public int nextOrder = 0;
	private int rowHeight = 25;
	private int labelHeight = 15;
	private int headerHeight = 16;

	/**
	* ドラッグ操作時の移動量判断に使うカレント位置（タイムフレーム）
	*/
	int currentPosition = -1;
	
	/**
	* アンカー
	*/
	int anchor = -1;
	
	/**
	* ドラッグ位置 （タイムフレーム）
	*/
	int dragStart = -1;

	/**
	 * Set by dragTo to whether the current drag extends the existing selection.
	 */
	boolean dragging = false;
	
	/**
	 * 選択対象の矩形群
	 */
	LDRect[] rects = null;
	
	public TimelineController( TimelineOwner context ) {
		this.context = context;
	}

	//========================================================//
	// Accessor/Mutator [TimelineOwner]
	//========================================================//
	public MovieApp getMovie() {
		return context.getDocument().getMovie();
	}

	public MvTrack_Group getRootGroup() {
		return context.getDocument().getScene().getRootGroup();
	}
	
	public Color getBackground() {
		return ColorFactory.gray( 245 );
	}

	public int getHeaderHeight() {
		return headerHeight;
	}

	public int getRowHeight() {
		return rowHeight;
	}

	/** タイムラインの全体的な幅 */
	public int getContentWidth() {
		return scale * 20;
	}

	public TimelineOwner getOwner() {
		return context;
	}
	
	public TimeLineModel getTimeline() {
		return context.timeline;
	}

	public UndoHistory getUndoManager() {
		return context.timeline.getUndoManager();
	}
	
	/**
	 * Records the item and attaches only its non-null panels to the owner's matching main, row and
	 * sub containers; nothing here revalidates those containers.
	 */
	public void addItem(AttrItem item) {
		trackItems.add(item);
		if(item.mainPanel != null) context.mainPanel.add(item.mainPanel);
		if(item.rowPanel != null) context.rowPanel.add(item.rowPanel);
		if(item.subPanel != null) context.subPanel.add(item.subPanel);
	}
	
	/* ***** 表示パネルセット取得関数 ***** */
	
	/**
	 * すべてのAttrItemのmainPanelを保持するパネルを返す。
	 * 
	 * @return mainPanel
	 */
	public JPanel getMainPanel() {
		return context.mainPanel;
	}

	/**
	 * すべてのAttrItemのsubPanelを保持するパネルを返す。
	 * 
	 * @return subPanel
	 */
	public JPanel getSubPanel() {
		return context.subPanel;
	}

	public ArrayList getItems() {
		return trackItems;
	}
	
	public AttrItem findItem( IMvTrack track ) {
		return findItemIn( trackItems, track );
	}
	
	/**
	 * Depth-first search by identity: an entry matches when it is a TimelineContext whose track is
	 * the same object, and a TimelineItem's children are searched before its later siblings;
	 * returns the first match, or null when nothing matches or the list is empty.
	 */
	private AttrItem findItemIn( ArrayList items, IMvTrack track ) {
		for ( Iterator i = items.iterator(); i.hasNext(); ) {
			Object it = i.next();
			if ( it instanceof TimelineContext && ( (TimelineContext) it ).getTrack() == track ) {
				return (AttrItem) it;
			}
			if ( it instanceof TimelineItem ) {
				Object item = findItemIn( ( (TimelineItem) it ).getChildren(), track );
				if ( item != null ) {
					return (AttrItem) item;
				}
			}
		}
		return null;
	}
	
	/* ***** リードパネル生成関数 ***** */


	public AttrItem createItem( AbstractAttrUI ui, int startTime, int endTime ) {
		// Anonymous AttrItem that returns the captured ui from getAttr.
		return new AttrItem( startTime, endTime, nextOrder++ ) {
			AbstractAttrUI attr = ui;
			public AbstractAttrUI getAttr() {
				return attr;
			}
		};
	}
	
	/**
	 * Builds a row item whose selection is mirrored into the track's editing flag, so selecting
	 * the row also sets that track to editing.
	 */
	public TimelineContext createTrackItem( final IMvTrack track, int startTime, int endTime ) {
		return new TimelineItem( startTime, endTime, nextOrder++ ) {
			IMvTrack trackRef = track;
			@Override
			public void setSelected( boolean selected ) {
				super.setSelected( selected );
				trackRef.setEditing( selected );
			}
			public IMvTrack getTrack() {
				return trackRef;
			}
		};
	}
	
	/**
	 * 
	 * @param group
	 * @param startTime
	 * @param endTime
	 * @return 生成したTimelineRowState
	 */
	public TimelineRowState createEffectItem( final AttrGroupPanel group, int startTime, int endTime ) {
		// Like createTrackItem, but selection is mirrored into the group's pending-refresh flag
		// instead of a track.
		return new TimelineItem( startTime, endTime, nextOrder++ ) {
			AttrGroupPanel groupRef = group;
			
			@Override
			public void setSelected( boolean selected ) {
				super.setSelected( selected );
				groupRef.setPendingRefresh( selected );
			}
			public AttrGroupPanel getGroup() {
				return groupRef;
			}
		};
	}

    /**
     * Starts a drag: the pointer frame and x become the origin, and a zero-width range is selected
     * at that frame.
     */
    public float dragTo( Point location, int x, boolean extendSelection ) {
    	this.dragging = extendSelection;
    	TimeLineModel tl = getTimeline();
    	
    	// Extending keeps the selector's current rectangles so selectRange can combine them with
    	// the new range; otherwise rects is null.
    	rects = ! extendSelection ? null : tl.getSelector().getRects(); 
    	int pos = toFrame( location );
    	dragStart = x;
    	anchor = x; 
    	
    	// The frame that selectRange returns becomes currentPosition, the fixed start for the
    	// later moveTo and updateEnd calls.
    	int frame = ( int ) tl.selectRange( this, rects, pos, pos, anchor, anchor );
    	tl.getView().refresh();
    	currentPosition = frame;
    	return currentPosition;
    }

    public float moveTo( Point location, int x ) {
    	TimeLineModel tl = getTimeline();
    	int pos = toFrame( location );
    	int lastPosition = tl.getCurrentFrame();
    	// Reselects only when x changed since the last call or the pointer frame differs from the
    	// model's current frame. For example, with a drag started at frame 10, moving to frame 14
    	// calls selectRange with the range from 10 to 14. When nothing changed, the raw pointer
    	// frame is returned instead.
    	if ( dragStart != x || pos != lastPosition ) {
    		pos = ( int ) tl.selectRange( this, rects, currentPosition, pos, anchor, x );
    		dragStart = x;
    		tl.getView().refresh();
    	}
    	return pos;
    }

    /**
     * Same steps as moveTo; it relies on the currentPosition, anchor and rects that dragTo set.
     */
    public float updateEnd( Point location, int x ) {
    	TimeLineModel tl = getTimeline();
    	int pos = toFrame( location );
    	int lastPosition = tl.getCurrentFrame();
    	if ( dragStart != x || pos != lastPosition ) {
    		pos = ( int ) tl.selectRange( this, rects, currentPosition, pos, anchor, x );
    		dragStart = x;
    		tl.getView().refresh();
    	}
    	return pos;
    }

	public int toFrame( Point p ) {
		TimeLineModel tl = getTimeline();
		// Only the x coordinate matters; the model's frame value is truncated to an int.
		return (int) tl.xToFrame( p.x );
	}

	public void selectTrack( IMvTrack track, boolean extend ) {
    	TimeLineModel tl = getTimeline();
 		EditSelector selector = tl.getEditor();
 		
		// Click semantics: an unselected track replaces the selection, or is added to it when
		// extend is true. A selected track is removed only when extend is true and is otherwise
		// left as is. fireChanged is sent only when the selector changed.
		if ( ! selector.contains( track ) ) {
			if ( ! extend ) {
				selector.clear();
			}
			selector.add( track );
			selector.fireChanged( 0 );
		} else if ( extend ) {
			selector.remove( track );
			selector.fireChanged( 0 );
		}
	}

    /**
     * MvViewPanel にフォーカスを移す。
     */
	public void focusView() {
		// Any exception from looking up or focusing the view is printed and swallowed, so focus
		// loss never propagates to the caller.
		try {
			MvViewPanel view = getMovie().getView();
			if ( view != null ) {
				view.requestFocus();
			}
		} catch ( Exception err ) {
			err.printStackTrace();
		}
	}
}
