/*
 * Holds the editor's application-wide static state: the release-note HTML, site addresses, size
 * and history limits, menu labels, file-type filters and colors, plus the SDK target and
 * draw-method version, which depend on the editor mode. Nearly everything is computed once at
 * class load. The release-note strings are assembled then from the small HTML helpers at the
 * bottom, and every choice that depends on AppPaths.isEnglish or Translator.tr2 is fixed at that
 * moment. Call setAppType before getAppType, getSdkTarget or the draw-method accessors, because
 * those branch on the mode. The SDK target and draw-method version are read lazily from
 * ComponentSetup under the jp.telvifen.cubism.CubismParam group, cached in static fields, and
 * written back by their setters.
 */
package jp.telvifen.cubism;
import java.util.Date;
import java.util.Calendar;

import javax.swing.JFileChooser;

import a.Translator;
import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.io.ExtensionFileFilter;
import jp.lanlanex.util.ComponentSetup;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.AppPaths;

/**
 * Every member is static, so the fields act as process-wide globals. Any caller can change the
 * mutable flags, limits and colors, and every other reader sees the change.
 */
public class ReleaseNotes implements UiColors
{
	
//-----------------------------------------
// 定数
//-----------------------------------------
	private static SdkVersion sdkVersion = SdkVersion.SDK_2_1;

	/**
	 * Fixed at class load through createDate. Date itself is mutable, so a caller that changes
	 * this object changes it for every other reader of the field.
	 */
	public static final Date releaseDate = createDate(2014, 7, 30);

