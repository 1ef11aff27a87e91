/*
 * Keeps color keys in ascending frame order plus a base color, and derives a per-frame color table
 * by linear interpolation between neighboring keys. The editing methods change only the key array
 * and set dirty. The reading methods first call rebuild when dirty, so the transient caches are
 * recomputed lazily on the next read. Those caches are frameIndexes, colors, startFrame and the
 * min/max frames. Only the keys and the base color are written to XML; the transient fields are
 * derived again after changes.
 */
package jp.lanlanex.movie.effect.attr.color;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.graphics.colorpicker.ColorUtils;
import jp.lanlanex.movie.effect.attr.IMvAttr;
import jp.lanlanex.movie.effect.attr.SequenceUtil;
import jp.lanlanex.movie.effect.attr.SortedIntArray;
import jp.lanlanex.util.ArrayUtil;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * カラーシーケンス情報を保持、キー位置を利用した補完、取得を行う。
 */
public class ColorSequence implements IColorSequence
{
  static final LDColor defaultColor = LDColor.l;

  protected ColorKey[] keys;
  protected LDColor baseColor = defaultColor;
  
  public ColorSequence()
  {
    keys = new ColorKey[0];
    baseColor = defaultColor;
    dirty = true;
  }

  public ColorSequence(int v, LDColor baseColor)
  {
    keys = new ColorKey[0];
    this.baseColor = baseColor;
    dirty = true;
  }

  public void read(XsReader reader, Element e)
  {
    int version = reader.readVersion(e);
    keys = (ColorKey[])reader.readObject(e, "colorKey");
    // Data written before version 1001 has no base color, so the current value (the default after
    // construction) is kept.
    if(version >= 1001){
      baseColor = (LDColor)reader.readObject(e, "baseColor");
    }
  }

  public void write(XsWriter writer, Element e)
  {
    // Always writes version 1001, so the base color is read back whenever this data is loaded
    // again.
    writer.writeVersion(e, 1001);
    writer.writeObject(e, "colorKey", keys);
    writer.writeObject(e, "baseColor", baseColor);
  }
  
  public Object duplicate ()
  {
    ColorSequence c = new ColorSequence();
    c.copyFrom(this);
    return c;
  }

  public void copyFrom(Object other)
  {
    ColorSequence c = (ColorSequence)other;
    this.startFrame = c.startFrame;
    // Copies the key array itself, so later inserts and removals in the copy do not change the
    // source's array.
    this.keys = (ColorKey[])ArrayUtil.shallowCloneArray(c.keys);
    this.setAttr(c.attr);
    this.baseColor = c.baseColor;
    dirty = true;
  }

  public int[] getFrames ()
  {
    if(dirty) rebuild();
    // In developer mode, a missing frame list after rebuild is treated as an error instead of
    // returning null.
    if(frameIndexes == null && DebugUtil.isDeveloperMode()) throw new RuntimeException("Illegal State : ");
    return frameIndexes;
  }

  public boolean hasKey(int frame)
  {
    // Relies on getFrames being sorted ascending, which holds because setColor inserts keys in
    // order.
    return SortedIntArray.containsSorted(getFrames(), frame);
  }

  /**
   * {@inheritDoc}
   */
  public int getEnd(){
    if(dirty) rebuild();
    return maxFrame;
  }

  /**
   * {@inheritDoc}
   */
  public int getStart(){
    if(dirty) rebuild();
    return minFrame;
  }

  protected transient IMvAttr attr;
  protected transient int startFrame;
  protected transient LDColor[] colors;
  protected transient int[] frameIndexes;
  protected transient int minFrame, maxFrame;
  
  /** キーの操作があって、キャッシュの再構成が必要な場合に真となる。 */
  transient boolean dirty = true;

