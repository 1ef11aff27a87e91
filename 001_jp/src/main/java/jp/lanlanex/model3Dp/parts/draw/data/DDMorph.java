/*
 * Holds one textured mesh part: a texture, a source mapping that places each patch in unit texture
 * coordinates, and a destination mapping that says where the patch is drawn. Setters, apply and
 * copyFrom change these and call markDirty, and draw then either hands off to a DDMorphRenderer
 * when a layer clip is set or warps the texture patch by patch into a cached 1000×1000 image.
 * Blend settings live in their own fields but are packed into optionFlag by syncOptionFlag before
 * the flag is read or written. XML read unpacks them by format version, while Java serialisation
 * writes them separately.
 */
package jp.lanlanex.model3Dp.parts.draw.data;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.JOptionPane;

import a.Translator;
import jp.telvifen.cubism.ReleaseNotes;
import jp.telvifen.cubism.ui.morphEditor.TextureImage;
import jp.telvifen.cubism.ui.morphEditor.TextureManager;
import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.Point2;
import jp.telvifen.type_editor.image.LDImage;
import jp.lanlanex.design.layer.core.DrawParam;
import jp.lanlanex.design.morph.PatchRenderer;
import jp.lanlanex.design.morph.simple.BasicMorph;
import jp.lanlanex.design.morph.simple.MorphPoint;
import jp.lanlanex.design.morph.simple.Patch;
import jp.lanlanex.framework.property.CheckBoxEditor;
import jp.lanlanex.framework.property.PropertyEditor;
import jp.lanlanex.graphics.GraphicsContext;
import jp.lanlanex.graphics.GraphicsState;
import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.graphics.ImageUtil;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.interpolate.InterpolateException;
import jp.lanlanex.graphics.shape.Locatable;
import jp.lanlanex.graphics.shape.TransformablePoint;
import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.graphics.transform.SimpleAffineTransform;
import jp.lanlanex.graphics.transform.TransformException;
import jp.lanlanex.graphics.transform.TransformVisitor;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.ModelDrawContext;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.ui.errors.Duplicable;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.util.TransformUtil;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class DDMorph extends AbstractDrawData implements Duplicable
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Set from the PREMULTIPLIED check box through PremultipliedListener, and starts true to match
	 * that box's initial state.
	 */
	static boolean premultiplied = true;
	
	/** 画像用データを乗っける */
	TextureImage srcTexture;
	/** 静的パッチ */
	BasicMorph srcMapping;
	/** 生パッチ */
	BasicMorph dstMapping;
	
	/** option flag */
	int optionFlag = 0;
	
	/**
	 * Setting any nonzero value also sets bit 0 of optionFlag, and only then is the value written
	 * to XML and read back.
	 */
	int barcodeKanojoColor;
	
	/**
	 * blendMode is packed into bits 1 to 4 of optionFlag (mask 0x1e), so only 0 to 15 fit there;
	 * blendEnabled is stored inverted as bit 5 (0x20), which is set when blending is off.
	 */
	int blendMode = 0;
	boolean blendEnabled = false;
	
	
	// unsaved
	transient boolean useLayerClip = true;
	/**
	 * dirty is reset only by clearDirty, which the readers call first; patchDirty is reset only
	 * when drawCached rebuilds patchImage.
	 */
	transient boolean dirty = true;
	transient boolean patchDirty = true;

	
	// --------------------------------------------------------------
	// for test purpose
	// --------------------------------------------------------------
	static boolean avatarBaseColorForTest = false;
	
	static {
		// Runs once, when the class is loaded, and registers both check boxes on the shared
		// PropertyEditor; a failure is printed and ignored so that loading the class still
		// succeeds.
		try {
			PropertyEditor pe = PropertyEditor.getInstance();
			pe.addProperty(
				new CheckBoxEditor(
					Translator.tr2("CUBI-1260"), 
					avatarBaseColorForTest,
					new AvatarBaseColorListener()));
			pe.addProperty(
				new CheckBoxEditor(
					"PREMULTIPLIED", 
					true,
					new PremultipliedListener()));			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Warped texture in a fixed 1000×1000 ARGB buffer, allocated once and refilled whenever
	 * patchDirty is set.
	 */
	BufferedImage patchImage;
	
	/**
	 * Created on the first drawWithRenderer and then kept for this instance.
	 */
	DDMorphRenderer renderer;
	
	/**
	 * Returned by buildPreviewImage when its width and height equal the requested ones.
	 */
	BufferedImage cachedImage = null;
	
	/**
	 * Constructor for DDMorph.
	 */
	public DDMorph() {
		super();
	}
	
	/**
	 * Constructor for DDMorph.
	 * @param drawData
	 * @param baseData
	 */
	public DDMorph(IDa.DrawData drawData, IDa.BaseData baseData) {
		super(drawData, baseData);
	}
	
	/**
	 * Only flags both caches dirty; patchImage, renderer and the texture stay referenced.
	 */
	@Override
	public void dispose() {
		markDirty();
	}
	
	public int getBarcodeKanojoColor() {
		return barcodeKanojoColor;
	}

	/**
	 * optionFlagを返します。
	 * @return int
	 */
	public int getOptionFlag() {
		// Syncing first makes the returned flag carry the current blendMode and blendEnabled.
		syncOptionFlag();
		return optionFlag;
	}
	
	public void setBarcodeKanojoColor(int barcodeKanojoColor) {
		// Only 0 clears bit 0 of optionFlag; every other value, including negatives, falls through
		// to the shared branch and sets it, so 3 gives optionFlag |= 1 and write then stores the
		// 3.
		switch (barcodeKanojoColor) {
		case 0:
			optionFlag &= ~1;
			this.barcodeKanojoColor = barcodeKanojoColor;
			break;
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		default:
			optionFlag |= 1;
			this.barcodeKanojoColor = barcodeKanojoColor;
			break;
		}
	}

	/**
	 * Returns the blendMode.
	 * @return int
	 */
	public int getBlendMode() {
		return blendMode;
	}

	/**
	 * Sets the blendMode.
	 * @param blendMode The blendMode to set
	 */
	public void setBlendMode(int blendMode) {
		this.blendMode = blendMode;
	}
	
	/**
	 * Returns the blendEnabled.
	 * @return boolean
	 */
	public boolean isBlendEnabled() {
		return blendEnabled;
	}

	/**
	 * Sets the blendEnabled.
	 * @param blendEnabled The blendEnabled to set
	 */
	public void setBlendEnabled(boolean blendEnabled) {
		this.blendEnabled = blendEnabled;
	}

	
	// --------------------------------------------------------------
	// implements Copyable
	// --------------------------------------------------------------
	@Override
	public Object getValue() throws CloneException 
	{
		// Builds a fresh instance and fills it through copyFrom, so the copy shares the texture
		// and listener but gets its own mapping objects; unlike setValue, it sends no change
		// notice.
		DDMorph newDD = new DDMorph();
		newDD.copyFrom(this);
		return newDD;
	}

	@Override
	public void setValue(Object o) throws CloneException {
		this.copyFrom(o);
		notifyChanged();
	}
	
	private void copyFrom(Object o) throws CloneException
	{
		DDMorph src = (DDMorph)o;
		// Base-class state is copied first, and the fields of this class follow.
		super.setValue(src);
		
		// The texture is shared by reference, while each mapping goes through its copy().
		this.srcTexture = src.srcTexture;
		this.srcMapping = src.srcMapping.copy();
		this.dstMapping = src.dstMapping.copy();
		
		this.listener = src.listener;
		
		// Syncing src first makes the copied flag match src's blend fields; note that this writes
		// to src.
		src.syncOptionFlag();
		this.optionFlag = src.optionFlag;
		this.barcodeKanojoColor = src.barcodeKanojoColor;
		this.blendMode = src.blendMode;
		this.blendEnabled = src.blendEnabled;

		// Both dirty flags are set, so the copy rebuilds its patch image on first draw.
		markDirty();
	}

	@Override
	public boolean isSameAs(IDrawData dd) {
		// The texture and listener are compared by identity and the mappings by isCompatibleWith;
		// option and blend fields are not compared.
		if (!(dd instanceof DDMorph))	return false;
		
		DDMorph src = (DDMorph)dd;
		
		if (this.srcTexture != src.srcTexture)	return false;
		if (!this.srcMapping.isCompatibleWith(src.srcMapping))	return false;
		if (!this.dstMapping.isCompatibleWith(src.dstMapping))	return false;
		if (this.listener != src.listener)	return false;
		return true;
	}

	
	// --------------------------------------------------------------
	// implements IInterpolatable
	// --------------------------------------------------------------
	/**
	 * @see jp.lanlanex.graphics.interpolate.IInterpolatable#interpolate(IInterpolatable, double)
	 */
	@Override
	public IInterpolatable interpolate(IInterpolatable b, double t) throws InterpolateException {
		try {
			DDMorph bb = (DDMorph)b;
			
			DDMorph ret = new DDMorph(
				this.drawData, this.baseData);
			
			// The texture switches at the midpoint: t = 0.4 keeps this texture, while t = 0.5
			// takes b's.
			ret.srcTexture = (t < 0.5) ? 
					this.srcTexture : bb.srcTexture;	// not interpolatable
			// A b that is not a DDMorph fails at the cast with a ClassCastException, which the
			// InterpolateException handler below does not catch.
			ret.srcMapping = (BasicMorph)this.srcMapping.interpolate(bb.srcMapping, t);
			ret.dstMapping = (BasicMorph)this.dstMapping.interpolate(bb.dstMapping, t);
			
			// optionFlagは補間しないものとします。
			ret.optionFlag = this.optionFlag;
			// Like optionFlag, these come from this side only, whatever t is.
			ret.barcodeKanojoColor = this.barcodeKanojoColor;
			ret.blendMode = this.blendMode;
			ret.blendEnabled = this.blendEnabled;
			
			interpolateInto(ret, this, bb, t);
			
			if (DebugUtil.isDeveloperMode())
				ret.checkState();
					
			return ret;
		
		} catch (InterpolateException ie) {
			// Adds this part's drawData to the message before rethrowing, so the failing part can
			// be identified.
			ie.addMessage(drawData.toString());
			throw ie;
		}
	}

	// --------------------------------------------------------------
	// implements TransformVisitor
	// --------------------------------------------------------------
	@Override
	public TransformVisitor visit(ITransform t) throws TransformException 
	{
		try {
			// Works on a copy from getValue, so only the copy's destination mesh moves; the copy
			// is already dirty from copyFrom, and the markDirty call below flags this instance.
			DDMorph ret = (DDMorph)this.getValue();
			ret.dstMapping.transform(t, 1);
			if (ReleaseNotes.isSdk20()) {
				// When ReleaseNotes.isSdk20() holds, the transform's opacity becomes extraScale,
				// which drawCached multiplies into the drawing alpha.
				ret.setExtraScale(t.getOpacity());
			}
			markDirty();
			return ret;
		}
		catch (CloneException ce) {
			ce.printStackTrace();
			throw new TransformException(ce);
		}
	}
	
	@Override
	public void apply(ITransform transform) throws TransformException
	{
		// Unlike visit, this moves this morph's own destination mesh in place and notifies
		// listeners.
		dstMapping.transform(transform, 1);
		markDirty();
		notifyChanged();
	}

	
	// --------------------------------------------------------------
	// implements XsSerializable
	// --------------------------------------------------------------
	@Override
	public void read(XsReader r, Element e) throws XmlSerializeException 
	{
		// Base-class state comes from its own super element, matching write's addSuper.
		super.read(r, r.getSuperElement(e));
		
		int version = r.readVersion(e);
		
		// The manager check comes before the version branches, so even 1004 data, which reads its
		// TextureImage directly, fails without a manager.
		TextureManager texMan = (TextureManager)r.getShared(TextureManager.clientPropertyKey);
		if (texMan == null)	
			throw new XmlSerializeException("Illegal state :: TextureManager is null @ DDMorph#read()");
		
		// Below 1003 the image was embedded and is wrapped and deduplicated through findOrAdd;
		// 1003 stores an LDImage reference; 1004 and later store the TextureImage itself.
		if (version < 1003) {
			BufferedImage img = (BufferedImage)r.readObject(e, "srcImage");
			this.srcTexture = texMan.findOrAdd(new LDImage(img));			
		} else if (version < 1004) {
			this.srcTexture 
				= texMan.findOrAdd((LDImage)r.readObject(e, "srcImageRef"));
		} else {
			this.srcTexture = (TextureImage)r.readObject(e, "srcTextureImage");
		}
		
		this.srcMapping = (BasicMorph)r.readObject(e, "srcMapping");
		this.dstMapping = (BasicMorph)r.readObject(e, "dstMapping");
		
		if (version >= 1001) {
			// オプションフラグ
			optionFlag = r.readInt(e, "optionFlag");
			
			// Bit 0 records whether a barcode colour value follows in the data.
			if ((optionFlag & 1) != 0) {
				barcodeKanojoColor = r.readInt(e, "optionData_barcodeKanojoColor");
			} else {
				barcodeKanojoColor = 0;
			}
			
			if ((optionFlag & 0x1e) != 0) {
				// For example, optionFlag 0x25 has bit 0 set, gives (0x25 & 0x1e) >> 1 = 2 for
				// blendMode, and has bit 5 set, so blendEnabled becomes false.
				blendMode = (optionFlag & 0x1e) >> 1;
			} else {
				blendMode = 0;
			}
			if ((optionFlag & 0x20) != 0) {
				blendEnabled = false;
			} else {
				blendEnabled = true;
			}
		} else {
			// Data older than 1001 has no flag; blendEnabled is not assigned here and keeps its
			// current value, which is false on a new instance.
			optionFlag = 0;
			barcodeKanojoColor = 0;
			blendMode = 0;
		}
		
		if (version < 1002) {
			// older data keeps the source mapping in pixels; scale it to the texture size
			try
			{
				int iw = srcTexture.getWidth();
				int ih = srcTexture.getHeight();
				AffineMatrix mat = new AffineMatrix();
				// For example, with a 512×256 texture, pixel (256,128) becomes (0.5,0.5); if the
				// transform fails, the error is printed and the mapping stays in pixels.
				mat.scale(1.0/(double)iw, 1.0/(double)ih);
				SimpleAffineTransform transform = new SimpleAffineTransform(mat);
				srcMapping.transform(transform, 10);
				
			}
			catch (TransformException e2)
			{
				e2.printStackTrace();
			}
		}
	}

	@Override
	public void write(XsWriter w, final Element e) 
	{
		Element superElement = w.addSuper(e);

		super.write(w, superElement);
		
		// Always writes version 1004, so output carries the texture as a TextureImage and always
		// includes optionFlag.
		w.writeVersion(e, 1004);
		
		w.writeObject(e, "srcTextureImage", srcTexture);
		
		w.writeObject(e, "srcMapping", srcMapping);
		w.writeObject(e, "dstMapping", dstMapping);
		
		// オプションフラグ
		syncOptionFlag();
		// The flag is synced just before this, so it carries the current blend fields; the barcode
		// colour is written only when bit 0 is set, as read expects.
		w.writeInt(e, "optionFlag", optionFlag);
		
		if ((optionFlag & 1) != 0) {
			w.writeInt(e, "optionData_barcodeKanojoColor", barcodeKanojoColor);
		}
	}
	
	private void syncOptionFlag()
	{
		// For example, optionFlag 1 with blendMode 2 and blending off gives 1 | 0x04 | 0x20 =
		// 0x25, which read decodes back to the same three values.
		optionFlag = (optionFlag & ~0x1e)
			| (blendMode << 1);
		optionFlag = (blendEnabled) ? 
			(optionFlag & ~0x20) :
			(optionFlag | 0x20);
	}

	/**
	 * Writes only these fields, in this order, which readObject reads back; this class's other
	 * non-transient fields, such as renderer, patchImage and cachedImage, are not written.
	 */
	private void writeObject(ObjectOutputStream out) 
		throws IOException
	{
		out.writeObject(srcTexture);
		out.writeObject(srcMapping);
		out.writeObject(dstMapping);
		
		syncOptionFlag();
		out.writeInt(optionFlag);
		out.writeInt(barcodeKanojoColor);
		out.writeInt(blendMode);
		out.writeBoolean(blendEnabled);
	}
	
	/**
	 * Fields not written here, other than useLayerClip, stay at their zero values after reading, so patchImage is null and
	 * the patch image is rebuilt on the first draw.
	 */
	private void readObject(ObjectInputStream in)
		throws IOException, ClassNotFoundException
	{
		this.srcTexture = (TextureImage)in.readObject();
		this.srcMapping = (BasicMorph)in.readObject();
		this.dstMapping = (BasicMorph)in.readObject();
		
		this.optionFlag = in.readInt();
		this.barcodeKanojoColor = in.readInt();
		this.blendMode = in.readInt();
		this.blendEnabled = in.readBoolean();
		this.useLayerClip = true;
		
		// Swapping in the manager's matching texture makes deserialised copies share one texture
		// object; without a manager, a message is shown and the deserialised texture is kept.
		TextureManager texMan = TextureManager.getInstance();
		if (texMan != null) {
			// use the texture already held by the manager, if any
			TextureImage newiti = texMan.findMatch(srcTexture);
			if (newiti != null) {
				this.srcTexture = newiti;
			}
			// Registers whichever texture was kept, so a texture seen for the first time joins the
			// manager.
			texMan.addOrGetIndex(srcTexture);
		} else {
			JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(), 
					Translator.tr2("CUBI-1261"));
		}
	}
	
	/**
	 * Returns dst mapping
	 * @return BasicMorph
	 */
	public BasicMorph getDstMapping() {
		return dstMapping;
	}

	/**
	 * Sets dst mapping
	 * @param mapping
	 */
	public void setDstMapping(BasicMorph mapping) {
		this.dstMapping = mapping;
		markDirty();
		notifyChanged();
	}

	/**
	 * Returns src texture.
	 * @return TextureImage
	 */
	public TextureImage getSrcTexture() {
		return srcTexture;
	}
	
	/**
	 * Fills the source mapping's triangles in white at twice the requested size, then draws the
	 * texture with SRC_IN so that it stays only where triangles were filled; for example, a 100×50
	 * request renders into 200×100.
	 */
	public BufferedImage buildPreviewImage(int width, int height) {

		if (cachedImage!=null && 
				cachedImage.getWidth()==width && 
				cachedImage.getHeight()==height)
			return cachedImage;

		width *= 2; height *= 2;
		
		BufferedImage ret = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		BasicMorph mapping = getSrcMapping();
		Bounds mappingBounds = mapping.getBounds();
		
		BufferedImage img = this.getSrcTexture().getImage().getBufferedImage();
		
		Graphics2D g2 = ret.createGraphics();
		
		g2.setTransform(
			TransformUtil.fitRectTransform(mappingBounds, new Bounds(0, 0, width, height)));
		
		Patch[] patchs = mapping.getPatches();
		for (int i = 0; i < patchs.length; i++) {
			Patch p = patchs[i];
			// Each patch is filled as a single triangle taken from its first six coordinates.
			float c[] = p.getCoords();
			
			GeneralPath path = new GeneralPath();
			path.moveTo(c[0], c[1]);
			path.lineTo(c[2], c[3]);
			path.lineTo(c[4], c[5]);
			path.closePath();
			
			g2.setColor(Color.white);
			g2.fill(path);
		}
		GraphicsUtil.applyDefaultHints(g2);
		
		// draw the texture only where the patches were filled
		AffineMatrix mat = TransformUtil.fitRectTransform(mappingBounds, new Bounds(0, 0, width, height));
		// The texture is first scaled from pixels into the unit square the source mapping uses,
		// then fitted by the same rectangle transform, so it lines up with the filled triangles.
		mat.scale(1.0/(double)img.getWidth(), 1.0/(double)img.getHeight());
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_IN));
		g2.setTransform(mat);
		
		g2.drawImage(img, 0, 0, null);
		
		g2.dispose();

		cachedImage = ImageUtil.convertImage(ret);
		return cachedImage;
	}

	/**
	 * Sets src image.
	 * @param img
	 */
	public void setSrcTexture(TextureImage img) {
		this.srcTexture = img;
		markDirty();
		notifyChanged();
	}

	/**
	 * Returns static mapping
	 * @return BasicMorph
	 */
	public BasicMorph getSrcMapping() {
		return srcMapping;
	}

	/**
	 * Sets static mapping
	 * @param mapping
	 */
	public void setSrcMapping(BasicMorph mapping) {
		this.srcMapping = mapping;
		markDirty();
		notifyChanged();
	}
	
	// --------------------------------------------------------------
	// implements IDrawData
	// --------------------------------------------------------------
	@Override
	public synchronized void draw(DrawParam param, ModelDrawContext mdc) {

		GraphicsContext gc = param.getGraphics();
		
		if (dirty)	clearDirty();

		// The renderer path is taken only when the parameters carry a layer clip and useLayerClip
		// is set; every other draw uses the cached image.
		if (param.getLayerClip() != null && useLayerClip)
			drawWithRenderer(gc, param, mdc);
		else
			drawCached(gc, mdc);
	}
	
	public void drawWithRenderer(Graphics2D gc, DrawParam param, ModelDrawContext mdc) {

		if (renderer == null)
			renderer = new DDMorphShaderRenderer(this);
		renderer.draw(gc, param, mdc);
	}
	
	public void drawCached(Graphics2D gc, ModelDrawContext mdc) {
		
		try {
			// The buffer size is fixed whatever the on-screen size is; opt fits the destination
			// bounds into the buffer, and invOpt maps the buffer back when it is drawn.
			int bufferWidth = 1000;
			int bufferHeight = 1000;
			
			AffineMatrix opt = TransformUtil.fitRectTransform(
				getBounds(), new Bounds(0, 0, bufferWidth, bufferHeight));
			AffineMatrix invOpt = opt.createInverseMatrix();
			
			// cache patched image
			if (patchDirty || patchImage == null) {
				// The flag is cleared before rebuilding, so an exception part-way through leaves a
				// partial image that is not rebuilt until the next markDirty.
				patchDirty = false;
				if (patchImage == null)
					patchImage = new BufferedImage(bufferWidth, bufferHeight, BufferedImage.TYPE_INT_ARGB);
				// The ARGB int 0xFFFFFF has a zero alpha byte, so the buffer starts as transparent
				// white before patches are drawn in.
				ImageUtil.fill(patchImage, 0xFFFFFF);
				
				int[] srcPixels = ImageUtil.getPixels(srcTexture.getImage().getBufferedImage());
				AffineMatrix texPixels = new AffineMatrix();
				// Scales unit source coordinates to texture pixels; for example, u = 0.25 on a
				// 512-wide texture becomes x = 128.
				texPixels.scale(srcTexture.getWidth(), srcTexture.getHeight());
				int[] dstPixels = ImageUtil.getPixels(patchImage);
				
				Patch[] srcPatchs = srcMapping.getPatches();
				Patch[] dstPatchs = dstMapping.getPatches();
				
				// Source and destination patches are paired by index, so the source mapping needs
				// at least as many patches as the destination.
				for (int i = 0; i < dstPatchs.length; i++) {
					Patch dstPatch = dstPatchs[i].transformCopy(new SimpleAffineTransform(opt), 1);
					
					PatchRenderer.drawPatch(
						srcPatchs[i].transformCopy(new SimpleAffineTransform(texPixels), 1), 
						dstPatch, 
						srcPixels, dstPixels, 
						srcTexture.getWidth(), 
						srcTexture.getHeight(), 
						bufferWidth, bufferHeight);
				}
			}

			// Hints and composite are saved here and restored after the draw, so they don't leak
			// to later parts.
			GraphicsState tmp = GraphicsUtil.saveState(gc);
			GraphicsUtil.applyDefaultHints(gc);
			
			// opacity
			float alpha = this.opacity * extraScale;
			if (alpha < 1.0f)
				gc.setComposite(AlphaComposite.getInstance(
				AlphaComposite.SRC_OVER, alpha));
			
			gc.drawImage(patchImage, invOpt, null);

			GraphicsUtil.restoreState(gc, tmp);
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}

	@Override
	public Bounds getBounds() {
		if (dirty)	clearDirty();

		// These are the bounds in drawn space, which drawCached also uses to size the buffer
		// mapping.
		return dstMapping.getBounds();
	}
	
	@Override
	public AbstractPointData findPoint(Point2 p) {
		if (dirty)	clearDirty();

		// A null from nearestPoint means the mesh has no candidate, and null is returned as is.
		BasicMorph.MoPoint mp = dstMapping.nearestPoint(p);
		if (mp == null)
			return null;
		
		return new DDMorphPoint(this, mp);
	}

	@Override
	public AbstractPointData findPointOf(TransformablePoint p) {
		if (dirty)	clearDirty();

		if (!(p instanceof DDMorphPoint))
			throw new RuntimeException("Illegal state :_");
        
		DDMorphPoint mp = (DDMorphPoint)p;
		// Looks up the matching point in this morph's own destination mesh, which lets a point
		// taken from another DDMorph be resolved here.
		BasicMorph.MoPoint morphPoint = dstMapping.findPoint((Locatable)mp.point);
		
		if (morphPoint == null) {
			System.out.printf("no compatible pt ref\t\t\t\t\t@@DDMorph\n");
			return null;
        }
		
		return new DDMorphPoint(this, morphPoint);
	}
	
	@Override
	public AbstractPointData[] getPoints() {
		if (dirty)	clearDirty();

		BasicMorph.MoPoint[] points = dstMapping.getPoints();
		// A null point array gives null, not an empty array.
		if (points == null)
			return null;
		
		DDMorphPoint[] apoints = new DDMorphPoint[points.length];
		for (int i = 0; i < apoints.length; i++)
			apoints[i] = new DDMorphPoint(this, points[i]);
		return apoints;
	}
	
	@Override
	public boolean contains(Point2 p) {
		if (dirty)	clearDirty();

		Patch[] patches = dstMapping.getPatches();
		if (patches == null)
			return false;
		
		// The bounds test is a cheap rejection before each patch is tested in turn.
		if (!dstMapping.getBounds().contains(p))
			return false;
		
		for (int n = 0; n < patches.length; n++) {
			if (patches[n].contains(p))
				return true;
		}
		return false;
	}
	
	/**
	 * Returns whether the texture pixel under the given point is more opaque than the threshold.
	 */
	public boolean hitTestAlpha(Point2 p, int threshould) 
	{
		try
		{
			// Maps the point into mesh coordinates, then through the source mapping into unit
			// texture space, and rounds to the nearest pixel; for example, (0.5,0.25) on 512×256
			// gives (256.5,64.5) and then pixel (256,64).
			MorphPoint mp = dstMapping.morphPoint(p.x, p.y);
			TextureImage srcTex = getSrcTexture();
			int texwidth = srcTex.getWidth();
			int texheight = srcTex.getHeight();
			Point2 tp = srcMapping.locate(mp, texwidth, texheight);
			
			BufferedImage img = srcTex.getImage().getBufferedImage();
			int alpha;
			int colorX = (int)(texwidth*tp.x+0.5);
			int colorY = (int)(texheight*tp.y+0.5);
			if (colorX >= 0 && colorY >= 0 && img.getWidth() > colorX && img.getHeight() > colorY)
				alpha = img.getRGB(colorX, colorY) >>> 24 & 0xFF;
			else
				return false;
			return alpha > threshould;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}
	
	@Override
	public boolean intersects(Bounds bounds)
	{
		if (getBounds().intersects(bounds))
			return true;
		return false;
	}
	
	@Override
	public String toString() {
		if (debugNames)
			return "DDMorph : "+drawData + " ( " + debugName + " )";
		else
			return "DDMorph : "+drawData;
	}
	
	public int getPatchCount() {
		// Counts the source mapping's triangles, not the destination mapping's.
		return srcMapping.getTriangles().length;
	}
	
	void clearDirty() {
		// Only dirty is reset here; patchDirty stays set until drawCached rebuilds the image.
		dirty = false;
	}

	/** Brings the morph up to date before it is read, as every reader of this class does first. */
	public void update() {
		if (dirty)	clearDirty();
	}

	// invalidates the cached patch image
	final void markDirty() {
		patchDirty = true;
		dirty = true;
	}
}
