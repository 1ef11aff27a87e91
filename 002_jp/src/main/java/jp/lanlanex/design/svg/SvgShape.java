/*
 * Parsed element that accepts its position in document parse order.
 */
package jp.lanlanex.design.svg;

public interface SvgShape extends SvgObject {
	
	public void setOrder(int order);

}
