/*
 * Runnable that startLoad in LazyUrlIcon runs on its own thread. It reads the image at the owner's
 * URL with UtImage.getBufferedImage, wraps it in an ImageIcon stored on the owner, and sets
 * offsets that centre it in the owner's box before asking for a repaint.
 */
package jp.lanlanex.graphics.image;

import java.awt.Component;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

import jp.lanlanex.graphics.UtImage;
import jp.lanlanex.thread.UtThread;

class LazyIconLoader implements Runnable {
	private final LazyUrlIcon	owner;
	private final Component		component;
	private final int			x;
	private final int			y;
	private final int			width;
	private final int			height;
	private final Component		p;

	LazyIconLoader(LazyUrlIcon owner, Component component, int x, int y, int width, int height, Component p) {
		this.owner = owner;
		this.component = component;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.p = p;
	}

	@Override
	public void run() {
		try {
			BufferedImage image = UtImage.getBufferedImage(this.owner.url);

			ImageIcon icon = new ImageIcon(image);
			this.owner.icon = icon;
			this.owner.offsetX = (this.owner.width - icon.getIconWidth()) / 2;
			this.owner.offsetY = (this.owner.height - icon.getIconHeight()) / 2;

			// For a detached component, a RepaintTask aimed at the parent recorded at load start
			// runs 300 ms later via UtThread.invokeLaterOnce. Otherwise only the icon's rectangle
			// is repainted.
			if( this.component.getParent() == null )
			{
				Runnable refresher = new RepaintTask(this, this.p);
				UtThread.invokeLaterOnce(300L, "icon_proxy_draw_full", true, refresher);
			} else
			{
				this.component.repaint(this.x, this.y, this.width, this.height);
			}
		} catch (Throwable err) {
			// Any throwable is printed and swallowed. If the failure comes before the icon is
			// stored, the owner's icon stays null and the next paint starts another load.
			err.printStackTrace();
		}
	}

}
