/*
 * Serves a fixed set of parameter values as a lookup: get returns the first entry whose id equals
 * the request, or null when none does, and clear leaves the array as it is.
 */
package jp.telvifen.cubism.ui.template;

import jp.lanlanex.framework.ID.Param;
import jp.lanlanex.framework.IParam;
import jp.lanlanex.framework.param.ParamDouble;

class ParamLookup implements jp.lanlanex.framework.range.ParamLookup
{

	private final ParamDouble[] params ;

	ParamLookup(ParamDouble[] params)
	{
		this.params = params;
	}

	@Override
	public IParam get(Param id)
	{
		for(int i = 0; i < params.length; i++){
			if(params[i].getParamId().equals(id)){
				return params[i];
			}
		}
		return null;
	}
	
	@Override
	public void clear()
	{
	}

}
