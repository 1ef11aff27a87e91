/*
 * Draws a model's runtime context into a given image, scaled so that the given bounds fill the
 * whole image. It updates the context first, then draws with mode 2 when the flag is set and mode
 * 0 otherwise.
 */
package jp.lanlanex.model3Dp;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import jp.telvifen.type_editor.Bounds;
import jp.lanlanex.design.layer.core.DrawParam;
import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.util.TransformUtil;

class RenderTask implements Runnable
{
	private final Model model;
	private final BufferedImage image;
	private final Bounds bounds;
	private final boolean useAlpha;

	RenderTask(Model model, BufferedImage image, Bounds bounds, boolean useAlpha)
	{
		this.model = model;
		this.image = image;
		this.bounds = bounds;
		this.useAlpha = useAlpha;
	}

	@Override
	public void run()
	{
		ModelDrawContext mopt = model.getRuntimeModel();
		mopt.updateAll();

		Graphics2D g = image.createGraphics();
		DrawParam dparam = new DrawParam(g, image);
		// The fit transform maps the bounds onto the rectangle from 0,0 to the image's width and
		// height.
		g.transform(TransformUtil.fitRectTransform(bounds, new Bounds(0.0, 0.0, image.getWidth(), image
				.getHeight())));
		dparam.setMode(useAlpha ? 2 : 0);
		GraphicsUtil.setupGraphics(g);

		mopt.draw(dparam);
		g.dispose();
	}

}
