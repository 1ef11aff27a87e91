/*
 * Slider listener that steps both grid spans together by the slider value and commits the grid;
 * any failure, including a value that isn't a Float, is only printed.
 */
package jp.telvifen.cubism.ui.controls;

import jp.lanlanex.grid.bezierGrid.BezierGrid;
import jp.lanlanex.ui.slidable.SlidableListener;
import jp.lanlanex.ui.slidable.SlidableEvent;

class GridRangeListener implements SlidableListener
{
	final PropertyPanel owner;
	GridRangeListener(PropertyPanel o) {super(); this.owner=o;}
	
	@Override
	public void valueChanged(SlidableEvent src, Object val, boolean e, boolean b)
	{
		try {
			// intValue truncates toward zero, so 1.7 adds 1 and -1.7 adds -1.
			int v=((Float)val).intValue();
			
			int gcx = owner.xGrid.getValue();
			int gcy = owner.yGrid.getValue();
			int gc = gcx>gcy ? gcx : gcy;		// Largest current spans.
			// Spans 3 and 5 with v = -1 give 4 for both, unless the clamps below move it.
			gc += v;
			if(gc > BezierGrid.maxOrder) gc = BezierGrid.maxOrder;
			if(gc < BezierGrid.defaultOrder) gc = BezierGrid.defaultOrder;

			owner.xGrid.setValue(gc);
			owner.yGrid.setValue(gc);
			
			owner.commitGrid();
		}
		catch(Throwable x) {
			x.printStackTrace();
		}
	}
}
