/*
 * Turns action commands from the second range's popup entry into calls on the host model. ADD and
 * DEL pass the second parameter's current value with true or false. The four named commands are
 * forwarded unchanged, and any other command is ignored.
 */
package jp.telvifen.cubism.ui.rangeeditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.lanlanex.framework.ID.Param;

class SecondRangeListener implements ActionListener
{
    final RangeEditorModel owner;

    SecondRangeListener(RangeEditorModel parent){owner=parent;}

    @Override
    public void actionPerformed(ActionEvent event)
    {
        try
        {
            // intern() lets the == tests below match the interned string literals. Without it, an
            // equal but separate command string would match none of them.
            String action = event.getActionCommand().intern();
            Param parameter =  owner.secondRange.getParamId();

            if (action=="ADD")
            {
                owner.model.setParamValue(parameter,  owner.secondRange.getValue(), true);
            }
            else if (action=="DEL")
            {
                owner.model.setParamValue(parameter,  owner.secondRange.getValue(), false);
            }
            else if (action=="ADJUST"
                    ||action=="INVERT"
                    ||action=="CHANGE_PARAM"
                    ||action=="SELECT"
            )
            {
                owner.model.notifyCommand(parameter,action);
            }
        }
        catch (Exception e)
        {
            // Failures are printed and swallowed, so the event dispatch continues.
            e.printStackTrace();
        }
    }
}
