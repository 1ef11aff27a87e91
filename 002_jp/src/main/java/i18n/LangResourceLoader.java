/*
 * Builds a key-to-text map from text resources that sit next to a class. readLangFiles joins
 * baseName.txt with baseName_<lang>.txt, and parseTable splits the result into key=value lines.
 * Because the language file comes second, its keys overwrite the base ones, so base text stays as
 * the fallback.
 */
package i18n;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import jp.lanlanex.util.UrlUtil;

public class LangResourceLoader {
	/**
	 * クラスに付帯する言語リソース（baseName.txt と baseName_言語.txt）を読み込みます
	 * 
	 * @return 言語リソースの読み込み結果がマップに格納されて返されます
	 * 
	 */
	public static HashMap loadTable(Class clazz, String baseName) {
		HashMap map = parseTable(clazz, baseName);
		return map;
	}

	static HashMap parseTable(Class clazz, String baseName) {
		HashMap ret = new HashMap();

		try {
			String resourceToParse = readLangFiles(clazz, baseName, Locale.getDefault().getLanguage());
			String lines[] = resourceToParse.split("\n");
			for (int i = 0; i < lines.length; i++) {
				// '=' より前にキーがない行は読み飛ばす
				String aLine = lines[i];
				int index = aLine.indexOf('=');
				// A line with no '=' or with '=' first has no key and is skipped. Only the first
				// '=' splits the line, so "a=b=c" stores key a with value "b=c".
				if (index > 0) {
					ret.put(aLine.substring(0, index), unescapeNewlines(aLine.substring(index + 1)));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * baseName.txt を読み込み、言語が en 以外のときは baseName_言語.txt の内容を
	 * 後ろに連結して返します
	 */
	public static String readLangFiles(Class klass, String baseName, String lang) {
		String ret = "";
		try {
			URL resourceFinalUrl = UrlUtil.getResourceUrl(klass, String.format("%s.txt", baseName));
			if (null != resourceFinalUrl) {
				ret += UrlUtil.readText(resourceFinalUrl, "UTF-8");
			}
		} catch (IOException fnfe) {
			System.out.printf("failed to open default lang @@I18N\n");
		}
		try {
			
			if( lang != null && !"en".equals(lang) ) {
				URL resourceFinalUrl = UrlUtil.getResourceUrl(klass, String.format("%s_%s.txt", baseName, lang));
				if (null != resourceFinalUrl) {
					ret += UrlUtil.readText(resourceFinalUrl, "UTF-8");
				}
			}
		} catch (IOException fnfe) {
			System.out.printf("failed to open lang(%s) @@I18N\n", lang);
			fnfe.printStackTrace();
		}
		return ret;
	}

	private static String unescapeNewlines(String aStr) {
		// The pattern is a regex that matches a backslash followed by n, so the two-character
		// escape becomes a real line break.
		return aStr.replaceAll("\\\\n", "\n");
	}
}
