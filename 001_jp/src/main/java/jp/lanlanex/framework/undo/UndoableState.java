/*
 * Contract for states that StateManager snapshots, restores and refreshes with type codes.
 */
package jp.lanlanex.framework.undo;

public interface UndoableState {

	public void clear();

	public void refresh(int nType);
	public StateMap snapshot();
	public void restore(StateMap map);
}
