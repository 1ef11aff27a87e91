/*
 * Runnable that startLoad in LDImageIcon runs on its own thread. It takes level 0 of the owner's
 * image, stores it on the owner along with offsets that centre it in the owner's box, and then
 * asks for a repaint.
 */
package jp.lanlanex.graphics.image;

import java.awt.Component;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

import jp.lanlanex.thread.UtThread;

class LDImageLoader implements Runnable {
	private final LDImageIcon	owner;
	private final Component		component;
	private final int			x;
	private final int			y;
	private final int			width;
	private final int			height;
	private final Component		p;

	LDImageLoader(LDImageIcon owner, Component component, int x, int y, int width, int height, Component p) {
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
			BufferedImage image = this.owner.image.getImageAtLevel(0);

			ImageIcon icon = new ImageIcon(image);
			this.owner.cachedImage = image;
			// For a 32-pixel box and a 20-pixel image, offsetX is (32 - 20) / 2 = 6; an image
			// larger than the box gives a negative offset.
			this.owner.offsetX = (this.owner.width - icon.getIconWidth()) / 2;
			this.owner.offsetY = (this.owner.height - icon.getIconHeight()) / 2;

			// If the component has lost its parent, an LDRepaintTask is scheduled 300 ms later
			// through UtThread.invokeLaterOnce. It targets the parent recorded when the load began
			// and uses the same key string as LazyIconLoader. Otherwise only the icon's own
			// rectangle is repainted.
			if( this.component.getParent() == null )
			{
				Runnable refresher = new LDRepaintTask(this, this.p);
				UtThread.invokeLaterOnce(300L, "icon_proxy_draw_full", true, refresher);
			} else
			{
				this.component.repaint(this.x, this.y, this.width, this.height);
			}
		} catch (Throwable err) {
			err.printStackTrace();
		}
	}

}
