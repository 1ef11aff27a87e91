/*
 * Visitor whose visit returns the next visitor and whose apply acts on one transform.
 */
package jp.lanlanex.graphics.transform;

public interface TransformVisitor {
	public TransformVisitor visit(ITransform transform) throws TransformException;
	public void apply(ITransform transform) throws TransformException;
}
