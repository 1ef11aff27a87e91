package jp.lanlanex.piclet.ui.gadget;

import jp.lanlanex.framework.ID$Param;

/**
 * ＵＩホストインターフェース
 */
public interface PicUIHost
{
    /**
     * パラメータ値を設定する
     */
    public void setValue(ID$Param id, Object newValue);

    /**
     * パラメータ値を取得する
     */
    public Object getValue(ID$Param id);

    /**
     * 修正されたかどうかを設定
     */
    public void setModified(boolean modified);

}
