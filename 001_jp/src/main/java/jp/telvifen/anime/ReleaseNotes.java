/*
 * Builds the program's release-note HTML from string literals, using small helpers for red text,
 * optional underlining and &nbsp; indentation, and picks the English or the Japanese log once
 * through AppPaths.isEnglish(). It also holds message strings fetched through Translator.tr2, file
 * locations under the data directory, and the extension arrays and ExtensionFileFilter groups for
 * file dialogs. Every member is static, and fields get their values in declaration order while the
 * class initializes. A field can therefore only use fields declared above it, and a helper that
 * reads a field declared further down sees that field's default value.
 */
package jp.telvifen.anime;

import java.io.File;

import a.Translator;
import jp.lanlanex.io.ExtensionFileFilter;
import jp.lanlanex.util.AppPaths;

/**
 * Every member is static, so callers use the class directly and never need an instance.
 */
public class ReleaseNotes {
	
	/**
	 * A complete HTML text of the 2.0 notes, starting with <html><body>. Each markRed argument
	 * includes its trailing <br>, so the break sits inside the red font element. Indented lines
	 * start with nbspIndent(4), which gives four &nbsp; entities. The block between
	 * underlineStart() and underlineEnd() gets <u> tags only if the flag is true when this
	 * initializer runs.
	 */
	public static final String englishChangeLog =
			"<html><body>"
			+ "<b>2.0 (2014/09/02) </b> <br>"
			+ "<BR>"
			+ markRed("- Improved Curve Editor<br>")
			+ nbspIndent(4) + "  Multiple points can be selected and edited simultaneously.<br>"
			+ nbspIndent(4) + "  Ctrl+Drag scrolls sideways<br>"
			+ nbspIndent(4) + "  Fixed a bug where Parameter selection is canceled when switching edit mode.<br>"
			+ nbspIndent(4) + "  Fixed a bug where \u2018Shy\u2019 (Hide Parameters) does not function with Curve Editor.<br>"
			+ nbspIndent(4) + "  Fixed other minor errors.<br>"
			+ "<BR>"
			+ markRed("- Software now available as 64-bit application.<br>") 
			+ nbspIndent(4) + "  Now able to surpass the max Java memory of 1GB for the 32-bit version.<br>"
			+ nbspIndent(4) + "  QuickTime (video import/export) can only be used with the 32-bit version.<br>"
			+ "<BR>"
			+ markRed("- Changed Java operating environment from Java6 to Java7.<br>")
			+ nbspIndent(4) + "Some process speed increase can be expected.<br>"
			+ "<BR>"
			+ markRed("- User guides and improved when trying to load missing files.<br>")
			+ nbspIndent(4) + "Searching with relative path is prioritized.<br>"
			+ nbspIndent(4) + "’Skip All’ option is now available.<br>"
			+ nbspIndent(4) + "Files with missing link are shown red in Material Pallet<br>"
			+ "<BR>"
			+ markRed("- Alt+Drag now moves both selected keys and all following keys.<br>")
			+ "<BR>"
			+ "- Fixed an issue where switching scenes with a stylus was problematic.<br>"
			+ "<BR>"
			+ markRed("- Fade-in/Fade-out can now be configured for each Parameter and each Scene.<br>")
			+ nbspIndent(4) + "Fade-in/Fade-out is coupled with a .mtn file and takes effect when switching animation in program”<br>"
			+ nbspIndent(4) + "This function is only compatible with SDK 2.0.<br>"
			+ "<BR>"
			+ "- Improved .mtn importing.<br>"
			+ nbspIndent(4) + "  Required Parameters required can be selectively imported.<BR>"
			+ "<BR>"
			+ "- Changing Material is now reflected accurately to corresponding Track and Material Pallet.<br>"
			+ nbspIndent(4) + "When Material is re-named other than its file name, the new name is preserved.<br>"
			+ "<BR>"
			+ underlineStart() 
			+ "- Improved GIF animation quality.<br>"
			+ nbspIndent(4) + "Fixed a bug where entire GIF animation file loses color when the first frame contains not color.<br>"
			+ "<BR>"
			+ "- Outputting image sequence is now available for FREE version (640x480)<br>"
			+ "<BR>"
			+ "- Improved 'Help' menu<br>"
			+ "<br>"
			+ underlineEnd()
			+ "- Added a button for deleting all Materials at once.<br>"
			+ "- Parameter Pallet now automatically adjusts its height.<br>"
			+ "- Parameter Pallet now automatically adjusts its length based on Parameter names.<br>"
			+ "- Fixed an issue where loading an audio material causes system glitch.<br>"
			+ "- UI now prompts to recommend exporting a video with resolution in multiple of 4.<br>"
			+ "- Fixed a bug where Markers are now shown.<br>"
			+ "- Dragging Pallets are now lighter and smoother.<br>" 
			+ "- Fixed an issue where key frames were difficult to grab when the timeline is scaled down.<br>"
			+ "<BR>"
			+ "- Drag Pallet is no longer available.<br>"
			+ "<BR>"
			+ "<BR>";
			
