/*
 * A Runnable that calls MorphEditor.refresh through the listener, panel and editor references.
 */
package jp.telvifen.cubism.ui.morphEditor;

class  RefreshTask implements Runnable
{
    @Override
    public void run(){owner.owner.owner.refresh();}
    RefreshTask(PanelShowListener owner){this.owner=owner;}
    final PanelShowListener owner;
}
