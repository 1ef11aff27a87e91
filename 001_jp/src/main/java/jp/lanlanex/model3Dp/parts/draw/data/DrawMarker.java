package jp.lanlanex.model3Dp.parts.draw.data;

/**
 * タグインターフェース。
 */
public interface DrawMarker {
}
