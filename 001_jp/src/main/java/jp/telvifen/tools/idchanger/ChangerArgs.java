/*
 * Holds the parsed prefix length and target path for one run.
 */
package jp.telvifen.tools.idchanger;

class ChangerArgs
{
	int prefixLength;
	String path;

}
