/*
 * Application-wide constants: data file locations under the platform data directory, the changelog
 * HTML, exit and auto-save switches, localized message texts, and file extension lists with the
 * file filters built from them. Every member is static. The texts and filters are resolved once
 * when the class first loads, so they keep the language that was active at that moment.
 */
package jp.telvifen.anime;

import i18n.CubismText;

import java.io.File;

import jp.telvifen.cubism.CubismAppConfig;
import jp.lanlanex.io.ExtensionFileFilter;
import jp.lanlanex.util.Platform;

public class AnimeConstants {

  /**
   * Each call builds a new File under the data directory; neither helper checks for or creates the
   * file.
   */
  public static File getPaletteLayoutFile() {
    return new File(Platform.getDataDir() , "paletteLayout3.xml");
  }
  public static File getTextSettingFile() {
    return new File(Platform.getDataDir() , "textSetting.xml");
  }
  /**
   * Changelog markup, newest entry first; one note is wrapped by wrapInRedFont so it shows in red.
   */
  public static final String changeLogHtml = 
      "<html><body>" +
      "※記載の無いバージョンは軽微なバグまたはModelerの拡張に伴うバージョンアップです。<br>" +
      "<br><hl><br>" +
      
      "<br>" +
      "<b>1.1.03 (2014/01/29)  </b><br>" +
      "　・「口の動きを文字から作成」で 「ら行」が反応しない問題を修正しました。" +
      "<BR>" +
      "<BR>" +
      "<b>1.1.02 (2013/12/27) </b> <br>" +
      "　・Windows8で起動時にウインドウが背面に出る問題を解決しました。" +
      "<BR>" +
      "<BR>" +
      "<b>1.1 (2013/10/21)  </b><br>" +
      "　・Live2D Cubismを一般リリースしました。　・試用期間終了後は非営利限定のFREE版としてご利用頂けます。" +
      "<BR>" +
      "<BR>" +
      
      wrapInRedFont(
        "　・Animatorのフォーマットを変更し拡張子を .can から .canx に変更しました。<BR>"
       ) +
  
      "　・終了時の保存確認でキャンセルしても終了してしまう問題を修正しました<BR>" +
      "<BR>" +
  
      "　・大サイズ・長尺のGIFアニメ出力で画質が極端に落ちる問題を改善しました。" +
      "<BR>" +
      
      "<b>1.0.07 (2013/08/05) </b> <br>" +
      "　・静止画書き出し時にエラーが出て不安定（メモリ不足）になる問題を解決しました。<BR>" +
      "<BR>" +

      "<b>1.0.06 (2013/07/23)  </b><br>" +
      "　・トライアルキーでの起動に失敗する問題を修正しました。<BR>" +
      "<BR>" +
      
      "<b>1.0.05 (2013/07/22)  </b><br>" +
      "　・音声再生を繰り返した場合に落ちる問題を修正しました。<BR>" +
      "<BR>" +
      
      "<b>1.0.04 (2013/07/05) </b> <br>" +
      "　・プロキシサーバ経由の認証に対応しました<BR>" +
      "<BR>" +
      
      "<b>1.0.02 (2013/06/04) </b> <br>" +
      "　・ヘルプ＞「キー操作確認ウインドウを表示」の名称を「操作を表示」に変更しました<BR>" +
      "　　マウスに追随するように修正しました。<BR>" +
      "<BR>" +
      
      "<b>1.0.01 (2013/05/23)  </b><br>" +
      "　・空のプロジェクトにモデルを読み込ませた時、描画が崩れる問題を解決しました<BR>" +
      "<br>" +
      
      "<b>1.0.00 (2013/05/21)  </b><br>" +
      "　・Live2D Cubism Animator 1.0 を正式にリリースしました<BR>" +
     "</body></html>";
  /**
   * As a static method it can be called from changeLogHtml's initializer even though it is
   * declared after it.
   */
  static String wrapInRedFont(String text) {
    return "<font color=red>"  + text + "</font>";
  }
  /**
   * English builds get only the opening tags, and other languages get the full changelog. This
   * field reads changeLogHtml, so it must stay declared after it.
   */
  public static final String htmlHeader = Platform.isEnglish() ?
      "<html><body>" :
      changeLogHtml;
  
  /**
   * Plain mutable statics shared by every caller; both start as true.
   */
  public static boolean confirmOnExit = true;

  public static boolean autoSaveEnabled = true;
  
  /**
   * Each text is looked up by key once, at class load; later language changes do not update these
   * constants.
   */
  public static final String textCubi0226 = CubismText.getText("CUBI-0226");
  public static final String textCubi0227 = CubismText.getText("CUBI-0227");
  public static final String textCubi0228 = CubismText.getText("CUBI-0228");
  public static final String textCubi0229 = CubismText.getText("CUBI-0229");
  public static final String textCubi0230 = CubismText.getText("CUBI-0230");
  public static final String textCubi0231 = CubismText.getText("CUBI-0231");
  public static final String textCubi0232 = CubismText.getText("CUBI-0232");
  public static final String textCubi0233 = CubismText.getText("CUBI-0233");
  public static final String textCubi0234 = CubismText.getText("CUBI-0234");
  public static final String textCubi0146 = CubismText.getText("CUBI-0146");
  public static final String textCubi0235 = CubismText.getText("CUBI-0235");
  public static final String textCubi0080 = CubismText.getText("CUBI-0080");
  public static final String textCubi0236 = CubismText.getText("CUBI-0236");
  
