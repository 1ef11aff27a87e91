/*
 * Adds a single accessor to INode3D that returns the child references as an array.
 */
package jp.lanlanex.design.jogl.scene;

/**
 * 子ノード (NodeRef) を持つ3Dシーンのノードです。子の親として設定されます。
 */
public interface IContainerNode extends INode3D {
	public NodeRef[] getNodes();
}
