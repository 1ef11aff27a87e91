/*
 * Static helpers that refresh the editor UI through the CubismApp app, workspace and document
 * objects: they refresh, reset or repaint the primary and secondary views, fit the canvas view to
 * the current document's canvas, push model changes, and sync palettes with the current document's
 * Id and Morph selectors. reloadModel runs these steps in order: reload the model, refresh the
 * view, fit it to the canvas, update palettes at once, then reset GL resources. Palette and GL
 * repaints are scheduled with ThreadUtil.scheduleKeyedOrReplace under fixed key strings. Some
 * methods return early when there is no current document; others require one.
 */
package jp.telvifen.cubism;

import javax.swing.SwingUtilities;

import i18n.CubismText;
import jp.telvifen.cubism.selector.IdSelector;
import jp.telvifen.cubism.selector.MorphSelector;
import jp.telvifen.cubism.view.CanvasView;
import jp.lanlanex.app.AppComponent;
import jp.lanlanex.design.jogl.LDGLManager;
import jp.lanlanex.design.layer.ImageCanvas;
import jp.lanlanex.graphics.imageViewer.LogicalUnitPanel;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.ModelUtil;
import jp.lanlanex.thread.ThreadUtil;
import jp.lanlanex.util.DebugUtil;

/**
 * ビューの更新・再描画を行うユーティリティ。
 */
public class EditorViewController
{
	/**
	 * キャンバスビューのコンポーネントを更新する。
	 */
	public static void releaseViewState()
	{
		// Does nothing when the canvas view or its component does not exist yet.
		CanvasView canvasView = CubismApp.app.getCanvasView();
		if (canvasView != null) {
			AppComponent view = canvasView.getAppComponent();
			if (view != null) {
				view.refresh();
			}
		}
	}

	/*==================================================================================================*/
	/* canvas resource/view reflesh                                                                     */
	/*==================================================================================================*/
	/**
	 * キャンバスビューをリセットする。
	 */
	public static void resetViews()
	{
		// Assumes both views exist; neither call checks for null.
		CubismApp.app.getPrimaryView().reset();
		CubismApp.app.getSecondaryView().reset();
	}

        public static void repaintViews()
        {
                CubismApp.app.getPrimaryView().repaint();
                CubismApp.app.getSecondaryView().repaint();
        }

        /**
         * カレントドキュメントのモデルを再読み込みし、表示を更新する。
         * 
         * @param resetStatus
         *            モデルの再読み込み時に渡すリセット指定
         */
        public static void reloadModel( boolean resetStatus )
        {
                // In developer mode, a call from outside the Swing event thread prints a localized
                // warning and a stack trace, then carries on.
                if ( DebugUtil.getDeveloperMode() && !SwingUtilities.isEventDispatchThread() )
                {
                        System.err.printf( CubismText.getText("CUBI-1448") );
                        Thread.dumpStack();
                }

                ModelContext document = CubismApp.workspace.getCurrentDocument();
                if ( document == null )
                {
                        return;
                }
                // Reloads with the document's model and model state; the view refresh, fit,
                // palette update and GL reset that follow all read the reloaded model.
                CubismApp.document.reloadModel( document.getModel(), document.getModelState(), resetStatus );

                //=== 表示更新
                refreshView();

                //=== キャンバスのリセット
                fitViewToCanvas();

                //=== パレットデータ反映
                schedulePaletteUpdate( false );

                //=== GLリソースのリセット
                scheduleGlReset();
        }
   
	/**
	 * 直ちにキャンバスビューを再描画する。
	 */
	public static void flushView()
	{
		// Unlike refreshView, this does not check that the canvas view exists.
		CubismApp.app.getCanvasView().redrawNow();
	}

	/**
	 * modelの変更を反映する。
	 */
	public static void updateModel()
	{
		ModelContext mdContext = CubismApp.workspace.getCurrentDocument();
		if (mdContext == null) {
			return;
		}
		// Returns without action when no document is open.
		CubismApp.document.updateModel(mdContext.getModel());
	}

	/*==================================================================================================*/
	/* view create/reflesh                                                                              */
	/*==================================================================================================*/
	/**
	 * CanvasViewの表示をキャンバスに合わせる。
	 */
	public static void fitViewToCanvas()
	{
		ModelContext modelDoc = CubismApp.workspace.getCurrentDocument();
		if (modelDoc == null) {
			return;
		}
		ImageCanvas canvas = modelDoc.getCanvas();

		CanvasView canvasView = CubismApp.app.getCanvasView();
		LogicalUnitPanel lu = canvasView.getViewerPanel();

		// The logical size comes from the canvas, for example 1024 x 768 becomes 1024.0 x 768.0;
		// scale is reset to 1.0 before the layout update and fit.
		lu.setLogicalSize(canvas.getWidthAsDouble(), canvas.getHeightAsDouble());
		lu.setScale(1.0);
		lu.updateLayout();
		lu.fitToView();
	}