	// バージョン更新履歴 (Html)
	public static final String changelog = 
		wrapRed("※本バージョンはベータ版のためデータ破損などのリスクがあります。必ず古いバージョンのモデルデータを残して編集するようお願いします。<br>" )
		+ wrapRed("※表示機構が一部変更されましたので表示・書き出しで不具合などありましたらご連絡下さい。<br>")
		+ wrapRed("※ゲームなど組み込み開発で利用される場合は、クリッピングマスクなど2.1の機能を利用頂く前に対象とするプラットフォームが2.1に対応済みか<a href=\"http://link.vendor.example/sdk_sheet\">対応表</a>をご確認下さい。<br>" )
		+"<br>" 
		+ "<hr>"
		+ "<b>2.1 public beta2</b><br>"
		+ wrapRed("・各種 ID で使用可能な文字を制限しました。<BR>")
		+ indentHtml(4) + "・スペース、タブ、改行、カンマ(,)は使用出来ません。既存のデータの読み込みは出来ますが、<br>" 
		+ indentHtml(6) + "編集時に変更を求められます。<br>"
		+ indentHtml(4) + "・アルファベット、数字、アンダーバー(_)、ハイフン(-)、ピリオド(.)、アットマーク(@)以外は推奨されません。<br>"
		+"<br>"
		+"・フリー版でのデフォーマの制限が仕様上の50ではなく、40に設定されていたため50に修正しました。<br>"
		+"・日本語版、英語版のメニューを一部更新しました。<br>"
		+"・クリッピングマスク利用に関する注意がポップアップ表示されるように修正しました。<br>"
		+"<br>"
		+"・回転デフォーマの反転の後、正常に動作しなくなる問題を解決しました。<br>"
		+"・回転デフォーマの反転の後、0.0度が -0.0 度になる問題を解決しました。<br>"
		+"・Mac版でLive2D Viewerが開けない問題を解決しました。<br>"
 		+"・PSDインポート後のパーツインポートでテクスチャの一部が不正な状態になる問題を解決しました。<br>"
 		+"・パーツのインポート時にPSDファイルとの対応関係が切れる問題を解決しました<br>"
 		+"・パーツのインポート時にエラーが発生する問題を解決しました。<br>"
 		+"(・反転されたデフォーマ内に描画オブジェクトに対して「元の形状に戻す」を行うとデータが崩れる問題を解決しました。)<br>"
 		+"・パレット関連のバグを修正しました。<br>"
		+"<br>"
		+"・アバターのパーツ書き出し機能を拡張しました（アバターの制作にはアバター専用ライセンスが必要です）<br>"
		+ indentHtml(4) + "必要なテクスチャだけを自動でレイアウトする方式を追加しました。<br>"
		+ indentHtml(8) + "自動で最適なサイズを選択して書き出すオプションを追加しました。<br>"		 
		+ indentHtml(4) + "書き出し時にテクスチャのゴミ取り機能を適用できるよう拡張しました。<br>"	 
		+ indentHtml(4) + "パーツをグループごとにフォルダ分けできるように拡張しました<br>"	 
		+ indentHtml(8) + "パーツIDの最後の _ (アンダーバー) までをグループとみなします。<br>"	 
		+ indentHtml(4) + "アバターパーツの書き出しサイズを32ピクセルから指定できるよう修正しました。<br>"	 
		+ "<br>"
 		+ "<b>2.1 public beta1</b><br>"
 		+ "<br>"
		+ wrapRed("・フリー版で書き出せる動画・静止画のサイズを 640x480から1280x720にアップしました。<br>")
		+ "<br>"
		+ wrapRed("・クリッピングマスクに対応しました（要SDK2.1）<br>")
		+ indentHtml(4) + "マスクされるオブジェクトを選択した状態で、編集パレットのクリップIDにマスクに使うオブジェクトのIDを設定します<br>" 
		+ indentHtml(4) + "コンマ区切りで複数の描画オブジェクトを指定できます。<br>"
		+ indentHtml(8) + "複数指定時は全領域でクリップされます（和集合）<br>"
		+ "<br>" 
		+ "・PSDのインポートを拡張しました。<br>"
		+ indentHtml(4) + "・元のPSDのレイヤーを原寸で保持し、再配置時の劣化を防ぐよう改良しました。<br>"
		+ indentHtml(4) + "・複数のテクスチャにインポートできるように修正しました。<br>"
		+ indentHtml(4) + "・テクスチャ生成時の劣化を防ぐため、ロード時にレイヤーのゴミ取り処理を適用するよう修正しました。<br>"
		+ indentHtml(4) + "・インポート時、50%以下に縮小した部分が劣化する問題を改善しました。<br>"
		+ "<br>"
		+ wrapRed("・PSDの再インポートを実装しました。<br>")
		+ indentHtml(4) + "・既存のインポート済みPSDファイルを後から更新することができます。<br>" 
		+ indentHtml(4) + "・インポート後に編集された描画オブジェクトとの対応関係は保たれます。<br>" 
		+ indentHtml(4) + "・テクスチャの差し替え、再配置A,Bなどを行うと再インポートは機能しなくなります。<br>" 
 		+"<br>" 
		+ wrapRed("・テクスチャを再配置 Cを実装しました。<br>")
		+ indentHtml(4) + "・PSDでインポートされたテクスチャを劣化させることなく再配置できます。<br>"
		+ indentHtml(4) + "※古いバージョンでインポートされたPSDファイルは未対応です。<br>"
		+ indentHtml(4) + "・再配置A,Bをサブメニューに移動しました。<br>"
		+ indentHtml(4) + "・テクスチャの再配置（各方式）における劣化を軽減しました。透明・不透明の境界部が白くなる問題を改善しました。<br>"
		+ indentHtml(4) + "・PSDインポートのレイヤーとの対応が崩れた場合に、再度対応づける機能を追加しました。<br>"
		+ indentHtml(8) + "・テクスチャの再配置Cの選択時に自動設定可能なオブジェクトは対応付けられます。<br>"
		+ indentHtml(8) + "・テクスチャの再配置Cの「テクスチャ」>「選択中の描画オブジェクトをPSDレイヤーに対応づけ 」メニューで<br>"
		+ indentHtml(8) + "　近くにあるPSDレイヤーと対応付けを行います。<br>"
		+ indentHtml(8) + "　PSDレイヤーと対応が切れていない部分は何も変更されません。<br>"
		+ "<br>" 
		+ wrapRed("・描画オブジェクトの選択されている点に対して拡縮・移動・回転などの操作ができるよう拡張しました。<br>")
		+ "<br>" 
		+ wrapRed("・エディタとSDKの描画結果が一部異なっていた問題を改善しました (エディタ2.1、SDK2.1より)。<br>")
		+ indentHtml(4) + "C++、Flash版SDK2.0およびLive2D Viewerの描画方式に統一されました。<br>" 
		+ indentHtml(4) + "エディタ2.1では何ヶ所か描画の計算方式が変更されSDK2.1と統一されます。<br>"
		+ indentHtml(4) + wrapRed("エディタで過去の表示方式を再現したい場合は、「表示」メニュー＞「2.0 エディタ互換表示」などにより再現できます。<br>" )
		+ indentHtml(4) + "Unity,Android版SDKは、バグ修正のためSDK2.1で一部修正されます。<br>" 
		+ indentHtml(4) + wrapRed("Unity/Androi SDK2.1で過去の表示方式を再現したい場合はLive2D.setDrawMethodVersion()から指定できます。<br>")
		+ "<br>"
		+ "・右クリックメニューを拡張しました。<br>" 
		+ indentHtml(4) + "・「描画オブジェクトを選択」を追加しました。カーソル位置にあるオブジェクトを選択できます。<br>"
		+ indentHtml(4) + "・「ロック」メニューを追加しました。ロック、ロック解除などを右クリックから呼び出すことができます。<br>"
		+ indentHtml(4) + "・「表示」メニューを追加しました。非表示、非表示解除などを右クリックから呼び出すことができます。<br>"
 		+ "<br>"
		+ wrapRed("・ドキュメントサイズの変更時にレイアウト位置（左寄せ、中央など）を指定できるように拡張しました。<br>")
 		+ "・回転デフォーマの角度、倍率を編集パレットで数値入力できるように拡張しました。<br>"
		+ "・描画オブジェクトを元の形状に戻す機能を追加しました。メニュー「オブジェクト」＞「元の形状に戻す」から利用できます。<br>"
		+ "・メニュー「オブジェクト」＞「倍率を指定して拡大縮小」を現在のパラメータの形状だけに適用できるよう拡張しました。<br>"
		+ "・「パーツ」パレットで、描画オブジェクトを、デフォーマにドラッグすることで所属するデフォーマを指定できるように拡張しました。<br>"
		+ "・パーツパレットの描画オブジェクト、デフォーマの表示・ロックをドラッグで一括設定できるよう拡張しました。<br>"
		+ "・何もない部分でのALT+ドラッグで顔を回転（パラメータ変更）するよう拡張しました。<BR>"
		+ "・テクスチャ編集を改良しました。<br>"
		+ indentHtml(4) + "・テクスチャの編集ダイアログに、「左右に反転」、「上下に反転」メニューを追加しました。<br>"
		+ indentHtml(4) + "・テクスチャの編集ダイアログのメニューを、「編集」と「ポリゴン」に分離しました。<br>"
		+ "・テクスチャのゴミ取りツールで、透明度の高い画素にゴミが残らないよう改良しました。<br>"
		+ "・パレットを独立したウインドウとして配置できるように拡張しました（ベータ実装）<br>"
		+ "・「パレット配置をリセット」でレイアウトが崩れる問題を解決しました。<br>"
		+ "・バージョンアップの通知ダイアログをキャンセルで閉じることができるよう修正しました。<br>"
		+ "・メモリの使用効率を改善しました。<br>"
		+"・アバター関連機能を拡張しました（要アバターライセンス）"
		+ indentHtml(4) + "色変換方式に色リスト、色指定を追加しました。<br>"
		+ "<br>" 
		+ wrapGreen("【仕様変更】描画オブジェクトの新規作成時、基準面に配置するように仕様変更しました。<br>")
		+ wrapGreen("【仕様変更】メニュー「表示」＞「高速モード」 の描画方式をニアレストネイバー方式に変更しました。<br>")
		+ indentHtml(4) + "拡大・縮小時に、画素が滑らかに補間されず、元の画素（ドット）を保つように表示されます。<br>" 
		+ wrapGreen("【仕様変更】メニュー「表示」＞「色合成モード（低速）」を削除しました。<br>")
		+ wrapGreen("【仕様変更】描画モードの名称を「スクリーン」から「加算（旧スクリーン）」に変更しました。<br>")
		+ wrapGreen("【仕様変更】デフォルトのパラメータとして「左眼の笑顔」、「右眼の笑顔」、「体の回転 Y」を追加しました。。<br>")

		+ "<br>"
		+ separatorHtml();



    /**
     * Per-build notes, newest first, built with one StringBuilder in a single expression, so
     * toString runs once during class initialization. Items follow the same conventions as
     * changelog: wrapRed or wrapGreen colors an entry, indentHtml(4) comes before a nested
     * sub-item, and each line ends in <br> because the text is rendered as HTML. To add a build,
     * insert a block at the top: a bold heading, a blank <br>, its items and a trailing <br>.
     */
    public static final String notesText = new StringBuilder()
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
 * Concatenates changelog followed by notesText. It is declared after both, so their initializers
 * have already run when it is computed. It is not final, but changelogHtml copies its value during
 * class load, so reassigning it later changes neither changelogHtml nor activeChangeLog.
 */
public static String changeLogSummary = ReleaseNotes.changelog + ReleaseNotes.notesText;

