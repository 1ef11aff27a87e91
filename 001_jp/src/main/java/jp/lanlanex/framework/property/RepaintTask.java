/*
 * Runnable that repaints the given PropertyEditor's panel when the queued task runs.
 */
package jp.lanlanex.framework.property;

class RepaintTask implements Runnable {
	final PropertyEditor editor;
	
	RepaintTask(PropertyEditor editor) {
		this.editor = editor;
	}

    @Override
    public void run() {
    	editor.panel.repaint();
    }
}
