/*
 * Loads an SVG document from a URL into a tree of parsed elements rooted at a GroupElement,
 * reporting two progress steps: one for XML parsing and one for building the elements. The static
 * load method creates the loader, and the element parsers fill its root using the one SvgContext
 * they all receive.
 */
package jp.lanlanex.design.svg;

import java.io.IOException;
import java.net.URL;

import a.DesignStrings;
import jp.lanlanex.design.svg.dtd.SvgDtdResolver;
import jp.lanlanex.design.svg.element.GroupElement;
import jp.lanlanex.framework.progress.Progress;
import jp.lanlanex.framework.progress.ProgressHandler;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class SvgLoader {

	SvgContext context = new SvgContext();

	GroupElement root;

	/**
	 * Returns null when reading or XML parsing fails. The finally block resets the progress
	 * handler in every case, including those failures.
	 */
	public static SvgLoader load(URL is, ProgressHandler _progressHandler) {
		ProgressHandler progressHandler = Progress.orDefault(_progressHandler);

		progressHandler.setStep(2, DesignStrings.lookup("DESI-0160"), false);

		SvgLoader loader = new SvgLoader();
		try {
			SAXBuilder builder = new SAXBuilder(false);
			// do not expand external general entities
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setEntityResolver(new SvgDtdResolver());
			Document doc = builder.build(is.openStream());
			progressHandler.advance(1);
			loader.parseDocument(doc);
			progressHandler.advance(1);
			return loader;
		} catch(JDOMException e) {
			e.printStackTrace();
			return null;
		} catch(IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			progressHandler.reset();
		}
	}

	void parseDocument(Document doc) {
		parseDocumentInto(doc, context);
	}

	void parseDocumentInto(Document doc, SvgContext context) {
		// Each call replaces any root set by an earlier call, while the same context keeps its
		// messages, definitions and counter.
		root = GroupElement.parse(doc.getRootElement(), context);
	}

	public GroupElement getRoot() {
		return root;
	}
}
