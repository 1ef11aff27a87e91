/*
 * Loads an SVG from a URL into a tree of groups. The XML is parsed without validation, and the
 * root element is then turned into an SvgGroup using a fresh SvgContext owned by the document. Two
 * progress steps are reported along the way.
 */
package jp.lanlanex.design.svg;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import jp.lanlanex.design.svg.drawTag.SvgGroup;
import jp.lanlanex.design.svg.dtd.DtdEntityResolver;
import jp.lanlanex.framework.progress.CancelException;
import jp.lanlanex.framework.progress.ProgressHandler;
import jp.lanlanex.framework.progress.Progress;
import a.DesignStrings;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class SvgDocument {
	SvgContext context = new SvgContext();
	SvgGroup root;
	
	
	/**
	 * Returns null after printing the stack trace when reading or XML parsing fails; the finally
	 * block resets the progress handler in every case, including when an exception escapes.
	 */
	public static SvgDocument load(URL url, ProgressHandler r) throws CancelException {
		r = Progress.nullToNullProgressHandler(r);
		r.setStep(2, DesignStrings.lookup("DESI-0160"), false);
		
		SvgDocument document = new SvgDocument();
		
		try {
			SAXBuilder builder = new SAXBuilder(false);  // 指定使用的Builder 并且指定是否需要进行校验
			// 设定实体解析器，用于处理DOCTYPE所指定的DTD
			builder.setEntityResolver(new DtdEntityResolver());
			// 不读取外部一般实体
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			
			Document doc;
			try (InputStream in = url.openStream()) {
				doc = builder.build(in);
			}
			r.advance(1);
			
			document.parseDocument(doc);
			r.advance(1);
			
			return document;
		}
		catch(JDOMException jdomex) {
			jdomex.printStackTrace();
		}
		catch(IOException ex) {
			ex.printStackTrace();
		}
		finally {
			r.reset();
		}
		
		return null;
	}
	
	void parseDocument(Document doc) {
		buildRoot(doc, context);
	}
	
	/**
	 * Stores the parsed root; root stays null until a load succeeds.
	 */
	void buildRoot(Document doc, SvgContext cxt) {
		root = SvgGroup.parse(doc.getRootElement(), cxt);
	}
	
	public SvgGroup getRoot() {
		return root;
	}
	
}
