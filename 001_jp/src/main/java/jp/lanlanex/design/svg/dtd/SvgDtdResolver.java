/*
 * Resolves SVG 1.1 DTD entities from bundled resources instead of fetching them over the network.
 * Each system identifier is turned into a path under the DTD resource folder of the library's
 * resource base, and that resource is opened as a stream. Both resolveEntity variants return null
 * when they can't map or open the resource. Under the SAX contract, null tells the parser to use
 * its default handling for that identifier.
 */
package jp.lanlanex.design.svg.dtd;

import resources.DesignLibRes;

import java.net.URL;

import jp.lanlanex.util.UtURL;

import org.xml.sax.InputSource;
import org.xml.sax.ext.EntityResolver2;

/**
 * SVG 1.1 の DTD をローカルのリソースから解決します。
 */
public class SvgDtdResolver implements EntityResolver2 {


	public SvgDtdResolver() {
	}

	/**
	 * EntityResolver2の実装を強制的に要求されるので。
	 * 
	 */
	@Override
	public InputSource getExternalSubset(String name, String baseURI) {
		// Returning null supplies no external subset for documents that have no DOCTYPE.
		return null;
	}

	@Override
	public InputSource resolveEntity(String publicId, String systemId) {
		try {
			String sysPrefix = "http://www.w3.org/Graphics/SVG/1.1/DTD/";
			// Only identifiers under the SVG 1.1 DTD URL are resolved here. A null systemId
			// throws, and the catch below turns that into null.
			if (!systemId.startsWith(sysPrefix))
				return null;
			String path = systemId.substring(sysPrefix.length());

			System.out.printf("path : %s\t\t\t\t\t@\n", path);

			// For example, .../SVG/1.1/DTD/svg11.dtd maps to
			// res.jp_lanlanex_design_svg_dtd/svg11.dtd.
			URL resourceUrl = UtURL.getResource(DesignLibRes.getBase(), "res.jp_lanlanex_design_svg_dtd/" + path);

			return new org.xml.sax.InputSource(resourceUrl.openStream());

		}
		catch (Exception e) {
			System.out.printf("not found :: %s : %s\n", publicId, systemId);
			return null;
		}

	}

	@Override
	public InputSource resolveEntity(String name, String publicId, String baseURI, String systemId) {
		try {
			String path = systemId;

			// A systemId under the SVG 1.1 DTD URL maps to the part after that prefix. Any other systemId is used
			// unchanged as a path under the DTD resource folder.
			if (systemId.startsWith("http://www.w3.org/Graphics/SVG/1.1/DTD/")) {
				path = systemId.substring("http://www.w3.org/Graphics/SVG/1.1/DTD/".length());
			}
			else if ("http://www.w3.org/Graphics/SVG/1.1/DTD/svg11.dtd".equals(baseURI)) {
				path = systemId;
			}
			else {
				path = systemId;
			}
			URL resourceUrl = UtURL.getResource(DesignLibRes.getBase(), "res.jp_lanlanex_design_svg_dtd/" + path, null);
			// A resource that is not found gives a null URL, which is handled here rather than by
			// the catch.
			if (resourceUrl == null) {
				System.out.printf("not found :: %s : %s\n", publicId, systemId);
				return null;
			}

			return new org.xml.sax.InputSource(resourceUrl.openStream());

		}
		catch (Exception e) {
			System.out.printf("not found :: %s : %s\n", publicId, systemId);
			return null;
		}
	}
}