  /**
   * Entries carry no leading dot, unlike the other extension arrays in this class.
   */
  public static final String[] imageExtensions = new String[]{
    "png", "jpg",  "jpeg",  "gif", "xml",
  };
  /**
   * Assignment shares the same array object as CubismAppConfig.mediaExtensions, so a change to
   * either is seen through both.
   */
  public static final String[] modelExtensions = CubismAppConfig.mediaExtensions;
  /**
   * Groups both JPEG spellings under the first documentFilters entry.
   */
  static String[] jpegExtensions = new String[] {".jpg", ".jpeg"};
  
  public static final String[] animationExtensions = 
    new String[] { 
      ".seq", ".zseq", ".sq", ".xml" 
  };
  public static final ExtensionFileFilter[] animationFilters = 
    new ExtensionFileFilter[] { 
      new ExtensionFileFilter(animationExtensions, CubismText.getText("CUBI-0237")),
  };
  /**
   * Besides the project formats, this includes the sequence and xml extensions, so projectFilters
   * accepts all of them through one filter.
   */
  public static final String[] projectExtensions = 
      new String[] { 
        ".canx", ".can", ".anp", 
        ".sq", ".zseq", ".seq", ".xml",
      };
  /**
   * プロジェクトの拡張子
   */
  public static final String[] canxExtensions = {".canx"};
  /**
   * 読み込み用Modelのフィルター
   */
  public static final ExtensionFileFilter[] modelFileFilters = {
    new ExtensionFileFilter(".cmox", String.format(CubismText.getText("CUBI-0238") , ".cmox")),
    new ExtensionFileFilter(".cmo",  String.format(CubismText.getText("CUBI-0238") , ".cmo")),
    new ExtensionFileFilter(".mo",   String.format(CubismText.getText("CUBI-0238") , ".mo")),
    new ExtensionFileFilter(".model", String.format(CubismText.getText("CUBI-0238") , ".model"))
  };
  
  /**
   * 取り込み可能な外部データ
   */
  public static final ExtensionFileFilter[] documentFilters = {
    new ExtensionFileFilter( jpegExtensions, CubismText.getText("CUBI-0239") ),
    new ExtensionFileFilter( ".png", CubismText.getText("CUBI-0034") ),
    new ExtensionFileFilter( ".gif", CubismText.getText("CUBI-0025") ),
    
    new ExtensionFileFilter(modelExtensions, CubismText.getText("CUBI-0240")), 
    
    // プロジェクトファイル
    new ExtensionFileFilter(".canx", String.format("プロジェクトファイル( %s )" , ".canx")),
    new ExtensionFileFilter(".can", CubismText.getText("CUBI-0241")),
    new ExtensionFileFilter(".anp", CubismText.getText("CUBI-0242")),
    
    new ExtensionFileFilter(".sq", CubismText.getText("CUBI-0243")),
  };
  /**
   * プロジェクトフィルター
   */
  public static final ExtensionFileFilter[] projectFilters = {
    new ExtensionFileFilter(projectExtensions, CubismText.getText("CUBI-0244")) 
  };

  /**
   * Covers the same three project formats as the project entries of documentFilters, but with
   * different label keys for .can and .anp. The .canx label here, as in documentFilters and
   * canxProjectFilters, is formatted from a fixed Japanese string rather than looked up by key.
   */
  public static final ExtensionFileFilter[] animationFileFilters = {
    new ExtensionFileFilter(".canx", String.format("プロジェクトファイル( %s )" , ".canx")),
    new ExtensionFileFilter(".can", CubismText.getText("CUBI-0245")), 
    new ExtensionFileFilter(".anp", CubismText.getText("CUBI-0244")),
  };

  /**
   * プロジェクト
   */
  public static final ExtensionFileFilter[] canxProjectFilters = {
    new ExtensionFileFilter(canxExtensions, String.format("プロジェクトファイル( %s )" , ".canx"))
  };
  
  /**
   * .mtnモーションFilter
   */
  public static final ExtensionFileFilter[] mtnFilters = 
    new ExtensionFileFilter[]{
        new ExtensionFileFilter(".mtn", CubismText.getText("CUBI-0246"))
  };
  
  /**
   * .mtnbモーションFilter
   */
  public static final ExtensionFileFilter[] mtnbFilters = 
    new ExtensionFileFilter[]{
        new ExtensionFileFilter(".mtnb", CubismText.getText("CUBI-0247"))
  };
  
}
