/*
 * Preview loop that cycles through a FramePanel's frames until its stopped flag is set. Each pass
 * shows one frame for firstFrameDelay, then a half-transparent blend of that frame with the next
 * one for frameDelay, giving a flip-book impression.
 */
package jp.telvifen.cubism.ui.gifanime;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

import jp.lanlanex.graphics.ImageUtil;
import jp.lanlanex.thread.UtThread;

/**
 * プレビュー再生
 * 
 */
class IconCycleThread extends Thread {

	final FramePanel owner;

	IconCycleThread(FramePanel framePanel) {
		super();
		owner = framePanel;
	}

	/**
	 * プレビュー再生
	 */
	@Override
	public void run() {
		ImageIcon curIcon, nextIcon;
		int cnt = 0;
		// Scratch buffer reused for every blend. The frames' images must be BufferedImages, as the
		// casts below require.
		BufferedImage thumbNail = new BufferedImage(AnimeEditor.thumbSize, AnimeEditor.thumbSize, BufferedImage.TYPE_INT_RGB);

		while (!owner.stopped) {

			// シーケンシャルにぱらぱら印象を与えるプレビュー
			curIcon = owner.frames.get(cnt++ % owner.frames.size()).getIcon();
			owner.thumbPreview.setIcon(curIcon);
			UtThread.sleep(owner.owner.firstFrameDelay);

			// With three frames the shown sequence is 0, 0+1, 1, 1+2, 2, 2+0, and then it repeats.
			nextIcon = owner.frames.get(cnt % owner.frames.size()).getIcon();

			BufferedImage dest = (BufferedImage) curIcon.getImage();
			BufferedImage src = (BufferedImage) nextIcon.getImage();
			// dest にsrc を重ね描画
			ImageUtil.copyInto(dest, thumbNail);
			Graphics2D g2d = thumbNail.createGraphics();
			g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
			g2d.drawImage(src, 0, 0, null);
			g2d.dispose();
			owner.thumbPreview.setIcon(new ImageIcon(thumbNail));
			UtThread.sleep(owner.owner.frameDelay);
		}
	}

}
