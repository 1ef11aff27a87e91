package jp.telvifen.cubism.ui.morphTextureRelocator3;

/**
 * ビューの描画方式.
 *
 */
public enum ViewMode {

  /**
   * テクスチャ再配置・プレビュー
   */
  VIEW_PREVIEW,
  /**
   * テクスチャ再配置・通常
   */
  VIEW_NORMAL,
  /**
   * レンダリング
   */
  RENDERING
}