  public static boolean changelogShown = false;


  /**
   * The full Japanese change-log page: the html and body tags wrap changeLogSummary, then the
   * notes for 2.0.01 and 2.0, with separatorHtml between releases. underlineOpen and
   * underlineClose bracket two groups of items; see underlineEnabled for what they emit while this
   * string is built.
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

  /**
   * Holds the very same string as changelogHtml, whatever its name suggests; activeChangeLog
   * selects it when the run is not in English.
   */
  public static final String defaultHelpUrl = ReleaseNotes.changelogHtml;

	public static final String changeLogText = "<html><body><b>2.1 public beta2 </b> <br><br><b>2.1 public beta1 </b> <br><br><br><b>2.0 (2014/09/02) </b> <br><br>"

			+ wrapRed("- Added the 'PSD Import', a new function to import PSD (Photoshop) data, turn it into a <br>"
					+ indentHtml(2) + "texture file, mapping out polygons on objects, and re-position objects automatically. <br>")
			+ "<br>"

			+ wrapRed("- Added the 'Template', a new function where Deformers and Parameters of an existing model <br>"
					+ indentHtml(2) + "can be used as a template<br>")
			+ "<br>"

			+ wrapRed("- Added a new function 'Reflect' (Embedding reflected objects requires SDK 2.0)<br>")
			+ "<br>"

			+ wrapRed("- Imporoved the Copy/Cut & Paste function.<br>")
			+ indentHtml(4) + wrapRed("Now supports Copy & Paste of Deformer where all elements belonging to a deformer can<br>"
			+ indentHtml(4) + " be copied and pasted together.<br>")
			+ indentHtml(4) + wrapRed("Now supports Copy & Paste of all key values of object<br>")
			+"<br>"

			+ wrapRed("- Added the Enlarge/Shrink function to Rotation Deformer(SDK2.0)<br>")
			+"<br>"

			+ wrapRed("- Improved the 'Automatically generate polygon from point' function.<br>")
			+ indentHtml(4) + "  1. Generated triangles are in better shape<br>"
			+ indentHtml(4) + "  2. Avoids generating polygons on transparent areas<br>"
			+ indentHtml(4) + "  * 'Automatically generate polygon from point' is applied with Ctrl+R<br>"
			+"<br>"

			+ wrapRed("- Ctrl+RightClick now pops up Drawable Objects under pointed cursor<br>")
			+"<br>"

			+ wrapRed("- Added 'Add points (\u03b2)', a new function where points are added and polygons are divided with a mouse drag.<br>")
			+ indentHtml(4) + "This function is at beta and may see a dramatic change.<br>"
			+"<br>"

			+ wrapRed("- Objects can be placed within or outside a parent Curve Deformer area.<br>")
			+ indentHtml(4) + "  Objects placed outside the Curve Deformer remain visible on Animator and with SDK2.0.<br>"
			+ indentHtml(4) + "  However, placing objects inside a parent Curve Deformer is recommended,<br>"
			+ indentHtml(4) + "  since it results in better performance and higher deformation quality.<br>"
			+"<br>"

			+ underlineOpen()

			+ wrapRed("- Improved \u2018Export .moc File\u2019<br>")
			+ indentHtml(4) + wrapRed("- Added size options for Export Target (e.g. 1/1 for original size, 1/2 for half size and so on)<br>")
			+ indentHtml(4) + wrapRed("- Added a new function \u2018Export a model setting file (model.json)<br>")
			+"<br>"

			+ wrapRed("- Improved 'Deform Path'<br>")
			+ indentHtml(4) + "- Added a new function 'Unlink Deform Path'.<br>"
			+ indentHtml(4) + "- Added a new function to highlight the Drawable Objects linked to selected Deform Path<br>"
			+ indentHtml(4) + "- Ctrl+Drag now allows editing of Deform Path without affecting linked Drawable Object.<br>"
			+ indentHtml(4) + "- Fixed some issues about Deform Path.<br>"
			+"<br>"

			+ wrapRed("- Improved 'Deformer Palette'<br>")
			+ indentHtml(4) + wrapRed("- Deformer parent/child hierarchy can now be edited by drag & drop.<br>")
			+ indentHtml(4) + "- Fixed some isshues about Deformer.<br>"
			+"<br>"

			+ wrapRed("- Enhanced FREE version.<br>") + indentHtml(4)
			+ wrapRed("- Increased the maximum size of Texture from 1024px to 2048px<br>") + indentHtml(4)
			+ "- Increased the maximum # of Deformers allowed in FREE version from 30 to 50.<br>"

			+ "- Improved 'Help' menu<br>"
			+"<br>"

			+ "- Added the 'Texture List' button to show all the list of textures .<br>"
			+"<br>"

			+ wrapRed("- Selecting Drawable Objects improved by ignoring the transparent region of the texture.<br>")
			+"<br>"

			+ wrapRed("- Drawable Object can now be named individually.<br>")
			+ indentHtml(4) + "The Drawable Objects created by 'PSD Import' keep the name of PSD layers.<br>"
			+"<br>"

			+ wrapRed("- Drawable object can now be selected according to its texture transparency.<br>")
			+ "- Drawable object can now be named.<br>"
			+ indentHtml(4) + "Drawable objects imported from .PSD will be named based on the layer names.<br>"
			+ "- Increased the Maximum # of Deformers allowed in FREE version from 30 to 50.<br>"
			+"<br>"

			+ underlineClose()

			+ wrapRed("- Fixed an issue where deleting kay values of a parameter cancels deformation of displayed object.<br>")
			+"<br>"

			+ wrapRed("- Software now available as 64-bit application<br>")
			+ indentHtml(4) + "  Now able to surpass the max Java memory of 1GB for the 32-bit version.<br>"
			+ indentHtml(4) + "  QuickTime (video import/export) can only be used with the 32-bit version.<br>"
			+"<br>"

			+ wrapRed("- Changed Java operating environment from Java6 to Java7.<br>")
			+ indentHtml(4) + "Some process speed increase can be expected.<br>"
			+"<br>"

			+ wrapRed("- Added a graphical slider for changing DrawOrder.<br>")
			+"<br>"

			+ wrapRed("- Added 'Delete Deformer and its contents' option in the Deformer menu.<br>")
			+"<br>"

			+ wrapRed("- Added a graphical guide showing the Deformer hierarchy of selected object.<br>")
			+"<br>"

			+ wrapRed("- Added 'Keep outer boundary' option in the 'Automatically generate polygon from point' menu.<br>")
			+"<br>"

