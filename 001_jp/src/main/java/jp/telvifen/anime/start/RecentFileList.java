/*
 * Turns an array of path strings into RecentFile entries in the same order, dropping every path
 * whose file does not exist at construction time.
 */
package jp.telvifen.anime.start;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecentFileList
{
	RecentFile[] recentFiles=new RecentFile[0];

	/**
	 * ｺﾝｽﾄﾗｸﾀ
	 */
	public RecentFileList(String[] value)
	{
		List<RecentFile> list =new ArrayList<RecentFile>();
		
		for(int i=0;i<value.length;i++){
			File file=new File(value[i]);
			if(file.exists()) {
				list.add(new RecentFile(file));
			}
		}
		
		recentFiles=(RecentFile[])list.toArray(new RecentFile[0]);

	}
	public RecentFile[] getFiles() {
		return recentFiles;
	}

	

}
