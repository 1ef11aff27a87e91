/*
 * Keeps the view panel in step with frame events. Each event first refreshes the resize tool's
 * lines, then repaints the owning MvViewPanel, either at once or queued.
 */
package jp.lanlanex.movie.ui.edit;

import jp.lanlanex.framework.undo.FrameEvent;
import jp.lanlanex.framework.undo.FrameListener;
import jp.lanlanex.movie.ui.resize.ResizeTool;

class LayerRepaintListener implements FrameListener {
	final MvViewPanel owner;
	LayerRepaintListener(MvViewPanel owner) {
		this.owner = owner;
	}

    @Override
    public void frameChanged(FrameEvent event) {
        // ラインを更新
        final ResizeTool tool = (ResizeTool)(owner.doc.getModel().getState(ResizeTool.layerSelector));
        tool.refresh(0);
        
        // ビューの更新
        if ((event.getType() & 0x10)!=0) {
        	// フラグ指定時は即時更新
        	owner.paintImmediately(0, 0, owner.getWidth(), owner.getHeight());
        }
        else {
            owner.repaint();
        }
    }
    
}
