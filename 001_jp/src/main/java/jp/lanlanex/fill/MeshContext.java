package jp.lanlanex.fill;

/**
 * メッシュ作成の境界設定 (MeshSettings.setBoundary で渡す)。
 */
public class MeshContext {
}
