package jp.telvifen.cubism;

/**
 * Holds the editor's release notes as static HTML strings. There is no instance state, and every
 * field is filled during class initialization in declaration order.
 */
public class ReleaseNotes implements UiColors {

    /**
     * Initialized before changelog because it comes first in the file, so its value is already set
     * while the changelog text is being built. It is not final and can be reassigned after class
     * initialization.
     */
    private static SdkVersion sdkVersion = SdkVersion.SDK_2_1;

    /**
     * Built once, when the class is initialized, as one HTML fragment with the newest version
     * first, so append order is display order. Each version starts with a bold heading line and is
     * followed by an empty <br> separator. Each item ends in its own <br>, so wrapped and indented
     * items need it inside the literal. indentHtml(4) goes before a sub-item and shifts only that
     * one line. Because the value comes from a StringBuilder call rather than a compile-time
     * constant, javac does not inline it into other classes. Readers get the text from this class
     * at run time, so editing it means recompiling this file only.
     */
    public static final String changelog = new StringBuilder()
            .append("<b>2.1 beta24</b><br>")
            .append("<br>")
            .append("・Animatorで表示モードが標準の時にジャギーが出る問題を解決しました<br>")
            .append("<br>")
            .append("<b>2.1 beta23</b><br>")
            .append("<br>")
            .append("・Macで表示が重くなる問題を改善しました。<br>")
            .append(wrapRed(" 表示周りが一部変更されましたので表示上の不具合などありましたらご連絡下さい。<br>"))
            .append("<br>")
            .append("<b>2.1 beta22</b><br>")
            .append("<br>")
            .append("・再配置A,Bをサブメニューに移動しました。<br>")
            .append("・PSDファイルを使用している状況で推奨されない再配置A,Bを使おうとすると警告が出るように修正しました。<br>")
            .append("<br>")
            .append("<b>2.1 beta21</b><br>")
            .append("<br>")
            .append("・PSDファイルからテクスチャを生成する際の劣化を防ぐため、ロード時にレイヤーのゴミ取り処理を適用するよう修正しました。<br>")
            .append("・テクスチャの再配置（各方式）における劣化を軽減しました。透明・不透明の境界部が白くなる問題を改善しました。<br>")
            .append("<br>")
            .append("<b>2.1 beta20</b><br>")
            .append("<br>")

            .append("・テクスチャのゴミ取りツールで、透明度の高い画素にゴミが残らないよう改良しました。<br>")

            .append(wrapGreen("・2.1beta19で再配置Cが極端に重い問題を解決しました。<br>"))
            .append(wrapGreen("・SDK2.0モードで正常に描けない問題を解決しました。<br>"))

            .append(wrapGreen("・ID編集後、または複製後のオブジェクトがクリックで選択できない問題を解決しました。<br>"))
            .append("<br>")

            .append("<b>2.1 beta19</b><br>")
            .append("<br>")

            .append("・PSDのインポート時、50%以下に縮小した部分が劣化する問題を改善しました。<br>")
            .append("・テクスチャ再配置Cで、50%以下に縮小した部分が劣化する問題を改善しました。<br>")

            .append("<br>")

            .append("<b>2.1 beta18</b><br>")
            .append("<br>")

            .append(wrapGreen("・beta16以降、PSD再インポートでパーツが移動してしまう問題を修正。<br>"))

            .append("<br>")

            .append("<b>2.1 beta17</b><br>")
            .append("<br>")
            .append("・頂点選択と解除の動作を改良しました。<br>")
            .append(wrapGreen("・moc書き出し時、SDK2.1が優先されるように修正しました。<br>"))

            .append(wrapGreen("・ヘルプメニューからトライアルライセンスの認証が出来ない問題を解決しました。<br>"))

            .append("<br>")

            .append("<b>2.1 beta16</b><br>")
            .append("<br>")
            .append(wrapRed("・ドキュメントサイズの変更時にレイアウト位置（左寄せ、中央など）を指定できるように拡張しました。<br>"))
            .append(wrapGreen("・ドキュメントサイズの変更後もPSDの再インポートで位置が合うように拡張しました。<br>"))
            .append(wrapGreen("・PSDインポート時にテクスチャを複数作成すると描画順が変わる問題を修正。<br>"))
            .append(wrapGreen("・コピペに失敗する問題を解決しました。<br>"))

            .append("<br>")

