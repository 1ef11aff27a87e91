package jp.lanlanex.framework.undo;

/**
 * Listener of an UndoableState (AbstractListState.addListener): told of each change with a FrameEvent.
 */
public interface FrameListener {

	public void frameChanged(FrameEvent e);
}
