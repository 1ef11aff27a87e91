/*
 * A named flag's value plus whether it is currently set.
 */
package jp.telvifen.cubism.ui.partstree;

class FlagEntry {
	boolean value;
	boolean defined;


	FlagEntry() {
		defined = false;
	}
}
