/*
 * Holds pairs of license dialog texts, read only by position through CubismText.getTextByIndex.
 * Each row's index is its id, so inserting, removing or reordering rows shifts every id after it.
 * Column 0 holds the English text and column 1 the Japanese text. getTextByIndex picks the column
 * from the default locale and falls back to column 0 when a row is too short. Some English
 * strings, such as "License activation", appear in more than one row. This does no harm, because a
 * lookup never searches by text.
 */
package i18n;

/**
 * The row count sets the valid id range, since getTextByIndex throws a RuntimeException for any id
 * at or above entries.length. Rows written with a trailing comma, like {"a", "b",}, still have
 * exactly two elements. Only the eight {"",} rows at the end have one element, so looking them up
 * with column 1 prints a warning to stderr and returns their empty column 0 value.
 */
public class LicenseTextTable {
	// license関連

	public static String[][] entries = {
		{"License activation",
		"ライセンスの登録"},
		{"License Deactivation",
		"ライセンスの解除"},
		{"CEAA-1234-5678-9012-3456",
		"例) CEAA-1234-5678-9012-3456"},
		{"<html><body>Once deactivated, the license may not be re-activated<br>"
		+ "Save data before deactivation<br><br>Do you want to deativate license and finish application?</body></html>",
		"<html><body>解除後は再度ライセンスキーを登録するまで利用出来ません。<br>データを保存してから解除して下さい。<br><br>ライセンスキーを解除して終了しますか？</body></html>"},

		{"Enter a license key",
		"ライセンスキーを入力して下さい"},
		{"<font color='red'>Your license has expired. Enter a license key to continue<br><br>",
		"<font color='red'>使用期間が終了しました。</font><br><br>ライセンスキーを入力して下さい<br><br>"},

		{"Your license will expire in %s day(s). Contact customer support",
		"　有効期間 %s日（期間終了が近づいておりますサポートにご連絡下さい）"},

		{"Activate trial license key",
		"トライアル版IDの登録"},
		{"Purchase license now",
		"今すぐ購入"},
		{"Proxy settings",
		"プロキシ設定"},
		{"If you are inside a network using a proxy, please change settings here.",
		"お使いのネットワーク環境でプロキシを使っている場合はこちらから設定して下さい."},
		{"Enter password",
		"パスワードを入力して下さい"},
		{"Configure proxy settings",
		"PROxyを設定して下さい"},
		{"Use proxy",
		"プロキシを使用する"},
		{"Password will not be stored",
		"※パスワードは保存されません"},

		{"Welcome!<br>",
		"ようこそ!<br>"},

		{"Trial license will expire in %s day(s)<br>",
		"トライアル期間は残り %d 日です。<br>"},

		{"Continue trial",
		"トライアルを続ける"},

		{"Invalid license key",
		"有効なライセンスキーではありません。"},
		{"License activation failed",
		"ライセンス認証に失敗しました"},
		{"License activation successful",
		"ライセンス認証に成功しました"},

		{"Your license will expire in %s day(s)<br>",
		"このライセンスの有効期間は %s 日となります<br>"},

		{"License activation failed. Application will close. Contact \n\nsupport@examplesoft.example for technical inquiries",
		"ライセンス認証に失敗したため終了します。\n\nsupport@examplesoft.example までお問い合わせ下さい"},
		{"Cancel activation?",
		"認証を中止しますか？"},

		{"You are on a limited-term license. Please enter a new license. You may skip this.",
		"お手数ですが期間限定ライセンスの認証のため\n再度ライセンスキーを入力して下さい\n\nこの処理はスキップできますが早めの入力をお願いします。"},

		{"License deactivation successful. Application will close.",
		"ライセンス解除に成功しました\n\nアプリケーションを終了します"},
		{"License deactivation failed",
		"ライセンス解除に失敗しました"},

	{"Trial period has ended",
	"トライアル期間が終了しました."},

			{"Trial version",
			"限定トライアル版"},
			{"This version may be used for evaluation or training only",
			"このバージョンはテスト限定になります"},
			{"Trial discontinued",
			"トライアルを終了します"},
			{"Trial user ID",
			"トライアルユーザID"},

			{"License activation failed",
			"認証に失敗しました。"},

			{"This is an upgrade license for version %s. You need a full license to apply your upgrade license.",
			"バージョン %s へのアップグレードライセンスはありますが、有効なアップグレード対象ライセンスがありません\n"},
	
		{"No valid license found",
		"有効なライセンスがありません"},
	
		{"You have reached maximum license files",
		"ライセンスファイル数が限界に達しました"},

					{"This license cannot be deactivated",
					"このライセンスはアクティベーション解除できません"},

		{"Please checkout first",
			"先にCheckoutしてください"},
		{"Start as FREE version",
				"FREE版を開始"},

		{"You are opening files made with FREE or Trial version. Output files made with FREE or Trial version may only be used for internal or non-commercial purposes.",
				"FREE版 または トライアル版 で加工したデータを PRO版 で開いています。\n\nFREE版 および トライアル版 は非営利目的限定のため、加工したデータを\n営利目的で利用することはできませんのでご注意下さい。"},

		{"License activation",
				"ライセンス認証"},
		{"PRO and Trial license activation",
				"PRO版・トライアル版のライセンス認証"},
		{"Start as FREE version",
				"FREE版（非営利限定）として起動"},
		{"Purchase PRO license",
				"PRO版を購入"},
		{"Get a trial license for PRO version",
				"PRO版のトライアルライセンスを取得"},

	///////////////////////////////////////////////////////////////
	// 以下tagなので翻訳不要
	{"<h3>ExampleSoft Cubism Editor</h3>",
	"<h3>ExampleSoft Cubism Editor</h3>",},
	{"CE1T",
	"CE1T",},
	{"CE1LIK",
	"CE1LIK",},
	{	"CE1LD02",
	"CE1LD02",},
	{	"K02",
	"K02",},
	{	"CE1LDU",
	"CE1LDU",},
	{	"examplesoft_editor",
	"examplesoft_editor",},
	{	"CEA",
	"CEA",},
	{	"CMA",
	"CMA",},
	{	"CAA",
	"CAA",},
	{	"FREE version (internal or non-commercial use only)",
	"[ FREE版（非営利限定） ]",},
	{	"Trial period will expire in %d day(s)",
	"[ トライアル版 残り %d 日 ]",},
	{	"PRO version",
	"[ PRO版 ]",},
	{	"Start as FREE version with limited functions and for internal/non-commercial purposes only",
	"機能限定のFREE版として起動します\nFREE版の使用は非営利目的に限定されます",},
	{	"Checkout OK.",
	"Checkout OK.",},
	{	"LMTK",
	"LMTK",},
	{	"http://hostedactivation.com/",
	"http://hostedactivation.com/",},
	{	"host.lic",
	"host.lic",},
	{	"/ExampleSoft/license/",
	"/ExampleSoft/license/",},
	{	"/Library/Application Support/ExampleSoft/license/",
	"/Library/Application Support/ExampleSoft/license/",},
	{	"Activation OK.",
	"Activation OK.",},
	{	"LISENCE Type: ",
	"LISENCE Type: ",},
	{	"ABCDEF",
	"ABCDEF",},
	{	"",},
	{	"",},
	{	"",},
	{	"",},
	{	"",},
	{	"",},
	{	"",},
	{	"",},

	};
}