	/**
	 * A fragment with no <html><body> wrapper, because japaneseChangeLog splices it into its own
	 * document. It must stay declared above that field, since static fields are set in declaration
	 * order. Its headings run newest first, beta2 before beta1.
	 */
	public static final String  changeLog21Beta =
			  "<b>2.1 public beta2</b><br>"
			+ "<br>"
			+ "・パレット関連のバグを一部修正しました。<br>"
			+ "・2.1で発生していたPNG画像を表示できない問題を解決しました。<br>"
			+ "<br>"
			+ "<b>2.1 public beta1</b><br>"
			+ "<br>"
			+ markRed("・フリー版で書き出せる動画・静止画のサイズを 640x480から1280x720にアップしました。<br>")
			+ "<br>"
			+ markRed("・エディタとSDKおよびLive2D Viewerの描画結果が一部異なっていた問題を修正し統一しました (エディタ2.1、SDK2.1より)。<br>")
			+ nbspIndent(4) + "C++、Flash版SDK2.0およびLive2D Viewerの描画方式に統一されました。<br>"
			+ nbspIndent(4) + "エディタ2.1では何ヶ所か描画の計算方式が変更されSDK2.1と統一されます。<br>"
			+ nbspIndent(4) + markRed("エディタで過去の表示方式を再現したい場合は、「表示」メニュー＞「2.0 エディタ互換表示」などにより再現できます。<br>")
			+ nbspIndent(4) + "Unity,Android版SDKは、バグ修正のためSDK2.1で一部修正されます。<br>"
			+ nbspIndent(4) + markRed("Unity/Androi SDK2.1で過去の表示方式を再現したい場合はLive2D.setDrawMethodVersion()から指定できます。<br>")
			+ "<br>"
			+ "・Animatorをクリッピングマスクに対応させました。<br>"
			+ "・「パレット配置をリセット」でレイアウトが崩れる問題を解決しました。<br>"
			+ "・モデルロード時、LDColor関連でエラーが発生する問題を解決しました。<br>"
			+ "・モーションデータを出力で位置を書き出しにおいてYの値が正常に書き出されない問題を解決しました。<br>"
			+ "<br>";
	
	/**
	 * Also a fragment with no HTML wrapper, with builds listed newest first, beta24 down to alpha
	 * 4. The beta12 entry repeats the red-marked drawing notes that also appear in
	 * changeLog21Beta, so editing one copy leaves the other unchanged.
	 */
	public static final String  changeLog21Prerelease =
			  "<b>2.1 beta24</b><br>"
			+ "<br>"
			+ "・Animatorで表示モードが標準の時にジャギーが出る問題を解決しました<br>"
			+ "<br>"
			+ "<b>2.1 beta23</b><br>"
			+ "<br>"
			+ "・Macで表示が重くなる問題を改善しました。<br>"
			+ markRed(" 表示周りが一部変更されましたので表示上の不具合などありましたらご連絡下さい。<br>")
			+ "<br>"
			
			+ "<b>2.1 beta12</b><br>"
			+ "<br>"
			+ markRed("・エディタとSDKおよびLive2D Viewerの描画結果が一部異なっていた問題を修正し統一しました (エディタ2.1、SDK2.1より)。<br>")
			+ nbspIndent(4) + "C++、Flash版SDK2.0およびLive2D Viewerの描画方式に統一されました。<br>"
			+ nbspIndent(4) + "エディタ2.1では何ヶ所か描画の計算方式が変更されSDK2.1と統一されます。<br>"
			+ nbspIndent(4) + markRed("エディタで過去の表示方式を再現したい場合は、「表示」メニュー＞「2.0 エディタ互換表示」などにより再現できます。<br>")
			+ nbspIndent(4) + "Unity,Android版SDKは、バグ修正のためSDK2.1で一部修正されます。<br>"
			+ nbspIndent(4) + markRed("Unity/Androi SDK2.1で過去の表示方式を再現したい場合はLive2D.setDrawMethodVersion()から指定できます。<br>")
			+ "<br>"
			
