/*
 * Forwards each ActionEvent's action command string to the controller's show method, so one
 * listener can serve any component that sets a command.
 */
package jp.telvifen.anime;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionForwarder implements ActionListener
{
    final L2DAnimeAppCtrl controller;

    ActionForwarder(L2DAnimeAppCtrl controller)
    {
        this.controller = controller;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        controller.show(e.getActionCommand());
    }
}
