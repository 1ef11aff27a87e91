/*
 * Paints the model view. Each repaint that runs composes the scene into an offscreen ARGB buffer
 * covering the visible area, then copies that buffer to the screen in a single drawImage.
 * paintComponent turns the PID_SHOW_MODE preference into a draw pass for drawScene. drawScene then
 * draws these layers in order: the base panel's paintAbove and paintFrame output, the tool's
 * paint, the model through Java2D or the OpenGL runtime renderer, an optional onion skin,
 * base-data grids, the tool overlay, the canvas grid and the border. The model comes from
 * ModelViewPanel.getRuntimeModel, so updateModel must have run for anything beyond the frame to
 * appear.
 */
package jp.telvifen.cubism.view;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.HashMap;

import javax.media.opengl.GL2;

import a.Translator;
import jp.telvifen.MocModel;
import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.ErrorReporter;
import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.LDColor;
import jp.telvifen.type_editor.LDRect;
import jp.lanlanex.design.jogl.GLMatrix;
import jp.lanlanex.design.layer.core.DrawParam;
import jp.lanlanex.graphics.GraphicsContext;
import jp.lanlanex.graphics.GraphicsState;
import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.graphics.imageViewer.LogicalUnitPanel;
import jp.lanlanex.graphics.transform.TransformException;
import jp.lanlanex.grid.GridUtils;
import jp.lanlanex.model3Dp.ModelDrawContext;
import jp.lanlanex.model3Dp.parts.base.data.BDTransform;
import jp.lanlanex.model3Dp.parts.base.data.IBaseData;
import jp.lanlanex.model3Dp.parts.draw.v2.PartDataBuilder;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.GuiUtils;

public class ModelCanvas extends LogicalUnitPanel {
   /**
    * Offscreen image reused across repaints; drawScene replaces it only when the visible area
    * outgrows it.
    */
   BufferedImage buffer = null;
   int flags = 0;
   final ModelViewPanel panel;
   
   public ModelCanvas(ModelViewPanel panel) {
      this.panel = panel;
      // Swing's double buffering is turned off when the panel uses buffered drawing, since
      // drawScene already composes into its own buffer.
      this.setDoubleBuffered(!panel.bufferedDraw);
      this.addMouseListener(new FocusOnClickListener(this));
   }
   
   @Override
   public void paintComponent(Graphics graphics) {
      // Nothing is painted while GuiUtils.isWaiting is true.
      if (!GuiUtils.isWaiting()) {
         GraphicsContext context = GraphicsContext.wrap(graphics);

         try {
            // Mode to pass: 1 draws pass 2, 2 draws pass 1, 3 draws pass 0 and 4 draws pass -1.
            // Any other value throws, and the catch below only prints it, so nothing is painted on
            // that repaint.
            int showMode = (Integer)CubismApp.documents.getPreference("PID_SHOW_MODE");
            if (showMode == 1) {
               this.drawScene(context, 2);
            } else if (showMode == 4) {
               this.drawScene(context, -1);
            } else if (showMode == 3) {
               this.drawScene(context, 0);
            } else {
               if (showMode != 2) {
                  throw new RuntimeException("Not supported _");
               }

               this.drawScene(context, 1);
            }
         } catch (Exception e) {
            e.printStackTrace();
         }

      }
   }
   
