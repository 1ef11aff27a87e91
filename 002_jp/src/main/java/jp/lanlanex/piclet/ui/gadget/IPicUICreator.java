package jp.lanlanex.piclet.ui.gadget;

import jp.lanlanex.xml.serialize.XmlSerializable;

/**
 * ピクレットのＵＩパーツ生成子インターフェース
 */
public interface IPicUICreator
    extends XmlSerializable
{
    //===============================================================
    //
    // ＜ＸＭＬシリアライズ＞
    //
    //===============================================================

    // シリアライズできるようにしておくこと．

}
