package jp.lanlanex.graphics.interpolate;

import jp.lanlanex.xml.serialize.XmlSerializable;

/**
 * イージング関数を表すクラスです。
 */
public interface IEasing extends XmlSerializable
{
    /**
     * イージング関数を適用して、進行度を変換します。
     * @param progress 進行度(0..1)
     * @param context
     * @return 進行度(0..1)
     */
    public double ease(double progress, Object context);
}
