/*
 * Saves JDOM elements to files as tab-indented XML, loads a root element from a file or URL, and
 * offers two small lookups on W3C DOM nodes. Save and load rely on Lombok's SneakyThrows, so
 * checked exceptions reach callers without a throws clause.
 */
package jp.lanlanex.xml;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;

import jp.lanlanex.util.FileUtil;
import lombok.SneakyThrows;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * XMLユーティリティ
 */
public class XmlUtil extends XmlBase {

	/**
	 * XMLをファイルに保存します
	 * @param f
	 * @param eSrc
	 */
	@SneakyThrows
	public static void save(File f, Element eSrc) {
		FileOutputStream fos = null;
		try {
			FileUtil.prepareFile(f);
			XMLOutputter o = new XMLOutputter();
			// 書式設定
			Format fmt = Format.getPrettyFormat();
			fmt.setIndent("\t");
			o.setFormat(fmt);
			// document作成
			Document doc = new Document();
			// The given element becomes the root of a new Document; JDOM refuses an element that
			// already has a parent.
			doc.setRootElement(eSrc);
			// JDOMからOutputStream(FileOutputStream)にデータ出力
			fos = new FileOutputStream(f);
			o.output(doc, new BufferedOutputStream(fos));

		} catch (Throwable th) {
			// Every failure, unchecked ones included, is rethrown wrapped in one Exception.
			throw new Exception(th);

		} finally {
			// Only the file stream is flushed and closed here; close failures are printed rather
			// than thrown.
			if (fos != null) {
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * ファイルからXMLをロードします
	 * @param f
	 */
	@SneakyThrows
	public static Element loadFile(File f) {
		SAXBuilder builder = new SAXBuilder();
		// External general and parameter entities are not loaded while building.
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Document doc = builder.build(f);
		return doc.getRootElement();
	}

	/**
	 * URLからXMLをロードします
	 * @param url
	 */
	@SneakyThrows
	public static Element loadUrl(URL url) {
		SAXBuilder builder = new SAXBuilder();
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Document doc = builder.build(url);
		return doc.getRootElement();
	}

	/**
	 * Returns the first direct child with that node name, or null; deeper descendants are not
	 * searched.
	 */
	public static Node findChild(Node eParent, String name) {
		NodeList list = eParent.getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			Node item = list.item(i);
			if (name.equals(item.getNodeName())) {
				return item;
			}
		}
		return null;
	}

	public static String getAttribute(Node n, String attrName) {
		NamedNodeMap attr = n.getAttributes();
		Node v = attr.getNamedItem(attrName);
		// A missing attribute gives null rather than an empty string.
		if (v == null) {
			return null;
		}
		return v.getNodeValue();
	}
}
