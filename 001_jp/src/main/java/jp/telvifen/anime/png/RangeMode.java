/*
 * Export range choices; PngAnimeSettings stores them as 0, 1 and 2 through explicit switches, not
 * ordinal().
 */
package jp.telvifen.anime.png;

public enum RangeMode
{
	FULL,
	WORKSPACE,
	ONE_FRAME
}
