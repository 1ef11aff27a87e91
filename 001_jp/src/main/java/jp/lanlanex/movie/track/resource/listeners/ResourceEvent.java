package jp.lanlanex.movie.track.resource.listeners;

import java.util.EventObject;

/**
 * Fired by a resource to its ResourceListeners when its source has changed; the source is the
 * resource.
 */
public class ResourceEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public ResourceEvent(Object source) {
		super(source);
	}
}