            .append("<b>2.1 beta15</b><br>")
            .append("<br>")
            .append(wrapRed("・クリップIDに複数の描画オブジェクトを指定できるよう拡張しました。<br>"))
            .append(indentHtml(4))
            .append(wrapRed("・指定するクリップ用描画オブジェクトの全領域でクリップされます（和集合）<br>"))
            .append(wrapGreen("・描画モードの名称を「スクリーン」から「加算（旧スクリーン）」に変更しました。<br>"))
            .append("・加算、乗算などを透明部分に適用した時に黒くなる問題を解決しました。<br>")
            .append("(・アバター色変換に、色相・彩度を復活させました。)<br>")

            .append("<br>")

            .append("<b>2.1 beta14</b><br>")
            .append("<br>")

            .append("・PSDのインポートの対応関係が崩れた場合に修復する機能を追加しました。<br>")
            .append(indentHtml(4))
            .append("・修復可能な場合はモデルのロード時に修復されます。<br>")
            .append(indentHtml(4))
            .append("・PSDインポート後に、CubismEditor2.0で保存した場合は復元出来ません。<br>")

            .append("<br>")

            .append("<b>2.1 beta13</b><br>")
            .append("<br>")
            .append(wrapGreen("・2.1beta12以降、回転デフォーマの拡大縮小が正常に機能しない問題を解決しました。<br>"))

            .append("<br>")

            .append("<b>2.1 beta12</b><br>")
            .append("<br>")
            .append(wrapGreen("・Intel HD Graphics環境でクリッピングできない問題を解決しました。<br>"))
            .append(wrapRed("・エディタとSDKの描画結果が一部異なっていた問題を修正し統一しました (エディタ2.1、SDK2.1より)。<br>"))
            .append(indentHtml(4))
            .append("C++、Flash版SDK2.0およびLive2D Viewerの描画方式に統一されました。<br>")
            .append(indentHtml(4))
            .append("エディタ2.1では何ヶ所か描画の計算方式が変更され、SDK2.1と統一されます。<br>")
            .append(indentHtml(4))
            .append(wrapRed("エディタで過去の表示方式を再現したい場合は、「表示」メニュー＞「2.0 エディタ互換表示」などにより再現できます。<br>"))
            .append(indentHtml(4))
            .append("Unity,Android版SDKは、バグ修正のためSDK2.1で一部修正されます。<br>")
            .append(indentHtml(4))
            .append(wrapRed("Unity/Androi SDK2.1で過去の表示方式を再現したい場合はLive2D.setDrawMethodVersion()から指定できます。<br>"))

            .append("<br>")
            .append("・PSDインポートのレイヤーとの対応が崩れた場合に、再度対応づける機能を追加しました。<br>")
            .append(indentHtml(4))
            .append("・テクスチャの再配置Cの選択時に自動設定可能なオブジェクトは対応付けられます。<br>")
            .append(indentHtml(4))
            .append("・テクスチャの再配置Cの「テクスチャ」>「選択中の描画オブジェクトをPSDレイヤーに対応づけ 」メニューで<br>")
            .append(indentHtml(4))
            .append("\u3000近くにあるPSDレイヤーと対応付けを行います。<br>")
            .append(indentHtml(4))
            .append("\u3000PSDレイヤーと対応が切れていない部分は何も変更されません。<br>")

            .append(wrapGreen("・モデルの初期設定で「目」と「眼」が混在していたため「目」に統一しました。既存モデルに影響はありません。<br>"))
            .append(wrapGreen("・2.1標準描画方式でデフォーマの範囲外の編集時に発生する問題を解決しました。<br>"))
            .append(wrapGreen("・曲面デフォーマの不透明度が機能しない問題を解決しました。<br>"))

            .append("<br>")

            .append("<b>2.1 beta11</b><br>")
            .append("<br>")
            .append(wrapGreen("・テクスチャの編集ダイアログのメニューを、「編集」と「ポリゴン」に分離しました。<br>"))
            .append("（・2.1betaで発生していた、Cドライブ以外にあるファイルをインポートするとエラーが出る問題を解決しました）<br>")
            .append("（・2.1beta7以降発生した、テクスチャ編集中に自動バックアップが走るとエラーが発生する問題を解決しました）<br>")

            .append("<br>")

            .append("<b>2.1 beta10</b><br>")
            .append("<br>")
            .append(wrapRed("・テクスチャの編集ダイアログに、「左右に反転」、「上下に反転」メニューを追加しました。<br>"))
            .append("（・Mac版で描画時にGLエラーが発生する問題に対応しました）<br>")
            .append("<br>")

            .append("<b>2.1 beta9</b><br>")
            .append("<br>")

            .append("（・Mac版の独立ウインドウのパレットの動作を改善しました）<br>")

            .append("<br>")

