package resources;

/**
 * Resource anchor of one library (pictures, shaders and the i18n tables beside it).
 */
public class DesignLibRes extends ResourceBase {
	static final DesignLibRes instance = new DesignLibRes();

	public static ResourceBase getResourceBase() {
		return instance;
	}
}
