/*
 * Swing panel that draws the current frame of a movie document in logical coordinates. setDoc
 * moves the caret listener to the new document, and that listener's frame events call back to
 * repaint this panel. applyDocState copies the canvas size and background from the document.
 * paintComponent clears the panel while the GUI waits; otherwise it draws the frame background,
 * lets the paint hook draw, and renders each visible child of the scene's root track through a
 * SceneRenderer. It then restores the graphics and adds the border, margin mask, guides and the
 * hook's overlay. While the GUI is busy the panel uses a lighter mode and schedules a deferred
 * repaint.
 */
package jp.lanlanex.movie.ui.edit;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Line2D;

import javax.swing.JPanel;

import a.MovieStrings;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.app.AppContext;
import jp.lanlanex.app.AppView;
import jp.lanlanex.app.AppWindow;
import jp.lanlanex.design.layer.ImageCanvas;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.property.IntSliderProperty;
import jp.lanlanex.framework.property.PropertyEditor;
import jp.lanlanex.framework.undo.FrameListener;
import jp.lanlanex.graphics.CircleSolver;
import jp.lanlanex.graphics.GraphicsContext;
import jp.lanlanex.graphics.GraphicsState;
import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.graphics.imageViewer.LogicalUnitPanel;
import jp.lanlanex.movie.playback.EditorOptions;
import jp.lanlanex.movie.core.FrameTime;
import jp.lanlanex.movie.core.MvApp;
import jp.lanlanex.movie.core.MvDoc;
import jp.lanlanex.movie.scene.SceneRenderer;
import jp.lanlanex.movie.selection.MvCaretSelection;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.track.MvTrack_Group;
import jp.lanlanex.thread.UtThread;
import jp.lanlanex.util.ConsoleHook;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.util.log.LogBuffer;

