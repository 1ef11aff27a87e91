/*
 * Pairs a double with a display label for list choices; toString shows the label, and equals
 * compares only the value, so choices with equal values but different labels match.
 */
package jp.lanlanex.movie.ui.player;

public class PlayerPanel$DoubleChoice
{
    double value;
    String label;
    final PlayerPanel owner;

	public PlayerPanel$DoubleChoice(PlayerPanel owner, double value, String label) {
		super();
		this.owner = owner;
		this.value = value;
		this.label = label;
	}
	
	@Override
	public boolean equals(Object o) {
		if (value == ((PlayerPanel$DoubleChoice)o).value) {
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