			+ "<b>2.1 beta11</b><br>"
			+ "<br>"
			+ "・モーションデータを出力で位置を書き出しにおいてYの値が正常に書き出されない問題を解決しました。<br>"
			+ "<br>"
			
			+ "<b>2.1 beta10</b><br>"
			+ "<br>"
			+ "・「組み込み用モデルで描画」で、Cubism 2.0の機能に対応しました。<br>"
			+ "・「組み込み用モデルで描画」にショートカットキー Ctrl+E を割り当てました。<br>"
			+ "<br>"
			
			+ "<b>2.1 beta5</b><br>"
			+ "<br>"
			
			+ "・「パレット配置をリセット」でレイアウトが崩れる問題を解決しました。<br>"
			+ "<br>"
			
			+ "<b>2.1 alpha 5</b><br>"
			+ "・モデルロード時、LDColor関連でエラーが発生する問題を解決しました。<br>"
			+ "<br>"

			+ "<b>2.1 alpha 4</b><br>"
			+ "・Animatorをクリッピングマスクに対応させました。<br>"
			+ "<br>"
			;
	
	
	/**
	 * Assembled in this order: a header note, the changeLog21Beta fragment plus two breaks, then
	 * the 2.0.01 and 2.0 entries, closed by </body></html>. Indentation and red marking use the
	 * same helpers as englishChangeLog.
	 */
	public static final String  japaneseChangeLog =
			  "<html><body>"
			+ "※記載の無いバージョンは軽微なバグまたはModelerの拡張に伴うバージョンアップです。<br><br><br>"
			
			+ changeLog21Beta + "<br>"
			+ "<br>"
			
			+ "<b>2.0.01 (2014/10/09) </b> <br>"
			+ "<br>"
			+ "・Windowsで作成したファイルをMacで読み込む際、ファイルの置き換えに失敗する問題を修正<br>"
			+ "<br>"
			+ "<b>2.0 (2014/09/02) </b> <br>"
			+ "<BR>"
			+ markRed("・カーブエディタの品質を改善しました<br>")
			+ nbspIndent(4) + "　複数の点を選択・編集できるように拡張しました。<br>"
			+ nbspIndent(4) + "　Ctrl+ドラッグで横スクロールに対応しました。<br>"
			+ nbspIndent(4) + "　カーブエディタのモード切り替えでパラメータの選択が外れる問題を修正しました。<br>"
			+ nbspIndent(4) + "　カーブエディタでShy（パラメータを隠す機能）が機能しない問題を修正しました。<br>"
			+ nbspIndent(4) + "　その他細かい切り替え時の問題を修正<br>"
			+ "<BR>"
			+ markRed("・64bit版として起動できるように拡張しました。<br>") 
			+ nbspIndent(4) + "  32bit版Javaのメモリ制限の1GBを超えるメモリを使用できるようになります。<br>"
			+ nbspIndent(4) + "  QuickTime（動画入出力）は32bit版でしか利用出来ませんのでご注意下さい。<br>"
			+ "<BR>"
			+ markRed("・内蔵するJavaの実行環境をJava6からJava7に変更しました。<br>")
			+ nbspIndent(4) + "一部処理の高速化などが期待できます。<br>"
			+ "<BR>"
			+ markRed("・ファイルロード時の解決方法を変更・改良しました。<br>")
			+ nbspIndent(4) + "相対パスによる探索を優先しました。<br>"
			+ nbspIndent(4) + "「全てスキップ」に対応していなかった画像ファイルを対応させました。<br>"
			+ nbspIndent(4) + "「素材」パレットでリンク切れのファイルが赤字で表示されるよう修正しました。<br>"
			+ "<BR>"
			+ markRed("・キーフレーム移動時に、ALT+ドラッグで選択キー以降の全てのキーを移動するように拡張しました。<br>")
			+ "・ペンタブでシーンが切り替えにくい問題を解決しました。<br>"
			
