/*
 * Gathers process-wide settings and constants for a Swing modeling application: a build date, HTML
 * release notes, locale-dependent web addresses, editable numeric defaults, localized labels,
 * file-extension lists, file-chooser filters and display colors. Nearly everything is static and
 * is computed once, in declaration order, when the class is first loaded. Locale checks and
 * CubismText lookups therefore reflect the language in effect at that moment. Final fields stay
 * fixed after loading, while the non-final public fields are shared mutable state that any caller
 * may read or overwrite. The helpers wrapInRed and makeNbspIndent are used here to build the
 * release-note HTML during that initialization.
 */
package jp.telvifen.cubism;

import i18n.CubismText;

import java.util.Calendar;
import java.util.Date;

import javax.swing.JFileChooser;

import jp.telvifen.type_editor.UndoableColor;
import jp.lanlanex.io.ExtensionFileFilter;
import jp.lanlanex.util.Platform;

/**
 * Cubism Modeler GUI アプリケーション用の各種設定や定数。
 */
@SuppressWarnings({"nls"})
public class CubismAppConfig implements CubismConstants {

    // Assigned in the static block below rather than inline; because it is final, that block is
    // its only assignment.
    public static final Date buildDate;

    static {
        // Calendar months are zero-based, so the month argument 11 selects the twelfth month, not
        // the eleventh.
        buildDate = createDate(2013, 11, 30);
    }

    // Starts from Calendar.getInstance(), which holds the current moment in the default time zone,
    // and overwrites only year, month and day. Hour, minute, second and millisecond keep their
    // values from the moment of the call, so two calls with the same arguments usually give Date
    // objects that are not equal. Out-of-range values are rolled over by the default lenient
    // calendar; for example, day 32 moves into the following month.
    public static Date createDate(final int year, final int month, final int date) {
        final Calendar r = Calendar.getInstance();
        r.set(year, month, date);
        // getTime recomputes the time from the fields just set, so any leniency adjustment takes
        // effect here and yields a normalized Date rather than an exception.
        return r.getTime();
    }

    // Asks Platform.isEnglish on every call, whereas the address fields below each call this only
    // once, during class loading.
    public static boolean isEnglishLocale() {
        return Platform.isEnglish();
    }

    // Built at class load, with makeNbspIndent(4) indenting the continuation lines by four
    // non-breaking spaces, because HTML rendering would collapse ordinary repeated spaces into
    // one.
    public static final String releaseNotesEnglish =
            "<html><body>" //
                    + "<b>1.1.03 (2014/01/29) </b> <br>" //
                    + "<br>* Fixed issues with \"File\" > \"Save Avatar Part\"<br>"
                    + makeNbspIndent(4) + "(Special publication license is required for publishing an avatar application<br>"
                    + makeNbspIndent(4) + "Please contact customer support.)<br>";

