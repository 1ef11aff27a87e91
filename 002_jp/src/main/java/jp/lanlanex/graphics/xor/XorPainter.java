/*
 * Draws temporary figures over a component in XOR mode, so painting the same figures a second time
 * removes them. draw and redraw paint each Drawable and remember it; erase and redraw repaint the
 * remembered list to wipe it, then forget it. clipArea marks a region that erasing leaves
 * untouched, and it is emptied after each erase or redraw. The painted flag is static, so it is
 * shared by every XorPainter.
 */
package jp.lanlanex.graphics.xor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;

import jp.lanlanex.graphics.draw.Drawable;

/**
 * <p>説明: XOR描画オブジェクト</p>
 */

public class XorPainter {
	Component component;
	Color xorColor = Color.GRAY;
	ArrayList drawables = new ArrayList();
	Area clipArea;
	
	// 何かを描画済みの状態かどうか
	//  (draw()、もしくはredraw()が実行されればtrueになる)
	static boolean painted=false;

	public XorPainter(Component component){
		this(component, new Area());
	}

	public XorPainter(Component component, Area clipArea) {
		this.component = component;
		this.clipArea = clipArea;
	}

	/**
	 * 消去処理をせずに保存している Drawable リストをクリアするだけ
	 */	
	public void clear(){
		// Forgets the remembered figures without repainting, so anything still on screen can no
		// longer be erased by this painter.
		drawables.clear();
	}
	
	/**
	 * Drawableの消去＆描画をセットでおこなう. 
	 */	
	public void redraw(Drawable newDrawable){
		Graphics2D g = (Graphics2D)component.getGraphics();
		enableXorMode(g);
		
		if(drawables.size() > 0){
			eraseWithClip(g);
		}
		if(newDrawable != null){
			newDrawable.paint(g, component);
			drawables.add(newDrawable);
			painted = true;
		}
		
		if(clipArea != null)clipArea.reset();
		
		restorePaintMode(g);
		g.dispose();
	}
	
	private void enableXorMode(Graphics2D g){
		g.setXORMode(xorColor);
	}
	
	private void restorePaintMode(Graphics2D g){
		g.setXORMode(Color.black);
		g.setPaintMode();
	}
	
	/**
	 * 今までdraw(), redraw()を呼び出し、中身が書いてあるだけtrue
	 * 
	 * erase()が呼び出されれば、稼動の状態に復帰するので false
	 * ＊erase()呼び出し後はfalse
	 */
	public static boolean isPainted(){
		return painted;
	}

	public void draw(Drawable dre){
		Graphics2D g = (Graphics2D)component.getGraphics();
		enableXorMode(g);
		if(dre != null){
			dre.paint(g, component);
			drawables.add(dre);
		}
		restorePaintMode(g);
		g.dispose();
		painted = true;
	}
	public void erase(){
		if(drawables.size() > 0){
			Graphics2D g = (Graphics2D)component.getGraphics();
			enableXorMode(g);
			eraseWithClip(g);
			restorePaintMode(g);
			g.dispose();
		}
		if(clipArea != null)clipArea.reset();
		
		painted=false;
	}
	private void eraseWithClip(Graphics2D g){
		Shape oldClip = g.getClip();
		// With a non-empty clipArea, erasing is limited to the current clip, or the whole
		// component when there is none, minus clipArea, so figures inside clipArea stay on screen.
		if(clipArea != null && !clipArea.isEmpty()){	//clipあり
			Shape bounds = g.getClip();
			if(bounds == null){
				bounds = new Rectangle2D.Double(0, 0, component.getWidth(), component.getHeight());
			}
			Area clip = new Area(bounds);
			clip.subtract(clipArea);
			g.clip(clip);
		}
		
		Iterator it = drawables.iterator();
		while(it.hasNext()){
			((Drawable)it.next()).paint(g, component);
		}
		drawables.clear();
		
		g.setClip(oldClip);
	}
}
