package resources;

import java.net.URL;

/**
 * Anchor of a library's resources: a path is looked up beside the anchor class, in its package.
 */
public class ResourceBase {
	public URL getResource(String path) {
		return getClass().getResource(path);
	}
}
