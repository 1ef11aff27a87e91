/*
 * Named drawing versions, each carrying the display label its toString returns.
 */
package jp.telvifen.cubism;

public enum DrawVersion
{
	DRAW_2_0_EDITOR("Draw2.0_Editor")
	 		,DRAW_2_0_UNITY("Draw2.0_Unity")
	 		,DRAW_2_1("Draw2.1")
	 		,NOT_INIT("Not Initialized")
	;
	
	String	label;
	
	private DrawVersion(String label)
	{
		this.label	= label;
	}
	
	@Override
	public String toString()
	{
		return label;
	}
	
	/**
	 * Linear scan by exact label; "Draw2.1" yields DRAW_2_1, while an unknown or null label yields
	 * null.
	 */
	public static DrawVersion fromLabel(String label)
	{
		DrawVersion[]	versions	= DrawVersion.values();
		for(int i = 0; i < versions.length; i++)
		{
			DrawVersion v	= versions[i];
			if(v.toString().equals(label))
			{
				return v;
			}
		}
		
		// 未定義のバージョンです
		return null;
	}
}
