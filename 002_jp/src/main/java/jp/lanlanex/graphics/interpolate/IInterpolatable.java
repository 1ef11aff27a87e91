package jp.lanlanex.graphics.interpolate;

import jp.lanlanex.ui.undo.UndoStateException;
import jp.lanlanex.ui.undo.ValueAccessor;
import jp.lanlanex.xml.serialize.XmlSerializable;

/**
 * 補間可能なオブジェクトが実装する。
 */
public interface IInterpolatable extends ValueAccessor, XmlSerializable
{
    /**
     * 自分自身の値を返す。
     */
    @Override
    public Object getValue() throws UndoStateException;
    
    /**
     * 自分自身の値を設定する。
     */
    @Override
    public void setValue(Object arg) throws UndoStateException;

    /**
     * 補間を行う。
     * @param t 0.0..1.0の係数
     * @param endImpl 補間対象の終端オブジェクト
     * @return 補間した結果の新しいオブジェクト
     * @throws CannotInterpolateException
     */
    public IInterpolatable interpolate(IInterpolatable endImpl, double t) 
        throws CannotInterpolateException;
}
