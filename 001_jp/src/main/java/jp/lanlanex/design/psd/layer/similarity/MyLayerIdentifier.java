/*
 * Identifies a PSD layer by the "/"-joined names of its enclosing groups and its own name, built
 * by walking parent links. Equality, hash code and toString all use that path alone, and write and
 * read store it as the field "layerNamePath". An instance must get its path from fromLayer or read
 * before comparison.
 */
package jp.lanlanex.design.psd.layer.similarity;

import jp.lanlanex.design.psd.layer.PsdLayer;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsSerializable;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * PSDレイヤーをグループ名からのパスで識別します。読み直したPSDのレイヤーと
 * 既存の領域を対応付けるのに使います。
 */
public class MyLayerIdentifier implements XsSerializable {
	private static final long serialVersionUID = 1L;

	/** 最上位からレイヤーまでの名前を "/" でつないだものです。 */
	private String layerNamePath;

	public MyLayerIdentifier() {
	}

	public static MyLayerIdentifier fromLayer(PsdLayer layer) {
		StringBuilder path = new StringBuilder(layer.getName());
		for (PsdLayer p = layer.getParentLayer(); p != null; p = p.getParentLayer()) {
			// Prepends each ancestor, so layer L inside group G inside group F gives "F/G/L".
			// Sibling layers with the same name get equal identifiers.
			path.insert(0, p.getName() + "/");
		}
		MyLayerIdentifier id = new MyLayerIdentifier();
		id.layerNamePath = path.toString();
		return id;
	}

	public String getLayerNamePath() {
		return layerNamePath;
	}

	public String getId() {
		return layerNamePath;
	}

	public void write(XsWriter writer, Element elem) {
		writer.writeObject(elem, "layerNamePath", layerNamePath);
	}

	public void read(XsReader reader, Element elem) {
		layerNamePath = (String) reader.readObject(elem, "layerNamePath");
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof MyLayerIdentifier && layerNamePath.equals(((MyLayerIdentifier) o).layerNamePath);
	}

	@Override
	public int hashCode() {
		return layerNamePath.hashCode();
	}

	@Override
	public String toString() {
		return layerNamePath;
	}
}
