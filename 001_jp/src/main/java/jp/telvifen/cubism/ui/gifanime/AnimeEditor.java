/*
 * Holds the model, the canvas and a FramePanel of keyframes, shows them in an OK/Cancel dialog,
 * and writes them out as an animated GIF with cross-faded in-between images. showDialog starts the
 * panel's playback before showing the dialog and stops it in a finally block. exportGif reads each
 * frame's thumbnail image, so it exports what the thumbnails currently show. applyFrame is reached
 * from ApplyListener and writes a selection's values into whichever frame is selected.
 */
package jp.telvifen.cubism.ui.gifanime;

import java.awt.AlphaComposite;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import a.Translator;
import jp.telvifen.cubism.selection.ParamSelection;
import jp.telvifen.cubism.ui.param.ParamEditHost;
import jp.lanlanex.design.layer.ImageCanvas;
import jp.lanlanex.graphics.ImageUtil;
import jp.lanlanex.graphics.color.index.PaletteIndexer;
import jp.lanlanex.graphics.gif.GifWriter;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.ui.cursor.OkCancelDialog;

/**
 * アニメGIF エディタ
 */
public class AnimeEditor {

	/** サムネイルの一辺サイズ */
	public static int thumbSize = 140;
	/** デフォルトのマージン値 */
	static int defaultPadding = 10;
	/** モデル */
	Model model;
	/** 画面キャンバス */
	ImageCanvas canvas;
	/** 各フレームを保持 */
	FramePanel frameList;
	/** 1フレーム目の表示時間 */
	int firstFrameDelay = 1500;
	/** 各フレームの表示時間 */
	int frameDelay = 100;
	/** パラメータ変更パネルのホスト */
	ParamEditHost paramListener = new ParamListener(this);
	/** フレームIDカウンタ */
	static int frameCounter = 0;
	/** スレッドロック用 */
	Object lock = new Object();

	/** コンストラクタ */
	public AnimeEditor(Model model, ImageCanvas canvas, int padding) {
		this.model = model;
		this.canvas = canvas;
		// FramePanel's constructor reads model and canvas through this editor, so both must be
		// assigned first; paramListener already exists from its field initialiser.
		frameList = new FramePanel(this);
	}

	/** ダイアログ開く */
	public boolean showDialog(Frame owner) {
		OkCancelDialog dialog = new OkCancelDialog(owner,
				Translator.tr2("CUBI-0791"));
		dialog.setSize(800, 600);
		try {
			// Playback starts before the dialog is shown, and the finally block stops it on every
			// exit, including the early false return and any exception.
			frameList.startPlayback();
			dialog.setContent(frameList);
			dialog.setVisible(true);
			if (!dialog.isConfirmed())
				return false;
		} finally {
			frameList.stopPlayback();
		}
		return true;
	}

	/** GIFアニメを出力 */
	public boolean exportGif(File file2export) throws IOException {
		BufferedImage image;
		int frameCount = frameList.frames.size();
		int stepCount;
		// stepCount is the number of blended images after each keyframe, and fewer keyframes get
		// more of them: 2 frames give 3 steps, 5 frames give 2, and 8 or more give 1.
		if (frameCount < 4) {
			stepCount = 3;
		} else if (frameCount < 8) {
			stepCount = 2;
		} else {
			stepCount = 1;
		}
		// Each keyframe owns a block of stepCount+1 slots: the keyframe sits at i*(stepCount+1)
		// and its blends follow it. For example, 3 frames with 3 steps fill 12 slots.
		final BufferedImage[] buffer = new BufferedImage[(stepCount + 1)
				* frameList.frames.size()];
		for (int i = 0; i < frameCount; i++) {
			AnimeFrame currentFrame = frameList.frames.get(i);
			// The modulo wraps the last frame onto the first, so the loop fades back to the start;
			// with a single frame the next frame is the frame itself.
			AnimeFrame nextFrame = frameList.frames.get((i + 1)
					% frameCount);
			BufferedImage frameImage = (BufferedImage) currentFrame.getIcon().getImage();
			BufferedImage nextFrameImage = (BufferedImage) nextFrame.getIcon().getImage();
			// 最初の1枚
			buffer[i * (stepCount + 1)] = frameImage;
			// ２フレーム目以降
			// frameImage のクローンにアルファで nextFrameImage を描く
			for (int j = 0; j < stepCount; j++) {
				BufferedImage buff = ImageUtil.copyImage(frameImage);
				Graphics2D tmpG2D = buff.createGraphics();
				// The next frame is drawn over a copy at alpha (j+1)/(stepCount+1), so with 3
				// steps the blends use 0.25, 0.5 and 0.75.
				tmpG2D.setComposite(AlphaComposite.getInstance(
						AlphaComposite.SRC_OVER, (float) ((j + 1.0d) /
								(double) (stepCount + 1))));
				tmpG2D.drawImage(nextFrameImage, 0, 0, null);
				tmpG2D.dispose();

				buffer[i * (stepCount + 1) + j + 1] = buff;

			}

		}
		// One palette is built from every keyframe and blend together, and the writer and each
		// quantize call share it.
		final PaletteIndexer palette = PaletteIndexer.create(buffer, 256, false);
		GifWriter gifWriter = new GifWriter(file2export, palette, 0);
		// add frames
		for (int i = 0; i < frameCount; i++) {
			// Keyframes are written with firstFrameDelay (1500) and blends with frameDelay (100).
			image = palette.quantize(buffer[i * (stepCount + 1)], true);
			gifWriter.addFrame(image, 0, 0, firstFrameDelay);
			// With one frame, only that image is written and its blends are skipped.
			if (frameCount > 1) {
				for (int j = 0; j < stepCount; j++) {
					image = palette.quantize(buffer[i * (stepCount + 1) + j + 1], true);
					gifWriter.addFrame(image, 0, 0, frameDelay);
				}
			}
		}
		// do write
		gifWriter.write();
		return true;
	}

	/** 選択中のフレームに選択中の選択状態を適用 */
	void applyFrame(ParamSelection selection) {
		// The frame at the selected toggle's position takes the selection's bounds and is then
		// re-rendered and repainted.
		int index = frameList.selectedIndex();
		frameList.frames.get(index).setParamBounds(selection
				.getBounds());
		frameList.frames.get(index).refreshThumbnail();
		frameList.repaint();
	}
}
