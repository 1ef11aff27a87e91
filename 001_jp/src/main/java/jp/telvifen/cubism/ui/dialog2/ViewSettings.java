/*
 * Holds the option dialog's values in two kinds of state. Five boolean options are read by load
 * from ComponentSetup and written by save under this class's name. Model-derived state (model,
 * editing flag and parameter ID lists) is transient, and save does not write it. updateParams
 * rebuilds targetParams and allParams by walking the selected parts' creators recursively.
 * OptionDialog reads allParams to build its checkbox list and writes selectedParams back.
 */
package jp.telvifen.cubism.ui.dialog2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import jp.lanlanex.framework.ID;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.UtModel;
import jp.lanlanex.model3Dp.param.ParamDefDouble;
import jp.lanlanex.model3Dp.parts.IPartsTarget;
import jp.lanlanex.model3Dp.parts.base.creator.IBaseDataCreator;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.util.ComponentSetup;

/**
 * オプションダイアログの設定を保持するオブジェクト
 */
public class ViewSettings
{
	/** 保存時のキー名パス */
	private static final String CLASS_NAME =ViewSettings.class.getName();

	/** モデル情報 */
	private transient Model model;
	/** 編集中かどうか */
	private transient boolean editing = false;

	// 以下、保存項目 ==================================

	/** 左右対象反転 */
	private boolean reflectH = false;
	/** 上下線対象反転 */
	private boolean reflectV = false;

	/** すべてのパラメータを対象にする */
	private boolean targetAll = true;
	/** セットアップ時のカリングを省略 */
	private boolean skipSetupCulling = false;

	/** 子孫もコピー */
	private boolean copyChildren = true;

	// ►以下、選択パーツより逆算 ========================

	/** 選択されているパーツに関係するパラメータID */
	private transient ArrayList targetParams = new ArrayList();
	/** 対象パーツに関係するすべてのパラメータID */
	private transient ArrayList allParams = new ArrayList();
	// ▲以上、選択パーツより逆算 ========================

	/** 選択されたIDのみ */
	private transient ArrayList selectedParams = new ArrayList();

	/**
	 * 設定を保持するためのデータオブジェクトを生成します。
	 */
	public ViewSettings(Model model_p, boolean editing_p)
	{
		model = model_p;
		editing = editing_p;
	}

