/*
 * Maps system ids of the SVG 1.1 DTD and its modules to resources under "dtd/", loaded relative to
 * SvgDocument, and returns them as SAX input sources. When an id cannot be mapped or opened, both
 * resolveEntity variants print a not-found line and return null, which SAX treats as a request for
 * default resolution.
 */
package jp.lanlanex.design.svg.dtd;

import java.io.IOException;
import java.net.URL;

import jp.lanlanex.design.svg.SvgDocument;
import jp.lanlanex.util.UtURL;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.ext.EntityResolver2;

public class DtdEntityResolver implements EntityResolver2 {

	static final String SVG11_IDENTITY_SYSTEM_ID = 
		"http://www.w3.org/Graphics/SVG/1.1/DTD/svg11.dtd";
	
	@Override
	public InputSource resolveEntity(String publicId, String systemId)
		throws SAXException, IOException {
		
		try {
			String base = "http://www.w3.org/Graphics/SVG/1.1/DTD/";
			// Only ids under the SVG 1.1 DTD directory are mapped. A null systemId throws here,
			// and the catch turns that into a null result.
			if (!systemId.startsWith(base)) {
				return null;
			}
			String path = systemId.substring(base.length());
			System.out.printf("path : %s\t\t\t\t\t@\n", path);
			
			URL url = UtURL.getResource(SvgDocument.class, "dtd/" + path);
			return new InputSource(url.openStream());
		} catch (Exception e) {
			System.out.printf("not found :: %s : %s\n", publicId, systemId);
			return null;
		}
	}

	@Override
	public InputSource getExternalSubset(String name, String baseURI)
		throws SAXException, IOException {
		
		// Returning null supplies no external subset for documents that have no DOCTYPE.
		return null;
	}

	@Override
	public InputSource resolveEntity(String name, String publicId,
									String baseURI, String systemId)
		throws SAXException, IOException {

		try {
			String path;
			// The main DTD id maps to svg11.dtd. Any other id, including a module name resolved
			// against that DTD, is used as the resource path itself.
			if (SVG11_IDENTITY_SYSTEM_ID.equals(systemId)) {
				path = "svg11.dtd";
			} else if (SVG11_IDENTITY_SYSTEM_ID.equals(baseURI)) {
				path = systemId;
			} else {
				path = systemId;
			}
			
			URL url = UtURL.getResource(SvgDocument.class, "dtd/" + path, null);
			if (url == null) {
				System.out.printf("not found :: %s : %s\n", publicId, systemId);
				return null;
			} else {
				return new InputSource(url.openStream());
			}
		} catch (Exception e) {
			System.out.printf("not found :: %s : %s\n", publicId, systemId);
			return null;
		}
	}


}
