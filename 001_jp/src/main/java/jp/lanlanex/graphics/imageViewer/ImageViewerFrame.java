/*
 * The static open methods build or reuse a frame that shows an image in an ImageViewerPanel. The
 * overloads fill in defaults and all end in the six-argument form. That form clones the image and
 * looks up a frame by windowId in openFrames when reuse is set. Otherwise it creates a frame with
 * restored bounds and, if the provider supplies a component, a dialog holding that component. On
 * every call the title gets a time stamp, and the frame is shown if hidden.
 */
package jp.lanlanex.graphics.imageViewer;

import java.awt.Component;
import java.awt.Image;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import javax.swing.JDialog;
import javax.swing.JFrame;

import jp.lanlanex.graphics.UtImage;
import jp.lanlanex.graphics.imageViewer.GraphicsView;
import jp.lanlanex.util.ComponentSetup;
import a.CoreStrings;

public class ImageViewerFrame extends JFrame {
  ImageViewerPanel panel;

  public static ImageViewerFrame open(String filePath) {
    return open(null, JFrame.DISPOSE_ON_CLOSE, filePath);
  }

  public static ImageViewerFrame open(Image img) {
    return open(img, JFrame.DISPOSE_ON_CLOSE);
  }

  public static ImageViewerFrame open(Image img, int closeOp) {
    return open(img, closeOp, "ImageViewer");
  }

  public static ImageViewerFrame open(Image img, int closeOp, String title) {
    return open(img, closeOp, title, null, true);
  }

  public static ImageViewerFrame open(Image img, int closeOp, String title, boolean reuse) {
    return open(img, closeOp, title, null, reuse);
  }

  public static ImageViewerFrame open(Image img, int closeOp, String title, GraphicsView provider) {
    return open(img, closeOp, title, provider, true);
  }

  public static ImageViewerFrame open(Image img, int closeOp, String windowId, GraphicsView provider, boolean reuse) {
    // The window id also serves as the title.
    return open(img, closeOp, windowId, provider, reuse, windowId);
  }

  public static ImageViewerFrame open(Image img, int closeOp, String windowId, GraphicsView provider, boolean reuse,
      String title) {

    jp.lanlanex.util.GuiUtils
        .initDefaults();
    ImageViewerFrame frame = null;
    try {
      // If cloning throws, the trace is printed and the uncloned image is used.
      img = UtImage.clone(img);
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    if (reuse) {
      ImageViewerFrame f = (ImageViewerFrame) openFrames.get(windowId);
      if (f != null) {
        frame = f;
        // A reused frame takes the new provider. Its image replaces the entry named windowId with
        // alwaysFit false, so the view refits only if the size changed.
        frame.setContent(provider);
        if (img != null) {
          frame.setImage(img, windowId, false);
        }
      }
    }


    if (frame == null) {
      frame = new ImageViewerFrame(provider);
      // Bounds are restored under a key built from the title, with 500 and 500 passed as size
      // arguments. The provider dialog uses its own key with 300 and 300.
      ComponentSetup.restoreBoundsOrigin("jp.lanlanex.graphics.imageViewer.ImageViewerFrame",
          "FRAME_BOUNDS_" + title,
          frame,
          500, 500);
      frame.setDefaultCloseOperation(closeOp);

      if (provider != null) {
        Component c = provider.getComponent();
        if (c != null) {
          // The dialog is modeless, so the frame stays usable while it is open.
          JDialog dlg = new JDialog(frame,
              CoreStrings.lookup("CORE-0152") + title, false);
          ComponentSetup.restoreBoundsOrigin(
              "jp.lanlanex.graphics.imageViewer.ImageViewerFrame",
              "FRAME_BOUNDS_PI_" + title,
              dlg, 300, 300);
          dlg.getContentPane().add(c);
          dlg.setVisible(true);
        }
      }

      if (img != null) {
        frame.setImage(img, windowId);
      }

      // Only frames opened with reuse are registered, keyed by windowId.
      if (reuse) {
        openFrames.put(windowId, frame);
      }
    }

    // A call at 14:05:09 gives the title "ImageViewer ( 14:05 09 )".
    frame.setTitle(title + " ( " +
        new SimpleDateFormat("HH:mm ss")
            .format(new Date()) +
        " )");
    if (!frame.isVisible()) {
      frame.setVisible(true);
    }
    return frame;
  }

  public ImageViewerFrame() {
    panel = new ImageViewerPanel();
    this.layoutPanel();
  }

  public ImageViewerFrame(GraphicsView provider) {
    panel = new ImageViewerPanel(provider);
    this.layoutPanel();
  }

  private void layoutPanel() {
    this.getContentPane().add(panel);
  }

  public void setContent(GraphicsView provider) {
    panel.setContent(provider);
  }

  /**
   * Static map from windowId to frame, shared by every open call.
   */
  static HashMap openFrames = new HashMap();

  public void setImage(Image img, String name) {
    panel.setImage(img, name);
  }

  public void setImage(Image img, String name, boolean alwaysFit) {
    panel.setImage(img, name, alwaysFit);
  }

  /**
   * Adds the image at offset 0,0 with ratios of 1 and does not refit.
   */
  public void addImage(Image img, String name) {
    panel.addImage(img, name, 0, 0, 1, 1);
  }


}
