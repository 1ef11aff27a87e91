/*
 * Wraps a component's repaint as a Runnable so it can be handed to a scheduler as a completion
 * task.
 */
package jp.lanlanex.design.framework.palette.ui;

import java.awt.Component;

class RepaintRunnable implements Runnable
{
    private final Component component;

    RepaintRunnable(Component component)
    {
        this.component = component;
    }

    @Override
    public void run()
    {
        component.repaint();
    }
}