    // Opens with the localized heading fetched through CubismText key CUBI-0544, then lists
    // entries newest first. Three lines pass through wrapInRed so that they render in red. Static
    // initializers run in textual order and the helpers are static methods, so calling them here
    // during field initialization works.
    public static final String releaseNotesJapanese =
            "<html><body>" + CubismText.getText("CUBI-0544") + "<BR>" //
                    + "<b>1.1.03 (2014/01/29) </b> <br>" //
                    + "　・「ファイル」＞「アバターパーツを保存」が正常に動作しない問題を解決しました。<BR>"
                    + "　　（アバター作品のリリースにはアバター用のライセンスが必要になります。<BR>"
                    + "　　　詳しくはサポートにお問い合わせ下さい。）<BR>"
                    + "<BR>"
                    + "<b>1.1.02 (2013/12/27) </b> <br>"
                    + "　・デフォーマに対する非表示機能が不正な動きをする問題を解決しました。<BR>"
                    + "　・Windows8で起動時にウインドウが背面に出る問題を解決しました。<BR>"
                    + "<BR>"
                    + "<b>1.1.01 (2013/11/07) </b> <br>"
                    + "　・一部の画像でポリゴンの編集が極端に重くなる問題を解決しました。<BR>"
                    + "　・Free版の制限に関するメッセージの間違いを修正しました。<BR>"
                    + "<BR>"
                    + "<b>1.1 (2013/10/21)  </b><br>" + "<BR>"
                    + "　・Acme Cubismを一般リリースしました。<BR>"
                    + "　・試用期間終了後は非営利限定のFREE版としてご利用頂けます。<BR>"
                    + "<BR>"
                    + wrapInRed("　・モデルデータのフォーマットを変更し拡張子を .cmo から .cmox に変更しました。<BR>")
                    + wrapInRed("　・４隅のブレンドを１操作で出来る機能を追加しました。<BR>")
                    + wrapInRed("　　「パラメータ」メニューの「４隅の形状を自動生成」<BR>") //
                    + "　・デフォーマの「Ctrl+ドラッグ」で、デフォーマに所属する要素を変換できない時に<BR>"
                    + "　　エラーが発生し、Undoできなくなる問題を修正しました。<BR>"
                    + "　　変換できないドラッグ時にデフォーマが赤く表示されます。<BR>"
                    + "　・デフォーマ編集時に制御点が親デフォーマからはみ出してしまう問題を修正しました。<BR>" //
                    + "　・ポリゴン編集時のウインドウバーにテクスチャ名を表示するよう修正しました。<BR>" //
                    + "　・デフォーマ作成時に前回の分割数がデフォルトになるよう修正しました。<BR>" //
                    + "<BR>"
                    + "<b>1.0.07 (2013/08/05) </b> <br>"
                    + "　・静止画書き出し時にエラーが出て不安定（メモリ不足）になる問題を解決しました。<BR>"
                    + "　・最大の表示倍率を最大32倍に修正しました。<BR>"
                    + "　・Modelerの静止画書き出しで縮小して書きだすと一部が消えてしまう問題を解決しました。<BR>"
                    + "　・デフォーマ作成時に日本語のIDが使えないよう問題を修正しました。<BR>" //
                    + "<BR>"
                    + "<b>1.0.06 (2013/07/23) </b> <br>" //
                    + "　・トライアルキーでの起動に失敗する問題を修正しました。<BR>" + "<BR>"
                    + "<b>1.0.05 (2013/07/22) </b> <br>" //
                    + "　・Animatorの更新に伴うアップデートです。<BR>" + "<BR>"
                    + "<b>1.0.04 (2013/07/05) </b> <br>" //
                    + "　・プロキシサーバ経由の認証に対応しました<BR>" + "<BR>"
                    + "<b>1.0.03(2013/06/17) </b> <br>" //
                    + "　・テクスチャ編集時の表示倍率表記がおかしい問題を修正しました<BR>" //
                    + "　・回転デフォーマを親として曲面デフォーマを新規作成すると小さく作成される問題を修正しました。<BR>"
                    + "　・「倍率を指定して拡大縮小」で、下絵、曲面デフォーマを拡大縮小できるように修正しました。<BR>"
                    + "　・テクスチャ編集時に関して以下の改善を行いました<BR>"
                    + "　　　・「点からポリゴンを自動生成」にショートカット「Ctrl+R」を割当てました。<BR>"
                    + "　　　　また同機能でUndoが効かない問題を修正しました<BR>"
                    + "　　　・テクスチャ編集前に選択されていた頂点を識別できるように赤く囲むように拡張しました。<BR>"
                    + "　　　・テクスチャ編集開始時に対象のポリゴンを拡大表示するよう修正しました。<BR>"
                    + "　・パラメータの新規作成時、選択されているパラメータの下に作るように修正しました。<BR>"
                    + "　・「デフォーマを削除し、パラメータを子要素に反映」がUndoが効かない問題を修正しました。<BR>" //
                    + "<BR>" + "<b>1.0.02 (2013/06/04) </b> <br>" //
                    + "　・一部の機能でUndoが効かない問題、保存確認が出ない問題を修正しました<BR>" + ""
                    + "　・キャンバスサイズが大きい場合にスナップショットでエラーが発生する問題を修正しました<BR>" + ""
                    + "　・ヘルプ＞「キー操作確認ウインドウを表示」の名称を「操作を表示」に変更しました<BR>" //
                    + "　　マウスに追随するように修正しました。<BR>" //
                    + "<BR>" //
                    + "<b>1.0.00 (2013/05/21) </b> <br>" //
                    + "　・Acme Cubism Modeler 1.0 を正式にリリースしました<BR>" //
                    + "</body></html>";