   /**
    * pass goes to DrawParam.setMode and also chooses the onion-skin interpolation. Each layer
    * resets the transform, so the layers can be reordered without inheriting each other's
    * transforms.
    */
   public void drawScene(Graphics graphics, int pass) {
      boolean editMode = CubismApp.documents.isEditionActive();
      Rectangle visibleRect = this.getVisibleRect();
      int margin = 50;
      // The buffer only grows, with a 50-pixel margin, so small resizes reuse it.
      if (this.buffer == null || this.buffer.getWidth() < visibleRect.width || this.buffer.getHeight() < visibleRect.height) {
         // For example, a 600 by 400 visible area allocates 650 by 450, and any later area up to
         // that size reuses the same image.
         this.buffer = new BufferedImage(visibleRect.width + margin, visibleRect.height + margin, BufferedImage.TYPE_INT_ARGB_PRE);
      }

      Graphics2D g2 = this.buffer.createGraphics();
      GraphicsUtil.resetGraphics(g2);
      // Shifting by the visible origin makes the visible rect's top-left corner land on buffer
      // pixel 0,0, matching the final drawImage at visibleRect.x, y.
      g2.translate(-visibleRect.x, -visibleRect.y);
      // Every later layer restarts from this base transform, so transform changes in one layer
      // don't leak into the next.
      AffineTransform baseTransform = g2.getTransform();
      DrawParam drawParam = new DrawParam(g2, this.buffer, new LDRect(visibleRect));
      drawParam.setOption("DRAW_PARAM_KEY_TOOL_MODE", this.panel.toolMode);
      super.paintAbove(g2);
      super.paintFrame(g2);
      ModelDrawContext context = this.panel.getRuntimeModel();
      // Without a runtime model only the frame is shown, but the buffer is still copied so the
      // visible area gets repainted.
      if (context == null) {
         g2.dispose();
         GraphicsUtil.resetGraphics(graphics);
         graphics.drawImage(this.buffer, visibleRect.x, visibleRect.y, null);
         return;
      }

      if (this.panel.toolMode != null) {
         this.panel.toolMode.paint(g2);
      }

      g2.setTransform(baseTransform);
      drawParam.setEditMode(editMode);
      drawParam.setMode(pass);
      // The canvas's logical transform is applied on top, so the model is drawn in canvas units.
      g2.transform(this.getTransform());
      // The runtime-model preference chooses between ModelViewPanel.drawModel and the GL renderer
      // set up by the panel's model.
      if (!CubismApp.documents.isRuntimeModelShown()) {
         ModelViewPanel.drawModel(drawParam, context);
      } else {
         try {
            // GL drawing runs only when begin succeeds, yet end is called either way. Parameters
            // are copied from the context into the renderer before the matrix is set and drawing
            // starts.
            if (drawParam.begin()) {
               // map the view transform into GL clip space (-1..1)
               AffineMatrix matrix = new AffineMatrix(g2.getTransform());
               Bounds bounds = drawParam.getGLManager().getViewport();
               // With an 800-wide viewport, x = 0 scales to 0 and translates to -1, and x = 800
               // scales to 2 and translates to 1.
               matrix.preConcatenate(AffineMatrix.scaling(2.0D / bounds.width, 2.0D / bounds.height));
               matrix.preConcatenate(AffineMatrix.translation(-1.0D, -1.0D));
               GLMatrix glMatrix = GLMatrix.from(matrix);
               GL2 gl = drawParam.getGL();
               drawParam.setUseGL(true);
               MocModel renderer = this.panel.model.setupRuntimeModel(gl);
               PartDataBuilder.copyParams(renderer, context);
               renderer.setMatrix(glMatrix.toFloatArray());
               renderer.draw(gl);
               renderer.prepare();
               renderer.finishDraw();
            }

            drawParam.end();
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      g2.setTransform(baseTransform);
      g2.transform(this.getTransform());
      // The onion skin is drawn at 30% opacity, and only when the preference is on and
      // renderToImage has produced a cached image.
      if (Boolean.TRUE.equals(CubismApp.documents.getPreference("PID_ONION_SKIN_ENABLED")) && this.panel.cachedImage != null) {
         Composite composite = g2.getComposite();
         g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3F));
         RenderingHints hints = g2.getRenderingHints();
         GraphicsUtil.resetGraphics(g2);
         // Passes 1, 0 and -1 use nearest neighbor and pass 2 uses bilinear.
         if (drawParam.getMode() <= 1) {
            g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
         } else {
            g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
         }

         AffineTransform savedTransform = g2.getTransform();
         // cachedImage is rendered at panel.scale times canvas size, so scaling by 1 / scale
         // brings it back to canvas units; at scale 0.4, an 800-pixel-wide image covers 2000
         // canvas units.
         g2.scale(1.0D / this.panel.scale, 1.0D / this.panel.scale);
         g2.drawImage(this.panel.cachedImage, 0, 0, null);
         // Transform, hints and composite are restored so the later layers draw opaque and with
         // the earlier hints.
         g2.setTransform(savedTransform);
         g2.setRenderingHints(hints);
         g2.setComposite(composite);
      }

      // Base grids and the tool overlay start from the base transform; drawBaseGrid passes the
      // canvas transform to GridUtils itself.
      g2.setTransform(baseTransform);
      boolean showBaseGrid = (Boolean)CubismApp.documents.getPreference("PID_SHOW_BASE_GRID");
      HashMap creatorMap = context.getBaseCreatorEntMap();
      IBaseData[] baseDatas = context.getBaseDatas();
      if (showBaseGrid) {
         this.drawBaseGrid(g2, context, creatorMap, baseDatas);
      }

      if (this.panel.toolMode != null) {
         this.panel.toolMode.paintOverlay(g2);
      }

      if ((Boolean)CubismApp.documents.getPreference("PID_SHOW_CANVAS_GRID")) {
         GraphicsUtil.resetGraphics(g2);
         g2.setColor(LDColor.CANVAS_GRID);
         this.paintGrid(g2, 100.0D, 5);
      }

      // The border is drawn last so it sits above every other layer.
      g2.setColor(LDColor.CANVAS_BORDER);
      this.paintBorder(g2);
      g2.setTransform(baseTransform);
      g2.dispose();
      GraphicsUtil.resetGraphics(graphics);
      graphics.drawImage(this.buffer, visibleRect.x, visibleRect.y, null);
   }

