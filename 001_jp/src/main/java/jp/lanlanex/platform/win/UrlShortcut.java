/*
 * Reads the URL= line of a .url internet shortcut and turns that URL into a local File through
 * UtURL.toFile.
 */
package jp.lanlanex.platform.win;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import jp.lanlanex.util.FileUtil;
import jp.lanlanex.util.UtURL;

public class UrlShortcut extends File {

	private static final long serialVersionUID = 8172168826453698530L;
	
	UrlShortcut(File target){
		super(target.getAbsolutePath());
	}

	static File resolveUrlFile(File shortcut)
			throws MalformedURLException {
		
		// A file with no URL= line, or one that cannot be read, gives null here, and new URL(null)
		// then throws MalformedURLException.
		String url = readUrlTarget(shortcut);
		URL u = new URL(url);
		File file = UtURL.toFile(u);
		if (file != null) {
			return file;
		}
		return null;
	}
	
	public static String readUrlTarget(File shortcut){
		try{
			String text = FileUtil.readText(shortcut);
			// Only the first line that starts with URL= is used. Only %20 is turned back into a
			// space; other escapes are kept as they are.
			String[] lines = text.split("\n");
			for(int i=0; i<lines.length; i++){
				if(lines[i].startsWith("URL=")){
					return lines[i].substring("URL=".length()).replaceAll("%20", " ");
				}
			}
		}
		catch(IOException e){
			e.printStackTrace();
		}
		return null;
	}
}
