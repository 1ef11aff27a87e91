/*
 * Panel that paints its children as usual and then draws a dark gray border over them through
 * BorderPainter; ParamPanel uses one as its content panel.
 */
package jp.telvifen.cubism.ui.param;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.LayoutManager;

import javax.swing.JPanel;

import jp.lanlanex.util.BorderPainter;

/**
 * 境界線を描画するパネルです。
 *
 */
class BorderedPanel extends JPanel{
	private static final long serialVersionUID = 1L;
	final ParamPanel owner;

	BorderedPanel(ParamPanel owner, LayoutManager mgr ){
		super(mgr);
		this.owner=owner;
	}

	@Override
	public void paint(Graphics g ){
		// Children are painted first so that the border is drawn on top of them.
		super.paint(g);
		BorderPainter.drawBorder(this, g,Color.darkGray );
	}
}