   /**
    * Draws a grid for each BDTransform base data other than the root, using its part's edit color
    * and its column and row counts. Base data missing from a non-null creatorMap get a 0.2 stroke;
    * all others get 0.5. Counts below 1 are drawn as one cell and reported to ErrorReporter on
    * every repaint. The graphics state is saved and restored around the loop so stroke changes
    * don't reach later layers.
    */
   private void drawBaseGrid(Graphics2D g2, ModelDrawContext context, HashMap creatorMap, IBaseData[] baseDatas) {
      GraphicsState state = GraphicsUtil.saveState(g2);

      for(int i = 0; i < baseDatas.length; ++i) {
         if (!ModelViewPanel.rootBaseId.equals(baseDatas[i].getDataId())) {
            boolean thin = creatorMap != null && creatorMap.get(baseDatas[i].getDataId()) == null;
            if (thin) {
               g2.setStroke(new BasicStroke(0.2F));
            } else {
               g2.setStroke(new BasicStroke(0.5F));
            }

            if (baseDatas[i] instanceof BDTransform) {
               BDTransform transform = (BDTransform)baseDatas[i];

               try {
                  LDColor color = context.getPartsData(transform.getId()).getEditColor();
                  transform.getTransform();
                  int cols = transform.getCol();
                  int rows = transform.getRow();
                  if (cols < 1 || rows < 1) {
                     cols = 1;
                     rows = 1;
                     ErrorReporter.addMessageError(Translator.tr2("CUBI-1040"), Translator.tr2("CUBI-1041"));
                  }

                  GridUtils.drawGrid(g2, transform.getTransform(), cols, rows, color, this.getTransform());
               } catch (TransformException e) {
                  // A TransformException skips only that grid; in developer mode one dot per
                  // failure goes to stderr.
                  if (DebugUtil.isDeveloperMode()) {
                     System.err.print(".");
                  }
               }
            }
         }
      }

      GraphicsUtil.restoreState(g2, state);
   }
}
