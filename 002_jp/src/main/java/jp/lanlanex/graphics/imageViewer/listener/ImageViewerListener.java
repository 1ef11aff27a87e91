/*
 * Defines the callback that receives image viewer events through handleEvent.
 */
package jp.lanlanex.graphics.imageViewer.listener;

import java.util.EventListener;

public interface ImageViewerListener extends EventListener
{
    public void handleEvent(ImageViewerEvent e);
}
