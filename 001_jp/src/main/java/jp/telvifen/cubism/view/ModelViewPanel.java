/*
 * Hosts the model editing view: an ImageViewer wrapping a ModelCanvas in the center, a slider
 * controller on the left and a base data bar on top. The panel keeps the Model and a
 * ModelDrawContext built from it. updateModel rebuilds that context from the active document's
 * parameter selection, and ModelCanvas paints whichever context is current. renderToImage draws
 * the document's runtime model into cachedImage at scale, which the canvas shows as an onion skin,
 * and drawWithBlink flashes chosen parts on screen with XOR drawing. As an AppWindow, the panel
 * stores the tool view that ViewModeManager selects, and ModelCanvas paints that tool.
 */
package jp.telvifen.cubism.view;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.JPanel;

import a.Translator;
import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.ModelDocument;
import jp.telvifen.cubism.UiColors;
import jp.telvifen.cubism.selection.ParamSelection;
import jp.telvifen.cubism.view.morph.BaseDataBar;
import jp.telvifen.cubism.view.morph.MorphSliderController;
import jp.telvifen.type_editor.Bounds;
import jp.lanlanex.app.AppContext;
import jp.lanlanex.app.AppView;
import jp.lanlanex.app.AppWindow;
import jp.lanlanex.design.jogl.GLManager;
import jp.lanlanex.design.layer.ImageCanvas;
import jp.lanlanex.design.layer.core.DrawParam;
import jp.lanlanex.graphics.GraphicsContext;
import jp.lanlanex.graphics.GraphicsState;
import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.graphics.ImageUtil;
import jp.lanlanex.graphics.imageViewer.ImageViewer;
import jp.lanlanex.graphics.imageViewer.ViewState;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.ModelDrawContext;
import jp.lanlanex.model3Dp.ParamIds;
import jp.lanlanex.model3Dp.UtModel;
import jp.lanlanex.model3Dp.parts.draw.data.IDrawData;
import jp.lanlanex.thread.UtThread;
import jp.lanlanex.util.ComponentSetup;
import jp.lanlanex.util.PerfTimer;
import jp.lanlanex.util.TransformUtil;

public class ModelViewPanel extends JPanel implements UiColors, AppWindow, ParamIds {
   /**
    * When true, ModelCanvas turns off Swing double buffering because it paints through its own
    * buffer.
    */
   boolean bufferedDraw = true;
   boolean debugSpeed = false;
   /**
    * Source model; while it is null, updateModel returns without touching runtimeModel.
    */
   Model model = null;
   /**
    * Draw context replaced by each updateModel that has a model; while it is null, ModelCanvas
    * draws only the frame and drawWithBlink prints a message.
    */
   ModelDrawContext runtimeModel;
   ModelCanvas canvasView;
   ImageViewer viewport;
   /** Id of the root base data; ModelCanvas draws no grid for it. */
   static final IDa.BaseData rootBaseId = IDa.BaseData.BASE_DATA;
   MorphSliderController toolOverlay;
   BaseDataBar topBar;
   /**
    * Tool view stored by setView; ModelCanvas calls its paint and paintOverlay when it is
    * non-null.
    */
   AppView toolMode;
   ModelDocument app;
   /**
    * Time in milliseconds of the last updateModel call, recorded even when there is no model.
    */
   long lastUpdateTime;
   /**
    * Output of renderToImage, drawn by ModelCanvas as the onion skin.
    */
   BufferedImage cachedImage;
   /**
    * Ratio of cachedImage size to canvas size; it starts at 1 and renderToImage lowers it when the
    * GL viewport is too small.
    */
   double scale;
   static int maxSize = 800;
   static int counter = 0;
   /**
    * -1 means not yet read from settings, 1 means XOR blinking is on, and 2 means it was turned
    * off for being slow; any value other than 1 skips blinking.
    */
   int blinkMode;
   
   public ModelViewPanel(ModelDocument document) {
      this.canvasView = new ModelCanvas(this);
      this.viewport = new ImageViewer(this.canvasView, true, false);
      this.toolOverlay = new MorphSliderController();
      this.topBar = new BaseDataBar();
      this.lastUpdateTime = 0L;
      this.cachedImage = null;
      this.scale = 1.0D;
      this.blinkMode = -1;
      this.app = document;
      this.initLayout();
   }
   
   private void initLayout() {
      this.viewport.setDragMode(2);
      this.viewport.setControlsVisible(true);
      this.viewport.setScrollEnabled(true);
      this.viewport.addListener(new ViewRefreshListener(this));
      this.viewport.setExtraToolsEnabled(false);
      this.setLayout(new BorderLayout());
      this.add(this.viewport, "Center");
      this.add(this.toolOverlay.getPanel(), "West");
      this.add(this.topBar.getPanel(), "North");
      // Forced on first layout, so the logical size is set and centered even if it already
      // matches.
      this.updateCanvasSize(this.app.createCanvas(), true);
   }
   
