/*
 * Scrolls a viewport against the current drag delta, clamped to the panel's bounds, then shifts
 * the ClickTarget by the amount actually scrolled and repaints the panel.
 */
package jp.lanlanex.framework.event;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JViewport;

import i18n.CoreText;
import jp.telvifen.type_editor.UndoableIntPoint;
import jp.lanlanex.graphics.imageViewer.LogicalUnitPanel;

public class ViewportUtils {
	public static void adjustViewPosition(
		LogicalUnitPanel imageViewer,
		ClickTarget i){
		// Uses the panel's own viewport as the view.
		adjustViewPosition(imageViewer.getViewport(),imageViewer,i);
	}

/**
 * ビューサイズよりスクロールが大きいとき、スクロール位置を調整します。
 * 
 * @param view 対象のビューポート
 * @param currentPanel　対象のビューポートにあるパネル
 * @param i ClickTarget
 */
public static void adjustViewPosition(
	JViewport view,
	Component currentPanel,
	ClickTarget i)
{
	// Requires at least one drag since the press; otherwise it throws with a localized message.
	if( i.getDragCount()<1 ){
		throw new RuntimeException(CoreText.getText("CORE-0092"));
	}
	Dimension viewSize = view.getSize();
	Point viewPosition = view.getViewPosition();
	// Moving opposite to the delta makes content follow the mouse: view x 100 with deltaX 30 gives
	// x 70.
	int x = viewPosition.x-i.getDeltaX();
	int y = viewPosition.y-i.getDeltaY();
	// Clamps to the panel: with panel width 500 and view width 400, x 150 becomes 100; a panel
	// narrower than the view gives 0.
	if( x < 0 ){
		x = 0 ;
	}else	if( x + viewSize.width > currentPanel.getWidth() ){
		x = Math.max( 0, currentPanel.getWidth() - viewSize.width );
	}
	if( y < 0 ){
		y = 0 ;
	}else	if( y + viewSize.height > currentPanel.getHeight() ){
		y = Math.max( 0, currentPanel.getHeight() - viewSize.height );
	}
	view.setViewPosition(new UndoableIntPoint(x,y));
	// Shifts the ClickTarget by the change actually applied to the view position, for example
	// -(100-70) = -30, so clamping is accounted for.
	i.translate(-(viewPosition.x-x),-(viewPosition.y-y));
	currentPanel.repaint();
}

}
