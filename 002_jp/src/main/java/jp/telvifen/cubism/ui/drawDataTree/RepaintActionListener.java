/*
 * Clears and resets the selection and refreshes and repaints the editor. It then rebuilds the tree
 * through reloadTree after a 1000 ms delay, so the rebuild follows the view refresh.
 */
package jp.telvifen.cubism.ui.drawDataTree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.EditorViewController;
import jp.lanlanex.thread.UtThread;

/**
 * モデルを再読み込みせずに再描画。
 */
class RepaintActionListener implements ActionListener
{
	final DrawDataTree	owner;

	RepaintActionListener(DrawDataTree drawDataTree)
	{
		owner = drawDataTree;
	}

	public void actionPerformed(ActionEvent e)
	{
		CubismApp.workspace.getModelContext().getSelectorManager().clear();
		CubismApp.workspace.getModelContext().getSelectorManager().reset();

		EditorViewController.refreshView();
		CubismApp.app.repaint();

		UtThread.invokeLater(1000, new Runnable(){
			public void run()
			{
				owner.reloadTree();
			}
		});
	}
}