            .append("<b>2.1 beta8</b><br>")
            .append("<br>")

            .append(wrapRed("・「パーツ」パレットで、描画オブジェクトを、デフォーマにドラッグすることで所属するデフォーマを指定できるように拡張しました。<br>"))
            .append("（・独立ウインドウのパレットの動作を改善しました）<br>")
            .append("（・Animatorのツリーからドラッグ＆ドロップできない問題を解決しました）<br>")

            .append("<br>")

            .append("<b>2.1 beta7</b><br>")
            .append("<br>")
            .append(wrapRed("・パレットを独立したウインドウとして配置できるように拡張しました ★★★テスト実装です、安定しない場合は戻します★★★。<br>"))
            .append(wrapRed("・描画オブジェクトを元の形状に戻す機能を追加しました。メニュー「オブジェクト」＞「元の形状に戻す」から利用できます。<br>"))
            .append(wrapRed("・メニュー「オブジェクト」＞「倍率を指定して拡大縮小」を現在のパラメータの形状だけに適用できるよう拡張しました。<br>"))
            .append("・「カーソル位置にあるオブジェクトを選択（Ctrl + 右クリック）」でパーツのロック状態が見れるよう拡張しました。<BR>")
            .append("・ALT+ドラッグで顔を回転（パラメータ変更）するよう拡張しました。<BR>")
            .append(wrapGreen("(【仕様変更】PSD再インポート時に、元々あるレイヤーはパーツを移動しないよう修正しました。)<br>"))

            .append("<br>")

            .append("<b>2.1 beta6</b><br>")
            .append("<br>")
            .append(wrapRed("・回転デフォーマの角度、倍率を編集パレットで数値入力できるよう拡張しました。<br>"))
            .append(wrapRed("・パーツパレットの描画オブジェクト、デフォーマの表示・ロックをドラッグで一括設定できるよう拡張しました。<br>"))
            .append("・バージョンアップの通知ダイアログをキャンセルで閉じることができるよう修正しました。<br>")
            .append("(・点に対する操作のパラメータ操作時のバグを修正しました。)<br>")
            .append("(・変形パスを拡縮・回転などできるように修正しました。)<br>")
            .append("<br>")

            .append("<b>2.1 beta5</b><br>")
            .append("<br>")
            .append(wrapRed("・描画オブジェクトの選択されている点に対して拡縮・移動・回転などの操作ができるよう拡張しました。<br>"))
            .append(wrapRed("・フリー版で書き出せる動画・静止画のサイズを 640x480から1280x720にアップしました!!<br>"))
            .append("・右クリックメニューを拡張しました。<br>")
            .append(indentHtml(4))
            .append("・「描画オブジェクトを選択」を追加しました。カーソル位置にあるオブジェクトを選択できます。<br>")
            .append(indentHtml(4))
            .append("・「ロック」メニューを追加しました。ロック、ロック解除などを右クリックから呼び出すことができます。<br>")
            .append(indentHtml(4))
            .append("・「表示」メニューを追加しました。非表示、非表示解除などを右クリックから呼び出すことができます。<br>")
            .append("・デフォルトのパラメータとして「左眼の笑顔」、「右眼の笑顔」、「体の回転 Y」を追加しました。<br>")
            .append("・「パレット配置をリセット」でレイアウトが崩れる問題を解決しました。<br>")
            .append(wrapGreen("【仕様変更】描画オブジェクトの新規作成時、基準面に配置するように仕様変更しました。<br>"))

            .append("<br>")

            .append("<b>2.1 beta4</b><br>")
            .append("<br>")
            .append("・再インポート後の再配置Cでエラーが発生する問題を解決しました。<br>")

            .append("<br>")
            .append("<b>2.1 beta3</b><br>")
            .append("<br>")
            .append("・再インポート後の再配置Cでエラーが発生する問題を解決しました。<br>")

            .append("<br>")

            .append("<b>2.1 beta3</b><br>")
            .append("<br>")
            .append("・PSDの再インポート時にレイアウトが崩れる問題を修正しました<br>")
            .append("・テクスチャを再配置 C（仮）でレイアウトが崩れる問題を修正しました<br>")
            .append("・PSDのインポート時にグループが適切に一覧表示されない問題を解決しました。<br>")

            .append("<br>")

            .append("<b>2.1 beta2</b><br>")
            .append("<br>")
            .append("・PSDのインポートを拡張しました。<br>")
            .append(indentHtml(4))
            .append(wrapRed("・複数のテクスチャにインポートできるように修正しました。<br>"))
            .append(indentHtml(4))
            .append(wrapRed("・再インポート時に、元のレイアウトを変更しない方式を追加しました。<br>"))
            .append("・テクスチャを再配置 C（仮）を拡張しました。<br>")
            .append(indentHtml(4))
            .append("・ポリゴンの枠が表示されるように修正しました。<br>")

