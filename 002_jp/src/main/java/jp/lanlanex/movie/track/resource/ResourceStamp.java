/*
 * A version stamp tied to one resource reference: advance bumps the version, copy snapshots it,
 * and differsFrom reports a change when the reference or version differs. A new stamp starts at
 * -1, so a copy taken before one advance differs afterwards, -1 against 0.
 */
package jp.lanlanex.movie.track.resource;

import jp.lanlanex.util.DebugUtil;

public class ResourceStamp {

	protected transient IResourceRef ref = null;
	protected transient int version = -1;

	public ResourceStamp(IResourceRef ref){
		this.ref = ref;
	}

	public void advance(){ version++; }

	protected ResourceStamp copy(){
		ResourceStamp s = new ResourceStamp(ref);
		s.version= this.version;
		return s;
	}

	public boolean differsFrom(Object obj){
		if(obj==null) return true;
		// Outside developer mode a foreign object just counts as different.
		if(!(obj instanceof ResourceStamp)){
			if(DebugUtil.getDeveloperMode()){
				throw new RuntimeException("Illegal State : "+obj);
			}
			return true;
		}
		ResourceStamp other = (ResourceStamp) obj;
		// References are compared by identity, not equals.
		if(this.ref != other.ref) return true;
		if(this.version != other.version) return true;
		return false;
	}
}
