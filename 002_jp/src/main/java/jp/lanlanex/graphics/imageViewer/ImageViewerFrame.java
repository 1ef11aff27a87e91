/*
 * Opens images in viewer windows and can reuse one window per title. Every static show overload
 * funnels into the five-argument form. That form copies the image, then either updates the frame
 * registered under the title or builds a new frame with saved bounds and an optional probe dialog.
 * Finally it stamps the title with the time and makes the frame visible.
 */
package jp.lanlanex.graphics.imageViewer;

import i18n.CoreText;

import java.awt.Component;
import java.awt.Image;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import javax.swing.JDialog;
import javax.swing.JFrame;

import jp.lanlanex.graphics.ImageUtil;
import jp.lanlanex.graphics.imageViewer.debug.PointInspector;
import jp.lanlanex.util.SettingsStore;
import jp.lanlanex.util.UtGui;

/**
 * Imageの表示を行う
 */
public class ImageViewerFrame extends JFrame{
	ImageViewerPanel2 canvasPanel;
	
	/**
	 * 再利用するビューア（タイトルがキー）
	 */
	static HashMap openViewers=new HashMap();
	
	public static ImageViewerFrame show(final String aTitle){
		return show(null,JFrame.DISPOSE_ON_CLOSE,aTitle);	
	}
	public static ImageViewerFrame show(final Image aImage){
		return show(aImage,JFrame.DISPOSE_ON_CLOSE);	
	}
	public static ImageViewerFrame show(final Image aImage,final int aCloseOperation){
		return show(aImage,aCloseOperation,"ImageViewer");
	}
	public static ImageViewerFrame show(final Image aImage,final int aCloseOperation,final String aTitle){
		return show(aImage, aCloseOperation, aTitle, null, true);
	}
	public static ImageViewerFrame show(final Image aImage,final int aCloseOperation,final String aTitle,final boolean aReuseImageViewer){
		return show(aImage, aCloseOperation, aTitle, null, aReuseImageViewer);
	}
	public static ImageViewerFrame show(final Image aImage,final int aCloseOperation,final String aTitle,final PointInspector aProbe){
		return show(aImage, aCloseOperation, aTitle, aProbe, true);
	}
	public static ImageViewerFrame show(
			final Image aImage,
			final int aCloseOperation,
			final String aTitle,
			final PointInspector aProbe,
			final boolean aReuseImageViewer)
	{
		UtGui.init();
		
		ImageViewerFrame frame = null;
		
		// If copying throws, the uncopied image is shown instead; a null image result skips
		// setImage, so a reused frame keeps what it already shows.
		Image copiedImage = aImage;
		try{
			copiedImage = ImageUtil.copyImage(aImage);
		}catch (final Exception e){
			e.printStackTrace();
		}
		
		// With reuse off, the map is neither read nor written, so each call builds a fresh,
		// unregistered frame.
		if( aReuseImageViewer )
			frame = (ImageViewerFrame)openViewers.get(aTitle);
		
		if(frame != null){
			
			// A reused frame takes the new probe, even a null one, and gets the image with the fit
			// argument false. A new frame instead uses the two-argument setImage.
			frame.setListener(aProbe);
			if(copiedImage != null)
				frame.setImage(copiedImage,aTitle,false);
		}else{
			frame = new ImageViewerFrame(aProbe);
			final ImageViewerFrame f = frame;
			// Placement is stored per title under FRAME_BOUNDS_ plus the title, so each titled
			// viewer keeps its own window bounds.
			SettingsStore.centerOnScreen("jp.lanlanex.graphics.imageViewer.ImageViewerFrame", "FRAME_BOUNDS_" + aTitle, f, 500, 500);
			frame.setDefaultCloseOperation(aCloseOperation);
			if(aProbe != null) {
				Component comp = aProbe.getComponent();
				if(comp != null) {
					// The probe's component, if it has one, goes into a non-modal dialog owned by
					// this frame, with its own per-title bounds key under FRAME_BOUNDS_PI_.
					JDialog piDialog = new JDialog(f, CoreText.getText("CORE-0152") + aTitle, false);
					SettingsStore.centerOnScreen("jp.lanlanex.graphics.imageViewer.ImageViewerFrame", "FRAME_BOUNDS_PI_" + aTitle, piDialog, 300, 300);
					piDialog.getContentPane().add(comp);
					piDialog.setVisible(true);
				}
			}
			if(copiedImage != null)
				frame.setImage(copiedImage,aTitle);
			if( aReuseImageViewer )
				openViewers.put(aTitle,frame);
		}
		// The time suffix is refreshed on every call, reused frame or not; for example,
		// "ImageViewer" at 14:05:09 becomes "ImageViewer ( 14:05 09 )".
		frame.setTitle(aTitle + " ( " + new SimpleDateFormat("HH:mm ss").format(new Date()) + " )");
		if(!frame.isVisible()) {
			frame.setVisible(true);
		}
		return frame;
	}

	public ImageViewerFrame(){
		super();
		canvasPanel = new ImageViewerPanel2();
		initLayout();
	}
	public ImageViewerFrame(final PointInspector aProbe){
		super();
		canvasPanel = new ImageViewerPanel2(aProbe);
		initLayout();
	}
	private void initLayout(){
		getContentPane().add(canvasPanel);
	}
	public void setListener(final PointInspector aPointProb) {
		canvasPanel.setProbe(aPointProb);
	}
	/**
	 * 表示画像をセットします
	 */
	public void setImage(final Image aImage,final String aName){
		canvasPanel.setImage(aImage,aName);
	}
	/**
	 * 表示画像をセットします
	 */
	public void setImage(final Image aImage,final String aName,final boolean aFit){
		canvasPanel.setImage(aImage,aName,aFit);
	}

	public void setImageFull(final Image aImage,final String aName){
		canvasPanel.setImage(aImage,aName,0.0,0.0,1.0,1.0);
	}

}
