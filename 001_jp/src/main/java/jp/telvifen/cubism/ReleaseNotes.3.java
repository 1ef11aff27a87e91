package jp.telvifen.cubism;
import jp.lanlanex.util.AppPaths;

/**
 * Holds the release-notes text as one HTML string and chooses which text applies to the running
 * edition.
 */
public class ReleaseNotes implements UiColors {
/**
 * Public and not final, so it can be reassigned. changelogHtml reads it only once, during class
 * initialization, so a later assignment does not change changelogHtml.
 */
public static String changeLogSummary = ReleaseNotes.changelog;

  public static final String defaultHelpUrl = ReleaseNotes.changelogHtml;
  /**
   * Blank final, so the static block below must assign it exactly once.
   */
  public static final String activeChangeLog;
  static {
    // Evaluated once, during class initialization. If the edition check would answer differently
    // later, this field still keeps its first choice.
    activeChangeLog = (AppPaths.isAlternateEdition()?ReleaseNotes.changeLogText:defaultHelpUrl);
  }

  public static boolean changelogShown = false;

  private static SdkVersion sdkVersion = SdkVersion.SDK_2_1;

  /**
   * Built by concatenation when the class is initialized, so this is not a compile-time constant.
   * Static fields are set in declaration order, so only code placed below this line, or run after
   * class initialization, sees the finished text. The underlineOpen and underlineClose calls come
   * in pairs; keep them paired when moving entries.
   */
  public static final String changelogHtml = "<html><body>"
          + changeLogSummary
          + "<b>2.0.01 (2015/01/09) </b> <br>"
          + "・一部のPNGファイルで、テクスチャの差し替えが失敗する問題を修正しました。<br>"
          + "・テンプレート機能で、Altキーを押した後、不正な動作を行う問題を修正しました。<br>"
          + "<br>" + separatorHtml()
          + "<b>2.0 (2014/09/02) </b> <br>"
          + "<br>"
          + wrapRed("・PSD(Photoshop)をインポートし、自動テクスチャ化、ポリゴン化を行い、自動レイアウトを行う機能をベータ実装しました。<br>")
          + "<br>"
          + wrapRed("・テンプレート機能を実装しました。他のモデルデータのデフォー"
                  + "マ・パラメータなどをテンプレートとして利用できます。。<br>")
          + "<br>"
          + wrapRed("・反転機能を実装しました (組み込みにはSDK2.0が必要です)。<br>")
          + wrapRed("・コピー（カット）＆ペースト機能を大幅に強化しました。<br>")
          + indentHtml(4)
          + wrapRed("デフォーマのコピー＆ペーストに対応しました。所属する要素を"
              + "全てコピー・ペーストできます。<br>")
          + indentHtml(4)
          + wrapRed("オブジェクトの全てのキー値についてコピー＆ペーストできるようになりました。。<br>")
          + "<br>"
          + wrapRed("・回転デフォーマに、拡大縮小機能を搭載しました(SDK 2.0)<br>")
          + wrapRed("・「点からポリゴンを自動生成」の品質を改善しました。<br>")
          + indentHtml(4)
          + "　１．より綺麗な三角形になるように改良しました。<br>"
          + indentHtml(4)
          + "　２．透明部分のポリゴンを生成しないよう修正しました。<br>"
          + "　※「点からポリゴンを自動生成」は Ctrl+ R で適用されます。<br>"
          + "<br>"
          + wrapRed("・Ctrl+右クリックでカーソル位置にある描画オブジェクトをポップアップ"
              + "するように拡張しました。<br>")
          + "<br>"
          + wrapRed("・ポリゴン編集時に「点を増やす（β）」を追加しました。"
              + "ドラッグでポリゴンが分割されます。<br>")
          + indentHtml(4)
          + "現在β実装のため、大幅に処理内容が変更される可能性があります。<br>"
          + "<br>"
          + wrapRed("・親の曲面デフォーマの範囲内に制限されずに配置できるよう拡張しました。<br>")
          + indentHtml(4)
          + "  範囲外に配置した場合もAnimator、SDK2.0で正常に表示されます。<br>"
          + indentHtml(4)
          + "  ただし、範囲内に配置した方がパフォーマンス、変形の品質などで有利となりますので<br>"
          + indentHtml(4)
          + "  基本的には親デフォーマの範囲内に収めることを推奨します。<br>"
          + "<br>"
          + underlineOpen()
            + wrapRed("・「moc ファイル書き出し」を改良しました。<br>")
            + indentHtml(4)
            + wrapRed("・「書き出しターゲット」に関して「1/1」「1/2」など倍率でサイズ指定できるよう改良しました。<br>")
            + indentHtml(4)
            + wrapRed("・モデルのファイル構成を定義するJSONファイル（.model.json)を書き出すように改良しました。<br>")
            + indentHtml(4)
            + "・モデルに異なるサイズのテクスチャが含まれる場合、各テクスチャのサイズ比を保って書き出すよう修正しました。<br>"
            + indentHtml(4)
            + "・.moc 書き出し時に、「テクスチャに色モレ防止処理を適用する」オプションをつけました。 <br>"
          + "<br>"
          + wrapRed("・変形パスを改良しました。<br>")
          + indentHtml(4)
          + "・「変形パスの対応解除」メニューを追加しました。<br>"
          + indentHtml(4)
          + "・選択されている変形パスに対応付けられている描画オブジェクトをハイライトするように改良しました。<br>"
          + indentHtml(4)
          + "・変形パスをCtrl+ドラッグすることで、変形作用を無効にして変形パスの形状を編集できるよう拡張しました。<br>"
          + indentHtml(4)
          + "・「変形パスを有効にする」メニューが正常に動作しない問題を修正しました。<br>"
          + indentHtml(4)
          + "・「変形パスの表示」メニューの（デフォルト）ショートカットとして「Ctrl+Alt+D」を設定しました。<br>"
          + indentHtml(4)
          + "・「変形パスを表示」メニューが正常に動作しない問題を修正しました。<br>"
          + "<br>"
          + wrapRed("・「デフォーマ」パレットを改良しました。<br>")
          + indentHtml(4)
          + wrapRed("・「デフォーマ」パレットのドラッグ＆ドロップで親子関係を変更できるよう拡張しました。<br>")
          + indentHtml(4)
          + "・親デフォーマを変更した時に、Undoで元に戻らないケースがある問題を解決しました。<br>"
          + indentHtml(4)
          + "・デフォーマを削除した時にツリーが更新されない問題を解決しました。<br>"
          + indentHtml(4)
          + "・「編集」パレットの「デフォーマ」メニューのポップアップ時の横幅を広げました。<br>"
          + "<br>"
          + wrapRed("・FREE版の制約を緩和しました。<br>")
          + indentHtml(4)
          + wrapRed("・FREE版で使用できるテクスチャのサイズを、1024px 1枚から2048px 1枚にアップしました。<br>")
          + indentHtml(4)
          + "・FREE版のデフォーマ数の制約を 30 から 50に緩和しました。<br>"
        + "・「ヘルプ」メニューを改善しました。<br>"
        + "<br>"
        + wrapRed("・「パーツ」パレットのドラッグ＆ドロップを、複数ドラッグできるよう拡張しました。<br>")
          + "<br>"
        + "・「テクスチャ一覧」メニューおよびボタンを追加しました。<br>"
          + indentHtml(4)
        + "描画オブジェクトの選択状態に関係なく、テクスチャの一覧画面を開くことができます。<br>"
        + "<br>"
          + wrapRed("・描画オブジェクトの選択時、テクスチャの透明度を判定して選択するように改良しました。<br>")
          + "<br>"
          + wrapRed("・描画オブジェクトに名前を設定出来るように拡張しました。<br>")
          + indentHtml(4)
          + "PSDからインポートしたオブジェクトはレイヤー名が設定されます。<br>"
          + "<br>"
            + underlineClose()
          + wrapRed("・パラメータのキー値を全て削除した場合、表示中の形状が保たれるように改良しました。<br>")
          + "<br>"
          + wrapRed("・64bit版として起動できるように拡張しました。<br>")
          + indentHtml(4)
          + "  32bit版Javaのメモリ制限の1GBを超えるメモリを使用できるようになります。<br>"
          + indentHtml(4)
          + "  QuickTime（動画入出力）は32bit版でしか利用出来ませんのでご注意下さい。<br>"
          + "<br>"
          + wrapRed("・内蔵するJavaの実行環境をJava6からJava7に変更しました。<br>")
          + indentHtml(4)
          + "一部処理の高速化などが期待できます。<br>"
          + "<br>"
          + wrapRed("・描画順を編集するためのバーを追加しました。<br>")
          + "<br>"
          + wrapRed("・「デフォーマ」メニューに「デフォーマを中身ごと削除」を追加しました。<br>")
          + "<br>"
          + wrapRed("・選択オブジェクトのデフォーマ階層を表示するバーを追加しました。<br>")
          + "<br>"
          + wrapRed("・「点からポリゴンを自動生成」に「外周を保つ」オプションを追加しました。<br>")
          + "<br>"
          + wrapRed("・各要素を選択した際、パーツ、デフォーマパレットの選択状態に反映されるよう改良しました。<br>")
          + indentHtml(4)
          + wrapRed("パーツ、デフォーマパレット上部の「リンク」ボタンを選択状態にすると<br>")
          + indentHtml(4)
          + wrapRed("自動的にグループが開閉して、選択している要素が確認できます<br>")
          + "<br>"
          + wrapRed("・パーツ、デフォーマパレットで選択時にモードを自動的に切り替えるよう修正しました。<br>")
          + "<br>"
          + wrapRed("・デフォーマの透明度指定を実装しました。<br>")
          + "<br>"
          + "・キー値編集用の+ / - ボタンがペンタブで使いにくい問題を解決しました。<br>"
          + "・曲面デフォーマの編集時に、Alt + ドラッグで赤い選択枠と中心の点以外を編集できるよう拡張しました。<br>"
          + "・パラメータ編集パレットの高さを自動調整するよう改良しました。<br>"
          + "・パラメータ編集パレットの名前部分を長さに合わせて調整するよう改良しました。<br>"
          + "・画像ファイルのドラッグ＆ドロップと「開く」メニューから、テクスチャの編集へ進めるように改良しました。<br>"
          + "・ModelerのパレットをAnimatorと同じドッキング型に変更しました。<br>"
          + "・メニュー「ツール」>「テクスチャのゴミ取りツールを開く」でゴミ取りツールを<br>"
          + "　起動できるように拡張しました。 <br>"
          + underlineOpen()
          + "・アバターパーツ書き出し時にサイズを選択できるように改良しました。<br>"
          + "・ファイルをドラッグ＆ドロップしたときに、一時的にOS上でファイルが操作できなくなる問題を解決しました。<br>"
          + underlineClose()
          + "<br>"
          + "<br>"
          + "<br>"
          + "</body></html>";

}