			+ "<BR>"
			+ markRed("・各シーンまたは各パラメータにフェードイン・アウトの設定ができるように拡張しました。<br>")
			+ nbspIndent(4) + "フェードイン・アウトは.mtnに埋め込まれ組み込み時のアニメーションの切替に影響します。<br>"
			+ nbspIndent(4) + "この機能の利用にはSDK2.0以降が必要です。 <br>"
			+ "<BR>"
			+ "・.mtn インポートの品質を改良しました。<br>"
			+ "　　読み込み時に必要なパラメータだけインポートできるように改良しました。<BR>"
			+ "<BR>"
			+ "・素材の差し替え時にトラック、素材パレットの名称にファイル名が反映されるように改良しました。<br>"
			+ nbspIndent(4) + "名称をファイル名以外に変更している場合は、変更済みの名称が保たれます。<br>"
			+ "<BR>"
			+ underlineStart() 
			+ "・GIFアニメの品質を改善しました。<br>"
			+ nbspIndent(4) + "先頭のコマが色を持たない場合にGIFアニメ全体に色が乗らない問題を解決しました。<br>"
			+ "<BR>"
			+ "・「モーションデータ（.mtn）を出力」時の初期設定を、キーのあるパラメータ、キーのあるパーツに変更しました。<br>"
			+ "<BR>"
			+ "・Free版で連番書き出し(640x480)出来るように制限を緩和しました。<br>"
			+ "<BR>"
			+ "・「ヘルプ」メニューを改善しました。<br>"
			+ underlineEnd()
			+ "・素材を一括で削除できるようボタンを追加しました。<br>"
			+ "・パラメータ編集パレットの高さを自動調整するよう改良しました。<br>"
			+ "・パラメータ編集パレットの名前部分を長さに合わせて調整するよう改良しました。<br>"
			+ "・音声素材ロード時にフリーズしたようになる問題を修正しました。<br>"
			+ "・動画書き出し時、画素数について４の倍数を推奨するようUIを修正しました。<br>"
			+ "・マーカーが表示されなくなるバグを修正しました。<br>"
			+ "・パレットのドラッグが軽快に動くように修正しました。<br>"
			+ "・タイムラインを縮小表示した時、キーフレームをつかみにくい問題を解決しました。<br>"
			+ "・「ドラッグ」パレットを廃止しました。<br>"
			+ "<BR>"
			+ "</body></html>";
	