			+ wrapRed("- Selecting each component is now visually reflected in the Parts Pallet and the Deformer Pallet.<br>")
			+ indentHtml(4) + wrapRed("Pressing 'Link' button on Parts/Deformer Pallet<br>")
			+ indentHtml(4) + wrapRed("collapses a group to indicate the selected component.<br>")
			+ "<br>"

			+ wrapRed("- Selecting a Drawable Object and Deformer automatically switches b/w Drawable Object <br>" + indentHtml(4)
					+ "Edit Mode and Deformer Edit Mode respectively.<br>") + "<br>"

			+ wrapRed("- Added the Transparency Control function for Deformer.<br>")
			+"<br>"

			+ "- Fixed an issue where pressing +/- key-value button with a stylus was difficult.<br>"
			+ "- Alt+Drag now allows editing Curve Deformer elements excluding the red box and the center point.<br>"
			+ "- Parameter Pallet now automatically adjusts its height.<br>"
			+ "- Parameter Pallet now automatically adjusts its length based on Parameter names.<br>"
			+ "- Texture Edit window can now be accessed through both dragging/dropping an image and 'Open' menu.<br>"
			+ "- Pallets in Modeler are now DockedPallets, same as Pallets in Animator<br>"
			+ "- Added the 'Anti color spill-over' option when exporting .moc file.<br>"
			+ "- 'Texture noise removal tool' can now be called from 'Tool' menu.<br>"
			+"<br>"

			+"<br>"

			+"<br>";



    /**
     * Notes for the older 2.0 alpha and closed-beta builds, wrapped in their own html and body
     * tags. The header comes from Translator.tr2 with a key, so that lookup runs during class
     * initialization and Translator must already be able to answer then.
     */
    public static final String changelog2="<html><body>" + Translator.tr2("CUBI-0544") + "<hr><br>"

            + "<br>"
            + "<b>2.0 closed bata 2(2014/07/11) </b> <br>"
            + "・Free版のデフォーマ数の制約を 30 から 50に変更しました。"
            + "<b>2.0 closed bata 1 -3(2014/07/09) </b> <br>"
            + "・PSD読み込み時に、ポリゴンが欠ける問題を解決しました。"
            + "<b>2.0 closed bata 1 -2(2014/07/08) </b> <br>"
            + "<b>2.0 closed beta 1-1 / alpha27 (2014/07/07) </b> <br>"
            + wrapRed("・Ctrl+右クリックでカーソル位置にある描画オブジェクトをポップアップするように拡張しました。<br>")

            + wrapRed("・ポリゴン編集時に「点を増やす（β）」を追加しました。ドラッグでポリゴンが分割されます。<br>")
            + indentHtml(4)
            + "β実装のため、大幅に処理が変わる可能性があります。<br>"


            + "<br>"
            + "<b>2.0 alpha26 (2014/07/04) </b> <br>"
            + wrapRed("・曲面デフォーマの範囲内に制限せず配置できるよう拡張しました。<br>")
            + indentHtml(4)
            + "  範囲外に配置した場合もAnimator、SDK2.0で正常に表示されます。<br>"
            + indentHtml(4)
            + "  ただし、範囲内に配置した方がパフォーマンス、変形の品質などで有利となりますので<br>"
            + indentHtml(4)
            + "  基本的には親デフォーマの範囲内に収めることを推奨します。<br>"

            + "<br>"
            + "<b>2.0 alpha25 (2014/07/02) </b> <br>"
            + wrapRed("・64bit版として起動できるように拡張しました。<br>")
            + indentHtml(4)
            + "  32bit版Javaのメモリ制限の1GBを超えるメモリを使用できるようになります。<br>"
            + indentHtml(4)
            + "  QuickTime（動画入出力）は32bit版でしか利用出来ませんのでご注意下さい。<br>"
            + wrapRed("・内蔵するJavaの実行環境をJava6からJava7に変更しました。<br>")
            + indentHtml(4)
            + "一部処理の高速化などが期待できます。<br>"

            + "（・PSDのインポート、テンプレートの適用のメニューの位置を変更しました。）<br>"
            + "（・回転デフォーマの反転時に位置を反転するように修正しました。）<br>"
            + "（・矢印モード、「選択状態に連動してツリーを開く」がONになっている状態で<br>"
            + "\tShift＋パーツ選択で意図しない動きになる問題を修正しました。）<br>"

            + "（・開発モードの、AnimatorにHelp > Show Focusメニューを追加しました。<br>"
            + "<br>"
            + "<b>2.0 alpha24 (2014/06/24) </b> <br>"
            + "（・アニメータに関して、テンプレートが多い場合にシーン切り替えが遅くなる問題を解決しました。）<br>"

            + "<br>"
            + "<b>2.0 alpha23 (2014/06/19) </b> <br>"
            + "(・最近の更新以降、起動直後にUndo、Redo、コピーペーストなどの操作ができなくなる問題を解決しました。)<br>"
    		
            + "<br>"
    		+ "<b>2.0 alpha22 (2014/06/17) </b> <br>"
    		+ wrapRed("・「デフォーマ」メニューに「デフォーマを中身ごと削除」を追加しました。<br>")
    		+ "(・パラメータの反転時に正常に反転しない問題を解決しました。）<br>"
    		+ "(・最近の更新以降、ハンドルの隅の点が選びにくくなった問題を解決しました。）<br>"
    		+ "(・最近の更新以降、編集パレットの、名前、IDなどが編集できないバグを修正しました。）<br>"
    		+ "(・一部の変形パスでエラーが発生する問題を解決しました。）<br>"

    		+ "<br>"
    		+ "<b>2.0 alpha21 (2014/06/16) </b> <br>"
    		+ wrapRed("・描画順を編集するためのバーを追加しました。<br>")
    		+ wrapRed("・選択オブジェクトのデフォーマ階層を表示するバーを追加しました。<br>")
    		+ "・ウインドウのタイトルバーにファイル名を表示するように修正しました。<br>"
    	
    		+ "<br>"
    		+ "<b>2.0 alpha20 (2014/06/13) </b> <br>"
    		+ wrapRed("・「点からポリゴンを自動生成」に「外周を保つ」オプションを追加しました。<br>")
    		+ "・ALTキーを押しながらデフォーマの外側のハンドルを選択できない問題を解決しました。<br>"
    		+ "(・alpha17以降パーツの保存が正常に動作しない問題を解決しました。)<br>"
    		+ "(・デフォーマのハンドルの中心が優先して選択されるように戻しました。<br>"
    		+ indentHtml(2)
    		+ "ALTキーを押すことでデフォーマの頂点を選択できます。)<br>"

