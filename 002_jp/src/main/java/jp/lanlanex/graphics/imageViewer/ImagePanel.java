/*
 * Shows one image from a list of named entries on the logical coordinate system of
 * LogicalUnitPanel, with entry 0 acting as a named placeholder until a real image arrives.
 * setImage either replaces that placeholder, replaces the first entry with the same name, or
 * appends. It then sizes the logical area to the scaled image when asked to, or when nothing has
 * been shown yet. paint draws the current entry through the view transform plus the entry's own
 * offset and scale, between underlay and overlay painters. Each setImage silences the previous
 * LoadObserver, so only the latest image's loading triggers repaints.
 */
package jp.lanlanex.graphics.imageViewer;

import i18n.CoreText;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.image.ImageObserver;
import java.util.ArrayList;

import jp.telvifen.type_editor.UndoableTransform;
import jp.lanlanex.graphics.GraphicsUtil;

/**
 * LogicalUnitPanelを継承したImagePanel
 * 画像のファイル名も記憶する。
 * カレントの画像を変更することができる。
 *
 */
public class ImagePanel extends LogicalUnitPanel {

    /**
     * Name of the placeholder entry; setImage treats a single entry with this name as empty and
     * replaces it.
     */
    private static final String PLACEHOLDER_TEXT =
        CoreText.getText("CORE-0145");

	// ** 絵のリスト */
	ArrayList images = new ArrayList();
	// 現在の画像
	int currentIndex = 0;

	// スムージングを行うか否か
	boolean smoothing = false;

	Color backdropColor = Color.LIGHT_GRAY;

	// Paint after drawing image
	ArrayList overlays = new ArrayList();

	// Paint before drawing image
	ArrayList underlays = new ArrayList();

	/**
	 * Observer for the image most recently given to setImage; paint passes it to drawImage, so
	 * image data arriving later leads to repaints.
	 */
	LoadObserver loadObserver;

	/**
	 * True until the first non-null setImage; while true, the logical size follows the image even
	 * when resize is false.
	 */
	boolean placeholder = true;

	/** 画像の読み込み中に再描画を行うオブザーバ */
	class LoadObserver implements ImageObserver {
		boolean observing = true;

		public void setObserving(boolean b){
			observing = b;
		}

		@Override
		public boolean imageUpdate(Image img, int infoflags,
								   int x, int y, int width, int height){
			if(observing){
				repaint();
			}
			// Returning false tells AWT that no further updates are wanted, so a silenced observer
			// stops both repainting and being called.
			return observing;
		}
	}

	public ImagePanel() {
		// Starts with the placeholder so the list is never empty, which the modulo on
		// images.size() in paint depends on.
		resetImages();
	}

	public void setImage(Image image){
		setImage(image,CoreText.getText("CORE-0150"));
	}

	public void setImage(Image image, String imageName){
        setImage(image,imageName,true);
	}

	public void setImage(Image image, String imageName, boolean resize){
        setImage(image,imageName,resize,0,0,1,1);
 	}

	// --------------------------------------
	// ユーティリティ
	// --------------------------------------
	public void resetImages(){

		images.clear();
		images.add(new ImageEntry(PLACEHOLDER_TEXT));
	}

