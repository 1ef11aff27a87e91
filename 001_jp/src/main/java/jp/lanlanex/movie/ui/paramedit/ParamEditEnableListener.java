/*
 * Listener for the merge button on a single row. It sets the parameter's merge-with-next flag and
 * rebuilds the list, so the row joins the next double parameter; failures are printed.
 */
package jp.lanlanex.movie.ui.paramedit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.lanlanex.model3Dp.param.ParamDefDouble;

class ParamEditEnableListener implements ActionListener
{
    final ParamEditList owner;
    private final ParamDefDouble pd;
    ParamEditEnableListener(ParamEditList owner, ParamDefDouble pd)
    {
        this.owner = owner;
        this.pd = pd;
    }
	@Override
	public void actionPerformed(ActionEvent e)
	{
		try{
            pd.setMergeWithNext(true);
			owner.rebuildItems();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

}
