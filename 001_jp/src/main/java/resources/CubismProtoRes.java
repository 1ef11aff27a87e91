package resources;

/**
 * Resource anchor of one library (pictures, shaders and the i18n tables beside it).
 */
public class CubismProtoRes extends ResourceBase {
	static final CubismProtoRes instance = new CubismProtoRes();

	public static ResourceBase getResourceBase() {
		return instance;
	}
}
