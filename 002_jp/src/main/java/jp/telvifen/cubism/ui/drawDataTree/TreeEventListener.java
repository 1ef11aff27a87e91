/*
 * Callback that receives each PartsTreeEvent through handleEvent.
 */
package jp.telvifen.cubism.ui.drawDataTree;

import java.util.EventListener;

public interface TreeEventListener extends EventListener
{
  public void handleEvent(PartsTreeEvent partsTreeEvent);
}
