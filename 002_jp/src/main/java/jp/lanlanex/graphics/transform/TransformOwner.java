package jp.lanlanex.graphics.transform;

public interface TransformOwner {
	/**
	 * @param transform		接続するTransform
	 * @exception	TransformException		接続に失敗
	 */
	public TransformOwner attach(ITransform transform) throws TransformException;
	/**
	 * Counterpart of attach; failure is reported as TransformException.
	 */
	public void detach(ITransform transform) throws TransformException;
}
