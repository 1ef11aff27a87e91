/*
 * Reads and writes XML files through JDOM and offers two lookups on W3C DOM nodes. writeXml
 * pretty-prints an element, indented with tabs, as the root of a new document in a file, and
 * readXml parses a file or URL and returns its root element. findChild and getAttribute take DOM
 * nodes, not JDOM elements, so they don't apply to what readXml returns.
 */
package jp.lanlanex.xml;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;

import jp.lanlanex.util.FileUtil;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlFiles extends FileExtensions {
	
	/**
	 * Any failure, even an Error, reaches the caller wrapped in a plain Exception, while a failure
	 * to flush or close is only printed. JDOM refuses a root element that already has a parent.
	 */
	public static void writeXml(File file, Element element) throws Exception {
		FileOutputStream out = null;
		try {
			FileUtil.prepareFile(file);
			XMLOutputter outputer = new XMLOutputter();
			Format format = Format.getPrettyFormat();
			format.setIndent("\t");
			outputer.setFormat(format);
			Document doc = new Document();
			doc.setRootElement(element);
			out = new FileOutputStream(file);
			outputer.output(doc, new BufferedOutputStream(out));
		} catch (Throwable e) {
			throw new Exception(e);
		} finally {
			if (out != null) {
				try {
					out.flush();
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static Element readXml(File file) throws Exception {
		SAXBuilder sbuilder = new SAXBuilder();
		// external entities are not resolved
		sbuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		sbuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		// Parse failures propagate unchanged from SAXBuilder.
		Document document = sbuilder.build(file);
		return document.getRootElement();
	}
	public static Element readXml(URL url) throws Exception {
		SAXBuilder sbuilder = new SAXBuilder();
		// external entities are not resolved
		sbuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		sbuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Document document = sbuilder.build(url);
		return document.getRootElement();
	}

	/**
	 * Checks direct children only, in document order, and returns the first whose node name equals
	 * nodeName exactly, or null if none does.
	 */
	public static Node findChild(Node parent, String nodeName) {
		NodeList list = parent.getChildNodes();
		for (int i = 0 ;i < list.getLength(); i++) {
			Node node = list.item(i);
			if (nodeName.equals(node.getNodeName())) {
				return node;
			}
		}
		return null;
	}
	
	/**
	 * Returns null when the node has no attribute of that name.
	 */
	public static String getAttribute(Node node, String attributeName) {
		NamedNodeMap attributes = node.getAttributes();
		Node name = attributes.getNamedItem(attributeName);
		if (name == null) {
			return null;
		}
		return name.getNodeValue();
	}

}
