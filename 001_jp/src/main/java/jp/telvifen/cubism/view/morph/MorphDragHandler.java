/*
 * Turns mouse input on the morph slider into value edits. Hover switches the cursor when an entry
 * can be picked. Press picks the entry whose knob is nearest the pointer, records undo snapshots
 * and shows the tooltip. Drag turns vertical motion into a value applied to every morph of that
 * entry, and release clears the selection. findNearestEntry also fills the entry's morph cache
 * that press and drag read.
 */
package jp.telvifen.cubism.view.morph;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;

import a.Translator;
import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.CubismUpdater;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.NoOpMouseHandler;
import jp.lanlanex.model3Dp.IDa.DrawData;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.parts.draw.data.DDMorph;
import jp.lanlanex.model3Dp.parts.draw.data.IDrawData;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.ui.errors.CompoundEdit;
import jp.lanlanex.ui.errors.SnapshotUndoEdit;
import jp.lanlanex.util.MathUtil;

/**
 * <p>モーフスライダパネルのマウスイベントハンドラーです。</p>
 * 
 */
class MorphDragHandler
    extends NoOpMouseHandler
{
	final MorphSliderPanel owner;

	MorphDragHandler( MorphSliderPanel con )
	{
		super();
		owner = con;
	}

	@Override
	public void onMoved( MouseEvent e, DragController drag )
	{
		// findNearestEntry also resets committedValue and the morph cache of the entry it finds,
		// even on a plain hover.
		if( findNearestEntry( drag ) != null )
		{
			owner.setCursor( CursorFactory.getCursor( 4 ) );
		}
		else
		{
			owner.setCursor( CursorFactory.getDefaultCursor() );
		}
	}

	@Override
	public void onPressed( MouseEvent e, DragController drag )
	{
		try
		{
			owner.selectedEntry = findNearestEntry( drag );
			if( owner.selectedEntry == null ) return;

			// 状態保存
			CompoundEdit edit = new CompoundEdit();
			ArrayList morphs = owner.selectedEntry.getMorphs();
			Iterator iterator = morphs.iterator();
			while( iterator.hasNext() )
			{
				DDMorph morph = (DDMorph) iterator.next();
				edit.addEdit( SnapshotUndoEdit.create( Translator.tr2( "CUBI-0539" ), morph ) );
			}
			// The compound edit holds one snapshot per morph and is registered at press time,
			// before onDragged changes any value, so the whole drag falls under this one edit.
			CubismApp.documents.getActiveDocument().getUndoManager().addEdit( edit );
			edit.addListener( new EditEndListener( this ) );
			CubismApp.documents.getActiveDocument().getUndoManager().saveUndoSelection( edit );
			CubismApp.documents.getActiveDocument().getUndoManager().saveRedoSelection( edit );

			owner.repaint();

			// ツールチップを表示
			Point wind = owner.getLocationOnScreen();
			int y = drag.currentPointer.getLocation().y;
			owner.tooltip.setLocation( wind.x + 30, wind.y + y );
			owner.tooltip.setVisible( true );
			owner.tooltip.setAlwaysOnTop( true );
			owner.tooltipLabel.setText( owner.formatValue( (int) owner.selectedEntry.currentValue ) );
			owner.tooltip.pack();
		}
		catch( Exception ex )
		{
			ex.printStackTrace();
		}
	}

	@Override
	public void onReleased( MouseEvent e, DragController drag )
	{
		owner.selectedEntry = null;
		owner.repaint();
		owner.tooltip.setVisible( false );
		owner.tooltip.setAlwaysOnTop( false );
	}


	@Override
	public void onDragged( MouseEvent e, DragController drag )
	{
		if( owner.selectedEntry == null ) { return; }

		int dy = drag.getDeltaY();

		// ドラッグ距離でＸ軸方向への倍率を算出
		// 中心位置からの距離が離れるほど遅く動くようにする
		int x = drag.currentPointer.getLocation().x;
		int center = 50;
		// The sign is flipped because yForValue puts larger values higher. Example: height 500, dy
		// -10 and x 20 give 1000/500*10*50/50 = 20. At x 200 the divisor becomes 200 and delta
		// drops to 5, so moving right of x 50 gives finer control.
		double delta = ( 1000 / (double) owner.getHeight() * -dy * center / Math.max( center, Math.abs( x ) ) );

		// 値更新
		boolean updated = false;
		int value = 0;
		double newValue = owner.selectedEntry.currentValue + delta;
		// Rounds half up and clamps to 0..1000, so a newValue of 1003.6 becomes 1000.
		value = MathUtil.clamp( (int) ( newValue + 0.5 ), 0, 1000 );

		// 修飾キー押下で値にスナップ
		if( drag.currentPointer.isAnyModifierDown() )
		{
			int fuzzy = 7;
			// Snaps to a multiple of snapStep when the value is within 7 below or 6 above it.
			// Value 296 gives 303 % 100 = 3, which is under 14, so the result is 300.
			if( Math.abs( ( value + fuzzy ) % owner.snapStep ) < fuzzy * 2 )
			{
				value = ( value + fuzzy ) / owner.snapStep * owner.snapStep;
			}
			else
			{
				int fuzzyFine = 5;
				// With snapStepFine at 10 the remainder is always under 10, so values outside the
				// coarse window round half up to a multiple of 10. Example: 307 becomes 310.
				if( Math.abs( ( value + fuzzyFine ) % owner.snapStepFine ) < fuzzyFine * 2 )
				{
					value = ( value + fuzzyFine ) / owner.snapStepFine * owner.snapStepFine;
				}
			}
		}

		ArrayList morphs = owner.selectedEntry.morphs;
		Iterator iterator = morphs.iterator();
		while( iterator.hasNext() )
		{
			DDMorph morph = (DDMorph) iterator.next();
			morph.setBarcodeKanojoColor( value );
			updated = true;
		}
		// Keeps the unsnapped value, clamped to 0..1000, so small moves add up and a snap only
		// affects what is applied.
		owner.selectedEntry.currentValue = Math.max( 0.0, Math.min( 1000.0, newValue ) );

		// ツールチップを更新
		owner.tooltipLabel.setText( owner.formatValue( value ) );
		int y = owner.yForValue( value );
		Point wind = owner.getLocationOnScreen();

		if( updated )
		{
			CubismUpdater.repaintView();
			CubismUpdater.updatePalette( true );

			owner.repaint();

			// Shifting up by half tooltipHeight centres the tooltip on the knob.
			owner.tooltip.setLocation( wind.x + 30, wind.y + y + -owner.tooltipHeight / 2 );
		}
	}

	/**
	 * Picks the entry whose knob, at its rounded currentValue, is vertically closest to the
	 * pointer. Entries with no DDMorph in the runtime model are skipped. There is no distance
	 * limit, and on a tie the first entry in the map's iteration order wins.
	 */
	private MorphEntry findNearestEntry( DragController drag )
	{
		Model model = CubismApp.documents.getActiveDocument().getModel2();
		int y = drag.currentPointer.getLocation().y;
		int bestDistance = Integer.MAX_VALUE;
		MorphEntry bestEntry = null;
		ArrayList bestMorphs = null;

		// エントリ毎
		Iterator iterator1 = owner.entries.values().iterator();
		while( iterator1.hasNext() )
		{
			MorphEntry entry = (MorphEntry) iterator1.next();
			int value = (int) ( entry.currentValue + 0.5 );
			int distance = Math.abs( y - owner.yForValue( value ) );
			ArrayList drawData = entry.getDrawData();
			ArrayList morphs = new ArrayList();

			Iterator iterator = drawData.iterator();
			while( iterator.hasNext() )
			{
				DrawData id = (DrawData) iterator.next();
				IDrawData data = model.getRuntimeModel().getDrawDataById( id );
				if( data instanceof DDMorph )
				{
					morphs.add( (DDMorph) data );
				}
			}

			if( distance < bestDistance && morphs.size() > 0 )
			{
				bestDistance = distance;
				bestEntry = entry;
				bestMorphs = morphs;
			}
		}

		if( bestEntry != null )
		{
			// Readies the chosen entry for a drag: the start value is recorded and morphs is
			// replaced by the freshly resolved list.
			bestEntry.committedValue = bestEntry.currentValue;
			bestEntry.morphs = bestMorphs;
		}

		return bestEntry;
	}


}
