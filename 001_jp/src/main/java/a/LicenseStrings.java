/*
 * Holds a fixed table of license, trial, activation and proxy texts as rows of paired strings. The
 * class has no methods. The table is a package-visible static array, so a row can be found only by
 * its position or by scanning. Some rows are not prose: they carry codes, file names, paths and an
 * example key, and these read the same in both columns. Several texts contain format specifiers
 * such as %s and %d, and some contain HTML tags or embedded newlines.
 */
package a;

/**
 * Rows have no keys, so repeated English texts stay distinct rows. "License activation" is row 0
 * with one Japanese text and row 40 with another. "License activation failed" repeats at rows 19
 * and 32, and "Start as FREE version" at rows 38 and 42. A map keyed by the English text would
 * keep only one of each. A trailing comma, as in the "ABCDEF" row, still leaves two elements. The
 * last seven rows, 69 to 75, hold one empty string each, so indexing column 1 there throws
 * ArrayIndexOutOfBoundsException. Inserting a row shifts every later row's position.
 */
public class LicenseStrings {
    // Each entry: { English, Japanese }.
    static String[][] entries = {
            { "License activation", "ライセンスの登録" },
            { "License Deactivation", "ライセンスの解除" },
            { "CEAA-1234-5678-9012-3456", "例) CEAA-1234-5678-9012-3456" },
            {
                    "<html><body>Once deactivated, the license may not be re-activated<br>Save data before deactivation<br><br>Do you want to deativate license and finish application?</body></html>",
                    "<html><body>解除後は再度ライセンスキーを登録するまで利用出来ません。<br>データを保存してから解除して下さい。<br><br>ライセンスキーを解除して終了しますか？</body></html>" },
            { "Enter a license key",
                    "ライセンスキーを入力して下さい" },
            {
                    "<font color='red'>Your license has expired. Enter a license key to continue<br><br>",
                    "<font color='red'>使用期間が終了しました。</font><br><br>ライセンスキーを入力して下さい<br><br>" },
            {
                    "Your license will expire in %s day(s). Contact customer support",
                    "　有効期間 %s日（期間終了が近づいておりますサポートにご連絡下さい）" },
            { "Activate trial license key", "トライアル版IDの登録" },
            { "Purchase license now", "今すぐ購入" },
            { "Proxy settings", "プロキシ設定" },
            { "If you are inside a network using a proxy, please change settings here.",
                    "お使いのネットワーク環境でプロキシを使っている場合はこちらから設定して下さい." },
            { "Enter password", "パスワードを入力して下さい" },
            { "Configure proxy settings", "PROxyを設定して下さい" },
            { "Use proxy", "プロキシを使用する" },
            { "Password will not be stored",
                    "※パスワードは保存されません" },
            { "Welcome!<br>", "ようこそ!<br>" },
            { "Trial license will expire in %s day(s)<br>",
                    "トライアル期間は残り %d 日です。<br>" },
            { "Continue trial", "トライアルを続ける" },
            { "Invalid license key",
                    "有効なライセンスキーではありません。" },
            { "License activation failed",
                    "ライセンス認証に失敗しました" },

            { "License activation successful",
                    "ライセンス認証に成功しました" },

            { "Your license will expire in %s day(s)<br>",
                    "このライセンスの有効期間は %s 日となります<br>" },
            {
                    "License activation failed. Application will close. Contact \n\nsupport@licensing.example for technical inquiries",
                    "ライセンス認証に失敗したため終了します。\n\nsupport@licensing.example までお問い合わせ下さい" },
            { "Cancel activation?", "認証を中止しますか？" },
            {
                    "You are on a limited-term license. Please enter a new license. You may skip this.",
                    "お手数ですが期間限定ライセンスの認証のため\n再度ライセンスキーを入力して下さい\n\nこの処理はスキップできますが早めの入力をお願いします。" },
            { "License deactivation successful. Application will close.",
                    "ライセンス解除に成功しました\n\nアプリケーションを終了します" },
            { "License deactivation failed",
                    "ライセンス解除に失敗しました" },

            { "Trial period has ended",
                    "トライアル期間が終了しました." },
            { "Trial version", "限定トライアル版" },
            { "This version may be used for evaluation or training only",
                    "このバージョンはテスト限定になります" },
            { "Trial discontinued", "トライアルを終了します" },
            { "Trial user ID", "トライアルユーザID" },
            { "License activation failed", "認証に失敗しました。" },

            {
                    "This is an upgrade license for version %s. You need a full license to apply your upgrade license.",
                    "バージョン %s へのアップグレードライセンスはありますが、有効なアップグレード対象ライセンスがありません\n" },
            { "No valid license found", "有効なライセンスがありません" },
            { "You have reached maximum license files",
                    "ライセンスファイル数が限界に達しました" },
            { "This license cannot be deactivated",
                    "このライセンスはアクティベーション解除できません" },
            { "Please checkout first", "先にCheckoutしてください" },
            { "Start as FREE version", "FREE版を開始" },
            { "You are opening files made with FREE or Trial version.",
                    "FREE版 または トライアル版 で加工したデータを PRO版 で開いています。" },
            { "License activation", "ライセンス認証" },
            { "PRO and Trial license activation",
                    "PRO版・トライアル版のライセンス認証" },
            { "Start as FREE version", "FREE版として起動" },
            { "Purchase PRO license", "PRO版を購入" },
            { "Start 60 Days Pro Version Free Trial",
                    "PRO版の60日間無料トライアルを開始" },

            {
                    "<h3>Live2D Cubism Editor</h3>",
                    "<h3>Live2D Cubism Editor</h3>" },
            { "CE2TT", "CE2TT" },
            { "CE2LIK", "CE2LIK" },

            { "CE2LD02", "CE2LD02" },
            { "K03", "K03" },

            { "CE2LDU", "CE2LDU" },

            { "live2d_editorB", "live2d_editorB" },
            { "CEB", "CEB" },
            { "CMB", "CMB" },
            { "CAB", "CAB" },

            {
                    "FREE version",
                    "[ FREE版 ]" },
            {
                    "Trial period will expire in %d day(s)",
                    "[ トライアル版 残り %d 日 ]" },
            {
                    "PRO version",
                    "[ PRO版 ]" },
            {
                    "Start as FREE version with limited functions",
                    "機能限定のFREE版として起動します" },

            { "Checkout OK.", "Checkout OK." },
            { "LMTK", "LMTK" },
            { "http://hostedactivation.com/", "http://hostedactivation.com/" },

            { "host.lic", "host.lic" },

            { "/Live2D/license/", "/Live2D/license/" },
            { "/Library/Application Support/Live2D/license/", "/Library/Application Support/Live2D/license/" },
            { "Activation OK.", "Activation OK." },
            { "LISENCE Type: ", "LISENCE Type: " },
            { "ABCDEF", "ABCDEF", },

            { "CEBT-XXXX-XXXX-XXXX-XXXX", "CEBT-XXXX-XXXX-XXXX-XXXX", },
            { "" },
            { "" },
            { "" },
            { "" },
            { "" },
            { "" },
            { "" },
    };
}
