package jp.lanlanex.platform.win;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import jp.lanlanex.util.FileUtil;
import jp.lanlanex.util.UtURL;

/**
 * URLショートカット(.urlファイル)を扱うクラス。
 */
public class UrlShortcut extends File {

	private static final long serialVersionUID = 8172168826453698530L;

	private UrlShortcut(final String path) {
		super(path);
	}

	/**
	 * Throws MalformedURLException when no URL= line is found, since new URL(null) fails;
	 * otherwise returns whatever UtURL.toFile gives, null included.
	 */
	static File resolveUrl(final File source) throws IOException{
		final String url = readUrlTarget(source);
		final File f = UtURL.toFile(new URL(url));
		if ( f != null ) {
			return f;
		}else {
			return null;
		}
	}

	/**
	 * URLショートカット実体(.urlファイル)から対象URLを読み出す。<br>
	 * "URL=" で始まる最初の行の値を返す。%20 は空白に置き換える。<br>
	 * @param urlFileEntity
	 * @return urlTarget 取得できない場合は null
	 */
	public static String readUrlTarget(final File urlFileEntity) {
		final String URL = "URL=";
		String urlTarget = null;
		try {
			// Only the first line starting with the exact, case-sensitive prefix URL= is used;
			// later matches are ignored.
			final String[] lines = FileUtil.readText(urlFileEntity).split("\n");
			for ( int i = 0; i < lines.length; ++i ) {
				if ( lines[i].startsWith(URL)) {
					urlTarget = lines[i].substring( URL.length() );
					// Only %20 is decoded; other percent escapes stay as they are.
					urlTarget = urlTarget.replaceAll("%20", " ");
					break;
				}
			}
		} catch (final IOException e) {
			e.printStackTrace();
		}
		return urlTarget;
	}
}
