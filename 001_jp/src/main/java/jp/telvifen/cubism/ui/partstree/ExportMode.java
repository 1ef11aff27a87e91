package jp.telvifen.cubism.ui.partstree;

/**
 * テクスチャのモード。<br>
 */
public enum ExportMode
{
    /**
     * テクスチャをクリップする。<br>
     */
    CLIP_TEXTURES,

    /**
     * ソーステクスチャをそのままつかう。<br>
     */
    SOURCE_TEXTURE,

    /**
     * 自動レイアウトする。<br>
     */
    AUTO_LAYOUT,
}
