/*
 * Pairs an int with a display label for list choices; toString shows the label, and equals
 * compares only the value, so differently labelled choices with equal values match.
 */
package jp.lanlanex.movie.ui.player;

public class PlayerPanel$IntChoice
{
    int   value;
    String label;
    final PlayerPanel owner;

	public PlayerPanel$IntChoice(PlayerPanel owner, int value, String label) {
		super();
		this.owner = owner;
		this.value = value;
		this.label = label;
	}
	
	@Override
	public boolean equals(Object o) {
		if (value == ((PlayerPanel$IntChoice)o).value) {
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public String toString() {
		return label;
	}
}
