/*
 * Helpers for URLs: resource lookup with a fallback, turning file: URLs into File objects,
 * file-name and extension checks, and building related URLs from the path text. The getResource
 * overloads look a path up through a ResourceBase or a Class, call openConnection on the result,
 * and return either that URL or a fallback, catching every Throwable. getRelativePath climbs
 * parents through getParentURL until the target starts with the base text, adding one "../" per
 * step. Reading data goes through PathTemplate and StreamUtil, and the main methods print results
 * for sample URLs.
 */
package jp.lanlanex.util;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import a.CoreStrings;
import resources.ResourceBase;
import jp.lanlanex.framework.Storable;

/**
 * URLに関するUtilityクラス
 */
public class UtURL implements Storable{
	/**
	 * 指定のURLのストリームを直接開ける状態を確認して、URLオブジェクトを返す。
	 * もし<code>getResource</code>などでnullが返る場合、デフォルトのダミーを返します。
	 * また、<code>java.net.UnknownHostException</code>などののURLストリーム例外、
	 * <code>NullPointerException</code>、IOExceptionなどを吸収する。
	 *
	 */
	public static URL getResource(ResourceBase resBase, String path) {
		// When nothing is found, or when lookup or openConnection throws, the
		// picts/dummy_resource.gif resource next to this class is returned in place of null.
		try{
			URL url = resBase.getResource(path);
			if(url==null){
				System.err.println("can not open : " + path);
				return UtURL.class.getResource("picts/dummy_resource.gif" );
			}
			url.openConnection();
			return url;
		}catch (Throwable t) {
			t.printStackTrace();
			return UtURL.class.getResource("picts/dummy_resource.gif" );
		}
	}
	/**
	 * Same check as above, but failures return the caller's value, which may itself be null, and a
	 * missing path is not printed.
	 */
	public static URL getResource(ResourceBase resBase, String path, URL default_value) {
		try{
			URL url = resBase.getResource(path);
			if(url==null){
				return default_value;
			}
			url.openConnection();
			return url;
		}catch (Throwable t) {
			t.printStackTrace();
			return default_value;
		}
	}
	/**
	 * 指定のURLのストリームを直接開ける状態を確認して、URLオブジェクトを返す。
	 * もし<code>getResource</code>などでnullが返る場合、デフォルトのダミーを返します。
	 * また、<code>java.net.UnknownHostException</code>などののURLストリーム例外、
	 * <code>NullPointerException</code>、IOExceptionなどを吸収する。
	 *
	 */
	public static URL getResource(Class<?> clazz, String URLstr) {
		// Same as the ResourceBase form, but the path is resolved relative to the given class.
		try{
			URL url = clazz.getResource(URLstr);
			if(url==null){
				System.err.println("can not open : " + URLstr);
				return UtURL.class.getResource("picts/dummy_resource.gif" );
			}
			url.openConnection();
			return url;
		}catch (Throwable t) {
			t.printStackTrace();
			return UtURL.class.getResource("picts/dummy_resource.gif" );
		}
	}
	public static URL getResource(Class<?> clazz, String URLstr, URL defaultValue) {
		try{
			URL url = clazz.getResource(URLstr);
			if(url==null){
				return defaultValue;
			}
			url.openConnection();
			return url;
		}catch (Throwable t) {
			t.printStackTrace();
			return defaultValue;
		}
	}

