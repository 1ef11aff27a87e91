package resources;

/**
 * Resource anchor of one library (pictures, shaders and the i18n tables beside it).
 */
public class FlashLibRes extends ResourceBase {
	static final FlashLibRes instance = new FlashLibRes();

	public static ResourceBase getResourceBase() {
		return instance;
	}
}
