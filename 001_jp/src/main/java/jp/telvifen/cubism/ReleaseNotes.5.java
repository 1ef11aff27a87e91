package jp.telvifen.cubism;

import a.Translator;

/**
 * Holds the release-notes text as one static HTML string, with the newest version listed first.
 */
public class ReleaseNotes implements WindowHost {


	private static SdkVersion sdkVersion = SdkVersion.SDK_2_1;

    /**
     * This is built once, when the class initializes, because it calls methods and so is not a
     * compile-time constant. The Translator.tr2 heading is therefore fixed at that moment, and a
     * language chosen later will not change it. Each version entry is a bold heading followed by
     * lines ending in <br>. A lone "<br>" string separates one entry from the next. Add new
     * entries directly after the heading so that newest-first order is kept. Line breaks come only
     * from explicit <br> tags, because HTML collapses newlines, tabs and runs of spaces.
     * Continuation lines take an indentHtml prefix before their text, and that prefix is added as
     * a separate term. wrapRed encloses a whole line, including its trailing <br>, so the break
     * stays inside the wrapped part. The string must end with the closing body and html tags, so
     * keep those tags as the last term.
     */
    public static final String changelog2="<html><body>" + Translator.tr2("CUBI-0544") + "<hl><br>"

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
}