	/**
	 * URLからファイルオブジェクトを構築する。
	 */
	public static File toFile(URL url){
		// A null url or any other failure is printed and becomes null, the same result as a URL
		// that is not file:.
		try{
			return toFile(url.toExternalForm());
		}catch(Throwable t){
			t.printStackTrace();
			return null;
		}
	}
	/**
	 * 書式が file: で始まるURL文字列からファイルオブジェクトを構築する。
	 */
	public static File toFile(String url){
		// Only %20 is decoded, and that happens before the prefix test; e.g. "file:/C:/x%20y/"
		// becomes the path "/C:/x y/".
		url = url.replaceAll("%20", " ");
		if(!url.startsWith("file:")) return null; // 書式が違う場合ファイルは作れない
		// The localhost form drops only the scheme and host, which keeps the leading slash of the
		// path.
		if(url.startsWith("file://localhost/"))
			url = url.substring("file://localhost".length());
		else
			url = url.substring("file:".length());
		return new File(url);
	}
	/**
	 * 指定したURL資源を読み込んで文字列にします。
	 */
	public static String readText(URL url, String br) throws IOException{return PathTemplate.readText(url, br);}
	/**
	 * 指定したURL資源を読み込んで文字列にします。
	 */
	public static String readText(URL url)throws IOException{return PathTemplate.readText(url);}
	/**
	 * URLからそのファイル名をもとめます。
	 */
	public static String getFileName(URL url) {
		String str = url.getPath();
		// The name is everything after the last '/' of the path; a path ending in '/' gives the
		// empty text after it, and a path with no slash is returned whole.
		int index = str.lastIndexOf('/');

		if (index >= 0 && index < str.length())
			return str.substring(index + 1);
		else
			return str;
	}
	/**
	 * 指定のURLから相対のURLを取得します。
	 * @param base ここで指定したファイルの「ファイル名」だけを置き換える
	 * @param relative baseが表すファイルと同じディレクトリにあるファイル名
	 */
	public static URL getRelative(URL base, String relative)
	throws MalformedURLException {
		// Only the text after the last '/' is replaced, e.g. base "file:/a/b.txt" with "c.txt"
		// gives "file:/a/c.txt"; a base that is not file: only prints a warning and is still
		// handled.
		String exform = base.toExternalForm();
		if(!exform.startsWith("file:"))System.err.println(CoreStrings.lookup("CORE-0307")+base);
		int index = exform.lastIndexOf('/');

		return new URL(exform.substring(0, index) + "/" + relative);
	}
	/**
	 * 基準のURLから指定のURLへの相対パス表現を計算します。
	 * ホストが異なる場合はnullを返します。
	 * @param url 比較するURL
	 * @param base 指定のURLのフォルダを基準とする
	 */
	public static String getRelativePath(URL base, URL url)
	throws MalformedURLException {
		String basePath = base.toExternalForm();
		String urlPath = url.toExternalForm();
		// Hosts are compared by their text alone, and different hosts have no relative path.
		if(!base.getHost().equals(url.getHost())) return null;
		// When the target lies under the base, the remainder is returned, skipping the separating
		// slash if the base has no trailing one; e.g. base "file:/a/b" and "file:/a/b/c.txt" give
		// "c.txt".
		if(urlPath.startsWith(basePath) && urlPath.length() > basePath.length()){
			return urlPath.substring(basePath.endsWith("/") ? basePath.length() : basePath.length()+1);
		}else{
			String prep = "";
			while(!urlPath.startsWith(basePath)){
				base = getParentURL(base);
				if(base==null) return null;
				basePath = base.toExternalForm();
				prep += "../";
			}
			return prep + urlPath.substring(basePath.length());
		}
	}
	/**
	 * Prints the relative path for a base and a target on the same host that need one climb.
	 */
	public static void main(String args[]){
				try {
					String path = getRelativePath(new URL("http://www.hello.jp/def/"), new URL("http://www.hello.jp/hello/adeb/abc.jar"));
					System.out.printf("path : %s\t\t\t\t\t@UtURL\n", path);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
	}

	public static byte[] getData(URL url) throws IOException {
		// StreamUtil reads the opened stream to its end and closes it.
		return StreamUtil.readAllBytes(url.openStream());
	}
	public static void getFile(URL url, File file) throws IOException {
		// The copy closes the URL stream, and a cancel during the copy is printed there rather
		// than thrown.
		StreamUtil.copyToFile(url.openStream(), file);
	}
	/**
	 * 指定の拡張子でリソース名とmatch判定します。
	 * @param url 判定対象
	 * @param ext 拡張子 ドットつき、ドットなしのどちらでも通ります。
	 * @return url が nullの場合はfalseを返し、それ以外の場合はmatchしたかどうかを返却します。
	 */
	public static boolean isSameExt(URL url, String ext){
		if(url==null) return false;
		// The extension may come with or without its dot; e.g. "png" becomes ".png" and matches
		// "a.PNG" because the file name is lower-cased.
		if(!ext.startsWith(".")) ext = "." + ext;
		String name = getFileName(url).toLowerCase();
		return name.endsWith(ext);
	}

	public static URL getParentURL(URL url)throws MalformedURLException{
		return getParentURL_exe(url);
	}
	public static URL getParentURL_exe(URL url)throws MalformedURLException{
		String platformPath = url.toExternalForm();
		int i = -1;
		if(platformPath.endsWith("/")){
			i = platformPath.lastIndexOf("/", platformPath.length()-2);
		}else{
			i = platformPath.lastIndexOf("/", platformPath.length()-1);
		}

		if(i>=0){
			String parent = platformPath.substring(0, i+1);
			if(parent.length()<10)
				return null;
			else
				return new URL(parent);
		}else{
			return null;
		}
	}

	/**
	 * Prints the parent of a sample URL, then every further ancestor until getParentURL returns
	 * null.
	 */
	public static void main_4(String args[]) {
		try {
			URL url = new URL("http://download.java.net/media/jogl/builds/archive/jsr-231-webstart-current/jogl.jnlp");
			URL parent = UtURL.getParentURL(url);
			
			System.out.printf("pa : %s\t\t\t\t\t@UtURL\n", parent);
			while(true){
				url = UtURL.getParentURL(url);
				if(url==null)break;
				System.out.printf("pa : %s\t\t\t\t\t@UtURL\n", url);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Prints the File built from a file: URL that contains %20 escapes.
	 */
	public static void main_3(String args[]) {
		{
			File f = toFile("file:/C:/Documents%20and%20Settings/");
			System.out.printf("f : %s\t\t\t\t\t@UtURL\n",f);
		}

	}
	/**
	 * Prints each component of a sample URL that has a query, then the file name derived from it.
	 */
	public static void main_2(String args[]) {
			try {
				URL u = new URL("http://www.ab.cd/abc/?abc=2");

				System.out.println("u : " + u.getFile());
				System.out.println("u : " + u.getAuthority());
				System.out.println("u : " + u.getHost());
				System.out.println("u : " + u.getPath());
				System.out.println("u : " + u.getProtocol());
				System.out.println("u : " + u.getQuery());
				System.out.println("u : " + u.getRef());
				System.out.println("u : " + u.getUserInfo());
				System.out.println("u : " + u.getAuthority());

				System.out.println("" + UtURL.getFileName(u));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}

}
