/*
 * Defines an AWT event for the image viewer that carries only its source object.
 */
package jp.lanlanex.graphics.imageViewer.listener;

import java.awt.AWTEvent;

public class ImageViewerEvent extends AWTEvent
{

    public ImageViewerEvent(Object source)
    {
        super(source, 2000);
    }
}
