/*
 * Prints each track's class simple name and name, indented two spaces per depth, descending
 * depth-first into groups only.
 */
package jp.lanlanex.movie.track;

/**
 * デバッグ用：トラックの木構造を標準出力に書き出す
 */
public class TrackDebug {

	public static void dump(IMvTrack root) {
		dump(root, 0);
	}

	static void dump(IMvTrack track, int depth) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < depth; i++) {
			sb.append("  ");
		}
		sb.append(track.getClass().getSimpleName()).append(" : ").append(track.getName());
		System.out.println(sb);
		if (track instanceof MvTrack_Group) {
			IMvTrack[] children = ((MvTrack_Group) track).getChildren();
			// A null children array prints no children. For example, a grandchild at depth 2 gets
			// four leading spaces.
			for (int i = 0; children != null && i < children.length; i++) {
				dump(children[i], depth + 1);
			}
		}
	}
}
