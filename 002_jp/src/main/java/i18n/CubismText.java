/*
 * Serves two kinds of translated text. getText looks keys up in the I18N_cn_cubism_proto table,
 * which is loaded on first use. getTextByIndex reads a row of LicenseTextTable.entries by position
 * and picks the column once from the default locale. A missing key throws only in developer mode
 * and otherwise returns an empty string.
 */
package i18n;

import java.util.HashMap;
import java.util.Locale;
import jp.lanlanex.util.DebugUtil;

/**
 * I18N_cn_cubism_proto の言語リソースと、ライセンス関連のテキストを取り扱います。
 */
public class CubismText {

   static HashMap table;

   private CubismText() {
      //インスタンス化は認めない
   }
   
   /**
    * 指定されたキーに一致する言語リソースの文字列を返します。キーに一致する
    * 言語リソースが見つからなかった場合、開発モードでは例外を投げ、
    * それ以外では空の文字列を返します。
    */
   public static String getText(String key) {
      if (table == null) {
         table = LangResourceLoader.loadTable(CubismText.class, "I18N_cn_cubism_proto");
      }
      String ret = (String) table.get(key);
      if (ret == null && DebugUtil.getDeveloperMode()) {
         throw new RuntimeException("text not found : tr(" + key + ")");
      }
      return (null==ret)? "" : ret;
   }
   
   /**
    * -1 means the language has not been detected yet. 0 selects column 0 of each LicenseTextTable
    * row and 1 selects column 1.
    */
   static
   int langIndex   = -1;
   static void detectLanguage () {
      langIndex   = "ja".equals (Locale.getDefault ().getLanguage ()) ? 1 : 0;
   }
   /**
    * 動作環境の言語に応じたテキストを取得する。
    * @param id  LicenseTextTableのインデックス
    */
   public static
   String  getTextByIndex (int id) { 
   
      if (langIndex<0) {
         detectLanguage ();
      }
   
      if (id >= LicenseTextTable.entries.length) {
         throw new RuntimeException ("illegal state _ trx("+id+") not supported.");
      }
   
      String[]    entry = LicenseTextTable.entries [id];
   
      // A row shorter than the chosen column is logged to stderr and answered from column 0. The
      // one-element rows at the end of the table are such rows.
      if (langIndex<entry.length) {
         return entry [langIndex];
      }
      else {
         System.err.printf ("not supported lang[%d] for trx(%d)\t\t\t\t\t@@I18N_cn_cubism_proto\n", langIndex, id);
         return entry [0];
      }
   }
}
