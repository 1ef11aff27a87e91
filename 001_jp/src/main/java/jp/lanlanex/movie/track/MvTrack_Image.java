/*
 * An image track that takes a BufferedImage from its resource reference and draws it with the
 * track's transform and opacity. loadImage pulls the content again only when the reference differs
 * from the key of the last load. refresh chains loadImage with the dirty-flag prepare and is
 * called first by render, the bounds and hit methods, write and getIcon. prepareScaled records the
 * image size and, for pictures above 360000 pixels, keeps a halved-down copy together with the
 * transform that maps it back; this copy serves the lowest render mode and icon building. The
 * drawable rectangle is the image size shifted by originPoint, and only the resource reference is
 * serialized.
 */
package jp.lanlanex.movie.track;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.Random;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.Point2;
import jp.telvifen.type_editor.Size2;
import jp.lanlanex.graphics.CenteredIcon;
import jp.lanlanex.graphics.CircleSolver;
import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.graphics.IconFactory;
import jp.lanlanex.graphics.ImageUtil;
import jp.lanlanex.graphics.UtImage;
import jp.lanlanex.movie.core.FrameTime;
import jp.lanlanex.movie.core.MvMovieInfo;
import jp.lanlanex.movie.scene.SceneRenderer;
import jp.lanlanex.movie.track.resource.ARes_File;
import jp.lanlanex.movie.track.resource.IResourceRef;
import jp.lanlanex.movie.track.resource.ResourceContext;
import jp.lanlanex.movie.track.resource.ResourceVersion;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.util.TransformUtil;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import a.Translator;

public class MvTrack_Image extends IMvTrack_Linked {

	/**
	 * Original image width and height, set in prepareScaled and used for the drawable bounds and
	 * the initial move center.
	 */
	protected transient Size2 size = new Size2();

	transient int lastIndex = -1;
	/**
	 * Built only for images over 360000 pixels; scaleTransform maps its smaller rectangle back
	 * onto the original size.
	 */
	transient BufferedImage scaledImage;
	transient AffineMatrix scaleTransform;
	
	BufferedImage image;

	/**
	 * Key of the content last loaded; loadImage compares the reference against it to decide
	 * whether to reload.
	 */
	transient ResourceVersion imageSource;

	static Random random = new Random(1);

	static int counter = 0;

	/**
	 * Cached list icon; set to null whenever the image or its scaled copy is rebuilt, so that
	 * getIcon makes a new one.
	 */
	Icon icon;

	@Override
	public void clearEffects() {
		// Releases the scaled copy's pixel resources and unloads the resource reference.
		if (scaledImage != null) {
			scaledImage.flush();
		}
		if (getResourceRef() != null) {
			getResourceRef().unload();
		}
	}

	@Override
	public Object duplicate() throws CloneException {
		MvTrack_Image ret = new MvTrack_Image();
		ret.copyFrom(this);
		return ret;
	}

