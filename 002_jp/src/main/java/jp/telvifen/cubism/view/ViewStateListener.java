/*
 * Callback that ViewStateManager invokes after each completed setMode call.
 */
package jp.telvifen.cubism.view;

import java.util.EventListener;

public interface ViewStateListener extends EventListener{

    public abstract void onModeChanged(ViewStateEvent v);
}
