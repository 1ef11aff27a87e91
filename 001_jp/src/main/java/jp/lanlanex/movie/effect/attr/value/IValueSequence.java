package jp.lanlanex.movie.effect.attr.value;

import jp.lanlanex.movie.effect.attr.IMvAttr;
import jp.lanlanex.movie.effect.attr.KeyRange;
import jp.lanlanex.ui.errors.Duplicable;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.xml.serialize.XsSerializable;

/**
 * 時系列の値列。XMLへのシリアライズが可能であることを前提にする
 */
public interface IValueSequence extends KeyRange, Duplicable, XsSerializable {
    /**
     * 指定時刻での値を求める
     */
    double valueAt(int time);

    /**
     * リセット
     */
    void reset();

    /**
     * 指定された時刻・値で点を設定。既にその時刻のpointが存在する場合は値を上書きする
     */
    void putPoint(int time, double value);

    /**
     * 指定された時刻の点を除去
     */
    void removePoint(int time);

    /**
     * 列に登録されている値の上限
     */
    double getMaxValue();

    /**
     * 最低値を取得
     */
    double getMinValue();

    /**
     * 点が設定されている時刻の一覧を取得
     */
    int[] getTimes();

    /**
     * この連続曲線が、指定された時刻をpointとして持つか
     */
    boolean hasTime(int time);

    /**
     * 内部の点列の情報が変更された。この連続曲線を再構築させる
     */
    @Override
    void normalize();

    /**
     * 属性を設定
     */
    void setAttr(IMvAttr attr);

    /**
     * 指定範囲の点列を削除
     */
    void removeRange(int startTime, int endTime);

    /**
     * 指定点以降を挿入・削除
     */
    void insertRange(int refTime, int delta);

    /**
     * The value reported when no points are set; FixedSequence returns its constant here.
     */
    double getBaseValue();

    /**
     * In the abstract sequences this takes effect at the next cache rebuild.
     */
    void setBaseValue(double baseValue);


    Object copy() throws CloneException;

    void copyFrom(Object src);

    /** Duplicable: the value is a copy of this object (copy). */
    @Override
    public default Object getValue() throws CloneException {
        return copy();
    }

    /** Duplicable: takes over the content of the given copy (copyFrom). */
    @Override
    public default void setValue(Object value) throws CloneException {
        copyFrom(value);
    }
}
