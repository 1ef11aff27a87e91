/*
 * Trims each string of an array and drops the ones left empty, keeping the rest in their order.
 */
package jp.lanlanex.util;

import java.util.ArrayList;

/**
 * 文字列配列のユーティリティ
 */
public class StringArrayUtil {

  /**
   * 各要素の前後の空白を除き、空になった要素を取り除いた配列を返します。
   */
  public static String[] normalize(String[] values) {
    ArrayList list = new ArrayList();
    for (int i = 0; i < values.length; i++) {
      // A null element makes trim throw NullPointerException.
      String s = values[i].trim();
      if (s.length() > 0) {
        list.add(s);
      }
    }
    return (String[]) list.toArray(new String[list.size()]);
  }
}
