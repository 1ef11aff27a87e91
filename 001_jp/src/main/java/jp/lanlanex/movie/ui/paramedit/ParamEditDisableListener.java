/*
 * Listener for the merge button on a paired row. It clears the left parameter's merge-with-next
 * flag and rebuilds the list, so the pair comes back as two single rows; any exception is printed
 * and ignored.
 */
package jp.lanlanex.movie.ui.paramedit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.lanlanex.model3Dp.param.ParamDefDouble;

class ParamEditDisableListener implements ActionListener
{
    final ParamEditList owner;
    private final ParamDefDouble pd;
    ParamEditDisableListener(ParamEditList owner, ParamDefDouble pd)
    {
        this.owner = owner;
        this.pd = pd;
    }
	@Override
	public void actionPerformed(ActionEvent e)
	{
		try{
            pd.setMergeWithNext(false);
            owner.rebuildItems();
		}catch(Exception ex){
            ex.printStackTrace();
		}
	}

}