    		+ "<br>"
    		+ "<b>2.0 alpha19 (2014/06/12) </b> <br>"
    		+ wrapRed("・PSD(Photoshop)をインポートし、自動テクスチャ化、ポリゴン化を行い、自動レイアウトを行う機能をベータ実装しました。<br>")

    		+ "<br>"
    		+ "<b>2.0 alpha18 (2014/05/30) </b> <br>"
    		+ wrapRed("・反転機能を実装しました (組み込みにはSDK2.0が必要です)。<br>")
    		+ "<br>"
    		+ wrapRed("・コピー（カット）＆ペースト機能を大幅に強化しました。<br>")
    		+ indentHtml(4)
    		+ wrapRed("デフォーマのコピー＆ペーストに対応しました。所属する要素を全てコピー・ペーストできます。<br>")
    		+ indentHtml(4)
    		+ wrapRed("オブジェクトの全てのキー値についてコピー＆ペーストできるようになりました。。<br>")
    		+ "・曲面デフォーマの編集時に、Alt + ドラッグで赤い選択枠と中心の点以外を編集できるよう拡張しました。<br>"

    		+ "<br>"
    		+ "<b>2.0 alpha17 (2014/05/23) </b> <br>"
            + wrapRed("・各要素を選択した際、パーツ、デフォーマパレットの選択状態に反映されるよう改良しました。<br>")
            + indentHtml(4)
            + wrapRed("パーツ、デフォーマパレット上部の「リンク」ボタンを選択状態にすると<br>")
            + indentHtml(4)
            + wrapRed("自動的にグループが開閉して、選択している要素が確認できます<br>")
            + wrapRed("・パーツ、デフォーマパレットで選択時にモードを自動的に切り替えるよう修正しました。<br>")
            + "・コピー＆ペースト時にトラックのIDが重複する問題を修正しました。<br>"
            + "(・1.1.06までの修正を反映しました)<br>"
    		
    		+ "<br>"
    		+ "<b>2.0 alpha16 (2014/05/20) </b> <br>"
    		+ "・回転デフォーマのCtrl+ドラッグ操作（子に影響を与えない操作）が正常に動くよう改良しました。<br>"
    		+ "・なげなわツールのShift, Shift+Alt押下時にカーソルが適宜変更されるよう修正しました。<br>"
    		
    		+ "<br>"
    		+ "<b>2.0 alpha15 (2014/05/16) </b> <br>"
    		+ "・キー値編集用の+ / - ボタンがペンタブで使いにくい問題を解決しました。<br>"
    		
    		+ "<br>"
    		+ "<b>2.0 alpha14 (2014/05/16) </b> <br>"
            + wrapRed("・パラメータのキー値を全て削除した場合、現在のパラメータの形状が保たれるように改良しました。<br>")
    		+ "(・Alpha9で発生したモデラーの背景色を変更できない問題を解決しました。)<br>"
    		
    		+ "<br>"
    		+ "<b>2.0 alpha12 (2014/05/12) </b> <br>"
    		+ wrapRed("・デフォーマの透明度指定を実装しました。<br>")
    		+ "・パラメータ編集パレットの高さを自動調整するよう改良しました。<br>"
    		+ "・パラメータ編集パレットの名前部分を長さに合わせて調整するよう改良しました。<br>"
    		+ "・画像ファイルのドラッグ＆ドロップと「開く」メニューから、テクスチャの編集へ進めるように改良しました。<br>"

    		+ "<br>"
    		+ "<b>2.0 alpha11 (2014/05/07) </b> <br>"
    		+ "・アバターのGUIについて色変換のプレビュー以外完成しました。<br>"
    		+ "（・「バージョンアップのお知らせ」をメインウィンドウ表示後に開くよう修正しました。）<br>"
        	
    		+ "<br>"
        	+ "<b>2.0 alpha10 (2014/05/02) </b> <br>"
    		+ "・空のパレットが残るバグを修正しました。<br>"

        	+ "<br>"
        	+ "<b>2.0 alpha 9 (2014/05/02) </b> <br>"
    		+ "・ModelerのパレットをAnimatorと同じドッキング型に変更しました。<br>"

    		+ "<br>" 
    		+ "<b>2.0 alpha 8 (2014/04/23) </b> <br>"
    		+ "（・回転デフォーマの拡大・縮小のUIデザインを更新しました。）<br>"
    		
    		+ "<br>"
    		+ "<b>2.0 alpha 7 (2014/04/21) </b> <br>"
    		+ wrapRed("・「点からポリゴンを自動生成」の品質を改善しました。<br>")
    		+ "　１．より綺麗な三角形になるように改良しました。<br>"
    		+ "　２．透明部分のポリゴンを生成しないよう修正しました。<br>"
    		+ "　※「点からポリゴンを自動生成」は Ctrl+ R で適用されます。<br>"
    		
    		+ "<br>"
    		+ "<b>2.0 alpha 6 (2014/03/18) </b> <br>"
    		+ wrapRed("・回転デフォーマに、拡大縮小機能を搭載しました（次期SDKが必要なので受注案件には使わないで下さい）<br>")
    		+ "・.moc 書き出し時に、「テクスチャに色モレ防止処理を適用する」オプションをつけました。 <br>"
    		+ "・メニュー「ツール」>「テクスチャのゴミ取りツールを開く」でゴミ取りツールを<br>"
    		+ "　起動できるように拡張しました。 <br>"
    		+ "<br>"
    		+ "・1.1.04までの修正を取り込みました<br>"
    		+ "<br>"

    		+ "<b>2.0 alpha 3 (2013/11/22) </b> <br>"
    		+ "</body></html>";




	/**
	 * Chosen once at class load: changeLogText when AppPaths.isEnglish() returns true, otherwise
	 * defaultHelpUrl, which holds the Japanese changelogHtml. A language change after this class
	 * has loaded is not reflected here.
	 */
	public final static String activeChangeLog = AppPaths.isEnglish() ? changeLogText : defaultHelpUrl;


	/**
	 * previewEnabled and saveEnabled start true and verboseLogging starts false. None of them is
	 * final or volatile, so they act as unsynchronized global switches that any caller may flip.
	 */
	public static boolean previewEnabled = true;
	public static boolean saveEnabled = true;

	public static boolean verboseLogging = false;



	/**
	 * The current editor mode. It stays NOT_INIT until setAppType is called, and getAppType,
	 * getSdkTarget and both draw-method accessors branch on it.
	 */
	private static EditorMode appType = EditorMode.NOT_INIT;