    // Picked once at class load between the two constant strings above. A locale change later in
    // the process does not switch which notes are shown, since this final field is never
    // reassigned.
    public static final String releaseNotes = (Platform.isEnglish() ? releaseNotesEnglish
            : releaseNotesJapanese);

    /** ライセンスファイルチェックの有無。 */
    public static boolean isLicenseChecked = false;
    /** 自動保存機能のON/OFF。 */
    public static boolean isAutoSaveEnabled = true;
    /** 最近使ったファイルのON/OFF。 */
    public static boolean isRecentFilesEnabled = true;

    // Like each address field down to sdkUrl, chooses between an English and a default variant
    // with a single isEnglishLocale call during class initialization, then stays fixed for the
    // process.
    public static final String homeUrl //
            = isEnglishLocale() ? "http://www.vendor.example/en/"
                    : "http://www.vendor.example/";

    public static final String helpUrl //
            = isEnglishLocale() ? "http://link.vendor.example/help_e" //
                    : "http://link.vendor.example/help";

    public static final String customerPortalUrl //
            = isEnglishLocale() ? "http://link.vendor.example/cp_e" //
                    : "http://link.vendor.example/cp";

    public static final String downloadUrl //
            = isEnglishLocale() ? "http://link.vendor.example/dl_e" //
                    : "http://link.vendor.example/dl";

    public static final String trialUrl //
            = isEnglishLocale() ? "http://link.vendor.example/trial_e" //
                    : "http://link.vendor.example/trial";

    public static final String sdkUrl //
            = isEnglishLocale() ? "http://link.vendor.example/sdk_e" //
                    : "http://link.vendor.example/sdk";

    /** キャンバス表示倍率のデフォルト値。 */
    public static int defaultScale = 1;
    /** テクスチャの最大サイズ。 */
    public static int maxTextureSize = 1024;
    /** 自動保存間隔。 */
    public static int autosaveMinutes = 30;
    /** アイドル。 */
    public static int idleTimeoutMinutes = 30;
    /** Undoの最大ステップ数。 */
    public static int maxUndoSteps = 100;
    /** セッション。 */
    public static int sessionTimeoutMinutes = 30;
    /** サムネイルのピクセル数。 */
    public static int thumbnailPixelCount = 640 * 480;
    /** サムネイルの表記サイズ。 */
    public static String thumbnailSize = "640x480";
    /** スナップショットのピクセル数。 */
    public static int capturePixelCount = 640 * 480;
    /** スナップショットの表記サイズ。 */
    public static String captureSize = "640x480";
    /** プレビューのピクセル数。 */
    public static int previewPixelCount = 640 * 480;
    /** プレビューの表記サイズ。 */
    public static String previewSize = "640x480";
    /** 表示最小倍率。 */
    public static int minZoomLevel = 2;
    /** 最近使ったファイルの最大数。 */
    public static int maxRecentFiles = 5;

    // Each of these label fields calls CubismText.getText once with its key when the class loads.
    // The string is then fixed for the process, even if the language behind the text lookup
    // changes later.
    public static final String localizedText0546 = CubismText
            .getText("CUBI-0546");

    public static final String localizedText0514 = CubismText
            .getText("CUBI-0514");

    public static final String localizedText0547 = CubismText
            .getText("CUBI-0547");

    public static final String localizedText0318 = CubismText
            .getText("CUBI-0318");

    public static final String localizedText0453 = CubismText
            .getText("CUBI-0453");

    public static final String localizedText0322 = CubismText
            .getText("CUBI-0322");

    public static final String localizedText0213 = CubismText
            .getText("CUBI-0213");

    public static final String localizedText0548 = CubismText
            .getText("CUBI-0548");

    public static final String localizedText0549 = CubismText
            .getText("CUBI-0549");

    public static final String localizedText0550 = CubismText
            .getText("CUBI-0550");

    public static final String localizedText0551 = CubismText
            .getText("CUBI-0551");

