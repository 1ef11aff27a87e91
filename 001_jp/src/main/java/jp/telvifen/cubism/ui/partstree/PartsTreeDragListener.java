/*
 * Extends a visible or lock toggle to the rows the mouse is dragged across. While StateFlags holds
 * a value from the pressed toggle, each row whose matching icon column is under the pointer is set
 * to that value, and the view repaints only if something changed. Draw-data rows use columns
 * relative to the row, base-data rows have a lock column only, and part rows use fixed x ranges.
 */
package jp.telvifen.cubism.ui.partstree;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import jp.telvifen.cubism.CubismUpdater;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.model3Dp.parts.base.creator.IBaseDataCreator;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;

/**
 * ツリーで、マウスがドラッグされたときの動作設定。
 */
class PartsTreeDragListener implements MouseMotionListener {
	final PartsTreePanel panel;

	PartsTreeDragListener( PartsTreePanel panel )
	{
		this.panel = panel;
	}

	/**
	 * ツリー上で、マウスが動かされた時の処理が記述されているメソッド
	 */
	@Override
	public void mouseMoved(MouseEvent e) {
	}

	/**
	 * ツリーで、マウスがドラッグされたときの処理が記述されているメソッド
	 */
	@Override
	public void mouseDragged(MouseEvent e) {
		// This call runs before the null-path return, so it happens on every drag event, even over
		// empty space.
		panel.model.beginStateChange();

		// カーソル下の項目のアイコン位置に来たら、押したときの状態に合わせる
		int x = e.getX();
		int y = e.getY();
		TreePath path = panel.tree.getPathForLocation( x, y );
		if( path == null )
			return;

		Rectangle pathBounds = panel.tree.getPathBounds( path );

		Object userObject = ( (DefaultMutableTreeNode) path.getLastPathComponent() ).getUserObject();
		StateFlags flags = StateFlags.getInstance();
		// A key is defined only between a toggle press and its release, so these flags show which
		// toggle started the drag.
		boolean isVisibleTarget = flags.isDefined( "PartsTreeCell#visible" );
		boolean isLockedTarget = flags.isDefined( "PartsTreeCell#locked" );
		// Both values are read even when their key is undefined, but each is used only behind its
		// own isDefined check.
		boolean isVisible = flags.getValue( "PartsTreeCell#visible" );
		boolean isLocked = flags.getValue( "PartsTreeCell#locked" );
		boolean isDirty = false;

		if( userObject instanceof DrawDataCreator ) {
			DrawDataCreator ddator = (DrawDataCreator) userObject;
			PartsData data = ddator.getParts();
			if( isVisibleTarget ) {
				// Visible column: 26 pixels from the row's left edge. Example: with pathBounds.x =
				// 40, x from 40 to 66 hits it.
				if( pathBounds.x <= x && x <= pathBounds.x + 26 ) {
					// The ID is written only when the current visibility differs from the target,
					// so passing over a row again changes nothing.
					if( !data.isInvisibleID( ddator.getId() ) != isVisible ) {
						if( isVisible ) {
							data.removeInvisibleID( ddator.getId() );
						}else {
							data.addInvisibleID( ddator.getId() );
						}
						isDirty = true;
					}
				}
			}else if( isLockedTarget && pathBounds.x + 26 <= x && x <= pathBounds.x + 52 ) {
				if( data.containsLockedID( ddator.getId() ) != isLocked ) {
					if( isLocked ) {
						data.addLockedID( ddator.getId() );
					} else {
						data.removeLockedID( ddator.getId() );
					}
					isDirty = true;
				}

			}
		}else if( userObject instanceof IBaseDataCreator ) {
			IBaseDataCreator bdator = (IBaseDataCreator) userObject;
			PartsData data = bdator.getPartsData();
			// Base data has no visibility, so its first column is the lock column.
			if( isLockedTarget && pathBounds.x <= x && x <= pathBounds.x + 26 ) {
				if( data.containsLockedID( bdator.getId() ) != isLocked ) {
					if( isLocked ) {
						data.addLockedID( bdator.getId() );
					}else {
						data.removeLockedID( bdator.getId() );
					}
					isDirty = true;
				}
			}
		}else if( userObject instanceof PartsData ) {
			int space = 5;
			// Part rows use absolute x. With a space of 5 the visible range is 7 to 43 and the
			// lock range is 25 to 61. An x in the overlap goes to whichever flag is defined, and
			// visible is checked first.
			if( isVisibleTarget && 12 - space <= x && x <= 38 + space ) {
				if( ( (PartsData) userObject ).isVisible() != isVisible ) {
					( (PartsData) userObject ).setVisible( isVisible );
					isDirty = true;
				}
			}else if( isLockedTarget && 30 - space <= x && x <= 56 + space ) {
				if( ( (PartsData) userObject ).isLocked() != isLocked ) {
					( (PartsData) userObject ).setLocked( isLocked );
					isDirty = true;
				}
			}
		}

		if( isDirty ) {
			// An empty selection is sent with the row's path so that listeners update, then the
			// view is repainted.
			panel.fireSelectionEvent( new Object[ 0 ], path );
			CubismUpdater.repaintView();
		}
	}

}
