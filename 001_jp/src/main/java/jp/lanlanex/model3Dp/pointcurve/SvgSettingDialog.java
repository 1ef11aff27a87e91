/*
 * An OK/Cancel dialog whose validity check reads both number fields of its editor through the
 * editor's parser.
 */
package jp.lanlanex.model3Dp.pointcurve;

import java.awt.Frame;

import jp.lanlanex.ui.cursor.OkCancelDialog;

class SvgSettingDialog extends OkCancelDialog
{
	final SvgSettingEditor editor;

	SvgSettingDialog(SvgSettingEditor editor, Frame owner, String title)
	{
		super(owner, title);

		this.editor = editor;
	}

	@Override
	protected boolean checkValid(boolean alert)
	{
		String maxError = editor.maxErrorField.getText();
		double abc = editor.parseValue(maxError);
		String maxDist = editor.maxDistField.getText();
		double xyz = editor.parseValue(maxDist);

		// Both values must be non-negative: unparsable text parses to -1 and fails, while empty
		// text parses to 0 and passes.
		return abc >= 0 && xyz >= 0;
	}
}