    // Holds five model extensions with leading dots, but the filter arrays below each offer their
    // own narrower set; for example, modelFileFilters covers only .cmox, .cmo and .mo, so adding a
    // format here adds no chooser filter. Filter descriptions join a localized label with the
    // extension in parentheses, e.g. the text for CUBI-0553 followed by "(.cmox)".
    // mediaFileExtensions is assigned the same array object as mediaExtensions, not a copy, so
    // writing an element through either name changes both.
    public static final String[] modelExtensions = { ".cmo", ".cmox", ".model",
            ".mo", ".mob" };

    /** メディアファイルの拡張子。 */
    public static final String[] mediaExtensions = { ".mov", ".avi", ".mp3",
            ".wav", ".wave", ".aif", ".aiff", ".mp4" };

    /** メディアファイルの拡張子。 */
    public static final String[] mediaFileExtensions = mediaExtensions;

    /** 画像ファイルの拡張子。 */
    public static final String[] imageExtensions = { ".gif", ".jpg", ".png" };

    /** XMLファイルの拡張子。 */
    public static final String[] xmlExtensions = { "xml" };

    /** メディアファイル用ファイルフィルター。 */
    public static final ExtensionFileFilter[] mediaFileFilters = { new ExtensionFileFilter(
            mediaFileExtensions, CubismText.getText("CUBI-0552")) };

    /** モデルファイル用ファイルフィルター。 */
    public static final ExtensionFileFilter[] modelFileFilters = {
            new ExtensionFileFilter(".cmox", CubismText.getText("CUBI-0553")
                    + "(" + ".cmox" + ")"), //
            new ExtensionFileFilter(".cmo", CubismText.getText("CUBI-0553")
                    + "(" + ".cmo" + ")"), //
            new ExtensionFileFilter(".mo", CubismText.getText("CUBI-0554") + "("
                    + ".mo" + ")") };

    /** 画像ファイル用ファイルフィルター。 */
    public static final ExtensionFileFilter[] imageFileFilters = { new ExtensionFileFilter(
            new String[] { ".jpg", ".png", ".gif" }, CubismText
                    .getText("CUBI-0555")) };

    /** PNGファイル用ファイルフィルター。 */
    public static final ExtensionFileFilter[] pngFileFilters = { new ExtensionFileFilter(
            new String[] { ".png" }, CubismText.getText("CUBI-0556")) };

    /** エクスポートファイル用ファイルフィルター。 */
    public static final ExtensionFileFilter[] exportFileFilters = {
            new ExtensionFileFilter(".cmox", CubismText.getText("CUBI-0553")
                    + "(" + ".cmox" + ")"), //
            new ExtensionFileFilter(".cmp", CubismText.getText("CUBI-0557")
                    + "(" + ".cmp" + ")"), //
            new ExtensionFileFilter(".cmo", CubismText.getText("CUBI-0553")
                    + "(" + ".cmo" + ")"), //
            new ExtensionFileFilter(".mop", CubismText.getText("CUBI-0557")
                    + "(" + ".mop" + ")"), //
            new ExtensionFileFilter(".mo", CubismText.getText("CUBI-0553")
                    + "(" + ".mo" + ")"), //
            new ExtensionFileFilter(new String[] { ".jpg", ".png", ".gif" },
                    CubismText.getText("CUBI-0555")), //
            new ExtensionFileFilter(".svg", CubismText.getText("CUBI-0558")) //
    };

    /** CMOXファイル用ファイルフィルター。 */
    public static final ExtensionFileFilter[] cmoxFileFilters = { new ExtensionFileFilter(
            ".cmox", CubismText.getText("CUBI-0553") + "(" + ".cmox" + ")") };

    /** CMO + CMOXファイル用ファイルフィルター。 */
    public static final ExtensionFileFilter[] cmoFileFilters = {
            new ExtensionFileFilter(".cmo", CubismText.getText("CUBI-0553")
                    + "(" + ".cmo" + ")"), new ExtensionFileFilter(".cmox",
                    CubismText.getText("CUBI-0553") + "(" + ".cmox" + ")") };

    /** PNG + JPGファイル用ファイルフィルター。 */
    public static final ExtensionFileFilter[] pngJpgFileFilters = {
            new ExtensionFileFilter(".png", CubismText.getText("CUBI-0559")
                    + "(" + ".png" + ")"),
            new ExtensionFileFilter(".jpg", CubismText.getText("CUBI-0560")
                    + "(" + ".jpg" + ")") };