  /**
   * キー位置の一覧とフレームごとの補間色を再構成する。
   */
  public void rebuild(){
    frameIndexes = new int[keys.length];

    for(int i = 0; i < frameIndexes.length; i++){
      frameIndexes[i] = keys[i].getKey();
    }

    if(frameIndexes.length == 0){
      // With no keys the start is greater than the end, so the range is empty.
      minFrame = Integer.MAX_VALUE; maxFrame = Integer.MIN_VALUE;
    }else{
      minFrame = frameIndexes[0]; maxFrame = frameIndexes[frameIndexes.length - 1];
    }

    if(keys.length == 0){
      startFrame = 0;
      // With no keys, the table has one entry, so colorAt returns the base color for every frame.
      colors = new LDColor[]{ baseColor };
    }else if(keys.length == 1){
      startFrame = keys[0].getKey();
      // A single key gives one entry, so every frame gets that key's color.
      colors = new LDColor[]{ keys[0].getColor() };
    }else{
      startFrame = keys[0].getKey();
      // The table covers the first through the last key. Keys at 10 and 14 give startFrame 10 and
      // 14 - 10 + 1 = 5 entries, indexed by frame minus startFrame.
      colors = new LDColor[keys[keys.length-1].getKey() - startFrame + 1];

      /* 隣り合うキー間を線形補間する */
      for(int i = 1; i < keys.length; i++){
        ColorKey s = keys[i-1];
        ColorKey e = keys[i];
        // A frame shared by two neighboring spans is written twice; the later span's value is the
        // one kept.
        for(int j = s.getKey(); j <= e.getKey(); j++){
          // The fraction runs from 0 at key s to 1 at key e. For keys at 10 and 14, frame 12 gives
          // 2 / 4 = 0.5.
          double frac = ((double)(j - s.getKey())) / ((double)(e.getKey() - s.getKey()));
          LDColor color = ColorUtils.interpolate(s.getColor(), e.getColor(), frac);
          colors[j-startFrame] = color;
        }
      }
    }
    dirty = false;
  }

  /**
   * {@inheritDoc}
   */
  public LDColor colorAt(int indexIn)
  {
    if(dirty) rebuild();

    // With startFrame 10 and five entries, frame 12 reads colors[2], frame 8 clamps to colors[0]
    // and frame 20 clamps to colors[4].
    int index = indexIn - startFrame;

    /* 範囲外は端の色を返す */
    if(index < 0){
      return colors[0];
    }else if(index >= colors.length){
      return colors[colors.length - 1];
    }else{
      return colors[index];
    }
  }

  /**
   * {@inheritDoc}
   */
  public void setAttr(IMvAttr attr)
  {
    this.attr = attr;
  }

  /**
   * {@inheritDoc}
   */
  public void setColor(int i, LDColor c)
  {
    dirty = true;

    int p;
    // Finds the first key whose position is not below i, so insertion keeps the keys sorted with
    // no duplicate positions. For keys 10 and 20, setColor(15) stops at p = 1 and the result is
    // 10, 15, 20.
    for(p = 0; p < keys.length && (keys[p].getKey() < i); p++);
    ColorKey ck = new ColorKey(i, c);

    // When every key lies before i, the new key is appended at the end.
    if(p >= keys.length){// 末尾に追加
      keys = (ColorKey[])ArrayUtil.insertElement(keys, ck, p);
    }else if(p == 0 && keys[0].getKey() > i){
    	keys = (ColorKey[])ArrayUtil.insertElement(keys, ck, 0);
    }else if(keys[p].getKey() == i){
      keys[p].setColor(c);
    }else{
      keys = (ColorKey[])ArrayUtil.insertElement(keys, ck, p);
    }
  }

  /**
   * {@inheritDoc}
   */
  public void removeKey(int i)
  {
    dirty = true;

    int p;
    for(p = 0; p < keys.length && (keys[p].getKey() < i); p++);
    // If no key is at frame i, nothing is removed, but the cache is still marked stale.
    if(p < keys.length && keys[p].getKey() == i){
      keys = (ColorKey[])ArrayUtil.removeAt(keys, p);
    }
  }

  /**
   * {@inheritDoc}
   */
  public void normalize()
  {
    // Only marks the cache stale; shiftKeys and removeRange depend on this to force a rebuild
    // after they replace the keys.
    dirty = true;
  }

  /**
   * {@inheritDoc}
   */
  public void shiftKeys(int start, int distance){
    keys = (ColorKey[])SequenceUtil.shiftKeys(keys, start, distance);
    this.normalize();
  }
  
  /**
   * {@inheritDoc}
   */
  public void removeRange(int start, int end){
    keys = (ColorKey[])SequenceUtil.removeKeyRange(keys, start, end);
    this.normalize();
  }


}