	/**
	 * 保存された設定の読み込みを行います。
	 */
	static public ViewSettings load(Model model_p, boolean editing_p)
	{
		// Starts from the field defaults, which also serve as the fallback value for each key read
		// below.
		ViewSettings rt = new ViewSettings(model_p, editing_p);

		// Keys are read in order inside one try block. If a read or Boolean cast throws, fields
		// already read keep their loaded values and the rest keep their defaults. The partly
		// loaded object is still returned.
		try
		{
			rt.reflectH = ((Boolean) ComponentSetup.getValueOrDefault(
					CLASS_NAME
					, "reflectH", Boolean.valueOf(rt.reflectH))).booleanValue(); //$NON-NLS-1$
			rt.reflectV = ((Boolean) ComponentSetup.getValueOrDefault(
					CLASS_NAME
					, "reflectV", Boolean.valueOf(rt.reflectV))).booleanValue(); //$NON-NLS-1$

			rt.skipSetupCulling = ((Boolean) ComponentSetup.getValueOrDefault(
					CLASS_NAME
					, "skipSetupCulling", Boolean.valueOf(rt.skipSetupCulling))).booleanValue(); //$NON-NLS-1$

			rt.targetAll = ((Boolean) ComponentSetup.getValueOrDefault(
					CLASS_NAME
					, "targetAll", Boolean.valueOf(rt.targetAll))).booleanValue(); //$NON-NLS-1$

			rt.copyChildren = ((Boolean) ComponentSetup.getValueOrDefault(
					CLASS_NAME
					, "copyChildren", Boolean.valueOf(rt.copyChildren))).booleanValue(); //$NON-NLS-1$
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return rt;
	}

	/**
	 * 現在の設定を保存します。
	 */
	public void save()
	{
		// Writes only the five boolean options, under the same class-name path and keys that load
		// reads; the model, the editing flag and the parameter lists are not stored.
		ComponentSetup.putValue(
				CLASS_NAME
				, "reflectH", Boolean.valueOf(reflectH)); //$NON-NLS-1$
		ComponentSetup.putValue(
				CLASS_NAME
				, "reflectV", Boolean.valueOf(reflectV)); //$NON-NLS-1$

		ComponentSetup.putValue(
				CLASS_NAME
				, "skipSetupCulling", Boolean.valueOf(skipSetupCulling)); //$NON-NLS-1$

		ComponentSetup.putValue(
				CLASS_NAME
				, "targetAll", Boolean.valueOf(targetAll)); //$NON-NLS-1$
		ComponentSetup.putValue(
				CLASS_NAME
				, "copyChildren", Boolean.valueOf(copyChildren)); //$NON-NLS-1$
	}

	/**
	 * 編集モードで起動かどうかを返します。
	 * タイトル表示や子孫コピーオプションの表示切替に使用します。
	 */
	public boolean isEditing()
	{
		return editing;
	}

	/**
	 * @return the reflectH
	 */
	public boolean isReflectH()
	{
		return reflectH;
	}

	/**
	 * 左右対象反転オプションを指定します。
	 */
	public void setReflectH(boolean reflectH)
	{
		this.reflectH = reflectH;
	}

	/**
	 * @return the reflectV
	 */
	public boolean isReflectV()
	{
		return reflectV;
	}

	/**
	 * 上下対象反転オプションを指定します。
	 */
	public void setReflectV(boolean reflectV)
	{
		this.reflectV = reflectV;
	}

	/**
	 * @return the skipSetupCulling
	 */
	public boolean isSkipSetupCulling()
	{
		return skipSetupCulling;
	}

	/**
	 * @param skipSetupCulling 設定する skipSetupCulling
	 */
	public void setSkipSetupCulling(boolean skipSetupCulling)
	{
		this.skipSetupCulling = skipSetupCulling;
	}

	/**
	 * @return targetAll
	 */
	public boolean isTargetAll()
	{
		return targetAll;
	}

	/**
	 * すべてのパラメータが対象かのオプションを指定します。
	 */
	public void setTargetAll(boolean targetAll)
	{
		this.targetAll = targetAll;
	}

	/**
	 * @return the selectedParams
	 */
	public ArrayList getSelectedParams()
	{
		// Returns the stored list itself, so a caller's changes show up here.
		return selectedParams;
	}

	/**
	 * @param selectedParams 設定する selectedParams
	 */
	public void setSelectedParams(ArrayList selectedParams)
	{
		// Keeps the given list as it is; OptionDialog passes a fresh ArrayList on each save.
		this.selectedParams = selectedParams;
	}

	/**
	 * @return the copyChildren
	 */
	public boolean isCopyChildren()
	{
		return copyChildren;
	}

	/**
	 * 子孫パーツをすべてコピーされるかどうかのオプション値を指定します。
	 */
	public void setCopyChildren(boolean copyChildren)
	{
		this.copyChildren = copyChildren;
	}

	/**
	 * @return the model
	 */
	public Model getModel()
	{
		return model;
	}

	/**
	 * @return the allParams
	 */
	public ArrayList getAllParams()
	{
		// Only updateParams fills this list. Until it runs the list is empty, and the dialog then
		// shows no parameter checkboxes.
		return allParams;
	}

	/**
	 * パーツの選択が終わったらこっちもアップデートする
	 */
	public void updateParams(Model model, Object[] ids)
	{
		// パーツに設定されたパラメータを抽出
		HashSet paramsOfTarget = new HashSet();
		HashSet allParamsOfTarget = new HashSet();

		// 先にパーツリストを設定
		for ( int idx = 0 ; idx < ids.length ; idx++ )
		{
			// Each entry may be a part ID, which is turned into its creator through
			// UtModel.getCreator, or already a creator. collectParamIds ignores objects of any
			// other type.
			Object obj = ids[ idx ];

			// パーツIDが来たら作成データに変換する
			if ( obj instanceof ID )
				obj = UtModel.getCreator(model, (ID)obj);

			// Both sets are filled the same way with children included. The HashSet drops IDs
			// shared by several parts.
			collectParamIds(model, paramsOfTarget, obj, true);
			collectParamIds(model, allParamsOfTarget, obj, true);
		}

		// Clears the lists in place, so lists already handed out by getAllParams see the new
		// contents.
		targetParams.clear();
		allParams.clear();

		// IDの順に並び直して選択されているパラメータのリストに加える
		ParamDefDouble[] defs = model.getDoubleParamDefs();
		// Walking the model's double parameter definitions fixes the output order and drops
		// collected IDs that have no definition there. For example, defs [A, B, C] with collected
		// {C, A} give [A, C].
		for ( int i = 0 ; i < defs.length ; i++ )
		{
			ID.Param paramId = defs[ i ].getId();

			if ( paramsOfTarget.contains(paramId)) targetParams.add(paramId );
			if ( allParamsOfTarget.contains(paramId)) allParams.add(paramId);
		}
	}

	/**
	 * 指定されたデータに関係するパラメータIDを集めます。
	 */
	static private void collectParamIds(Model model, HashSet rt, Object o, boolean includeChild)
	{
		// Draw data adds the IDs in its range list. Base data adds its ranges and, when
		// includeChild is set, the IDs of every child creator below it. Anything else, including
		// null, adds nothing.
		if ( o instanceof DrawDataCreator )
		{
			// 描画データのパラメータを追加する
			for ( Iterator iii = ((DrawDataCreator)o).getRangeList().iterator() ; iii.hasNext(); )
			{
				ID.Param paramId = (ID.Param)iii.next();
				rt.add(paramId);
			}
		}
		else if ( o instanceof IBaseDataCreator )
		{
			// 変形データを持っていたら、それの処理をする
			for ( Iterator iii = ((IBaseDataCreator)o).getRanges().iterator() ; iii.hasNext(); )
			{
				ID.Param paramId = (ID.Param)iii.next();
				rt.add(paramId);
			}

			// 子孫が存在すれば再帰処理する
			if ( includeChild )
			{
				// Recursion depth follows the depth of the creator tree under o.
				IPartsTarget[] c = UtModel.getChildCreators(model, (IBaseDataCreator)o);
				for ( int i = 0 ; i < c.length ; i++ )
				{
					collectParamIds(model, rt, c[ i ], includeChild);
				}
			}
		}
	}
}
