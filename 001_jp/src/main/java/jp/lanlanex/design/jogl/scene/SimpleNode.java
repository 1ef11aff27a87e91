/*
 * Base for primitive nodes whose bounds are computed lazily: getBounds calls the subclass's
 * computeBounds on first use and returns the cached box afterward, since nothing in this class
 * resets it.
 */
package jp.lanlanex.design.jogl.scene;

/**
 * 簡単な構造のNodeはこのクラスが基底になる想定
 *
 */
public abstract class SimpleNode extends AbstractNode

{
	protected boolean dirty = true;
	protected String label = "";
	protected Box3D bounds;

	protected SimpleNode() {
	}

	/** @return 外接ボックスを返す。未計算なら計算する */
	@Override
	public Box3D getBounds() {
		if (bounds == null)
			computeBounds();
		return bounds;
	}

	/**
		 * 自分の外接ボックスを求めて、boundsに設定する
		 */
	protected abstract void computeBounds();

	@Override
	public String toString() {
		return label;
	}

	@Override
	public void copyFrom(final Object newState) {
		throw new RuntimeException("Not Implemented");
	}

	@Override
	public Object duplicate() {
		throw new RuntimeException("Not Implemented");
	}
}
