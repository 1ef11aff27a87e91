package resources;

/**
 * Resource anchor of one library (pictures, shaders and the i18n tables beside it).
 */
public class ImageLibRes extends ResourceBase {
	static final ImageLibRes instance = new ImageLibRes();

	public static ResourceBase getResourceBase() {
		return instance;
	}
}