   /**
    * Applies the canvas's pixel size only when it differs or force is set, then recenters; an
    * unchanged size leaves the current view position alone.
    */
   public void updateCanvasSize(ImageCanvas canvas, boolean force) {
      double width = canvas.getWidthPixels();
      double height = canvas.getHeightPixels();
      if (force || this.canvasView.getLogicalWidth() != width || this.canvasView.getLogicalHeight() != height) {
         this.canvasView.setLogicalSize(canvas.getWidthPixels(), canvas.getHeightPixels());
         this.canvasView.updateLayout();
         this.canvasView.center();
      }
   }
   
   /**
    * Setting a model rebuilds the draw context at once and repaints.
    */
   public void setModel(Model model) {
      this.model = model;
      this.updateModel();
      this.repaint();
   }
   
   public AppView getToolMode() {
      return this.toolMode;
   }
   
   public ModelDrawContext getRuntimeModel() {
      return this.runtimeModel;
   }
   
   public ImageViewer getViewport() {
      return this.viewport;
   }
   
   public ModelCanvas getCanvasView() {
      return this.canvasView;
   }
   
   public MorphSliderController getToolOverlay() {
      return this.toolOverlay;
   }
   
   public BaseDataBar getTopBar() {
      return this.topBar;
   }
   
   /**
    * Synchronized so concurrent rebuilds don't interleave. The field is replaced only after
    * updateAll has run on the new context.
    */
   public synchronized void updateModel() {
      this.lastUpdateTime = System.currentTimeMillis();
      if (this.model == null) {
         return;
      }
      if (this.debugSpeed) {
         PerfTimer.start("update speed");
      }
      
      ParamSelection selection = (ParamSelection)CubismApp.documents.getActiveDocument().getModel().getState(ParamSelection.paramSelector);
      ModelDrawContext context = UtModel.createParamState(this.model, selection);
      context.updateAll();
      this.runtimeModel = context;
      if (this.debugSpeed) {
         PerfTimer.printElapsed("update speed");
      }
      
   }
   
   /**
    * Blocks the caller until renderToImage has finished on the Swing thread.
    */
   public void renderOnSwingThread() {
      UtThread.invokeOnSwingThreadAndWait(new RenderTask(this));
   }
   
   /**
    * Sizes the image as the active document's canvas times scale; if the GL viewport is smaller,
    * the size is fitted into it and scale is lowered to match.
    */
   public void renderToImage() {
      ImageCanvas canvas = CubismApp.documents.getActiveDocument().createCanvas();
      int width = (int)(this.scale * (double)canvas.getWidth());
      int height = (int)(this.scale * (double)canvas.getHeight());
      Bounds viewportBounds = GLManager.getInstance().getViewport();
      // Until a GL draw on this thread has made the offscreen (none after opening a model), the
      // viewport is -1 wide and there is nothing to fit to.
      if (viewportBounds.getWidth() > 0.0D && (viewportBounds.getWidth() < (double)width || viewportBounds.getHeight() < (double)height)) {
         // For a 2000 by 1000 canvas at scale 1 with an 800 by 600 viewport, if fitDimension
         // returns a width of 800, scale becomes 800 / 2000 = 0.4.
         Dimension fitted = TransformUtil.fitDimension(canvas.getWidth(), canvas.getHeight(), (int)viewportBounds.width, (int)viewportBounds.height);
         width = fitted.width;
         height = fitted.height;
         this.scale = (double)width / (double)canvas.getWidth();
      }
      
      // A new image is allocated when none exists or the size check fails; otherwise the existing
      // image is reused.
      if (this.cachedImage == null || (double)width != (double)this.cachedImage.getWidth() * this.scale || (double)height * this.scale != (double)this.cachedImage.getHeight() * this.scale) {
         this.clearCachedImage();
         this.cachedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
      }
      
      ImageUtil.fill(this.cachedImage, 16777215);
      ModelDrawContext context = this.app.getModel2().getRuntimeModel();
      context.updateAll();
      if (context != null) {
         Graphics2D graphics = this.cachedImage.createGraphics();
         DrawParam drawParam = new DrawParam(graphics, this.cachedImage);
         graphics.setTransform(AffineTransform.getScaleInstance(this.scale, this.scale));
         drawModel(drawParam, context);
         graphics.dispose();
      }
      
   }
   
