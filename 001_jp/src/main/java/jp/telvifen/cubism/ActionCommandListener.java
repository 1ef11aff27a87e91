/*
 * Forwards each action event's command string to the controller's trimQuotes, so that call runs
 * once for every event the listened component fires.
 */
package jp.telvifen.cubism;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionCommandListener implements ActionListener
{
    final CubismController owner;
    
    ActionCommandListener(CubismController owner)
    {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        owner.trimQuotes(e.getActionCommand());
    }
}
