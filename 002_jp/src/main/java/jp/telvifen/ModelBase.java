package jp.telvifen;

import java.io.InputStream;

import jp.telvifen.error.LoadException;
import jp.telvifen.graphics.DrawTarget;
import jp.telvifen.io.ReadStream;
import jp.telvifen.model.ModelData;

/**
 * A model loaded from an exported stream, with its runtime state (ModelContext) and the target
 * that draws it.
 */
abstract public class ModelBase
{
	/** The int the exporter writes after the model. */
	static final int END_MARK = -2004318072;

	protected DrawTarget renderer = new DrawTarget();
	ModelData modelData;
	ModelContext context = new ModelContext(this);

	public ModelData getModelData()
	{
		return modelData;
	}

	/**
	 * Reads the header ('m', 'o', 'c' and the format version), the model and the end mark, then
	 * builds the model's runtime state.
	 */
	public static void loadModel(ModelBase model, InputStream in) throws LoadException
	{
		try {
			ReadStream r = new ReadStream(in);
			if (r.readByte() != 'm' || r.readByte() != 'o' || r.readByte() != 'c') {
				throw new LoadException("not a moc stream");
			}
			r.setVersion(r.readByte());
			ModelData data = (ModelData)r.readObject();
			if (r.readInt() != END_MARK) {
				throw new LoadException("broken moc stream");
			}
			model.modelData = data;
			model.context.rebuildLists();
		}
		catch (LoadException e) {
			throw e;
		}
		catch (Exception e) {
			throw new LoadException(e);
		}
	}
}