            .append("<br>")

            .append("<b>2.1 beta1</b><br>")
            .append("<br>")

            .append("・PSDのインポートにて再インポートする際にエラーが発生する問題を修正しました。<br>")

            .append("<br>")

            .append("<b>2.1 alpha 8</b><br>")
            .append("<br>")

            .append(wrapRed("・PSDのインポートを拡張しました。<br>"))
            .append(indentHtml(4))
            .append(wrapRed("・元のPSDのレイヤーを原寸で保持し、再配置時の劣化を防ぎます。<br>"))
            .append(wrapRed("・PSDの再インポートを仮実装しました。<br>"))
            .append(indentHtml(4))
            .append(wrapRed("・既存のインポート済みPSDファイルを後から更新することができます。<br>"))
            .append(indentHtml(4))
            .append(wrapRed("・インポート後に編集された描画オブジェクトとの対応関係は保たれます。<br>"))

            .append(wrapRed("・テクスチャを再配置 C（仮）を実装しました。<br>"))
            .append(indentHtml(4))
            .append(wrapRed("・PSDでインポートされたテクスチャを劣化させることなく再配置できます。<br>"))
            .append(indentHtml(4))
            .append(wrapRed("※古いバージョンでインポートされたPSDファイルは未対応です。<br>"))

            .append("<br>")
            .append("<b>2.1 alpha 7</b><br>")
            .append(wrapRed("・アバターの「色リスト」方式の色の追加と削除を改良しました。<br>"))
            .append(indentHtml(4))
            .append("対応する「カラー変換」の作成ずみのの色リストを適切に変更するように修正しました<br>")
            .append(indentHtml(4))
            .append("色数が合わなくなるバグを修正しました。<br>")

            .append("<br>")
            .append("<b>2.1 alpha 6</b><br>")
            .append(wrapRed("・メニュー「表示」＞「高速モード」 の描画方式をニアレストネイバー方式に変更しました。<br>"))
            .append(indentHtml(4))
            .append("拡大・縮小時に、画素が滑らかに補間されず、元の画素（ドット）を保つように表示されます。<br>")
            .append(wrapRed("・メニュー「表示」＞「色合成モード（低速）」を削除しました。<br>"))
            .append(indentHtml(4))
            .append(wrapRed("モデル読み込み時などに、グレーやブラックになる問題を解決しました。<br>"))
            .append("・モデルロード時にカラー変換の選択が反映されず黒く表示されるバグを修正しました。<br>")
            .append("・モデルロード時に目が一瞬薄くなるバグを解決しました。<br>")
            .append("・パーツ、デフォーマ、各パレットのドラッグ＆ドロップでエラーが出る問題を解決しました<br>")

            .append("<br>")
            .append("<b>2.1 alpha 5</b><br>")
            .append("・モデルロード時、LDColor関連でエラーが発生する問題を解決しました。<br>")
            .append("<br>")
            .append("<b>2.1 alpha 4</b><br>")
            .append("(・Animatorをクリッピングマスクに対応させました）。<br>")
            .append("<br>")
            .append("<b>2.1 alpha 3</b><br>")
            .append(wrapRed("・2.0(5)の機能を取り込みました。<br>"))
            .append("・クリッピング関係で赤くなるバグを修正しました。<br>")
            .append("・クリッピング設定がパラメータをまたいで反映されない問題を解決しました。<br>")
            .append("・オンボードGPUで、正常に起動できない問題を解決しました。<br>")
            .append("<br>")
            .append("<b>2.1 alpha 2</b><br>")
            .append(wrapRed("・2.0(1)の機能を取り込みました。<br>"))
            .append("<br>")
            .append("2.1 alpha 1</b><br>")
            .append(wrapRed("・クリッピング・マスクに対応しました。<br>"))
            .append(wrapRed("・アバターのカラープレビューに対応しました。<br>"))
            .append("・メモリの使用効率を改善しました。<br>")
            .toString();

    /**
     * Copied once during static initialization, in textual order after changelog. The field is not
     * final, so it can be reassigned later, and a later change to notesText is not seen here. If
     * notesText is a static field of this class that is not a compile-time constant and is
     * initialized below this line, this qualified forward read gets its default value (null), not
     * its initializer.
     */
    public static String changeLogSummary = jp.telvifen.cubism.ReleaseNotes.notesText;

}
