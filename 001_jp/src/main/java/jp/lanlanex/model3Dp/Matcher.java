/*
 * Declares one predicate, matches, that tells whether a given object fits.
 */
package jp.lanlanex.model3Dp;

public interface Matcher
{
	public boolean matches(Object obj);
}
