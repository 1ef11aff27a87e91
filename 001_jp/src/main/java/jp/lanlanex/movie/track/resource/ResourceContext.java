/*
 * Carries the frame that resource dialogs use as owner; instances come only from create.
 */
package jp.lanlanex.movie.track.resource;

import java.awt.Frame;
import java.util.HashMap;

import jp.lanlanex.util.GuiUtils;

public class ResourceContext {

    Frame frame;

    HashMap attributes = new HashMap();


    private ResourceContext() {
    }


    public Frame getFrame() {
        // Falls back to GuiUtils's default frame while frame is null.
        return frame != null ? frame : GuiUtils.getDefaultFrame();
    }


    public static ResourceContext create() {
        return new ResourceContext();
    }
}
