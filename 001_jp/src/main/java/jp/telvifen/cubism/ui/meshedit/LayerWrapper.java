/*
 * Wraps one PSD layer with the working state needed to pack and mesh it: a layer-to-layout
 * transform, flags, a rendered copy of the layer, and the mesh labels built from that copy. render
 * draws the layer through its transform into a padded image and records the bounds and padding it
 * used. layout feeds that image to a new LabelModel, runs the model's stages with cancellation
 * checks between them, and replaces the label list with the resulting outlines. getBoundsTransform
 * relies on the bounds and padding left by the last render, so render or layout must run first.
 */
package jp.telvifen.cubism.ui.meshedit;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import jp.telvifen.cubism.ui.morphEditor.source.SourceImage_PSD;
import jp.telvifen.cubism.ui.morphEditor.source.SourceRegion_PSDLayer;
import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.LDRect;
import jp.lanlanex.design.psd.layer.PsdLayer;
import jp.lanlanex.fill.label.LabelModel;
import jp.lanlanex.fill.MeshSettings;
import jp.lanlanex.fill.MeshSource;
import jp.lanlanex.fill.OutlineShape;
import jp.lanlanex.fill.ComponentGrid;
import jp.lanlanex.framework.progress.CancelException;
import jp.lanlanex.framework.progress.ProgressHandler;
import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.graphics.HandleRenderer;
import jp.lanlanex.graphics.ImageUtil;
import jp.lanlanex.graphics.imageViewer.ImageViewerFrame;
import jp.lanlanex.util.DebugUtil;
import a.Translator;

/////////////////////////////////////////////////////////////////////////
// クラス名
// 　LayerWrapper
// 概要
// 　PSDレイヤーに対する作業用クラス
//
public class LayerWrapper
{
	// static なデバッグフラグ
	private static boolean DEBUG = false;

	// ラップするオブジェクトへの参照
	private PsdLayer layer;

	// レイヤー順序
	private int order;

	// レイヤー面積
	private int area;

	// スケール値
	private double scale = 1.0f;

	// 表示フラグ
	private boolean visible = false;

	// 選択フラグ
	private boolean selected = false;

	// 変形行列
	private AffineMatrix transform;

	// レンダリング結果
	private BufferedImage renderedImage;

	// パディングの大きさ
	private int padding;

	// 変形後のレイヤーの境界
	private LDRect bounds;

	// MeshSource 群を作るモデル
	private LabelModel labelModel = null;

	// 個々のメッシュ面
	private ArrayList labels = new ArrayList();

	// 対応する SourceRegion があればそれ
	private transient SourceRegion_PSDLayer cachedRegion = null;
	/**
	 * Region set by attachRegion and returned by getRegion; it is separate from cachedRegion,
	 * which only getOrCreateRegion fills.
	 */
	private transient SourceRegion_PSDLayer region = null;

	static
	{
		if (DEBUG && DebugUtil.isDeveloperMode())
		{
			System.out.println(" < DEBUG : jp.telvifen.cubism.ui.psdImport2.PSDI2_LayerWrapper > ");
		}
	}

	//----------------------------------------
	public LayerWrapper(PsdLayer layer)
	//----------------------------------------
	{
		this.layer = layer;

		// The area is fixed at construction from the unscaled layer size; LayerLayouter multiplies
		// it by getScale itself.
		area = layer.getWidth() * layer.getHeight();
	}

