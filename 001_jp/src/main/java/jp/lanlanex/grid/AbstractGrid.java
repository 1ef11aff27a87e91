package jp.lanlanex.grid;

import jp.lanlanex.design.framework.tasks.Task;
import jp.lanlanex.util.DebugUtil;

public abstract class AbstractGrid implements IGrid {

	/**
	 * Created lazily by getHandle and pointed back at this grid on every call.
	 */
	GridHandle handle;
	protected Task listener;

	@Override
	public void runTask(Task task) {
		// Only one listener is kept; a later task replaces the earlier one.
		listener = task;
	}

	// Notifies the listener; a missing listener is treated as an error in developer mode
	public void fireChanged() {
		if (listener!=null) {
			listener.run();
		}else if(DebugUtil.isDeveloperMode()){
			throw new RuntimeException("Illegal state :_");
		}
	}

	@Override
	public GridHandle getHandle() {
		if (handle==null) {
			handle = new GridHandle(this);
		}else{
			handle.setGrid(this);
		}
		return handle;
	}
}
