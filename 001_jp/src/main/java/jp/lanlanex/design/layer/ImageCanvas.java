/*
 * Describes a drawing canvas: pixel size, resolution, unit and color type, and background color.
 * Instances are copied field by field through setValue, which copy and getValue build on, and are
 * saved or loaded through XsWriter and XsReader under matching element keys. A process-wide
 * default size is kept in static fields and mirrored into ComponentSetup so it can be read back
 * later.
 */
package jp.lanlanex.design.layer;

import java.awt.Color;
import java.awt.Dimension;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.ui.errors.Duplicable;
import jp.lanlanex.util.ComponentSetup;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsSerializable;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class ImageCanvas implements Duplicable, XsSerializable {
	protected int width;
	protected int height;
	protected double resolutionDpi;
	protected int unitType;
	protected int colorType = 2; // RGB, gray

	protected LDColor background = new LDColor(Color.WHITE);

	/**
	 * -1 marks the default size as not yet set in this process, and getDefaultSize then falls back
	 * to ComponentSetup.
	 */
	static int defaultWidth = -1;
	static int defaultHeight = -1;

	public ImageCanvas() {
	}

	/**
	 * Sets 72 dpi and unit type 0. The no-arg constructor leaves every number 0 until setValue or
	 * read fills it.
	 */
	public ImageCanvas(int width, int height) {
		this.width = width;
		this.height = height;
		resolutionDpi = 72;
		unitType = 0;
	}

	public ImageCanvas copy() {
		ImageCanvas other = new ImageCanvas();
		other.setValue(this);
		return other;
	}

	@Override
	public void setValue(Object other0) {
		// Throws ClassCastException for anything other than an ImageCanvas.
		ImageCanvas other = (ImageCanvas) other0;
		width = other.width;
		height = other.height;
		resolutionDpi = other.resolutionDpi;
		unitType = other.unitType;
		colorType = other.colorType;
		background = other.background; // これだけいいのか
	}

	public static void setDefaultSize(int w, int h) {
		try {
			defaultWidth = w;
			defaultHeight = h;
			// The static cache is updated before storing, so a later getDefaultSize returns these
			// values even if storing fails; any Throwable is only printed.
			ComponentSetup.putValue("jp.lanlanex.design.layer.ImageCanvas", "defaultW", w);
			ComponentSetup.putValue("jp.lanlanex.design.layer.ImageCanvas", "defaultH", h);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public static Dimension getDefaultSize(int dw, int dh) {
		// Both cached sizes must be positive; otherwise the stored values are read, with dw and dh
		// as fallbacks. Example: after setDefaultSize(800, 600) this returns 800x600 whatever dw
		// and dh are.
		if (defaultWidth > 0 && defaultHeight > 0) {
			return new Dimension(defaultWidth, defaultHeight);
		}

		try {
			int w = (Integer) ComponentSetup.getValueOrDefault("jp.lanlanex.design.layer.ImageCanvas", "defaultW", dw);
			int h = (Integer) ComponentSetup.getValueOrDefault("jp.lanlanex.design.layer.ImageCanvas", "defaultH", dh);
			return new Dimension(w, h);
		} catch (Exception e) {
			System.out.printf("error %s\t\t\t\t\t@@ImageCanvas\n", e);
		}
		return new Dimension(dw, dh);
	}

	public static ImageCanvas createDefault() {
		// Uses the two-argument constructor, so the result also has 72 dpi and unit type 0.
		return new ImageCanvas(640, 480);
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public LDColor getBackground() {
		return background;
	}

	public void setBackground(LDColor background) {
		this.background = background;
	}

	/**
	 * Returns the stored height widened to double; unitType and resolutionDpi are not consulted.
	 */
	public double getHeightPixels() {
		return height;
	}

	public double getWidthPixels() {
		return width;
	}

	@Override
	public void read(XsReader reader, Element e) throws XmlSerializeException {
		this.width = reader.readInt(e, "width");
		this.height = reader.readInt(e, "height");
		this.resolutionDpi = reader.readDouble(e, "resoDPI");
		this.unitType = reader.readInt(e, "unitType");
		this.colorType = reader.readInt(e, "colorType");
		this.background = (LDColor) reader.readObject(e, "background");
	}

	@Override
	public void write(XsWriter writer, Element e) {
		writer.writeInt(e, "width", width);
		writer.writeInt(e, "height", height);
		writer.writeDouble(e, "resoDPI", resolutionDpi);
		writer.writeInt(e, "unitType", unitType);
		writer.writeInt(e, "colorType", colorType);
		writer.writeObject(e, "background", background);
	}

	@Override
	public Object getValue() {
		// Returns a new copy, so changing the result's fields does not touch this instance.
		return copy();
	}
}