	/**
	 * The modeler's cached SDK target. SDK_NOT_INIT means getSdkTarget has not yet loaded it from
	 * ComponentSetup.
	 */
	private static SdkVersion sdkTarget = SdkVersion.SDK_NOT_INIT;
	/**
	 * The cached draw-method version. NOT_INIT means the next getDrawMethodVersion call reads it
	 * from ComponentSetup, under the key for the current mode.
	 */
	private static DrawVersion drawMethodVersion = DrawVersion.NOT_INIT;


	/**
	 * Stores the mode without any check, so null or NOT_INIT can be set. Changing the mode later
	 * does not clear sdkTarget or drawMethodVersion, so values cached under the earlier mode stay
	 * in use.
	 */
	public static void setAppType(EditorMode type){
		appType = type;
	}

	// An unset app type is only an error in developer mode.
	public static EditorMode getAppType(){

		// null and NOT_INIT both count as unset. Outside developer mode that value is returned
		// unchanged, and getSdkTarget then throws its own exception, because the value is neither
		// ANIMATOR nor MODELER.
		if(appType == null || appType == EditorMode.NOT_INIT){
			if(DebugUtil.isDeveloperMode()){
				throw new RuntimeException("Illegal state / _App Type Not Set :"+appType);
			}
		}

		return appType;
	}



	/**
	 * Both predicates go through getSdkTarget, so the first one called may trigger the one-time
	 * settings read, or the unset-mode exception.
	 */
	public static boolean isSdk20() {
		return getSdkTarget() == SdkVersion.SDK_2_0;
	}
	public static boolean isSdk21() {
		return getSdkTarget() == SdkVersion.SDK_2_1;
	}

	// The animator uses a fixed SDK; the modeler reads its target from the stored settings once.
	public static SdkVersion getSdkTarget() {
		// Calling getAppType first means an unset mode throws here in developer mode, and
		// otherwise falls through to the final else branch.
		EditorMode type = getAppType();

		if(type == EditorMode.ANIMATOR){
			// sdkVersion is a private static field that starts at SDK_2_1, and setSdkTarget never
			// assigns it. In animator mode a target passed to setSdkTarget is stored, but this
			// branch does not return it.
			return sdkVersion;
		}else if(type == EditorMode.MODELER){

			// The settings are read only while the cache holds SDK_NOT_INIT. After setSdkTarget,
			// the value passed there is returned without another read.
			if(sdkTarget == SdkVersion.SDK_NOT_INIT){
				// The default is SDK_2_0's string form, so a missing entry yields SDK_2_0. The
				// cast requires the stored value to be a String.
				String version = (String) ComponentSetup.getValueOrDefault("jp.telvifen.cubism.CubismParam", "target_sdk", (Object) SdkVersion.SDK_2_0.toString());
				sdkTarget = SdkVersion.fromLabel(version);

				// When fromLabel yields null for a stored label it does not recognize, the modeler
				// falls back to SDK_2_0 instead of caching the null.
				if(sdkTarget == null){
					sdkTarget = SdkVersion.SDK_2_0;
				}

				// Printed only on this first load; later calls return the cache without logging.
				System.out.printf("SDK Target : %s\t\t\t\t\t@@CubismParam\n", sdkTarget);
			}
			return sdkTarget;
		}else{
			// Reached outside developer mode when the mode is null or NOT_INIT, and for any mode
			// other than ANIMATOR and MODELER.
			throw new RuntimeException("Not impl App : "+type);
		}
	}
	/**
	 * Does not call getAppType, so it runs the same way in either mode. It updates the cache that
	 * the modeler branch of getSdkTarget returns.
	 */
	public static void setSdkTarget(SdkVersion target) {

		// The settings write and the log happen only when target differs from the cache. Because
		// the cache starts at SDK_NOT_INIT, the first call writes for any real target. target must
		// not be null: a null differs from the cache, and its toString call would throw before the
		// assignment.
		if(sdkTarget != target){
			ComponentSetup.putValue("jp.telvifen.cubism.CubismParam", "target_sdk", (Object) target.toString());

			System.out.printf("SDK Target changed : %s\t\t\t\t\t@@CubismParam\n", target);
		}

		// Assigned after the persistence step, so the cache holds the last target passed even when
		// nothing was written.
		sdkTarget = target;

		// The GL reset and the repaint run on every call, including a call that repeats the
		// current target.
		CubismUpdater.resetGL();
		CubismUpdater.repaintView();
	}

	/**
	 * The first call loads the stored label for the current mode; later calls return the cache.
	 */
	public static DrawVersion getDrawMethodVersion() {

		// Unlike getSdkTarget, no fallback is applied when fromLabel yields null. The null is
		// cached, and because it is not NOT_INIT, later calls return it without reading again.
		if(drawMethodVersion == DrawVersion.NOT_INIT){
			// The animator and the modeler use separate keys, so each mode remembers its own draw
			// method. Both keys default to DRAW_2_1's string form.
			if(getAppType() == EditorMode.ANIMATOR){

				String value = (String) ComponentSetup.getValueOrDefault("jp.telvifen.cubism.CubismParam", "drawMethodVersion_anime", (Object) DrawVersion.DRAW_2_1.toString());

				drawMethodVersion = DrawVersion.fromLabel(value);

			}else{

				// The modeler and every other mode, including an unset mode outside developer
				// mode, read this key.
				String value = (String) ComponentSetup.getValueOrDefault("jp.telvifen.cubism.CubismParam", "drawMethodVersion_model", (Object) DrawVersion.DRAW_2_1.toString());

				drawMethodVersion = DrawVersion.fromLabel(value);

			}

		}

		return drawMethodVersion;
	}
	/**
	 * version must not be null: the cache is assigned first, and then version.toString() is called
	 * to produce the stored value.
	 */
	public static void setDrawMethodVersion(DrawVersion version) {
		drawMethodVersion = version;

		// Picks the same key getDrawMethodVersion reads for this mode, so the value saved here is
		// the one loaded on the next uncached read.
		if(getAppType() == EditorMode.ANIMATOR){
			ComponentSetup.putValue("jp.telvifen.cubism.CubismParam", "drawMethodVersion_anime", (Object) version.toString());
		}else{
			ComponentSetup.putValue("jp.telvifen.cubism.CubismParam", "drawMethodVersion_model", (Object) version.toString());
		}
	}

	/**
	 * True only for DRAW_2_0_EDITOR; any other value, including null, gives false.
	 */
	public static boolean isDrawMethod2_0Editor(){
		if(getDrawMethodVersion() == DrawVersion.DRAW_2_0_EDITOR){
			return true;
		}
		return false;
	}