	/**
	 * ビューを更新する。
	 */
	public static void refreshView()
	{
		// Safe to call before the app is created; it simply returns.
		if (CubismApp.app == null) {
			return;
		}
		{
			CanvasView canvasView = CubismApp.app.getCanvasView();
			if (canvasView != null) {
				canvasView.updateView();
				canvasView.getViewerPanel().repaint();
				// Button state is updated only when a canvas view exists.
				updateButtonState();
			}
		}
	}

	/**
	 * Appを再描画する。
	 */
	public static void repaintApp()
	{
		CubismApp.app.repaint();
	}

	/**
	 * 編集状態をリセットする。
	 */
	public static void resetEditorState()
	{
		// Called from EditorState.setCurrentMode after the mode has changed; the palette update
		// runs at once because false is passed.
		CubismApp.app.resetEditState();
		schedulePaletteUpdate(false);
	}

	/*==================================================================================================*/
	/* palette data reflesh                                                                             */
	/*==================================================================================================*/
	/**
	 * 各種状態反映＋パレット更新
	 * 
	 * @param resetStatus
	 *            パレットの更新を予約するか（falseの場合は即時更新）
	 */
	public static void refreshAfterChange(boolean resetStatus)
	{
		// Passing true defers the palette update by 400 ms; false runs it at once on this thread.
		CubismApp.app.updateSelection();
		schedulePaletteUpdate(resetStatus);
	}

	public static void clearSelection()
	{
		CubismApp.app.setupWorkspace();
	}

	/*==================================================================================================*/
	/* palette data reflesh                                                                             */
	/*==================================================================================================*/
	/**
	 * パレットの状態を直ちに更新する（schedulePaletteUpdate(false)と同じ）。
	 */
	public static void updatePaletteNow()
	{
		schedulePaletteUpdate(false);
	}

	/**
	 * パレットの更新を要求する。
	 * 
	 * @param reseve
	 *            予約するか（falseの場合は即時更新）
	 */
	public static void schedulePaletteUpdate(boolean reseve)
	{
		// With false, key update_palette is scheduled with no task at delay 0 and the selectors
		// are applied right away on the calling thread; with true, a task is scheduled for 400 ms
		// under the same key and its exceptions are printed.
		if (!reseve) {
			ThreadUtil.scheduleKeyedOrReplace(0, "update_palette", true, null);

			{
				applyPaletteSelectors();
			}

		} else {
			ThreadUtil.scheduleKeyedOrReplace(400, "update_palette", true, new Runnable() {
				@Override
				public void run()
				{
					try {
						applyPaletteSelectors();
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * 選択更新を適用する。
	 */
	private static void applyPaletteSelectors()
	{
		// Needs a current document; unlike the other helpers, there is no null check here.
		IdSelector idSelector = (IdSelector) (CubismApp.workspace.getCurrentDocument()).getSelectors().getSelector(
			IdSelector.SELECTOR_ID);
		MorphSelector morphSelector = (MorphSelector) (CubismApp.workspace.getCurrentDocument()).getSelectors()
			.getSelector(MorphSelector.SELECTOR_ID);

		//　選択状態同期
		CubismApp.app.bindIdSelector(idSelector);
		// The Id selector is bound first, then selection is synced between the Id and Morph
		// selectors, then palettes are built from the Id selector.
		CubismApp.app.syncSelection(idSelector, morphSelector);
		CubismApp.app.updatePalettes(idSelector);

		//　画面更新
		repaintViews();
	}

	/*==================================================================================================*/
	/* view and renderer reflesh                                                                        */
	/*==================================================================================================*/
	/**
	 * GLリソースを破棄し、2段階で再描画を予約する。
	 */
	public static void scheduleGlReset()
	{
		//*** cleanup resources
		LDGLManager.disposeAll();

		//*** stage1
		ThreadUtil.scheduleKeyedOrReplace(100, "resetGL1", true, new Runnable() {
			// First repaint 100 ms after the GL resources are disposed, under key resetGL1.
			@Override
			public void run()
			{
				repaintApp();
			}
		});

		//*** stage2
		ThreadUtil.scheduleKeyedOrReplace(500, "resetGL2", true, new Runnable() {
			// Second repaint at 500 ms under its own key resetGL2, separate from the stage 1
			// repaint.
			@Override
			public void run()
			{
				repaintApp();
			}
		});

	}

	/*==================================================================================================*/
	/*  Utility methods                                                                                 */
	/*==================================================================================================*/
	/**
	 * ボタンの状態を設定する
	 */
	private static void updateButtonState()
	{
		ModelContext mdContext = CubismApp.workspace.getCurrentDocument();
		if (mdContext == null) {
			return;
		}
		Model original = mdContext.getModel();
		if (original == null) {
			return;
		}

		// The fix button is enabled only when ModelUtil.isFixable accepts the current model; with
		// no document or model the button is left as it is.
		boolean fixIndex = ModelUtil.isFixable(original);

		CubismApp.document.fixButton.setEnabled(fixIndex);

	}

}