	/**
	 * A standalone HTML document that is not concatenated into any other change log in this class.
	 * An <hr> separates the header note from the entries, which are listed newest first from
	 * alpha25 back to alpha 1.
	 */
	public static final String changeLogAlpha =
			  "<html><body>"
			+ "※記載の無いバージョンは軽微なバグまたはModelerの拡張に伴うバージョンアップです。<br><br><hr><br><br>"
			+ "<b>2.0 alpha25 (2014/07/02) </b> <br>"
			+ "(・プロジェクト作成時のフェード設定が反映されない問題を解決しました。)<br>"
			+ "<br>"
			+ "<b>2.0 alpha25 (2014/07/02) </b> <br>"
			+ markRed("・64bit版として起動できるように拡張しました。<br>") 
			+ nbspIndent(4) + "  32bit版Javaのメモリ制限の1GBを超えるメモリを使用できるようになります。<br>"
			+ nbspIndent(4) + "  QuickTime（動画入出力）は32bit版でしか利用出来ませんのでご注意下さい。<br>"
			+ markRed("・内蔵するJavaの実行環境をJava6からJava7に変更しました。<br>")
			+ nbspIndent(4) + "一部処理の高速化などが期待できます。<br>"
			+ "<br>"
			+ "<b>2.0 alpha17 (2014/05/23) </b> <br>"
			+ "(・CA023: 一部の音声のロードに失敗する問題を解決しました)<br>"
			+ "(・1.1.06までの修正を反映しました)<br>"
			+ "<br>"
			+ "<b>2.0 alpha16 (2014/05/16) </b> <br>"
			+ "・初回起動時にテンプレートが正常に機能しない問題を解決しました。<br>"
			+ "<br>"
			+ "<b>2.0 alpha15 (2014/05/16) </b> <br>"
			+ "・キーフレーム移動時に、ALT+ドラッグで選択キー以降の全てのキーを移動するように拡張しました。<br>"
			+ "・ペンタブでシーンが切り替えにくい問題を解決しました。<br>"
			+ "<br>"
			+ "<b>2.0 alpha14 (2014/05/16) </b> <br>"
			+ "(・フェードの設定解除ボタンを追加しました。)<br>" 
			+ "(・音声のロード時にエラーがでる問題を解決しました。)<br>" 
			+ "(・Alpha13で発生したファイルがロードできない問題を解決しました。)<br>" 
			+ "(・Alpha13で発生した新規プロジェクトが失敗する問題を解決しました。)<br>" 
			+ "<br>"
			+ "<b>2.0 alpha13 (2014/05/14) </b> <br>"
			+ "・各シーンまたは各パラメータにフェードイン・アウトの設定ができるように拡張しました。<br>"
			+ nbspIndent(4) + "フェードイン・アウトは.mtnに埋め込まれ組み込み時のアニメーションの切替に影響します。<br>"
			+ nbspIndent(4) + "この機能の利用にはSDK2.0以降が必要です。 <br>"
			+ "<br>"
			+  "<b>2.0 alpha12 (2014/05/12) </b> <br>"
			+ "・素材の差し替え時にトラック、素材パレットの名称に反映されるように改良しました。<br>"
			+ nbspIndent(4) + "名称をファイル名以外に変更している場合は、変更済みの名称が保たれます。<br>"
			+ "・前回のファイルロード時の改良に関するバグを解決しました。<br>"
			+ "・素材を一括で削除できるようボタンを追加しました。<br>"
			+ "・パラメータ編集パレットの高さを自動調整するよう改良しました。<br>"
			+ "・パラメータ編集パレットの名前部分を長さに合わせて調整するよう改良しました。<br>"
			+ "・音声素材ロード時にフリーズしたようになる問題を修正しました。<br>"
			+ "（・動画書き出し時、４の倍数を推奨するようUIを修正しました。）<br>"
			+ "<br>"
			+ "<b>2.0 alpha11 (2014/05/07) </b> <br>"
			+ "・ファイルロード時の解決方法を変更・改良しました。<br>"
			+ nbspIndent(4) + "相対パスによる探索を優先しました。<br>"
			+ nbspIndent(4) + "全てスキップに対応していなかった画像ファイルを対応させました。<br>"
			+ nbspIndent(4) + "「素材」パレットでリンク切れのファイルが赤字で表示されるよう修正しました。<br>"
			+ "（・「バージョンアップのお知らせ」をメインウィンドウ表示後に開くよう修正しました。）<BR>"
			+ "<br>"
			+  "<b>2.0 alpha10 (2014/05/02) </b> <br>"
			+ "・空のパレットが残るバグを修正しました。<br>"
					+ "<br>"
			+  "<b>2.0 alpha9(2014/04/xxxx)  </b><br>"
			+ "・マーカーが表示されなくなるバグを修正しました。<br>"
			+ "・パレットのドラッグが軽快に動くように修正しました。<br>"
			+ "・タイムラインを縮小表示した時、キーフレームをつかみにくい問題を解決しました。<br>"
			+ "<br>"
			+  "<b>2.0 alpha6(2014/04/xxxx)  </b><br>"
			+ "・1.1.04までの修正を取り込みました<br>"
			+ "<br>"
			+ "<b>2.0 alpha 5 (2013/11/26) </b> <br>"
			+ "・カーブエディタの上と下のハンドルの位置を調整しました。<br>"
			+ "<br>"
			+ "<b>2.0 alpha 4 (2013/11/26) </b> <br>"
			+ "・カーブエディタで複数の点を選択・編集できるように拡張しました。<br>"
			+ "<br>"
			+ "<b>2.0 alpha 3 (2013/11/22) </b> <br>"
			+ "・カーブエディタの品質を改善しました<br>"
			+ "　　Ctrl+ドラッグで横スクロールに対応<br>"
			+ "　　カーブエディタのモード切り替えでパラメータの選択が外れる問題を修正<br>"
			+ "　　カーブエディタでShy（パラメータを隠す機能）が機能しない問題を修正<br>"
			+ "　　その他細かい切り替え時の問題を修正<br>"
			+ "<br>"
			
			+ "<b>2.0 alpha 1(2013/11/20)  </b><br>"
			+ "　・.mtn インポートの品質を改良しました。<br>"
			+ "　　読み込み時に必要なパラメータだけインポートできるように改良しました。<BR>"
			+"<BR>"
			+ "</body></html>";
	
	/**
	 * The same String reference as japaneseChangeLog, so it is the text used whenever the English
	 * check below is false.
	 */
	public static final String defaultChangeLog = japaneseChangeLog;
	
