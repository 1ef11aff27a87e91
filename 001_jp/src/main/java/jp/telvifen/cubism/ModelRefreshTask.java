/*
 * Carries a model refresh into an asynchronous task. The constructor stores the model, the
 * selected parts data, the parameter lookup and the export options panel. execute forwards all of
 * them, with the progress handler it receives, to the controller's refreshModel. The fields hold
 * references rather than copies, so the task sees the arrays and objects as they are when it runs.
 */
package jp.telvifen.cubism;

import jp.telvifen.cubism.ui.partstree.ExportOptions;
import jp.lanlanex.framework.progress.AsyncTask;
import jp.lanlanex.framework.progress.ProgressHandler;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.Model;

class ModelRefreshTask extends AsyncTask
{
    final CubismController owner;
    private final Model model;
    private final IDa.PartsData[] parts;
    private final jp.lanlanex.framework.range.ParamLookup paramRange;
    private final ExportOptions panel;
    
    ModelRefreshTask(CubismController owner, Model model, IDa.PartsData[] parts, jp.lanlanex.framework.range.ParamLookup paramRange, ExportOptions panel)
    {
        super();
        this.owner = owner;
        this.model = model;
        this.parts = parts;
        this.paramRange = paramRange;
        this.panel = panel;
   
    }
    
    @Override
    public void execute(ProgressHandler handler)
    {
         owner.refreshModel( model, parts, paramRange, panel, handler);
    }

}
