/*
 * Package-visible list of four dotted file-name suffixes, inherited by XmlFiles.
 */
package jp.lanlanex.xml;

public class FileExtensions {
	static String extensions[] = { ".xml", ".svg", ".xslt", ".build"    };
}
