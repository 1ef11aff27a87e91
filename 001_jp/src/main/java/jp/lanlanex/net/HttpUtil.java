/*
 * Small helpers around Apache Commons HttpClient. They look up a cookie by name, read a response
 * body into bytes and set Basic credentials for a host and port. They also decode bytes with a
 * named charset, and wrap TextCodec-converted text as a POST parameter or as a multipart
 * StringPart.
 */
package jp.lanlanex.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import jp.lanlanex.util.StreamUtil;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.StringPart;

public class HttpUtil {

	public static Cookie getCookie(HttpClient client, String name){
		Cookie[] cookies = client.getState().getCookies();
		// When no name matches, a new empty Cookie is returned instead of null, so null cannot
		// signal absence. With duplicate names, the first match in the state's array wins.
		Cookie cookie = new Cookie();
		for(int i = 0; i < cookies.length; i++){
			if(cookies[i].getName().equals(name) ){
				cookie = cookies[i];
				break;
			}
		}
		return cookie;
	}
	
	public static byte[] readResponseBytes(HttpMethod method) throws IOException{
		// This method itself does not close the stream.
		InputStream in = method.getResponseBodyAsStream();
		byte[] bytes = StreamUtil.readAllBytes(in);
		return bytes;
	}
	
	public static void setBasicCredentials(final HttpClient client, final HttpMethod method, String host, int port, String user, String pass){
		// The credentials are stored in the client's shared state for this host and port, so they
		// also apply to later methods run against that scope.
		client.getState().setCredentials(new AuthScope(host,port),new UsernamePasswordCredentials(user, pass));
		method.setDoAuthentication(true);
	}
	
	public static String decodeString(byte[] bytes, String charset){
		// An unsupported charset name is logged and gives the empty string, not null.
		String output = "";
		try {
			output = new String(bytes, charset);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return output;
	}

	public static void addEncodedParameter(PostMethod method, String name, byte[] value, String charset){
		// The charset name is passed to TextCodec.convert as bytes in the platform default
		// encoding, not as a String.
		String params = TextCodec.convert(value, charset.getBytes()).asString();
		method.addParameter(name, params);
	}

	public static StringPart createStringPart(String name, byte[] value, String charset){
		String params = TextCodec.convert(value, charset.getBytes()).asString();
		StringPart part = new StringPart(name, params);
		return part;
	}

}