	//----------------------------------------
	public void attachRegion(SourceRegion_PSDLayer region, final int padding)
	//----------------------------------------
	{
		this.region = region;

		if (region != null)
		{
			try
			{
				// The region stays stored even when applying its transform fails; the exception is
				// only printed.
				region.applyTransform(this, padding);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}

	}

	//----------------------------------------
	public SourceRegion_PSDLayer getRegion()
	//----------------------------------------
	{
		return this.region;
	}

	//----------------------------------------
	public void release()
	//----------------------------------------
	{
		if (renderedImage != null)
		{
			// The reference is dropped so the next render allocates a new image.
			renderedImage.flush();
			renderedImage = null;
		}

		if (labelModel != null) labelModel.dispose();
	}

	//----------------------------------------
	public AffineMatrix getTransform()
	//----------------------------------------
	{
		return transform;
	}

	//----------------------------------------
	public void setTransform(AffineMatrix transform)
	//----------------------------------------
	{
		this.transform = transform;
	}

	//----------------------------------------
	public boolean hasTransform()
	//----------------------------------------
	{
		if (transform != null) return true;
		return false;
	}

	//----------------------------------------
	public AffineMatrix getBoundsTransform()
	//----------------------------------------
	{
		// Maps a point of the rendered image back to layout coordinates by undoing the offset that
		// render applied. The padding used is the stored one, which already includes the extra 3,
		// e.g. bounds.x 100 and padding 8 send image x 8 to 100.
		AffineMatrix result = new AffineMatrix();

		// レイヤー座標系に登録された Label を
		// LayerWrapper.render() で出力された
		// レンダリング結果と同じフレームに移す
		result.translate(bounds.x, bounds.y);
		result.translate(-padding, -padding);

		return result;
	}

	//----------------------------------------
	public AffineMatrix getInverseTransform() throws NoninvertibleTransformException
	//----------------------------------------
	{
		// Throws NoninvertibleTransformException when the transform is singular, e.g. under a zero
		// scale.
		return getTransform().inverse();
	}

	//----------------------------------------
	public LabelModel getLabelModel()
	//----------------------------------------
	{
		return labelModel;
	}

	//----------------------------------------
	public void addLabel(MeshSource label)
	//----------------------------------------
	{
		labels.add(label);
	}

	//----------------------------------------
	public ArrayList getLabels()
	//----------------------------------------
	{
		// Returns the live list rather than a copy, so changes a caller makes affect this wrapper.
		return labels;
	}

	//----------------------------------------
	public void clearLabels()
	//----------------------------------------
	{
		labels.clear();
	}

	//----------------------------------------
	public PsdLayer getLayer()
	//----------------------------------------
	{
		return layer;
	}

	//----------------------------------------
	public void setOrder(int order)
	//----------------------------------------
	{
		this.order = order;
	}

	//----------------------------------------
	public int getArea()
	//----------------------------------------
	{
		return area;
	}

	//----------------------------------------
	public int getLayerWidth()
	//----------------------------------------
	{
		return layer.getWidth();
	}

	//----------------------------------------
	public int getLayerHeight()
	//----------------------------------------
	{
		return layer.getHeight();
	}

	//----------------------------------------
	public int getOrder()
	//----------------------------------------
	{
		return order;
	}

	//----------------------------------------
	public SourceRegion_PSDLayer getOrCreateRegion(SourceImage_PSD container, int index)
	//----------------------------------------
	{
		// The region is created and registered with the container only on the first call; later
		// calls return it and ignore their arguments.
		if (cachedRegion == null)
		{
			cachedRegion = SourceRegion_PSDLayer.fromLayer(container, this, index);
			container.addRegion(cachedRegion);
		}

		return cachedRegion;
	}

	//----------------------------------------
	public boolean isVisible()
	//----------------------------------------
	{
		return visible;
	}

	//----------------------------------------
	public void setVisible(boolean visible)
	//----------------------------------------
	{
		this.visible = visible;
	}

	//----------------------------------------
	public boolean isSelected()
	//----------------------------------------
	{
		return selected;
	}

	//----------------------------------------
	public void setSelected(boolean selected)
	//----------------------------------------
	{
		this.selected = selected;
	}

	//----------------------------------------
	public Shape getShape()
	//----------------------------------------
	{
		// Returns the layer bounds under the current transform, so a transform must already be
		// set.
		return getTransform().createTransformedShape(layer.getLayerBounds());
	}

	//----------------------------------------
	public double getScale()
	//----------------------------------------
	{
		return scale;
	}

	//----------------------------------------
	public BufferedImage render(final int padding)
	//----------------------------------------
	{
		// 得られる BufferedImage の境界を決めるのに変形結果を先に計算する。
		int leaderSize = padding + 3;
		LDRect liLDRect = layer.getLayerBounds().copy();
		AffineMatrix layerToWorld = getTransform();
		Shape renderShape = layerToWorld.createTransformedShape(liLDRect);
		// Integer bounding box of the transformed layer rect; it is kept in the bounds field for
		// getBoundsTransform.
		bounds = new LDRect(renderShape.getBounds());

		// Each side gets the requested padding plus 3, e.g. bounds of 200×100 with padding 5 give
		// a 216×116 image.
		int w = bounds.width + leaderSize * 2;
		int h = bounds.height + leaderSize * 2;

		// The previous image is reused only when both padding and size match, and a reused image
		// is cleared to transparent zero. The padding compared is the previous render's value,
		// which is replaced right after this check.
		boolean rebuild = false;
		if (renderedImage == null) rebuild = true;
		else if (leaderSize != this.padding) rebuild = true;
		else if (w != renderedImage.getWidth() || h != renderedImage.getHeight()) rebuild = true;

		// 描画に使ったパディングを記録する
		this.padding = leaderSize;

		if (rebuild) renderedImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		else ImageUtil.fill(renderedImage, 0);

		// このレンダリングイメージ内の指定座標に変形を適用するために、
		AffineMatrix layerToImage = new AffineMatrix();
		layerToImage.translate(leaderSize, leaderSize); // xをPADDING、y=PADDINGだけ移動させる
		layerToImage.translate(-bounds.x, -bounds.y); // bボックスのx,y基準点まで移動させる
		layerToImage.concatenate(layerToWorld); // PSDレイヤー原点基準で変形値をかける。

		Graphics2D g = renderedImage.createGraphics();
		GraphicsUtil.applyHints(g);
		BufferedImage mask = getLayer().getPsdImage().getImage();
		g.transform(layerToImage);
		// Shifts drawing so that image pixel (0,0) lands on the layer rect's origin in layer
		// coordinates.
		g.translate(liLDRect.x, liLDRect.y);
		HandleRenderer.render(g, new Rectangle(renderedImage.getWidth(), renderedImage.getHeight()), mask, false, 3);

		g.dispose();

		// The same image object comes back on each call while its size holds, so the next render
		// overwrites it.
		return renderedImage;
	}

	//----------------------------------------
	public void layout(MeshSettings settings, final int padding, double scale, boolean updateLabelPos, ProgressHandler progressHandler)
	//----------------------------------------
	{
		// Rendering first also refreshes bounds and padding for this layout.
		BufferedImage imageData = render(padding);

		if (labelModel != null) labelModel.dispose();
		// The old model is disposed before a new one is built on the fresh image.
		labelModel = new LabelModel(imageData, settings, scale);

		runLayout(updateLabelPos, progressHandler);

		// 結果がある場合のみラベルを作り直す
		if (labelModel.getResult() != null)
		{
			clearLabels();
			// Each outline region becomes one label, in the order the result returns them.
			OutlineShape[] outlines = labelModel.getResult().getRegions();
			for (int i2 = 0; i2 < outlines.length; i2++)
			{
				addLabel(outlines[i2]);
			}		}

		return;
	}

	//----------------------------------------
	private void runLayout(boolean updateLabelPos, ProgressHandler progressHandler)
	//----------------------------------------
	{
		try
		{
			// progressHandler is queried right away, so it must not be null. A cancel at any check
			// only logs and returns, which leaves the model part-way through its stages.
			if (progressHandler.isCanceled())
			{
				reportCanceled();
				return;
			}

			// When false, assigning, measuring and placing labels are skipped, and the run goes
			// straight to finalizeLabels and compute.
			if (updateLabelPos)
			{
				labelModel.assignLabels();
				if (progressHandler.isCanceled())
				{
					reportCanceled();
					return;
				}

				labelModel.measureLabels();
				if (progressHandler.isCanceled())
				{
					reportCanceled();
					return;
				}

				labelModel.placeLabels();
				if (progressHandler.isCanceled())
				{
					reportCanceled();
					return;
				}
			} else
			{
				System.out.printf("skip label update" + "\t\t\t\t\t@@" + "PSDLayoutModel" + "\n");
			}

			labelModel.finalizeLabels();
			if (progressHandler.isCanceled())
			{
				reportCanceled();
				return;
			}

			labelModel.compute(progressHandler);
			if (progressHandler.isCanceled())
			{
				reportCanceled();
				return;
			}

			// The debug viewer opens only when the static DEBUG flag is true.
			if (DEBUG) openDebugView(labelModel);
		}
		catch (CancelException ex)
		{
			// A CancelException thrown inside a stage ends the run like a polled cancel does, with
			// only a log line.
			System.out.printf("cancel" + "\t\t\t\t\t@@" + "PSDLayoutModel" + "\n");
		}

	}
	void reportCanceled()
	{
		System.out.printf("canceled" + "\t\t\t\t\t@@" + "PSDI2" + "_LayerWrapper" + "\n");
	}

	//----------------------------------------
	private void openDebugView(LabelModel model)
	//----------------------------------------
	{
		ComponentGrid grid = model.getGrid();
		grid.markDirty();
		grid.renderPreview(true);

		ImageViewerFrame.open(
			model.getResult().paint(null),
			3,
			Translator.tr2("CUBI-1658"),
			null,
			true,
			Translator.tr2("CUBI-1659"));
	}
}