	/**
	 * Re-evaluated on each call, but the address fields below call it only once, at class load, so
	 * they keep the language in effect then.
	 */
	public static boolean isAltSiteEnabled(){
		return AppPaths.isEnglish();
	}



	/**
	 * Each address pairs a form chosen when isAltSiteEnabled returns true with a default form.
	 * Both are fixed when the class loads.
	 */
	public static final String siteUrl = isAltSiteEnabled() ? "http://www.studio.example/en/" : "http://www.studio.example/";
	public static final String helpUrl = isAltSiteEnabled() ? "http://link.studio.example/help2_e/" : "http://link.studio.example/help2/";
	public static final String sampleUrl = isAltSiteEnabled() ? "http://link.studio.example/sample2_e/" : "http://link.studio.example/sample2/";
	public static final String forumUrl = isAltSiteEnabled() ? "http://community.studio.example/" : "http://forum.studio.example/";

	public static final String communityUrl = isAltSiteEnabled() ? "http://link.studio.example/cp2_e/" : "http://link.studio.example/cp2/";
	public static final String downloadUrl = isAltSiteEnabled() ? "https://sites.google.com/a/studio.example/cubism2-beta/download-editor" : "https://sites.google.com/a/studio.example/cubism2-beta/download-editor";
	public static final String trialUrl = isAltSiteEnabled() ? "http://link.studio.example/trial2_e/" : "http://link.studio.example/trial2/";
	public static final String sdkUrl = isAltSiteEnabled() ? "http://link.studio.example/sdk2_e/" : "http://link.studio.example/sdk2/";
	public static final String templateHelpUrl = isAltSiteEnabled() ? "http://link.studio.example/tmpl_help2_e/" : "http://link.studio.example/tmpl_help2/";
	public static final String templateUrl = isAltSiteEnabled() ? "http://link.studio.example/tmpl2_e/" : "http://link.studio.example/tmpl2/";
	public static final String faqUrl = isAltSiteEnabled() ? "http://sites.studio.example/cubism_e/faq/editor/quicktime7" : "http://sites.studio.example/cubism/faq/editor#Q09";



		/**
		 * These limits and sizes are mutable statics. Any assignment replaces the value for every
		 * later reader, and nothing here checks ranges.
		 */
		public static int textureSizeMode = 1;
		public static int maxTextureSize = 2048;



		public static int animatorFps = 30;
		public static int modelerFps = 30;

		public static int undoLimit = 100;
		public static int historyLimit = 50;


		/**
		 * 921600 equals 1280 × 720, the pixel count of the size string beside it. The same pairing
		 * repeats for the alternate, thumbnail and export values, so change each size string and
		 * its count together.
		 */
		public static int maxPixelCount = 921600;
		public static String defaultPreviewSize = "1280x720";

		public static int maxPixelCountAlt = 921600;
		public static String previewSizeAlt = "1280x720";

		public static int thumbnailPixelCount = 921600;
		public static String thumbnailSize = "1280x720";

		public static  int exportPixelCount = 921600;
		public static String exportSize = "1280x720";


		public static int autoSaveInterval = 2;
		public static int autoBackupCount = 5;



	/**
	 * Menu labels resolved through Translator.tr2 once, at class load; the strings stay fixed
	 * after that.
	 */
	public final static String labelOpenModel = Translator.tr2("CUBI-0546");
	public final static String labelSaveModel = Translator.tr2("CUBI-0514");
	public final static String labelExportModel = Translator.tr2("CUBI-0547");
	public final static String labelSaveAs = Translator.tr2("CUBI-0318");
	public final static String labelRevert = Translator.tr2("CUBI-0453");
	public final static String labelClose = Translator.tr2("CUBI-0322");
	public final static String labelNew = Translator.tr2("CUBI-0213");
	public final static String labelUndo = Translator.tr2("CUBI-0548");
	public final static String labelRedo = Translator.tr2("CUBI-0549");
	public final static String labelCopy = Translator.tr2("CUBI-1692");
	public final static String labelPaste = Translator.tr2("CUBI-0550");
	public final static String labelDelete = Translator.tr2("CUBI-0551");




	/**
	 * final fixes only the array reference; any caller can still change the elements.
	 * modelExtensions feeds both modelFilter and exportFilter, so adding an entry widens both.
	 */
	public static final String[] modelExtensions = new String[]{".cmox", ".cmo", ".model", ".mo", ".mob"};
	public static final String[] movieExtensions = new String[]{".mov", ".avi", ".mp3", ".wav", ".wave", ".aif", ".aiff", ".mp4"};
	/**
	 * The same array object as movieExtensions, not a copy. Writing an element through either name
	 * changes both, and movieFilter is built from this alias.
	 */
	public static final String[] mediaExtensions = movieExtensions;
	public static final String[] imageExtensions = new String[]{".gif", ".jpg", ".png"};
	public static final String[] xmlExtensions = new String[]{"xml"};

	/**
	 * Each filter array is built at class load from a list of extensions or a single extension,
	 * plus a label taken from Translator.tr2 or from a fixed string.
	 */
	public final static ExtensionFileFilter[] movieFilter = new ExtensionFileFilter[]{
			new ExtensionFileFilter(mediaExtensions, Translator.tr2("CUBI-0552"))
	};
	/**
	 * The label is a fixed escaped string, not looked up through Translator. It is formatted from
	 * a literal list of extensions, not derived from modelExtensions.
	 */
	public final static ExtensionFileFilter[] modelFilter = new ExtensionFileFilter[]{
			new ExtensionFileFilter(modelExtensions, String.format("\u30e2\u30c7\u30eb\u5f62\u5f0f ( %s )", ".cmox|.cmo|.mo|.model"))
	};
	/**
	 * Built from its own inline list, so it includes .bmp even though imageExtensions does not.
	 */
	public final static ExtensionFileFilter[] imageFilter = new ExtensionFileFilter[]{
			new ExtensionFileFilter(new String[]{".jpg", ".png", ".gif", ".bmp"}, "\u753b\u50cf(.jpg|.png|.gif|.bmp)")
	};
	public final static ExtensionFileFilter[] pngFilter = new ExtensionFileFilter[]{
			new ExtensionFileFilter(new String[]{".png"}, Translator.tr2("CUBI-0556"))
	};

