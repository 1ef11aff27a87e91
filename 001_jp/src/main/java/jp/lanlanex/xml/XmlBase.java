package jp.lanlanex.xml;

/**
 * Base of the XML helpers (XmlUtil); it adds nothing of its own.
 */
public class XmlBase {
}
