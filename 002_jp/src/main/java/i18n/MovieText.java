/*
 * Loads the I18N_cn_lib_movie table into a static map on the first getText call and reuses it
 * afterwards; a missing key yields an empty string.
 */
package i18n;

import java.util.HashMap;

public class MovieText {
   static HashMap table;

   private MovieText() {
      //インスタンス化は認めない
   }
   
   /**
    * 指定されたキーに一致する言語リソースの文字列を返します。キーに一致する
    * 言語リソースが見つからなかった場合、空の文字列を返します。
    */
   public static String getText(String key) {
      if (table == null) {
         table = LangResourceLoader.loadTable(MovieText.class, "I18N_cn_lib_movie");
      }
      String ret = (String) table.get(key);
      return (null==ret)? "" : ret;
   }
}
