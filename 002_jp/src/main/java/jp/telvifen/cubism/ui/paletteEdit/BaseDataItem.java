/*
 * Pairs a BaseData value with the label a combo box shows for it. Equality looks only at the data,
 * so two items with different labels but the same data are equal.
 */
package jp.telvifen.cubism.ui.paletteEdit;

import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.IDa.BaseData;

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
	 * Default entry: BaseData.BASE_DATA shown under IDa.TITLE_LABEL.
	 */
	public static BaseDataItem createDefault() {
		return new BaseDataItem(BaseData.BASE_DATA, IDa.TITLE_LABEL);
	}
}
