package jp.lanlanex.graphics.image;

import java.awt.Component;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

import jp.lanlanex.graphics.UtImage;
import jp.lanlanex.thread.UtThread;

/**
 * Runs off the event thread. It sets the owner's icon and offsets, then requests a repaint.
 */
class LazyIconLoader implements Runnable {
	private final LazyUrlIcon	owner;
	private final Component		component;
	private final int			x;
	private final int			y;
	private final int			width;
	private final int			height;
	private final Component		p;

	LazyIconLoader(LazyUrlIcon owner, Component component2, int x2, int y2, int width2, int height2, Component p2) {
		this.owner = owner;
		this.component = component2;
		this.x = x2;
		this.y = y2;
		this.width = width2;
		this.height = height2;
		this.p = p2;
	}

	@Override
	public void run() {
		try {
			BufferedImage image = UtImage.getBufferedImage(this.owner.url);

			ImageIcon icon = new ImageIcon(image);
			this.owner.icon = icon;
			// For example, width 32 and an image 20 wide give offset 6. An image larger than the
			// icon gives a negative offset.
			this.owner.offsetX = (this.owner.width - icon.getIconWidth()) / 2;
			this.owner.offsetY = (this.owner.height - icon.getIconHeight()) / 2;

			// A component without a parent shows nothing when repainted, so the captured parent,
			// or every window if that is null, is repainted after 300 ms.
			if( this.component.getParent() == null )
			{
				Runnable refresher = new RepaintTask(this, this.p);
				UtThread.invokeLaterOnce(300L, "icon_proxy_draw_full", true, refresher);
			} else
			{
				this.component.repaint(this.x, this.y, this.width, this.height);
			}
		} catch (Throwable err) {
			// On failure icon stays null, so a later paint starts another load.
			err.printStackTrace();
		}
	}

}
