package resources;

/**
 * Resource anchor of one library (pictures, shaders and the i18n tables beside it).
 */
public class MovieLibRes extends ResourceBase {
	static final MovieLibRes instance = new MovieLibRes();

	public static ResourceBase getResourceBase() {
		return instance;
	}
}
