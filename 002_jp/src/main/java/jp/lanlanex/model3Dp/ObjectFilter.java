/*
 * Declares a single predicate that reports whether a given object should be accepted.
 */
package jp.lanlanex.model3Dp;

public interface ObjectFilter {
	
	public boolean accept(Object src);

}
