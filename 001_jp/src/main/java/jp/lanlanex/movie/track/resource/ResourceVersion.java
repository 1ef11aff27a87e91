/*
 * Tracks changes to a resource reference as a counter: advance bumps it, copy takes a snapshot,
 * and differsFrom tells whether a snapshot is stale.
 */
package jp.lanlanex.movie.track.resource;

import jp.lanlanex.util.DebugUtil;

public class ResourceVersion {
    protected transient IResourceRef ref = null;

    protected transient int version = -1;
    
    public ResourceVersion(IResourceRef ref) {
      this.ref = ref;
    }

    public void advance() { version++;}

    protected ResourceVersion copy() {
      ResourceVersion c = new ResourceVersion(ref);
      c.version = this.version;
      return c;
    }

    /**
     * Null, a different ref or a different version all count as changed; e.g. a snapshot taken at
     * 2, then one advance gives 3, so true.
     */
    public boolean differsFrom(Object old) {
        if (old == null) return true;
        if (!(old instanceof ResourceVersion)) {
            if (DebugUtil.isDeveloperMode()) {
                throw new RuntimeException("Illegal State : " + old);
            } else {
                return true;
            }
        }
        ResourceVersion _old = (ResourceVersion) old;
        if (this.ref != _old.ref) return true;
        if (this.version != _old.version) return true;
        return false;
    }
}
