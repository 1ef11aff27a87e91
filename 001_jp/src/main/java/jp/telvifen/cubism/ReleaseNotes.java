package jp.telvifen.cubism;
import java.util.Date;

/**
 * Holds the user-facing release notes as one HTML string, built by concatenation once when the
 * class loads. Releases are listed newest first, so beta2 comes before beta1 and a new release
 * goes above the topmost bold header. Each visible line ends in its own <br> because the text is
 * rendered as HTML, where plain line breaks are not shown. Sub-items are indented with indentHtml,
 * and the changelog itself routes its red and green items through wrapRed and wrapGreen.
 */
public class ReleaseNotes implements UiColors
{
	
//-----------------------------------------
// 定数
//-----------------------------------------
	public static final String defaultHelpUrl = jp.telvifen.cubism.ReleaseNotes.helpUrl;
	/**
	 * Keep this in step with the changelog, which tells users to check that their target platform
	 * supports SDK 2.1 before using 2.1 features such as clipping masks.
	 */
	private static SdkVersion sdkVersion = SdkVersion.SDK_2_1;

	/**
	 * Update this together with the newest release header in the changelog, so the date shown
	 * matches the notes.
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

}
