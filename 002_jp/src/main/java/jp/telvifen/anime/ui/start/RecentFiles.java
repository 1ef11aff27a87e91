/*
 * Builds the recent-file list from path strings, keeping input order and dropping every path whose
 * file does not exist at construction time. StartPanel reads the resulting array once and creates
 * one button per entry.
 */
package jp.telvifen.anime.ui.start;

import java.io.File;
import java.util.ArrayList;

/**
 * 最近つかったアバター一覧
 * 
 */
public class RecentFiles
{
	RecentFiles$1	entries[]=new RecentFiles$1[0];

	/**
	 * 初期化すると存在しないファイルはアバターの一覧から除去されます。
	 * 
	 */
	public RecentFiles(String[] entries)
	{
		ArrayList ds=new ArrayList();
		for(int i=0;i<entries.length;i++){
			File f=new File(entries[i]);
			final File file = f;
			if(f.exists()){
				ds.add(
					new RecentFiles$1(file) );
			}
		}
		this.entries=(RecentFiles$1[])ds.toArray(new RecentFiles$1[0]);
	}
	
	public RecentFiles$1[] getEntries()
	{
		return entries;
	}
}
