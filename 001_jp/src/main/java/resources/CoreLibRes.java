package resources;

/**
 * Resource anchor of one library (pictures, shaders and the i18n tables beside it).
 */
public class CoreLibRes extends ResourceBase {
	static final CoreLibRes instance = new CoreLibRes();

	public static ResourceBase getResourceBase() {
		return instance;
	}
}
