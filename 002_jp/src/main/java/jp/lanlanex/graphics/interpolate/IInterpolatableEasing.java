package jp.lanlanex.graphics.interpolate;

/**
 * 補間可能でイージング関数の設定を持つオブジェクトが実装する。
 */
public interface IInterpolatableEasing extends IInterpolatable
{
}
