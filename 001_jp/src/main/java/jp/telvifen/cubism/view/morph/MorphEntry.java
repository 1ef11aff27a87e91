package jp.telvifen.cubism.view.morph;

import java.util.ArrayList;

import jp.lanlanex.model3Dp.IDa.DrawData;

/**
 * <p>モーフスライダのエントリです。</p>
 * 
 */
class MorphEntry
{
	final MorphSliderController	owner;

	/**
	 * Holds only the ids; the matching DDMorph objects are resolved later into morphs.
	 */
	private ArrayList	drawData;				// このエントリに属する描画データID Array<DrawData>

	double				committedValue;			// ドラッグ開始時の値
	double				currentValue;			// 現在の値

	// キャッシュ
	ArrayList			morphs;					// 描画データに対応するモーフ Array<DDMorph>

	/**
	 * <p>モーフエントリを生成します。</p>
	 *
	 * @param con コントローラー
	 * @param defaultValue 初期値
	 */
	public MorphEntry( MorphSliderController con, int defaultValue )
	{
		owner = con;
		drawData = new ArrayList();
		// Both values start at the morph value read during refresh.
		this.committedValue = defaultValue;
		this.currentValue = defaultValue;
	}

	/**
	 * <p>このエントリに描画データIDを追加します。</p>
	 *
	 * @param id 描画データID
	 */
	public void addDrawData( DrawData id )
	{
		drawData.add( id );
	}

	/**
	 * <p>登録されている描画データIDのリストを返します。</p>
	 *
	 * @return 描画データIDのリスト Array<DrawData>
	 */
	public ArrayList getDrawData()
	{
		return drawData;
	}

	/**
	 * <p>すべてのモーフリストを返します。</p>
	 *
	 * @return モーフリスト Array<DDMorph>
	 */
	public ArrayList getMorphs()
	{
		return morphs;
	}
}
