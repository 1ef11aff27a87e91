package jp.lanlanex.net;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import jp.lanlanex.util.StreamUtil;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.StringPart;

/**
 * Apache HttpClientのUtilクラス
 *
 */
public class HttpUtil {
	/**
	 * cookieを取得する
	 *
	 * @param client cookieを取得するHttpClient
	 * @param name 取得するcookieの名前
	 * @return cookie (見つからない場合は空のcookie)
	 */
	public static Cookie getCookie(HttpClient client, String name) {
		Cookie[] cookies = client.getState().getCookies();
		Cookie cookie = new Cookie();
		for (int i = 0; i < cookies.length; i++) {
			if (cookies[i].getName().equals(name)) {
				cookie = cookies[i];
				break;
			}
		}
		return cookie;
	}

	/**
	 * responseするデータを取得する
	 *
	 * @param method 結果を取得するHttpMethod
	 * @return responseで取得した結果
	 */
	public static byte[] getResponseBytes(HttpMethod method) throws IOException {
		return StreamUtil.readAllBytes(method.getResponseBodyAsStream());
	}

	/**
	 * 認証の情報をセット
	 *
	 * @param host 認証を行う対象サイトのホスト名
	 * @param port 認証を行う対象サイトのポート番号
	 * @param user 認証のユーザ名
	 * @param pass 認証のパスワード
	 */
	public static void setCredentials(HttpClient client, HttpMethod method, String host, int port, String user, String pass) {
		client.getState().setCredentials(
			new AuthScope(host, port), new UsernamePasswordCredentials(user, pass));
		method.setDoAuthentication(true);
	}

	/**
	 * byteデータをStringに変換する
	 *
	 * @param data 変換するbyteデータ
	 * @param encode 変換文字列のencode指定
	 * @return 変換された文字列
	 */
	public static String bytesToString(byte[] data, String encode) {
		String string = "";
		try {
			string = new String(data, encode);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return string;
	}

	/**
	 * バイトデータをXor暗号してPostパラメータとしてセットする
	 *
	 * @param method POSTメソッド
	 * @param name パラメータの名前
	 * @param bytes セットするバイトデータ
	 * @param keyword Xor暗号化のキーワード
	 */
	public static void addXorParameter(PostMethod method, String name,
		byte[] bytes, String keyword)
	{
		ByteList byteList = XorCipher.xor(bytes, keyword.getBytes());
		String messageHex = byteList.toHexString();
		method.addParameter(name, messageHex);
	}

	/**
	 * バイトデータをXor暗号して、StringPartとして取得する
	 *
	 * @param name パラメータの名前
	 * @param bytes セットするバイトデータ
	 * @param keyword Xor暗号化のキーワード
	 * @return 暗号化したデータのStringPart
	 */
	public static StringPart createStringPart(String name, byte[] bytes, String keyword)
	{
		ByteList byteList = XorCipher.xor(bytes, keyword.getBytes());
		String messageHex = byteList.toHexString();
		return new StringPart(name, messageHex);
	}
}
