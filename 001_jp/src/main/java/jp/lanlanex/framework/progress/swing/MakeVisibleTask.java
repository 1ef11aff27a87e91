/*
 * Makes the dialog visible if it is not already, printing any failure; a modal setVisible returns
 * only once the dialog is hidden.
 */
package jp.lanlanex.framework.progress.swing;

class MakeVisibleTask  implements Runnable {
    final ProgressDialog progressDialog;
    MakeVisibleTask(ProgressDialog progressDialog) {
			this.progressDialog = progressDialog;
			
		}
	  public void run() {
		try {
			if(!progressDialog.isVisible())
				progressDialog.setVisible(true);
		}catch(Throwable t){
			t.printStackTrace();
		}
	  }
}
