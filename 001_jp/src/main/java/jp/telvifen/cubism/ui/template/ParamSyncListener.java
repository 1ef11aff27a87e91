/*
 * On each frame change, copies every double parameter's value from the host's source parameters
 * into the matching ParamDouble of the model's runtime draw context.
 */
package jp.telvifen.cubism.ui.template;

import jp.lanlanex.framework.ID.Param;
import jp.lanlanex.framework.param.ParamDouble;
import jp.lanlanex.framework.undo.FrameEvent;
import jp.lanlanex.framework.undo.FrameListener;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.ModelDrawContext;
import jp.lanlanex.model3Dp.param.ParamDefDouble;

class ParamSyncListener implements FrameListener {
	final FittingPanel panel;

	ParamSyncListener(FittingPanel panel) {
		this.panel = panel;
	}

	// パラメータの値をモデルの描画用パラメータへ写す
	@Override
	public void frameChanged(FrameEvent e) {
		Model model = panel.host.host.getModel();
		ModelDrawContext draw = model.getRuntimeModel();

		ParamDefDouble[] defs = model.getDoubleParamDefs();

		for (int i = 0; i < defs.length; i++) {
			Param p = defs[i].getId();

			// The cast assumes each defined id maps to a ParamDouble in the runtime model.
			ParamDouble d = (ParamDouble) draw.get(p);

			d.setValue(panel.host.host.getSourceParams().getValue(p));
		}
	}
}