    public void setImage(Image image, String imageName, boolean resize,
		double originX, double originY, double scaleX, double scaleY){

        // nullのときはプレースホルダに戻す。
        if( image == null ){
		    // Only entry 0 is reset; any other entries stay in the list.
		    images.set(0,new ImageEntry(PLACEHOLDER_TEXT));
			this.resetView();
        	return;
		}

		// 以前の画像のオブザーバは再描画を止める
		if(loadObserver != null){
			// Silence the old observer so loading of a replaced image no longer repaints this
			// panel.
			loadObserver.setObserving(false);
		}

		final Image watchImage = image;
		loadObserver = new LoadObserver();

		// getWidth and getHeight return -1 while the size is still unknown, which makes w or h
		// negative; e.g. a 200x100 image with scale 0.5 gives w=100, h=50.
		int w = (int)(watchImage.getWidth(loadObserver) * scaleX);
		int h = (int)(watchImage.getHeight(loadObserver) * scaleY);

		if(w<0 || h<0){
			System.out.println(CoreText.getText("CORE-0151"));
		}

		ImageEntry entry = new ImageEntry(watchImage, imageName,
										  originX, originY, scaleX, scaleY);

		// 0番目の要素がプレースホルダである場合、置き換える。
		// それ以外は同名のものを置き換えるか追加する。
		if(images.size()==1
		   && ( ((ImageEntry)images.get(0)).name.equals(PLACEHOLDER_TEXT) )){

			// 置き換え
			images.set(0,entry);

		} else {
			// 該当するものを検索してsetしている
			boolean found = false;
			// Replaces only the first entry whose name matches; later duplicates stay untouched,
			// and an unknown name is appended.
			for(int i=0; i<images.size(); i++){
				ImageEntry a= (ImageEntry)images.get(i);
				if(a.name.equals(imageName)){
					images.set(i,entry);
					found = true;
					break;
				}
			}
			if(!found) images.add(entry);
		}

		// 1.resize=true または最初の画像
		//	→常に画像の縦横にロジカルサイズを合わせる。
		// 2.それ以外
		//	→サイズが変わった場合のみロジカルサイズを合わせる。
		if(resize || placeholder){
            super.setLogicalSize(w,h);

			this.resetView();
		} else {
			// Keeps the current zoom and scroll when a same-sized image replaces the previous one.
			if(logicalWidth != w || logicalHeight != h){
				super.setLogicalSize(w,h);
				this.resetView();
			}
		}

        if(image != null){
            placeholder = false;
        }
        super.repaint();
	}


	/**
	 * Scale 1 first, then relayout, then centre: centerContent reads the panel size that
	 * updateLayout sets.
	 */
	public void resetView(){
		super.setScale(1);
		super.updateLayout();
		super.centerContent();
	}


    /**
     * Always appends, even for a name already present, and leaves the logical size and view
     * unchanged.
     */
    public void addImage (Image image,
						  String name,
						  double originX,double originY,
						  double logicalWidth, double logicalHeight){
		images.add( new ImageEntry(image,name,originX,originY,logicalWidth,logicalHeight));
	}

	public Image getFirstImage(){
		return ((ImageEntry)this.images.get(0)).image;
	}

	public Image getImage(int i){
		return ((ImageEntry)this.images.get(i)).image;
	}

	public void setSmoothing(boolean smoothing){
		this.smoothing = smoothing;
		repaint();
	}


	@Override
	public void paint(Graphics g) {
		// Layering order is underlays, background and border, image, frame, then overlays, each
		// covering the earlier ones.
		super.paintUnderlay(g);
		Graphics2D g2d=(Graphics2D)g;
		super.paintContents(g2d);		//背景や枠を描画

		//まずは変換行列を保存
		AffineTransform originalTransform = g2d.getTransform();

        UndoableTransform viewTransform = super.getViewTransform();
        g2d.transform(viewTransform);
        g2d.setTransform(originalTransform);

		//underlays
		for(OverlayPainter underlay : (ArrayList<OverlayPainter>) this.underlays){
			underlay.paint(this,g2d,null);
		}

        g2d.transform(viewTransform); //画像を描画する際に、表示用変換をかける。
		if(smoothing){
			GraphicsUtil.enableSmoothing(g2d);
		} else {
			GraphicsUtil.disableSmoothing(g2d);
		}

		// The index wraps: with 3 entries, currentIndex 4 shows entry 1.
		ImageEntry ie = (ImageEntry)this.images.get(this.currentIndex % this.images.size());

		// Translate then scale: image pixel (px, py) lands at logical (x + scaleX*px, y +
		// scaleY*py).
		AffineTransform imageTransform = new AffineTransform();
		imageTransform.translate(ie.x, ie.y);
		imageTransform.scale(ie.scaleX, ie.scaleY);

		g2d.transform(imageTransform);

		g2d.drawImage(ie.image, 0, 0, this.loadObserver);

		//枠を元の座標系で描画するために復帰しておく。
		g2d.setTransform(originalTransform);

		// オリジナルのエリアを枠で囲む
		g2d.setColor(this.frameColor);
		super.paintFrame(g2d); //エリアを囲む枠


		// Overlays are drawn last in panel pixel coordinates, above the frame.
		for(OverlayPainter overlay : (ArrayList<OverlayPainter>) this.overlays){
			overlay.paint(this,g2d,null);
		}

	}

	public void setCurrentIndex(int current){
		// Negative values are clamped to 0; values past the end are wrapped by paint; no repaint
		// is triggered here.
		if(current < 0) current=0;
		currentIndex = current;
	}

}
