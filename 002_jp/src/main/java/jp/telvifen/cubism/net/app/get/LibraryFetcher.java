package jp.telvifen.cubism.net.app.get;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Date;

import org.apache.commons.httpclient.HttpException;

import jp.telvifen.cubism.net.app.base.HttpPostRequest;
import jp.telvifen.cubism.net.app.error.AppException;

/**
 * Queries a page of the online library.
 * <p>
 * Reply of /library/list.cgi: "OK", then "first last current total" (tab separated), then one
 * item a line: objId, name, description, category, upload time (ms), model, thumbnail and
 * animation URL, each URL-encoded and tab separated.
 */
public class LibraryFetcher {

	static final String LIST_PATH = "/library/list.cgi";

	/** The first page of the whole library, newest first. */
	public static LibraryData fetch() throws HttpException, IOException, AppException {
		return query("", "", 1, "date");
	}

	/**
	 * A page of the items that match the keyword and tag, newest first; null (the error printed)
	 * when the server cannot be reached or refuses, which the panels show as "no data".
	 */
	public static LibraryData fetchInDefaultOrder(String keyword, String tag, int page) {
		return queryOrNull(keyword, tag, page, "date");
	}

	/** A page of the items that match the keyword and tag, most downloaded first; null on error. */
	public static LibraryData fetchInAlternateOrder(String keyword, String tag, int page) {
		return queryOrNull(keyword, tag, page, "popular");
	}

	static LibraryData queryOrNull(String keyword, String tag, int page, String order) {
		try {
			return query(keyword, tag, page, order);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (AppException e) {
			e.printStackTrace();
		}
		return null;
	}

	static LibraryData query(String keyword, String tag, int page, String order)
			throws HttpException, IOException, AppException {
		HttpPostRequest request = new HttpPostRequest(LIST_PATH);
		request.addParameter("keyword", keyword == null ? "" : keyword);
		request.addParameter("tag", tag == null ? "" : tag);
		request.addParameter("page", String.valueOf(page));
		request.addParameter("order", order);
		return parse(request.sendForText());
	}

	static LibraryData parse(String reply) throws AppException {
		String[] lines = reply.split("\n");
		if (lines.length < 2 || !"OK".equals(lines[0].trim())) {
			throw new AppException(lines.length == 0 ? "" : lines[0]);
		}
		String[] p = lines[1].trim().split("\t");
		if (p.length < 4) {
			throw new AppException("pager: " + lines[1]);
		}
		PagerInfo pager = new PagerInfo(Integer.parseInt(p[0]), Integer.parseInt(p[1]),
				Integer.parseInt(p[2]), Integer.parseInt(p[3]));
		ItemList items = new ItemList();
		for (int i = 2; i < lines.length; i++) {
			if (lines[i].trim().length() == 0) {
				continue;
			}
			String[] f = lines[i].split("\t", -1);
			if (f.length < 8) {
				throw new AppException("item: " + lines[i]);
			}
			items.add(new ResultItem(decode(f[0]), decode(f[1]), decode(f[2]), decode(f[3]),
					new Date(Long.parseLong(f[4].trim())), decode(f[5]), decode(f[6]), decode(f[7])));
		}
		return new LibraryData(items, pager);
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