	/**
	 * The filters are created in this order. The model entry reuses modelExtensions, and the .cmp
	 * and .mop entries share one translated label, each with its own extension appended in
	 * parentheses.
	 */
	public final static ExtensionFileFilter[] exportFilter = new ExtensionFileFilter[]{
			new ExtensionFileFilter(modelExtensions, String.format("\u30e2\u30c7\u30eb\u5f62\u5f0f ( %s )", ".cmox|.cmo|.mo|.model"))
			, new ExtensionFileFilter(".cmp", Translator.tr2("CUBI-0557") + "(" + ".cmp" + ")")
			, new ExtensionFileFilter(".mop", Translator.tr2("CUBI-0557") + "(" + ".mop" + ")")
			, new ExtensionFileFilter(new String[]{".jpg", ".png", ".gif"}, Translator.tr2("CUBI-0555"))
			, new ExtensionFileFilter(".svg", Translator.tr2("CUBI-0558"))
	};

	public final static ExtensionFileFilter[] cmoxFilter = new ExtensionFileFilter[]{
			new ExtensionFileFilter(".cmox", Translator.tr2("CUBI-0553") + "(" + ".cmox" + ")")
	};
	/**
	 * Two separate single-extension filters rather than one filter that holds both extensions.
	 */
	public final static ExtensionFileFilter[] cmoCmoxFilter = new ExtensionFileFilter[]{
			new ExtensionFileFilter(".cmo", Translator.tr2("CUBI-0553") + "(" + ".cmo" + ")")
			, new ExtensionFileFilter(".cmox", Translator.tr2("CUBI-0553") + "(" + ".cmox" + ")")
	};
	public final static ExtensionFileFilter[] pngJpgFilter = new ExtensionFileFilter[]{
			new ExtensionFileFilter(".png", Translator.tr2("CUBI-0559") + "(" + ".png" + ")")
			, new ExtensionFileFilter(".jpg", Translator.tr2("CUBI-0560") + "(" + ".jpg" + ")")
	};
	public final static ExtensionFileFilter[] mobFilter = new ExtensionFileFilter[]{
			new ExtensionFileFilter(".mob", Translator.tr2("CUBI-0561") + "(" + ".mob" + ")")
	};
	public final static ExtensionFileFilter[] mocFilter = new ExtensionFileFilter[]{
			new ExtensionFileFilter(".moc", Translator.tr2("CUBI-0562") + "(" + ".moc" + ")")
	};
	public final static ExtensionFileFilter[] colFilter = new ExtensionFileFilter[]{
			new ExtensionFileFilter(".col", Translator.tr2("CUBI-0563") + "(" + ".col" + ")")
	};
	public final static ExtensionFileFilter[] psdFilter = new ExtensionFileFilter[]{
			new ExtensionFileFilter(".psd", "PSD(.psd)")
	};
	public final static ExtensionFileFilter[] cmpFilter = new ExtensionFileFilter[]{
			new ExtensionFileFilter(".cmp", Translator.tr2("CUBI-0557") + "(" + ".cmp" + ")")
	};
	public final static ExtensionFileFilter[] bkpartsFilter = new ExtensionFileFilter[]{
			new ExtensionFileFilter(".bkparts", Translator.tr2("CUBI-0557") + "(" + ".bkparts" + ")")
	};




	public final static String helpLabel = Translator.tr2("CUBI-0236");


	private static JFileChooser fileChooser = null;




	/**
	 * Mutable LDColor defaults shared across the process; reassigning one affects every later
	 * reader. accentColor is built from a packed int, not a named constant.
	 */
	public static LDColor backgroundColor = LDColor.RED;
	public static LDColor textColor = LDColor.BLACK;
	public static LDColor gridColor = LDColor.DARK_GRAY;
	public static LDColor borderColor = LDColor.WHITE;
	public static LDColor selectionColor = LDColor.GRAY;
	public static LDColor hoverColor = LDColor.GRAY;
	public static LDColor warningColor = LDColor.CYAN;
	public static LDColor handleColor = LDColor.GRAY;
	public static LDColor guideColor = LDColor.LIGHT_GRAY;
	public static LDColor highlightColor = LDColor.GREEN;
	public static LDColor accentColor = new LDColor(0xff008000);
	public static LDColor maskColor = LDColor.WHITE;
	public static LDColor lineColor = LDColor.RED;


	/**
	 * Declared after the change-log fields, so while their initializers run, this field still has
	 * its default false and its own initializer has not run yet. Editing this initializer
	 * therefore does not change the tags that underlineOpen and underlineClose emit into those
	 * strings.
	 */
	static boolean underlineEnabled = false;



	/**
	 * Wraps text in a font tag with no escaping, so markup inside the text passes through.
	 * Example: wrapRed("a<br>") gives <font color=red>a<br></font>.
	 */
	static String wrapRed(String text){
		return "<font color=red>"+text+"</font>";
	}

	/**
	 * Same as wrapRed, with green as the color; nesting the two puts one font tag inside the
	 * other.
	 */
	static String wrapGreen(String text){
		return "<font color=green>"+text+"</font>";
	}

	// Returns the given number of non-breaking spaces for HTML indentation.
	private static String indentHtml(int level){

		// Levels 0 to 4 return fixed strings, and larger levels are built in the loop. A negative
		// level runs the loop zero times and returns an empty string. Example: level 6 gives six
		// &nbsp; entities, and level -1 gives "".
		switch(level){
			case 0:{
				return "";
			}
			case 1:{
				return "&nbsp;";
			}
			case 2:{
				return "&nbsp;&nbsp;";
			}
			case 3:{
				return "&nbsp;&nbsp;&nbsp;";
			}
			case 4:{
				return "&nbsp;&nbsp;&nbsp;&nbsp;";
			}

			default:{
				String nbsp = "";
				for(int i =0;i<level;i++){
					nbsp += "&nbsp;";
				}
				return nbsp;
			}
		}

	}

	/**
	 * A break, a horizontal rule and another break, used between releases in changelog and
	 * changelogHtml.
	 */
	private final static String separatorHtml(){
		return"<br><hr><br>";
	}

	/**
	 * Both helpers emit tags only if underlineEnabled is true at the moment they run, which for
	 * the static change logs is class initialization.
	 */
	private static String underlineOpen(){
		return underlineEnabled ? "<u>" : "";
	}

	private static String underlineClose(){
		return underlineEnabled ? "</u>" : "";
	}


	/**
	 * Calendar.getInstance starts from the current time in the default time zone. set changes only
	 * the year, month and day, so the result keeps the hour, minute, second and millisecond of the
	 * moment of the call. The month goes to Calendar.set unchanged, in Calendar's own numbering,
	 * and the default lenient calendar carries out-of-range values over into the next field.
	 */
	public static Date createDate(int yaer, int month, int day) {
		Calendar cal = Calendar.getInstance();
		cal.set(yaer, month,day);
		return cal.getTime();
	}

}
