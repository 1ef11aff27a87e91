/*
 * One table row: the definition the row started with, plus an optional replacement from editing.
 * getEffective returns the replacement when one is set, so original stays available while edits
 * are pending.
 */
package jp.telvifen.cubism.ui.paramsetting;

import jp.lanlanex.model3Dp.param.IParamDef;

/**
 * パラメータ一覧の1行
 *
 */
public class ParamEntry
{
    // 設定
    final ParamTableBase owner;
    IParamDef original;
    IParamDef override; // 修正用の値

    // 一時データ
    String name;

    public ParamEntry(ParamTableBase owner_, IParamDef pd_)
    {
        owner = owner_;
        original = pd_;
        override = null;
        name = null;
    }

    public IParamDef getEffective()
    {
        return (override != null) ? override : original;
    }

    public IParamDef getOriginal()
    {
        return original;
    }

    public void setOverride(IParamDef pd_)
    {
        override = pd_;
    }
}
