/*
 * Forwards update requests to the callback registered via onUpdate, and keeps one GridWarper per
 * grid, built on first getCache call and refreshed from this grid afterwards.
 */
package jp.lanlanex.grid;

import jp.lanlanex.design.framework.update.Refreshable;
import jp.lanlanex.util.DebugUtil;

public abstract class AbstractGrid implements IGrid {
  protected Refreshable updater;
  
  @Override
  public void onUpdate(Refreshable updater){
    this.updater = updater;
  }
  
  public void requestUpdate(){
    if(this.updater != null){
      this.updater.refresh();
    } else {
      // With no updater registered, the request is silently dropped unless developer mode is on.
      if(DebugUtil.isDeveloperMode()){
        throw new RuntimeException("Illegal state :_");
      }
    }
  }

  GridWarper cache;

  @Override
  public GridWarper getCache() {
    if (cache == null)
      cache = new GridWarper(this);
    else
      cache.refresh(this);
    return cache;
  }
}