public class MvViewPanel
	extends LogicalUnitPanel
	implements AppWindow
{
	/**
	 * When true, rendering is bracketed by console markers through ConsoleHook; nothing shown
	 * assigns it.
	 */
	private static boolean debugEnabled = false;
	private static boolean ready = true;

	public MvViewPanel(MvApp context) {
		super();

		this.context = context;
		// Until applyDocState sets the canvas size, the panel has a 320 by 240 logical size.
		resetSize();
		
		// In developer mode, a 0 to 1000 slider starting at 0 is registered; its listener stores
		// the value in showModeCache and repaints this panel.
		if (DebugUtil.isDeveloperMode()) {
			PropertyEditor.getInstance().addProperty(new 
					IntSliderProperty(MovieStrings.lookup("MOVI-0152"), 0, 0, 1000, new ShowModeListener(this)));
		}
	}
	
	/**
	 * サイズを設定。論理座標
	 */
	private void resetSize()
	{
		setLogicalSize(320.0, 240.0);
	}	
	
	/**
	 * シーンに対する編集イベントリスナを登録する
	 */
    public void addDocListener()
    {
		// doc must be set, and its model must hold the caret state, because neither is checked
		// here, unlike in removeDocListener.
		MvCaretSelection caret =
		 (MvCaretSelection)doc.getModel().getState(MvCaretSelection.selector);
		caret.addListener(docListener);
	}
	/**
	 * シーンに対する編集イベントリスナを開放する
	 */
    public void removeDocListener()
    {
		if (doc == null)
			return;
		MvCaretSelection caret =
		 (MvCaretSelection)doc.getModel().getState(MvCaretSelection.selector);
		if (caret != null)
			caret.removeListener(docListener);
	}
	
	/**
	 * The listener is detached from the old document before the field changes, so it does not stay
	 * on the old caret; the new doc must be non-null because addDocListener dereferences it.
	 */
	public void setDoc(MvDoc doc) {
		removeDocListener();
		this.doc = doc;
		addDocListener();
	}
	
	public void setPaintHook(AppView hook) {
		this.paintHook = hook;
	}
	
	/* (non-Javadoc)
	 * @see jp.lanlanex.app.AppWindow#getContext()
	 */
	@Override
	public AppContext getContext() {
		// Returns null until setDoc has been called.
		return doc;
	}

	@Override
	public JPanel getPanel() {
		return this;
	}

	@Override
	public void setView(AppView hook) {
		this.paintHook = hook;
	}

	/**
	 * ドキュメントの状態をビューに反映する
	 */
	public void applyDocState() 
	{
		// Any exception is printed and stops the remaining steps, so a failure after
		// setLogicalSize leaves the new size with the old background.
		try {
			final ImageCanvas canvas = doc.getMovieInfo().toImageCanvas();
            
			setLogicalSize(canvas.getWidthPixels(), canvas.getHeightPixels());
			// キャンバス背景色を設定
			setBackground(canvas.getBackground());
			
			MvCaretSelection ts =
				(MvCaretSelection)doc.getModel().getState(MvCaretSelection.selector);				

			// updateLayout and center run after the new logical size is set, so they see the
			// canvas dimensions.
			updateLayout();
			center();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * ビューを描画する
	 */
	public void paintComponent(Graphics g)
	{
		GraphicsContext gc = GraphicsContext.wrap(g);
		// While GuiUtils reports waiting, the scene is not drawn at all; only a clear of the
		// visible area happens.
		if (GuiUtils.isWaiting())
			// 待機中は画面をクリア
			gc.clearRect(0,0,getWidth(),getHeight());
		else 
           paintContent(gc);		
	}
	
    /**
     * シーンを描画する
     */
	private void paintContent(Graphics g)
	{
		Graphics2D g2d = (Graphics2D)g;
		  
		
		// This order is kept: paintAbove, reset transform, document background, frame background,
		// paintBelow. When there is no document, only this background part is drawn before
		// returning.
		super.paintAbove(g2d);

		GraphicsUtil.resetTransform(g2d);
		if (doc != null)
			setBackground(doc.getMovieInfo().getBackground());
		super.paintFrame(g2d); // フレームの背景部分を描く
		
		super.paintBelow(g2d);
		
		if (doc == null)
			return;
        
		LogBuffer.log("MvViewPanel", "MvViewPanel # draw start ------------------------------");
        // プレビューレベル等
		EditorOptions ops = context.getEditState();
		// Both properties are cast and unboxed, so a missing value would throw a
		// NullPointerException.
		boolean showGuide = (Boolean)context.getProperty("PID_SHOW_GUIDE");
		boolean preview   = ops.isLooping();
		Bounds clipRect = getViewRect();
        // 描画エンジンの設定
		int mode = 0;
		int showMode = (Integer)context.getProperty("PID_SHOW_MODE");
		{
			// Examples: in preview, mode is the editor quality. When busy, showMode 3 gives mode 0
			// and any other value gives 1. When idle, showMode 3 gives 0 and any other value gives
			// 2.
			if (preview) {
               mode = ops.getQuality();
			}
			else if (GuiUtils.isBusy()) {
				// ビジーなら強制軽描画
				if (showMode == 3)
			    	mode = 0;
				else
				    mode = 1;
				// Schedules repaintTask 300 ms later under a fixed key; the task reschedules
				// itself while the GUI stays busy, so a full repaint follows once busy ends.
				UtThread.invokeLaterOnce(300L, "MvViewPanel#repaintLater", true, repaintTask);
			}
			else {
                if (showMode == 3)
			    	mode = 0;
				else
				    mode = 2;	
			}
		}

		MvTrack_Group root = currentGroup();
            
        GraphicsState state = GraphicsUtil.save(g2d);
        Rectangle oldClip = null;

		// プレビュー中は画面からはみ出しているレイヤを除外
		if (preview) {
			// Clips the drawing to the area inside the offsets. For example, a width of 640 with
			// offsetX 40 gives a clip from x 40 with width 560.
			oldClip = g2d.getClipBounds();
			g2d.clipRect(offsetX, offsetY, getWidth() - offsetX*2, getHeight() - offsetY*2);
		}

        // 描画フック
        if (paintHook != null) {
            paintHook.paint(g2d);
        }
        
		if (debugEnabled) {
			ConsoleHook.install();
			System.out.printf("-------- MvViewPanel start \t\t\t\t\t@@MvViewPanel\n");
			ConsoleHook.writeChar(4);
		}
		if (root != null) {
			int frame = doc.getCaretSelection().getPos();
			SceneRenderer renderer = new SceneRenderer(g2d, this);
			renderer.setFrameTime(new FrameTime(frame));
			renderer.setOptions(ops);
			if (preview) {
				renderer.setScale(ops.getRate());
			}
			else {
				// 毎フレーム描画更新
				renderer.setScale(0.0f);
				// A full redraw is requested only when the frame changed since the last paint
				// while the GUI is busy. For example, lastFrame 10 and frame 11 gives true, and
				// frame 11 again gives false.
				boolean fullRedraw = (frame != lastFrame)
					&& GuiUtils.isBusy();
				renderer.setRepaintNeeded(fullRedraw);
					
			}
			// lastFrame is updated in preview as well, so the next non-preview paint compares
			// against it.
			lastFrame = frame;

			// 全体変形を適用して、その基でレイヤを描画
		 	g2d.transform(getTransform());
			// After g2d.transform(getTransform()), layers draw in logical units. With clipToCanvas
			// they are limited to 0..logical width and height, for example 320 by 240, and the
			// renderer draws the background.
			if (clipToCanvas) g2d.clipRect(0, 0, (int)getLogicalWidth(), (int)getLogicalHeight());
		 
		 	// パフォーマンスヒント設定
		 	g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
		        	RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			if (clipToCanvas) renderer.setSkipBackground(false);
		 	renderer.setMode(mode);
		  	IMvTrack[] children = root.getChildren();
		  	// Children render in array order, so later entries paint over earlier ones; invisible
		  	// tracks are skipped.
		  	for (int i = 0; i < children.length;i++) {
				if (children[i].isVisible())
					children[i].render(renderer);
		  	}
		}
	  	if (debugEnabled) {
			ConsoleHook.writeChar(-4);
			System.out.printf("-------- MvViewPanel end   \t\t\t\t\t@@MvViewPanel\n");
	  	} 
        
		// Restoring and then resetting the transform puts the border, margin mask and guides back
		// in device coordinates.
		GraphicsUtil.restore(g2d, state);
		GraphicsUtil.resetTransform(g2d);
		if (preview) g2d.clip(oldClip);
		
		// 枠線
		g2d.setStroke(new BasicStroke(1));
		g2d.setColor(borderColor);
		paintBorder(g2d);
		
		// The area outside the canvas is veiled with the canvas color at 0.7 alpha, but only when
		// not clipping to the canvas and not previewing.
		if (!clipToCanvas) {
			// 非編集領域はマスク
			g2d.setColor(canvasColor);
			Composite oldComp = g2d.getComposite();
			if (!preview) {
				g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.7f));
				paintMargins(g2d);
			}
			g2d.setComposite(oldComp);
		}
		
		// ガイド
		if (showGuide) drawBoundsGuides(g2d, clipRect);
        // The hook paints before the layers and its overlay after everything else, so the overlay
        // stays on top.
        if (paintHook != null) {
            paintHook.paintOverlay(g2d);
        }
        LogBuffer.log("MvViewPanel", "MvViewPanel # draw end ------------------------------");
	}
	
	/**
	 * 画面中央を示すガイドを表示
	 */
	private void drawBoundsGuides(Graphics2D g2d, Bounds b)
	{
		// Works in device space: the transform is reset and each logical shape is mapped through
		// getTransform. The stroke is a 0.1 px dash of 1 on and 3 off, and the previous stroke is
		// restored at the end.
		int ratio = 10;
		
		//論理座標を基にガイドを作成
		GraphicsUtil.resetTransform(g2d);
		Stroke tmp = g2d.getStroke();

		// ratio 10 shrinks the bounds by 10 percent of their size; for a 320 by 240 rectangle it
		// passes -32 and -24 to CircleSolver.expand.
		Bounds cb = CircleSolver.expand(b, -b.width*ratio*0.01, -b.height*ratio*0.01);
		Shape clip = getTransform().createTransformedShape(cb);  

		g2d.setStroke(new BasicStroke(0.1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL	, 0, new float[]{1,3}, 0));
		// Both center lines run from 0 to the full height or width, offset from b.x or b.y by half
		// the size. For example, a 320 wide rectangle at x 0 gives a vertical line at x 160.
		Line2D.Double vertical = new Line2D.Double(b.x + b.width/2.0 ,0,
		                                          b.x + b.width/2.0 , b.height);
		
		Line2D.Double horiz    = new Line2D.Double(0, b.y + b.height/2.0,
		                                          b.width, b.y + b.height/2.0);
		LDColor color = LDColor.guideFrame;
		g2d.setColor(color);
		g2d.draw(clip);
		
		g2d.setColor(LDColor.guideCenter);
		g2d.draw(getTransform().createTransformedShape(vertical));
		g2d.draw(getTransform().createTransformedShape(horiz));
		g2d.setStroke(tmp);
	}
	
	// 編集中のカレントグループ
	public MvTrack_Group currentGroup()
	{
		// Returns null without a document; otherwise it returns the scene's root track, not a
		// nested group.
		if (doc == null)
			return null;

		return doc.getScene().getRootTrack();
	}

    // 対応するドキュメント
	MvDoc doc;
    
	/**
	 * 入力処理
	 */
	DragController eventHandler = new DragController(this);

	/**
	 * 描画をキャンバス領域に制限する
	 */
	protected boolean clipToCanvas = false;

    /**
     * Set by both setPaintHook and setView; it may be null, in which case no hook drawing happens.
     */
    private AppView paintHook;

	// デバッグ用記録
	static int showModeCache = 0;
    static {
        if (debugEnabled && DebugUtil.isDeveloperMode()) System.out.println(" < DEBUG : jp.lanlanex.movie.ui.view.MvViewPanel > ");
    }

	/**
	 * ドキュメント再描画リスナ
	 */
	FrameListener docListener = new LayerRepaintListener(this);
    /**
     * 再描画タスク
     */
	Runnable repaintTask = new RepaintLaterTask(this);
	/**
	 * 前回描画したフレーム
	 */
	int lastFrame = 0;
	/**
	 * Supplies the edit state and the PID_SHOW_GUIDE and PID_SHOW_MODE properties read on each
	 * paint.
	 */
	MvApp context;
}