	/**
	 * Public and not final, so other code can switch these checks off at runtime; both start as
	 * true.
	 */
	public static boolean enableStartupCheck = true;
	public static boolean enableUpdateCheck = true;
	
	/**
	 * Evaluated once while the class initializes. If AppPaths.isEnglish() returns true here, this
	 * is englishChangeLog for the rest of the run, even if the language setting changes later;
	 * otherwise it is the Japanese log.
	 */
	public static final String activeChangeLog = AppPaths.isEnglish() ? englishChangeLog : defaultChangeLog;
	
	/**
	 * Each string is fetched once through Translator.tr2 while the class initializes, so it keeps
	 * the text returned at that moment. The digits in each field name match its key, for example
	 * cubiString0146 holds CUBI-0146.
	 */
	public static final String cubiString0226 = Translator.tr2("CUBI-0226");
	public static final String cubiString0227 = Translator.tr2("CUBI-0227");
	public static final String cubiString0228 = Translator.tr2("CUBI-0228");;
	public static final String cubiString0229 = Translator.tr2("CUBI-0229");;
	public static final String cubiString0230 = Translator.tr2("CUBI-0230");;

	public static final String cubiString0231 = Translator.tr2("CUBI-0231");;
	public static final String cubiString0232 = Translator.tr2("CUBI-0232");;
	public static final String cubiString0233 = Translator.tr2("CUBI-0233");;
	public static final String cubiString0234 = Translator.tr2("CUBI-0234");;
	public static final String cubiString0146 = Translator.tr2("CUBI-0146");;

	public static final String cubiString0235 = Translator.tr2("CUBI-0235");
	public static final String cubiString0080 = Translator.tr2("CUBI-0080");;
	
	public static final String cubiString0236 = Translator.tr2("CUBI-0236");;
	/** Shown when loading runs out of memory; the same message as the project save's. */
	public static final String outOfMemoryMessage = Translator.tr2("CUBI-0029");
	


	
	/**
	 * Returns a new File on every call, resolved against AppPaths.getDataDir() with the name
	 * paletteLayout3.xml. Nothing here checks that the file exists or creates it.
	 */
	public static File paletteLayoutFile(){
		return new File(AppPaths.getDataDir(), "paletteLayout3.xml");
	}
	/**
	 * Built the same way as paletteLayoutFile(), with the name textSetting.xml and no existence
	 * check.
	 */
	public static File textSettingFile(){
		return new File(AppPaths.getDataDir(), "textSetting.xml");
	}
	
	/**
	 * Entries have no leading dot and include "xml", unlike imageExtensionsWithDot. The two arrays
	 * differ in both form and content, so one cannot be used in place of the other.
	 */
	public static final String imageNames[] = {
		"png", "jpg", "jpeg", "gif", "xml", 
	};
	
	
	/**
	 * Refers to the same array object as movieExtensions in jp.telvifen.cubism.ReleaseNotes, a
	 * different class that shares this simple name. A write to an element through either field is
	 * seen through both.
	 */
	public static final String modelExtensions[] = jp.telvifen.cubism.ReleaseNotes.movieExtensions;
	/**
	 * Package-private and not final, unlike the public arrays around it.
	 */
	static String jpgExtensions[] = {".jpg", ".jpeg"}; 
	/**
	 * Shares .sq, .zseq, .seq and .xml with projectExtensions, so a file with one of these endings
	 * matches both the sequence filter and the project filters.
	 */
	public static final String sequenceExtensions[] = {".seq", ".zseq", ".sq", ".xml"};
	
	/**
	 * A single filter built from the whole sequenceExtensions array, labelled with the CUBI-0237
	 * text.
	 */
	public static final ExtensionFileFilter sequenceFileFilters[] = {
		new ExtensionFileFilter(sequenceExtensions,Translator.tr2("CUBI-0237") ),
	};
	
	
	public static final String projectExtensions[] = {".canx",".can",".anp", ".sq", ".zseq", ".seq", ".xml"};
	public static final String canxExtensions[] = {".canx"};
	
