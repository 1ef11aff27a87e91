package jp.telvifen.cubism.ui.paletteEdit;

import jp.lanlanex.model3Dp.DataId;
import jp.lanlanex.model3Dp.DataId.BaseData;

public class BaseDataItem {
	String name;

	BaseData data;
	
	public BaseDataItem(BaseData data, String name)
	{
		this.name = name;
		this.data = data;
	}
	
	@Override
	public String toString()
	{
		return this.name;
	}
	
	/**
	 * Items are equal when their data are equal; the display name plays no part.
	 */
	@Override
	public boolean equals(Object target)
	{
		if(target == null){
			return false;
		}
		if(!(target instanceof BaseDataItem)){
			return false;
		}
		BaseDataItem other = (BaseDataItem)target;
		return this.data.equals(other.data);
	}

	public BaseData getData()
	{
		return this.data;
	}

	/**
	 * Default entry: BaseData.DEFAULT shown under DataId.DEFAULT_NAME.
	 */
	public static BaseDataItem createDefault() {
		return new BaseDataItem(BaseData.DEFAULT, DataId.DEFAULT_NAME);
	}
}
