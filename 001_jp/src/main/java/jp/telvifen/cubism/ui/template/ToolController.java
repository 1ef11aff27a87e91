/*
 * Connects the template layout view, its image viewer and a parameter palette, and picks which
 * tool handles each pointer gesture. A document must be set before updateView, since both
 * setDocument and updateView read it. initLayerSet then places a quad over the target canvas,
 * mapped by the template transform, for the layer tools to drag. Until that quad exists, pointer
 * gestures get only zoom or forwarding to the palette, or no tool on a popup trigger.
 */
package jp.telvifen.cubism.ui.template;

import java.awt.Cursor;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import jp.telvifen.cubism.ui.param.ParamPalettePanel;
import jp.telvifen.cubism.ui.param.ParamSourceType;
import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.movie.ui.curve.Quad;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.graphics.imageViewer.ImageViewer;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.util.GuiUtils;

public class ToolController {

	TemplateUI owner;

	TemplateData document;

	BufferedImage cursorImage;

	/**
	 * マウスを下げた時の担当者
	 */
	Tool pressHandler;

	/**
	 * いまのカーソル上での担当者
	 */
	Tool currentHandler;

	Quad layerSet = null;

	/**
	 * The view, renderer, navigator and palette fields are initialized before this body runs, even
	 * though they are declared below, so they can be used here.
	 */
	public ToolController(TemplateUI owner) {
		this.owner = owner;
		this.renderer.setDragMode(2);

		toolPanel.getRootPanel().setCursor(CursorFactory.getDefaultCursor());
	}

	public void setDocument(TemplateData document) {
		this.document = document;

		Model model = this.document.getSourceModel();
		view.setLogicalSize(model.getCanvas().getWidth(), model.getCanvas().getHeight());

		updateView();
	}

	public void updateView() {
		toolPanel.rebuild(document.getTargetModel(), null, ParamSourceType.ParamSelctor);
	}

	LayoutCanvasPanel view = new LayoutCanvasPanel(this);
	ImageViewer renderer = new ImageViewer(view);
	NullHost navigator = new NullHost(this);
	ParamPalettePanel toolPanel = new ParamPalettePanel(navigator);

	public void redraw() {
		view.repaint();
	}

	public ImageViewer getRenderer() {
		return renderer;
	}

	public ParamPalettePanel getToolPanel() {
		return toolPanel;
	}

	/**
	 * The chosen handler is kept as currentHandler; when there is no handler, or it gives no
	 * cursor, the default cursor is set on both the view and the active window.
	 */
	public void updateCursor(DragController d) {
		currentHandler = createHandler(d);
		Cursor newCursor = null;
		if (currentHandler != null) {
			newCursor = currentHandler.getCursor();
		}
		if (newCursor == null) {
			newCursor = CursorFactory.getDefaultCursor();
		}
		view.setCursor(newCursor);
		GuiUtils.getActiveWindow().setCursor(newCursor);
		view.repaint();
	}

	/**
	 * Checks run in a fixed priority: the space key, a popup trigger (no tool), a middle or right
	 * button for zoom, a hit on the layer quad's center, edge or corner, a point anywhere inside
	 * the quad (purpose 100), and finally forwarding to the palette.
	 */
	Tool createHandler(DragController d) {
		if (GuiUtils.isKeyPressed(KeyEvent.VK_SPACE)) {
			return new EventForwardTool(this);
		}

		// ポップアップを出す

		if (d.currentPointer.getEvent().isPopupTrigger()) {
			return null;
		}
		Mode mode = Mode.MODE_LAYOUT;
		Tool handler = null;

		// ツールは Button と ModMask だけで決定

		// 右クリックは画像ズーム
		if (d.currentPointer.getButton() == MouseEvent.BUTTON2 || d.currentPointer.getButton() == MouseEvent.BUTTON3) {
			handler = new ZoomTool(this);
		}

		// オフセットモードの動作

		// レイヤー移動
		if (handler == null && mode == Mode.MODE_LAYOUT && layerSet != null) {
			// The quad is hit-tested in view coordinates, so a copy is first mapped through the
			// view transform.
			Quad drawingViewSet = layerSet.transformedCopy(view.getViewTransform());
			Point2 p = new Point2();
			int purpose = drawingViewSet.hitTest(d.currentPointer.getLocation(), p, true, true, true);
			if (Quad.isCenterCode(purpose) || Quad.isEdgeCode(purpose) || Quad.isCornerCode(purpose)) {
				handler = new TransformLayer(this, layerSet, purpose);
			}
		}

		// 最後にレイヤー移動
		if (handler == null && layerSet != null
				&& layerSet.transformedCopy(view.getViewTransform()).contains(d.currentPointer.getLocation())) {
			handler = new TransformLayer(this, layerSet, 100);
		}

		if (handler == null) {
			// ユーザーの入力をParamPanelに中継する
			handler = new EventForwardTool(this);
		}

		return handler;

	}

	// レイヤーセットの初期化
	void initLayerSet() {
		Model model = document.getTargetModel();
		// ただしここでcanvasは編集しない
		Bounds bounds = new Bounds(0.0, 0.0, model.getCanvas().getWidth(), model.getCanvas().getHeight());
		// The quad starts as the target canvas rectangle and is then mapped by the template
		// transform, so it shows the template canvas where that transform places it.
		layerSet = new Quad(bounds);
		AffineMatrix trans = document.getTemplateTransform();
		layerSet.applyTransform(trans);

	}

}
