/*
 * Declares a key span: its left key, its valid right key, and a normalize step.
 */
package jp.lanlanex.movie.effect.attr;

public interface KeyRange
{

	/**
	 * 
	 * 左端のキーの値を返します。
	 */
	public int getStart();
	
	/**
	 * 
	 * 有効な右端のキーの値を返します。
	 */
	public int getEnd();
	
	public void normalize();
}