   /**
    * flush releases the image's resources, and nulling the field makes the next renderToImage
    * allocate a new image.
    */
   public void clearCachedImage() {
      if (this.cachedImage != null) {
         this.cachedImage.flush();
         this.cachedImage = null;
      }
      
   }
   
   /**
    * Shared by ModelCanvas and renderToImage to draw a model through the context's own draw.
    */
   public static void drawModel(DrawParam drawParam, ModelDrawContext context) {
      context.draw(drawParam);
   }
   
   /**
    * Flashes the parts with the given ids by XOR drawing straight onto the canvas's graphics. Ids
    * with no draw data in runtimeModel are skipped.
    */
   public void drawWithBlink(Model model, IDa.DrawData[] drawIds) {
      if (this.blinkMode == -1) {
         // Read from settings once per panel, defaulting to 1 so blinking starts enabled.
         this.blinkMode = (Integer)ComponentSetup.getValueOrDefault("jp.lanlanex.model3Dp.app.view.ModelViewPanel", "blink_available4", Integer.valueOf(1));
      }
      
      if (this.runtimeModel == null) {
         System.err.println(Translator.tr2("CUBI-1067"));
      } else {
         ArrayList drawList = new ArrayList();
         
         for(int i = 0; i < drawIds.length; ++i) {
            IDrawData data = this.runtimeModel.getDrawData(drawIds[i]);
            if (data != null) {
               drawList.add(data);
            }
         }
         
         IDrawData[] drawDatas = (IDrawData[])drawList.toArray(new IDrawData[drawList.size()]);
         // Flash the parts with XOR drawing; turned off for good when it is too slow
         if (this.blinkMode == 1) {
            Graphics2D graphics = GraphicsContext.wrap((Graphics2D)this.canvasView.getGraphics());
            DrawParam drawParam = new DrawParam(graphics, this.canvasView);
            drawParam.setOption("DEBUG_STR", "blink ");
            drawParam.begin();
            GraphicsState state = GraphicsUtil.saveState(graphics);
            graphics.transform(this.canvasView.getTransform());
            GraphicsUtil.prepareState(graphics);
            long startTime = System.currentTimeMillis();
            // XOR drawing the same parts twice restores the original pixels, so each pair of
            // drawParts calls shows a flash and then removes it.
            graphics.setXORMode(colorLight);
            int delay = 30;
            this.drawParts(drawIds, drawDatas, graphics, drawParam);
            // Holds the first flash on screen for at least about 30 ms.
            if (System.currentTimeMillis() < startTime + 30L) {
               UtThread.sleep(delay);
            }
            
            // If the first draw took over 500 ms with at most two parts, blinking is set to 2 and
            // saved under blink_available4, so later calls skip it.
            if (System.currentTimeMillis() > startTime + 500L && drawDatas.length <= 2) {
               System.out.printf("xor blink prevented.\n");
               this.blinkMode = 2;
               ComponentSetup.putValue("jp.lanlanex.model3Dp.app.view.ModelViewPanel", "blink_available4", Integer.valueOf(2));
            } else {
               this.drawParts(drawIds, drawDatas, graphics, drawParam);
               // A second flash in the dark color follows only when the first pair finished within
               // 100 ms.
               if (System.currentTimeMillis() < startTime + 100L) {
                  UtThread.sleep(delay);
                  graphics.setXORMode(colorDark);
                  this.drawParts(drawIds, drawDatas, graphics, drawParam);
                  UtThread.sleep(delay);
                  this.drawParts(drawIds, drawDatas, graphics, drawParam);
               }
            }
            
            // Paint mode and the saved state are restored before the draw session ends and the
            // graphics is disposed.
            graphics.setPaintMode();
            GraphicsUtil.restoreState(graphics, state);
            drawParam.end();
            graphics.dispose();
         }
      }
      
   }
   
   /**
    * Draws each part, then any related data it returns, all against runtimeModel.
    */
   private void drawParts(IDa.DrawData[] drawIds, IDrawData[] drawDatas, Graphics2D graphics, DrawParam drawParam) {
      for(int i = 0; i < drawDatas.length; ++i) {
         drawDatas[i].draw(drawParam, this.runtimeModel);
         IDrawData[] children = drawDatas[i].getRelatedData(this.runtimeModel);
         if (children != null) {
            for(int j = 0; j < children.length; ++j) {
               children[j].draw(drawParam, this.runtimeModel);
            }
         }
      }
      
   }
   
   @Override
   public AppContext getContext() {
      return this.app;
   }
   
   @Override
   public JPanel getPanel() {
      return this;
   }
   
   @Override
   public void setView(AppView view) {
      this.toolMode = view;
   }
   
   public ViewState getViewState() {
      return this.viewport.createSnapshot();
   }
}
