/*
 * Saves and restores which nodes of a JTree are expanded, keyed by a path string built from the
 * userObject text of each ancestor, e.g. "//A//B" for child B of root child A. saveExpansion walks
 * every non-leaf node below the root and stores "OPEN" for expanded nodes and null for collapsed
 * ones. restoreExpansion walks the same way and changes only the nodes whose state differs. The
 * tree model must hold DefaultMutableTreeNode instances, since every node is cast to that type.
 */
package jp.lanlanex.ui.swing.tree;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import jp.lanlanex.util.TreeUtil;

/**
 * ツリーの開閉（Expand / Collapse）状態をセーブするユーティリティです。
 */
public class TreeExpansionState {
	
	static Object openValue	= "OPEN";
	static String openText = "o";
	static String closedText = "x";
	static String separator = "//";
	/** ツリーの開閉状態を一時的に保存するエリア */
	static HashMap cache = new HashMap();
	
	/**
	 * ツリーの開閉状態を復元します。
	 * @param tree 復元の対象となるツリーオブジェクト
	 * @param storeTree 開閉状態を保持したマップ
	 */
	public static void restoreExpansion(JTree tree, HashMap storeTree) {
		String path = "";

		restoreNode(tree, (DefaultMutableTreeNode) tree.getModel()
				.getRoot(), path, storeTree);
	}

	/**
	 * ツリーの開閉状態を保存します。
	 * @param tree 保存の対象となるツリーオブジェクト
	 * @return 開閉状態を保持したマップ
	 */
	public static HashMap saveExpansion(JTree tree) {
		HashMap storeTree = new HashMap();
		String path = "";

		saveNode(tree, (DefaultMutableTreeNode) tree.getModel().getRoot(),
				path, storeTree);
		
		return storeTree;
	}

	/**
	 * 指定のノード（node）の子の状態をマップ（storeTree）から復元します。
	 * @param tree 復元の対象となるツリーオブジェクト
	 * @param node 復元の対象となるノード
	 * @param path ノードパスの文字列
	 * @param storeTree 開閉状態を保持したマップ
	 */
	private static void restoreNode(JTree tree, DefaultMutableTreeNode node,
			String path, HashMap storeTree) {
		int max = node.getChildCount();
		for (int i = 0; i < max; i++) {
			DefaultMutableTreeNode n = (DefaultMutableTreeNode) node
					.getChildAt(i);
			
			Object userObject = n.getUserObject();
			// A node without a userObject is skipped along with its whole subtree, because no key
			// can be built for it.
			if (userObject == null)
				continue;
			
			if (n.getChildCount() > 0) {
				// Keys use toString, so siblings with equal text share one key and one stored
				// state.
				String key = path + separator + userObject.toString();

				boolean state = isOpen(storeTree, key);

				boolean current = tree.isExpanded(new TreePath(n.getPath()));
				
				if (current != state) {
					TreePath treePath = new TreePath(n.getPath());
					TreeUtil.selectPath(tree, treePath, state);
				}
				// Only children of nodes that end up open are visited; collapsed subtrees keep the
				// state they already had.
				if (state) {
					restoreNode(tree, n, key, storeTree);
				}
			}
		}
	}

	/**
	 * 指定のノード（node）の子の状態をマップ（storeTree）に保存します。
	 * @param tree 保存の対象となるツリーオブジェクト
	 * @param node 保存の対象となるノード
	 * @param path ノードパスの文字列
	 * @param storeTree 保存先のマップ
	 */
	private static void saveNode(JTree tree, DefaultMutableTreeNode node,
			String path, HashMap storeTree) {
		int max = node.getChildCount();
		for (int i = 0; i < max; i++) {
			DefaultMutableTreeNode n = (DefaultMutableTreeNode) node
					.getChildAt(i);

			Object userObject = n.getUserObject();
			if (userObject == null)
				continue;
			if (n.getChildCount() > 0) {
				String key = path + separator + userObject.toString();
				putState(storeTree, key, tree.isExpanded(new TreePath(n
						.getPath())));
				saveNode(tree, n, key, storeTree);
			}
		}
	}

	/**
	 * ツリーノードの状態（開閉状態）を指定のマップに保存する。
	 * @param storeTree 保存先のマップ
	 * @param path ノードパスの文字列
	 * @param expanded 開いている場合 true
	 */
	static void putState(Map storeTree, String path, boolean expanded){
		// A collapsed node is stored with a null value, which isOpen reads the same as a missing
		// key.
		Object value = expanded ? openValue : null;
		storeTree.put(path, value);
	}
	
	/**
	 * 指定パスのノードが開いた状態で保存されているかを返す
	 */
	static boolean isOpen(Map storeTree, String path){
		if (storeTree.get(path) != null)
			return true;
		return false;
	}
}
