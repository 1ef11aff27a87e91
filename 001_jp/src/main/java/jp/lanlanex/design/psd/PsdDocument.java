/*
 * Reads a PSD file through the ImageIO PSD reader. load opens a stream, takes the first reader for
 * "psd" and reads the canvas size from image 0. Unless headerOnly is set, readLayers then walks
 * the reader's native metadata to build PsdLayer objects and their group tree, reading each
 * layer's pixels if asked. The reader and the stream are released in finally blocks. getLayers
 * throws when layers were not read.
 */
package jp.lanlanex.design.psd;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.imageio.IIOException;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageInputStream;

import jp.lanlanex.design.psd.layer.PsdLayer;
import jp.telvifen.type_editor.LDRect;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * PSDファイルを表します。ヘッダー・レイヤーの名前、境界、フラグ、ピクセルの解析は
 * ImageIO の PSD リーダー (com.twelvemonkeys.imageio:imageio-psd) が行います。
 */
public class PsdDocument {
	/** PSDリーダーのネイティブメタデータ形式の名前です。 */
	private static final String METADATA_FORMAT = "com_twelvemonkeys_imageio_psd_image_1.0";

	private File file;
	private int width;
	private int height;
	/** 全レイヤー (グループを含む) をファイル順 (下から上) に。ヘッダーだけ読んだときは null。 */
	private PsdLayer[] layers;

	private PsdDocument(File file) {
		this.file = file;
	}

	/**
	 * PSDファイルを読み込みます。
	 * @param headerOnly true ならキャンバスの大きさだけを読み、レイヤーは読まない
	 * @param readImages true ならレイヤーのピクセルも読む (false ならレイヤーのイメージは null)
	 */
	public static PsdDocument load(File file, boolean headerOnly, boolean readImages)
		throws IOException, PsdException {
		ImageInputStream in = ImageIO.createImageInputStream(file);
		// ImageIO returns null when no stream provider accepts the input; that case becomes an
		// IOException.
		if (in == null) {
			throw new IOException("cannot open " + file);
		}
		try {
			Iterator readers = ImageIO.getImageReadersByFormatName("psd");
			if (!readers.hasNext()) {
				throw new PsdException("no PSD reader");
			}
			ImageReader reader = (ImageReader) readers.next();
			try {
				reader.setInput(in);
				PsdDocument doc = new PsdDocument(file);
				// Image 0 is the composite, whose size is the canvas size.
				doc.width = reader.getWidth(0);
				doc.height = reader.getHeight(0);
				if (!headerOnly) {
					doc.layers = readLayers(reader, readImages);
				}
				return doc;
			} finally {
				reader.dispose();
			}
		} catch (IIOException e) {
			// Only IIOException is wrapped; other IOExceptions propagate unchanged.
			throw new PsdException(e);
		} finally {
			in.close();
		}
	}

	/**
	 * レイヤー情報を順に読み、グループの木を組みます。PSDではグループの終わりの区切り
	 * (sectionDivider) が子より先に、グループ自身が子の後に並びます。
	 */
	private static PsdLayer[] readLayers(ImageReader reader, boolean readImages) throws IOException {
		IIOMetadata meta = reader.getImageMetadata(0);
		Node root = meta.getAsTree(METADATA_FORMAT);
		ArrayList all = new ArrayList();
		// current gathers the entries of the level being read, and open stacks the lists of the
		// enclosing levels.
		ArrayList open = new ArrayList(); // children of the groups still open, innermost last
		ArrayList current = new ArrayList();
		int index = 0; // layer k is image k+1 of the reader
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!"Layers".equals(n.getNodeName())) continue;
			// index advances on dividers too, so layer k still reads image k+1.
			for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling(), index++) {
				Element info = (Element) c;
				if ("true".equals(info.getAttribute("sectionDivider"))) {
					// Example: file order [divider, A, B, G(group)]. The divider pushes the top
					// list, A and B fill a new list, G takes them as children, the top list comes
					// back, and G joins it.
					open.add(current);
					current = new ArrayList();
					continue;
				}
				int top = Integer.parseInt(info.getAttribute("top"));
				int left = Integer.parseInt(info.getAttribute("left"));
				int bottom = Integer.parseInt(info.getAttribute("bottom"));
				int right = Integer.parseInt(info.getAttribute("right"));
				// PSD stores edges, so left 10 and right 30 give a width of 20.
				LDRect bounds = new LDRect(left, top, right - left, bottom - top);
				boolean group = "true".equals(info.getAttribute("group"));
				PsdLayer layer = new PsdLayer(info.getAttribute("name"), bounds,
					Integer.parseInt(info.getAttribute("flags")), group);
				// A group with no open divider keeps an empty child array.
				if (group && !open.isEmpty()) {
					layer.setChildren(current);
					current = (ArrayList) open.remove(open.size() - 1);
				}
				if (readImages && layer.hasPixels()) {
					BufferedImage src = reader.read(index + 1);
					// Redraws into TYPE_INT_ARGB so that every layer image has one pixel layout,
					// whatever type the reader returned.
					BufferedImage img = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_ARGB);
					Graphics2D g = img.createGraphics();
					g.drawImage(src, 0, 0, null);
					g.dispose();
					layer.setImage(img);
				}
				current.add(layer);
				// all holds every entry in file order, groups included, whatever the nesting.
				all.add(layer);
			}
		}
		return (PsdLayer[]) all.toArray(new PsdLayer[all.size()]);
	}

	/**
	 * 全レイヤーをファイル順 (下から上) に返します。グループの中のレイヤーも含み、
	 * 最上位のものは getParentLayer() が null です。
	 * @exception PsdException レイヤーを読まずにロードした文書のとき
	 */
	public PsdLayer[] getLayers() throws PsdException {
		if (layers == null) {
			throw new PsdException("layers not loaded: " + file);
		}
		return layers;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/** 読み込んだPSDファイルです。 */
	public File getContent() {
		return file;
	}
}
