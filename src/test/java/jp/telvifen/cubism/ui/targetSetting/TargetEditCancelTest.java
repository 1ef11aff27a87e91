package jp.telvifen.cubism.ui.targetSetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JFrame;

import org.junit.Test;

import jp.lanlanex.model3Dp.exportSetting.ExportTarget;
import jp.telvifen.cubism.WindowAnswer;

/**
 * Export targets: a name typed in the target dialog reaches the target only when OK is pressed.
 */
public class TargetEditCancelTest {

	@Test
	public void cancelAfterEditKeepsTheOldName() throws Exception {
		ExportTarget target = ExportTarget.create("full");
		ExportTarget other = ExportTarget.create("half");
		ArrayList all = new ArrayList(Arrays.asList(target, other));

		// types the other target's name, presses Edit with no texture selected, then Cancel
		WindowAnswer answer = new WindowAnswer(w -> w instanceof TargetEditDialog, w -> {
			TargetEditDialog dialog = (TargetEditDialog) w;
			dialog.nameField.setText("half");
			dialog.editTexture();
			dialog.cancel();
		});
		boolean edited = TargetEditor.edit(new JFrame(), all, target);
		assertNotNull(answer.stopWaiting());

		assertFalse(edited);
		assertEquals("full", target.getExportName());
	}
}