	@Override
	public void copyFrom(Object obj) throws CloneException {

		MvTrack_Image src = (MvTrack_Image) obj;
		super.copyFrom(src, false);

		setResourceRef(src.getResourceRef());
		loadImage(true);

		try {
			// Loads the reference through a new ResourceContext. If it still reports no movie
			// loaded, the CloneException thrown here is caught below, printed and wrapped again.
			getResourceRef().load(ResourceContext.create());
			if (getResourceRef().isMovieLoaded()) {
				prepareScaled(getDisplayImage());
			} else {
				throw new CloneException("Failed to init ");
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new CloneException(e);
		}
	}

	public MvTrack_Image updateRenamedFlagFromFile() throws CloneException {
		return (MvTrack_Image) duplicate();
	}

	public void initialize(IResourceRef file, MvMovieInfo info, Point2 conPoint) {

		try {
			// Loading comes first, so setResourceRef only receives a reference that reports
			// loaded; on failure this track is left unchanged.
			file.load(ResourceContext.create());
			if (file.isMovieLoaded()) {

				setResourceRef(file);
				loadImage(true);

				prepareScaled(getDisplayImage());

			} else {
				throw new Exception("Invalid movie Resource ");
			}

			Point2 drawOffset = new Point2(0, 0); /* 描画の中心 */
			// prepareScaled has already set size, so an 800 by 600 image gives a move center of
			// (400, 300).
			Point2 offsetPt = new Point2(size.getWidth() / 2.0,
					size.getHeight() / 2.0); /* 移動の中心 */

			this.initVisualEffect(drawOffset, offsetPt, conPoint);

			// The fps value is truncated: 29.97 becomes a duration of 29.
			this.duration = (int) info.getFps();
			
		} catch (Throwable t) {
			// Any failure, checked or not, leaves as the original throwable through sneakyThrow,
			// although the method declares nothing.
			throw MvTrack_Image.<RuntimeException>sneakyThrow(t);
		}
	}

	private void prepareScaled(BufferedImage origImage) {
		int ow = origImage.getWidth();
		int oh = origImage.getHeight();

		size.setSize(ow, oh);

		// Pixel budget of 600 by 600, i.e. 360000.
		int es = 600 * 600;
		
		// Both sides are halved until the area fits: 2000 by 1500 becomes 1000 by 750, still
		// 750000, then 500 by 375, which is 187500.
		if (ow * oh > es) {
			int sw = ow / 2;
			int sh = oh / 2;
			
			while (sw * sh > es) {
				sw /= 2;
				sh /= 2;
			}

			scaledImage = new BufferedImage(sw, sh, BufferedImage.TYPE_INT_ARGB);
			scaleTransform = TransformUtil.rectTransform(new Bounds(0, 0, sw, sh),new Bounds(0, 0, ow, oh));
			// revert maps the original rectangle onto the small one, so drawing the original
			// through it shrinks it into scaledImage.
			AffineMatrix revert = TransformUtil.rectTransform(new Bounds(0, 0, ow, oh),new Bounds(0, 0, sw, sh));
			
			Graphics2D	g2 = scaledImage.createGraphics();
			{
				g2.transform(revert);
				g2.drawImage(origImage,0,0,null);
			}
			g2.dispose();
		}
		
		icon = null;
	}
		
	@Override
	public void read(XsReader reader, org.jdom.Element group) throws XmlSerializeException {
		super.read(reader, reader.getSuperElement(group));

		IResourceRef ref = (IResourceRef) reader.readObject(group, "imageRef");
		setResourceRef(ref);
		
		try {
			if (readResource(reader, ref)) {
				boolean outdated = false;

				/*ファイル状態の再設定*/
				if (ref instanceof ARes_File) {
					// Only file resources are checked for being out of date; other reference types
					// count as current.
					outdated = ((ARes_File) ref).isOutOfDate();
				}

				// The force flag is the negation of the outdated check.
				loadImage(!outdated);

				prepareScaled(getDisplayImage());
			}
		} catch (Exception ex) {
			// A checked reader prints and continues. Otherwise the failure becomes an XmlSerializeException
			// naming the resource.
			if (reader.isIgnoreErrors()) {
				ex.printStackTrace();
			} else {
				throw new XmlSerializeException(Translator.tr2("CUBI-1362") + ref.getName(), ex);
			}
		}

		// Runs after a successful read and after a failure the reader ignores.
		updateRenamedFlag();

	}

	/*実際にClone / Drawする際にGetterを通して取得*/
	private BufferedImage getDisplayImage() {
		try {
			refresh();
			if (image != null) {
				return image;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A fresh 400 by 400 red placeholder is made on each call whenever refresh fails or leaves
		// no image.
		return UtImage.createTextImage(400, 400, Color.RED, "NO IMAGE");
	}

	private void refresh() {

		loadImage(false);

		if (isDirty()) {
			prepare();
		}
	}

	/*ファイル変更時に処理を反映*/
	private void loadImage(boolean force) {

		// Fast path: an image already present whose reference does not differ from imageSource is
		// kept without reloading.
		if (image != null && getResourceRef().differsFrom(imageSource) == false)
			return;

		if (getResourceRef().isMovieLoaded()) {

			// The content is cast to BufferedImage, so a resource that yields another type fails
			// here with a ClassCastException.
			image = (BufferedImage) getResourceRef().getContent();
			imageSource = getResourceRef().getKey();

			icon = null;

		} else {

			// The placeholder path does not update imageSource.
			image = UtImage.createTextImage(400, 400, Color.RED, "NO IMAGE");

		}

		// Any reload marks the track dirty; refresh then clears the flag through prepare.
		onChanged();
	}

	
	@Override
	public void write(XsWriter writer, org.jdom.Element group) {
		// refresh runs first so the reference and image state are current. Only the reference is
		// written, and read rebuilds the image from it.
		refresh();
		super.write(writer, writer.addSuper(group));
		writer.writeObject(group, "imageRef", getResourceRef());
	}

	@Override
	public void render(SceneRenderer renderer) {

		refresh();

		// Without draw effects there is no opacity source, so nothing is drawn.
		if (drawEffects == null) {
			return;
		}

		if (getResourceRef().isMovieLoaded() == false)
			return;

		draw(renderer);
	}

	public void draw(SceneRenderer renderer) {

		try {

			Graphics2D g = renderer.getGraphics();

			FrameTime frame = renderer.getFrameTime();
			int index = this.getFrameIndex(frame);

			BufferedImage drawImage = getDisplayImage();

			if (this.isActiveAt(frame) == false)
				return;

			// Scale is read as a percentage: 75 gives an opacity of 0.75. applyOpacity returns the
			// prior composite, which is restored after drawing.
			double opacity = 0.01 * drawEffects.getScale(frame);

			AffineTransform oldTrans = g.getTransform();
			AffineMatrix trans = getTransform(frame);
			Composite co = GraphicsUtil.applyOpacity(g, opacity);
			lastIndex = index;
			g.transform(trans);
			// Shifting by -originPoint places the origin point at the transform's origin, matching
			// the rectangle from createDrawable.
			g.translate(-originPoint.x, -originPoint.y);

			// quality 3 and up: bicubic, 2: bilinear with margin, 1: bilinear, else nearest neighbor
			if (renderer.getMode() >= 3) {
				
				g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
				UtImage.drawImageWithMargin(g, drawImage, 0, 0);

			} else if (renderer.getMode() >= 2) {

				g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
				UtImage.drawImageWithMargin(g, drawImage, 0, 0);

			} else if (renderer.getMode() >= 1) {

				g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
				g.drawImage(drawImage, 0, 0, null);

			} else {

				g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
				// The lowest mode draws the downscaled copy, stretched back to full size by
				// scaleTransform, when one exists.
				if (scaledImage != null) {
					g.transform(scaleTransform);
					g.drawImage(scaledImage, 0, 0, null);
				} else {
					g.drawImage(drawImage, 0, 0, null);
				}

			}

			g.setTransform(oldTrans);
			if (co != null){
				g.setComposite(co);
			}

			g.setTransform(oldTrans);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public boolean hitTest(FrameTime frame, Point2 position) {
		refresh();
		getFrameIndex(frame);
		if (this.isActiveAt(frame) == false)
			return false;
		// The bounds are in local coordinates, and the position is compared as given.
		Bounds bounds = createDrawable(frame);
		return bounds.contains(position);
	}

	/* transをかけたときの描画領域を求める */
	@Override
	public Bounds createDrawable(FrameTime frame, AffineMatrix trans) {
		refresh();
		return CircleSolver.transformBounds(createDrawable(frame), trans);
	}

	@Override
	public Bounds createDrawable(FrameTime frame) {
		refresh();
		// For originPoint (400, 300) and an 800 by 600 image this gives (-400, -300, 800, 600); a
		// new Bounds is built on each call.
		Bounds src = new Bounds(-originPoint.x, -originPoint.y, size.getWidth(), size.getHeight());

		return src;
	}

	@Override
	public void onChanged() {
		super.setDirty(true);
	}

	@Override
	protected void prepare() {
		super.setDirty(false);
	}

	@Override
	public Icon getIcon(int targetSize) {

		refresh();

		// Rebuilt when missing or when its width or height differs from the requested square.
		if (icon == null || icon.getIconWidth() != targetSize || icon.getIconHeight() != targetSize) {
			createIcon(targetSize);
		}
		return new CenteredIcon(icon, targetSize);
	}

	private void createIcon(int targetSize) {

		try {
			if (getResourceRef().isMovieLoaded() == false) {

				icon = IconFactory.brokenIcon();

			} else {

				// Uses the downscaled copy when it exists, otherwise the full image.
				BufferedImage image = scaledImage != null ? scaledImage : getDisplayImage();

				// fitDimension gives the size at which the image fits inside the target square.
				Dimension size = TransformUtil.fitDimension(image
						.getWidth(), image.getHeight(), targetSize,
						targetSize);

				BufferedImage icong = ImageUtil.scale(image, size.width, size.height);

				Graphics2D g = icong.createGraphics();
				// DST_OVER places the white fill behind the existing pixels at 0.8 alpha, so
				// transparent areas turn whitish and the picture stays on top.
				g.setComposite(AlphaComposite.getInstance(AlphaComposite.DST_OVER, 0.8f));
				g.setColor(Color.WHITE);
				g.fillRect(0, 0, targetSize, targetSize);

				// A faint black frame at 0.2 alpha around the target square.
				g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.2f));
				g.setColor(Color.BLACK);
				g.drawRect(0, 0, targetSize - 1, targetSize - 1);

				g.dispose();

				icong.flush();
				
				icon = new ImageIcon(icong);
			}

		} catch (Exception ex) {
			ex.printStackTrace();

			// A failure while building falls back to the broken icon, the same icon used for an
			// unloaded resource.
			icon = IconFactory.brokenIcon();
		}
	}
	
	@Override
	public Object copy() throws CloneException {
		// Returns the same result as duplicate.
		return updateRenamedFlagFromFile();
	}

	/* rethrows any throwable without declaring it */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// At the call site T is inferred as RuntimeException, and the cast is unchecked under
		// erasure, so the original throwable propagates unchanged without a throws clause.
		throw (T) thrown;
	}

}
