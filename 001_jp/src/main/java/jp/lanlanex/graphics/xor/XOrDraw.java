/*
 * Draws temporary shapes onto a component in XOR mode and remembers them, so painting the same
 * shapes again in XOR restores the pixels underneath. draw first removes every remembered shape by
 * repainting it, then paints and records the new one, so only one shape shows at a time. drawSafe
 * adds a shape without removing others, and erase removes them all. The static dirty flag is
 * shared by all instances: draw and drawSafe set it, and erase clears it.
 */
package jp.lanlanex.graphics.xor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import jp.lanlanex.graphics.draw.Drawable;

/**
 * 
 * XOR描画処理のフレームワーク
 * 
 */
public class XOrDraw {

	Component					component;

	Color						xorColor	= Color.GRAY;

	ArrayList<Drawable>			drawables	= new ArrayList<Drawable>();

	Area						clipArea;

	static boolean				dirty		= false;

	public XOrDraw(Component comp) {
		this(comp, new Area());
	}

	public XOrDraw(Component comp, Area clipArea) {
		this.component = comp;
		this.clipArea = clipArea;
	}

	public void clearList() {
		this.drawables.clear();
	}

	public void draw(Drawable s) {
		Graphics2D g2d = (Graphics2D) component.getGraphics();
		if (g2d == null) return;
		enableXorMode(g2d);

		if (this.drawables.size() > 0) {
			redrawAll(g2d);
		}

		if (s != null) {
			s.paint(g2d, this.component);
			this.drawables.add(s);
			dirty = true;
		}

		// clipArea is emptied after every draw, so anything added to it affects only the next
		// redraw.
		if (this.clipArea != null) {
			this.clipArea.reset();
		}
		disableXorMode(g2d);
		g2d.dispose();
	}

	private void enableXorMode(Graphics2D g2d) {
		if (g2d == null) return;
		g2d.setXORMode(this.xorColor);
	}

	private void disableXorMode(Graphics2D g2d) {
		g2d.setXORMode(Color.black);
		g2d.setPaintMode();
	}

	/**
	 * 最後に描画を実行してから描画が変化したかどうか
	 */
	public static boolean isDirty() {
		return dirty;
	}

	/**
	 * 以前の描画を消さずに追加で描画する。例外は出力して無視する
	 */
	public void drawSafe(Drawable s) {
		Graphics2D g2d = null;
		try {
			g2d = (Graphics2D) component.getGraphics();
			enableXorMode(g2d);

			if (s != null) {
				s.paint(g2d, this.component);
				this.drawables.add(s);
			}

			disableXorMode(g2d);
			dirty = true;
		} catch (Throwable e) {
			System.out.printf("exception at XOrDraw / %s\n", e.getMessage());
		} finally {
			if (g2d != null) g2d.dispose();
		}
	}

	public void erase() {
		if (this.drawables.size() > 0) {
			Graphics2D g2d = (Graphics2D) component.getGraphics();
			enableXorMode(g2d);
			redrawAll(g2d);
			disableXorMode(g2d);
			g2d.dispose();
		}
		if (this.clipArea != null) {
			this.clipArea.reset();
		}
		dirty = false;
	}

	// clipArea を除いた範囲で全要素をXORで再描画して消去する
	private void redrawAll(Graphics2D g2d) {
		// When clipArea is not empty, the XOR repaint is limited to the current clip minus
		// clipArea, or to the whole component minus clipArea if there is no clip. Shapes inside
		// clipArea therefore stay on screen. The list is emptied and the clip restored either way.
		Shape clip = g2d.getClip();
		if (this.clipArea != null && !this.clipArea.isEmpty()) {
			Shape old = g2d.getClip();
			Area area = new Area(old != null ? old : new Rectangle2D.Double(0, 0, this.component.getWidth(), this.component
					.getHeight()));
			area.subtract(this.clipArea);
			g2d.clip(area);
		}

		for (Drawable d : this.drawables) {
			d.paint(g2d, this.component);
		}
		this.drawables.clear();

		g2d.setClip(clip);
	}

	//---- 呼び出し側の別名 ----

	public void show(Drawable s) {
		draw(s);
	}

	public void setArea(Drawable s) {
		draw(s);
	}

	/**
	 * After a repaint the XOR shapes are gone from the screen; only the list is forgotten.
	 */
	public void prepare() {
		clearList();
	}

	public void reset() {
		clearList();
	}
}