	/**
	 * Four filters, one per extension. Each label comes from String.format over the CUBI-0238
	 * text: if that text holds one %s, ".cmox" is inserted there, and if it holds none, format
	 * ignores the extra argument. A text with two or more specifiers would make format throw while
	 * the class initializes.
	 */
	public static final ExtensionFileFilter modelFileFilters[] = {
		new ExtensionFileFilter(".cmox", String.format(Translator.tr2("CUBI-0238"), ".cmox") ),
		new ExtensionFileFilter(".cmo", String.format(Translator.tr2("CUBI-0238"), ".cmo") ),
		new ExtensionFileFilter(".mo", String.format(Translator.tr2("CUBI-0238"), ".mo") ),
		new ExtensionFileFilter(".model" , String.format(Translator.tr2("CUBI-0238"), ".model") ),
		
	};
	/**
	 * Dotted form of the image types. It leaves out the "xml" entry found in imageNames.
	 */
	public static final String imageExtensionsWithDot[] = {".png",".jpg",".jpeg",".gif"};
	/**
	 * Three filters for projects, images and models. The first two labels are fixed Japanese
	 * literals, not passed through Translator.tr2, and their extension lists are typed by hand.
	 * For example, the first label formats to "プロジェクトファイル( .canx|.can|.anp )" while the filter
	 * receives all seven entries of projectExtensions, so editing an array does not update its
	 * label.
	 */
	public static final ExtensionFileFilter openFileFilters[] = {
			new ExtensionFileFilter(projectExtensions,
				String.format("プロジェクトファイル( %s )", ".canx|.can|.anp") ),
			new ExtensionFileFilter(imageExtensionsWithDot,
				String.format("画像( %s )", ".png|.jpg|.jpeg|.gif") ),
			new ExtensionFileFilter(modelExtensions,
				Translator.tr2("CUBI-0240"))
	};
	
	/**
	 * A separate filter instance with the same array and label as the first entry of
	 * openFileFilters.
	 */
	public static final ExtensionFileFilter projectFileFilters[] = {
		new ExtensionFileFilter(projectExtensions,
				String.format("プロジェクトファイル( %s )", ".canx|.can|.anp") ),
	};
	
	/**
	 * Limited to .canx, using the one-element canxExtensions array and a fixed Japanese label.
	 */
	public static final ExtensionFileFilter canxFileFilters[] = {
		new ExtensionFileFilter(canxExtensions,
				String.format("プロジェクトファイル( %s )", ".canx") ),
	};
	
	/**
	 * One filter for .mtn, labelled with the CUBI-0246 text.
	 */
	public static final ExtensionFileFilter mtnFileFilters[] = {
		new ExtensionFileFilter(".mtn" , Translator.tr2("CUBI-0246") ),
	};
	
	/**
	 * One filter for .mtnb, labelled with the CUBI-0247 text.
	 */
	public static final ExtensionFileFilter mtnbFileFilters[] = {
		new ExtensionFileFilter(".mtnb" , Translator.tr2("CUBI-0247") ),
	};
	


	/**
	 * Not final and declared after the change-log fields. While those fields are being initialized
	 * it still holds its default of false, so the underline helpers return "" for them whatever
	 * this initializer says. Assigning it later does not rebuild strings that are already built.
	 */
	static boolean underlined = false;

	/**
	 * Wraps src in a red font element without escaping it, so any tags inside src, such as <br>,
	 * stay active HTML.
	 */
	static String markRed(String src) {
		return "<font color=red>" + src + "</font>";
	}
	/**
	 * Returns "<u>" only while underlined is true. It is paired with underlineEnd(), which reads
	 * the same flag, so the tags balance as long as the flag does not change between the two
	 * calls.
	 */
	private static String underlineStart(){
		return underlined ? "<u>" : "";
	}
	private static String underlineEnd(){
		return underlined ? "</u>" : "";
	}
	/**
	 * HTML collapses a run of ordinary spaces into one, so indentation is written as &nbsp;
	 * entities. Counts 0 to 4 return fixed strings. Larger counts build the string in the loop,
	 * for example 6 gives six &nbsp;. A negative count skips the loop and returns an empty string.
	 */
	private static String nbspIndent(int count){
		String result = "";

		// Every call in this class passes 4, which takes the fixed-string case rather than the
		// loop.
		switch(count){
		case 0:
			break;
		case 1:
			result = "&nbsp;";
			break;
		case 2:
			result = "&nbsp;&nbsp;";
			break;
		case 3:
			result = "&nbsp;&nbsp;&nbsp;";
			break;
		case 4:
			result = "&nbsp;&nbsp;&nbsp;&nbsp;";
			break;
		default:
			for( int i = 0 ; i < count ; i++){
				result += "&nbsp;";
			}
			break;
		}

		return result;
	}



}
