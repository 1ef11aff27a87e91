/*
 * SDK versions with display labels and a rank used to compare them; SDK_NOT_INIT has rank -1,
 * below all the others.
 */
package jp.telvifen.cubism;

public enum SdkVersion {
	SDK_NOT_INIT("NOT_INIT", -1),
	SDK_1_0("SDK 1.0", 0),
	SDK_2_0("SDK 2.0", 1),
	SDK_2_1("SDK 2.1", 2)
		;

	String	label;
	/**
	 * バージョン識別用ランク。↓の順に大きくなっていく
	 * -1 : not init
	 *  0 : SDK 1.0
	 *  1 : SDK 2.0
	 *  2 : SDK 2.1
	 */
	int rank;

	private SdkVersion(String label, int rank)
	{
		this.label	= label;
		this.rank	= rank;
	}
	
	@Override
	public String toString()
	{
		return label;
	}
	
	/**
	 * Exact label match; "SDK 2.0" gives SDK_2_0, while any other text or null gives null.
	 */
	public static SdkVersion fromLabel(String label)
	{
		SdkVersion[]	versions	= SdkVersion.values();
		for(int i = 0; i < versions.length; i++)
		{
			SdkVersion v	= versions[i];
			if(v.toString().equals(label))
			{
				return v;
			}
		}
		
		// 未定義のバージョンです
		return null;
	}
	
	
	/**
	 * 相手のSdkVersionオブジェクトと比べて、こっちと同じ、もしくは新しいバージョンの場合は true
	 */
	public boolean isAtLeast(SdkVersion o)
	{
		// Compares ranks only, so SDK_2_0 against SDK_1_0 is 1 >= 0, true; equal versions also
		// pass.
		if(rank >= o.rank) {
			return true;
		}
		return false;
	}
	
	/**
	 * 相手のSdkVersionオブジェクトと比べて、こっちが新しいバージョンの場合は true
	 */
	public boolean isNewerThan(SdkVersion o)
	{
		// Strict form of the rank check; equal versions give false.
		if(rank > o.rank) {
			return true;
		}
		return false;
	}
	
	/**
	 * 相手のSdkVersionオブジェクトと比べて、こっちが古いバージョンの場合は true
	 */
	public boolean isOlderThan(SdkVersion o)
	{
		// SDK_NOT_INIT is older than every real version, since -1 < 0.
		if(rank < o.rank) {
			return true;
		}
		return false;
	}
}