    /** MOBファイル用ファイルフィルター。 */
    public static final ExtensionFileFilter[] mobFileFilters = { new ExtensionFileFilter(
            ".mob", CubismText.getText("CUBI-0561") + "(" + ".mob" + ")") };

    /** MOCファイル用ファイルフィルター。 */
    public static final ExtensionFileFilter[] mocFileFilters = { new ExtensionFileFilter(
            ".moc", CubismText.getText("CUBI-0562") + "(" + ".moc" + ")") };

    /** COLファイル用ファイルフィルター。 */
    public static final ExtensionFileFilter[] colFileFilters = { new ExtensionFileFilter(
            ".col", CubismText.getText("CUBI-0563") + "(" + ".col" + ")") };

    /** CMPファイル用ファイルフィルター。 */
    public static final ExtensionFileFilter[] cmpFileFilters = { new ExtensionFileFilter(
            ".cmp", CubismText.getText("CUBI-0557") + "(" + ".cmp" + ")") };

    /** BKPARTSファイル用ファイルフィルター。 */
    public static final ExtensionFileFilter[] bkpartsFileFilters = { new ExtensionFileFilter(
            ".bkparts", CubismText.getText("CUBI-0557") + "("
                    + ".bkparts" + ")") };

    // Fetched like the label fields above; it initializes after every filter array, and this
    // ordering has no effect on its value.
    public static final String localizedText0236 = CubismText
            .getText("CUBI-0236");

    /** 共通ファイルチューザ。 */
    private static JFileChooser fileChooser = null;

    // Most color fields reference shared UndoableColor constants, so several fields can hold the
    // same object, as gridColor, meshColor and guideColor all do. Assigning a new color to one
    // field leaves the other fields and the constant itself unchanged.
    public static UndoableColor defaultVertexColor = UndoableColor.LD_RED_ALIAS;

    public static UndoableColor selectedVertexColor = UndoableColor.LD_BLACK_ALIAS;

    public static UndoableColor pointColor = UndoableColor.LD_DARK_GRAY_ALIAS;

    public static UndoableColor boundaryColor = UndoableColor.LD_WHITE_ALIAS;

    public static UndoableColor gridColor = UndoableColor.LD_GRAY_ALIAS;

    public static UndoableColor meshColor = UndoableColor.LD_GRAY_ALIAS;

    public static UndoableColor guideColor = UndoableColor.LD_GRAY_ALIAS;

    public static UndoableColor backgroundColor = UndoableColor.LD_LIGHT_GRAY_ALIAS;

    public static UndoableColor textColor2 = UndoableColor.LD_GREEN_ALIAS;

    // The only color built as its own instance from a packed integer rather than taken from a
    // shared constant.
    public static UndoableColor customColor = new UndoableColor(0xff008000);

    public static UndoableColor borderColor2 = UndoableColor.LD_WHITE_ALIAS;

    // Reuses the same red constant as defaultVertexColor, so both fields start out as one object.
    public static UndoableColor highlightColor2 = UndoableColor.LD_RED_ALIAS;

    // Wraps s in a font tag that Swing's HTML rendering shows in red. If s is null, concatenation
    // turns it into the text "null" inside the tag rather than throwing.
    static String wrapInRed(final String s) {
        return "<font color=red>" + s + "</font>";
    }

    // Returns count HTML non-breaking spaces. Counts 0 to 4 return a literal string without
    // building one. Larger counts go through the loop: for example, 6 gives six "&nbsp;" entities.
    private static String makeNbspIndent(final int count) {
        // Each case returns at once, so no case falls through into the next; counts outside 0 to 4
        // continue to the loop below.
        switch (count) {
        case 0:
            return "";
        case 1:
            return "&nbsp;";
        case 2:
            return "&nbsp;&nbsp;";
        case 3:
            return "&nbsp;&nbsp;&nbsp;";
        case 4:
            return "&nbsp;&nbsp;&nbsp;&nbsp;";
        }
        // Negative counts skip the loop and return an empty string, the same result as 0. Each
        // pass appends six characters, so count 5 produces a 30-character string of five entities.
        String result = "";
        for (int i = 0; i < count; i++) {
            result += "&nbsp;";
        }
        return result;
    }

}
