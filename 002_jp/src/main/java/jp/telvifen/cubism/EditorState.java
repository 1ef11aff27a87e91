/*
 * Keeps the editor's application-wide state: a property map with listeners per key and for all
 * keys (the null key), the current and open model documents, the system clipboard, lazily loaded
 * option settings, the app edition, and an edit mode that saves one item selection per mode. The
 * constructor reads saved values from SettingsStore into properties through setProperty, and
 * savePreferences writes the same keys back before saving the options. setCurrentMode swaps item
 * selections between the two mode slots, so a current document must be set before the mode
 * changes. propertyStore exposes the same map as a ParamResolver.
 */
package jp.telvifen.cubism;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import jp.telvifen.anime.AppEdition;
import jp.telvifen.cubism.option.OptionSettings;
import jp.telvifen.cubism.selector.ItemSelector;
import jp.lanlanex.design.color.IColor;
import jp.lanlanex.framework.ID$Param;
import jp.lanlanex.framework.IParam;
import jp.lanlanex.framework.range.ParamResolver;
import jp.lanlanex.framework.selection.SelectionState;
import jp.lanlanex.model3Dp.ParamContainer;
import jp.lanlanex.util.ColorFormat;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.SettingsStore;
import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

public class EditorState implements CubismConstants, ParamContainer
{
	/**
	 * Auto-backup interval in milliseconds: 120 * 1000 = 120000, two minutes, used when no
	 * PID_AUTO_BACKUP_TIME value is stored.
	 */
	static int defaultAutoBackupTime = 120 * 1000;

	/**
	 * Values keyed by property id, shared by getProperty, setProperty, getBooleanProperty and
	 * propertyStore.
	 */
	HashMap properties = new HashMap();
	/**
	 * Maps a property key to an ArrayList of ValueListener; listeners stored under the null key
	 * hear every property change.
	 */
	HashMap listeners = new HashMap();
	ModelContext currentDocument;
	/**
	 * getDocuments returns a copy of this list as a new array.
	 */
	ArrayList documents = new ArrayList();
	Clipboard clipboard;
	private AppEdition edition = AppEdition.TRIAL_EDITION;


	/**
	 * Created and loaded on first use by getOptions.
	 */
	OptionSettings options;
        /** モードごとに保存されたselection */
        SelectionState[] selections = new SelectionState[2];

	/**
	 * Valid modes are 1 and 2, used as mode - 1 to index selections; previousMode is what a
	 * negative argument to setCurrentMode resolves to.
	 */
	int currentMode = 1;
	int previousMode = 2;


			/**
			 * Lets ParamResolver clients read the same properties map: getParam looks the ID$Param
			 * key up directly and casts the value to IParam.
			 */
			ParamResolver propertyStore = new ParamResolver() {
    /**
     * Find a parameter by id. Returns null if there is no parameter for the id.
     */
    @Override
    public IParam getParam( ID$Param p )
    {
            return (IParam) properties.get( p );
    }
	@Override
	public void reset(){
    // reset hands the whole property map to ColorFormat.normalize rather than clearing it.
    ColorFormat.normalize(properties);}};

	/*==================================================================================================*/
	/* Constructor methods                                                                             */
	/*==================================================================================================*/
	/**
	 * Creates an EditorState.
	 */
	public EditorState()
	{
		// Any failure while reading settings or getting the clipboard is printed and swallowed, so
		// construction still finishes, possibly with some properties unset and clipboard left
		// null.
		try {

			// 保存値をロードする。
			boolean fShowCavasGrid = SettingsStore.getBoolean(
				"jp.lanlanex.model3Dp.app.ModelEditorAppDoc", "PID_SHOW_CANVAS_GRID", false);
			boolean fShowDeformPath = SettingsStore.getBoolean(
				"jp.lanlanex.model3Dp.app.ModelEditorAppDoc", "PID_SHOW_DEFORM_PATH", true);
			boolean fDeformPathEnabled = SettingsStore.getBoolean(
				"jp.lanlanex.model3Dp.app.ModelEditorAppDoc", "PID_DEFORM_PATH_ENABLED", true);
			boolean fShowBaseCavasGrid = SettingsStore.getBoolean(
				"jp.lanlanex.model3Dp.app.ModelEditorAppDoc", "PID_SHOW_BASE_GRID", false);
			// The stored object is cast to Integer; when no value is stored the default is 120000.
			int fAutoBackupTime = ((Integer) SettingsStore.getObjectOrDefault(
				"jp.lanlanex.model3Dp.app.ModelEditorAppDoc", "PID_AUTO_BACKUP_TIME", new Integer(
					defaultAutoBackupTime))).intValue();
			// The show mode defaults to 2 when nothing is stored.
			int showMode = ((Integer) SettingsStore.getObjectOrDefault(
				"jp.lanlanex.model3Dp.app.ModelEditorAppDoc", "PID_SHOW_MODE", new Integer(
					2))).intValue();
			boolean fColorComp = SettingsStore.getBoolean(
				"jp.lanlanex.model3Dp.app.ModelEditorAppDoc", "PID_COLOR_COMPOSITION", false);
			

			// プロパティの初期化。
			setProperty("PID_SHOW_DEFORM_PATH", Boolean.valueOf(fShowDeformPath),
				false);
			// adjust is false for every startup value; at this point no listeners are registered,
			// so no events are delivered.
			setProperty("PID_DEFORM_PATH_ENABLED", Boolean
				.valueOf(fDeformPathEnabled), false);
			setProperty("PID_SHOW_CANVAS_GRID", Boolean.valueOf(fShowCavasGrid),
				false);
			setProperty("PID_SHOW_BASE_GRID", Boolean.valueOf(fShowBaseCavasGrid),
				false);
			// PID_HIDE_SELECTION is not read from or written to SettingsStore, so it is false at
			// every start.
			setProperty("PID_HIDE_SELECTION", Boolean.valueOf(false), false);
			setProperty("PID_COLOR_COMPOSITION", Boolean.valueOf(fColorComp), false);
			// Stored as an Integer so that savePreferences writes back the type that the Integer
			// casts above expect on the next start.
			setProperty("PID_AUTO_BACKUP_TIME", Integer.valueOf(fAutoBackupTime), false);
			//Integerに注意
			setProperty("PID_SHOW_MODE", Integer.valueOf(showMode), false);


			// クリップボードの取得。
			clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		}
		catch (Throwable th) {
			th.printStackTrace();
		}
	}

	/**
	 * If creating or loading throws, the error is printed; options may then stay null or be only
	 * partly loaded, and a later call tries again only while it is still null.
	 */
	public OptionSettings getOptions()
	{
		if (options == null) {
			try {
				options = new OptionSettings();
				options.load();
			}
			catch (Throwable th) {
				th.printStackTrace();
			}
		}
		return options;
	}

	/**
	 * Writes the seven persisted properties under the same settings node the constructor reads
	 * from; the two try blocks are separate, so the options are still saved when writing a
	 * property fails.
	 */
	public void savePreferences()
	{
		try {
			SettingsStore.putObject("jp.lanlanex.model3Dp.app.ModelEditorAppDoc",
				"PID_SHOW_CANVAS_GRID", getProperty("PID_SHOW_CANVAS_GRID"));
			SettingsStore.putObject("jp.lanlanex.model3Dp.app.ModelEditorAppDoc", "PID_SHOW_BASE_GRID",
				getProperty("PID_SHOW_BASE_GRID"));
			SettingsStore.putObject("jp.lanlanex.model3Dp.app.ModelEditorAppDoc",
				"PID_SHOW_DEFORM_PATH", getProperty("PID_SHOW_DEFORM_PATH"));
			SettingsStore.putObject("jp.lanlanex.model3Dp.app.ModelEditorAppDoc",
				"PID_DEFORM_PATH_ENABLED", getProperty("PID_DEFORM_PATH_ENABLED"));
			SettingsStore.putObject("jp.lanlanex.model3Dp.app.ModelEditorAppDoc",
				"PID_AUTO_BACKUP_TIME", getProperty("PID_AUTO_BACKUP_TIME"));
			SettingsStore.putObject("jp.lanlanex.model3Dp.app.ModelEditorAppDoc", "PID_SHOW_MODE",
				getProperty("PID_SHOW_MODE"));
			SettingsStore.putObject("jp.lanlanex.model3Dp.app.ModelEditorAppDoc",
				"PID_COLOR_COMPOSITION", getProperty("PID_COLOR_COMPOSITION"));
		}
		catch (Throwable th) {
			th.printStackTrace();
		}

		try {
			getOptions().save();
		}
		catch (Throwable th) {
			th.printStackTrace();
		}
	}

	public ParamResolver getPropertyStore()
	{
		return propertyStore;
	}

	/*==================================================================================================*/
	/*  Instance methods                                                                                */
	/*==================================================================================================*/
	/**
	 * 編集モードを取得する。
	 * 
	 * @return 編集モード
	 */
	public int getCurrentMode()
	{
		return currentMode;
	}

	/**
	 * 編集モードをセットする。
	 * 
	 * @param mode
	 *            編集モード（負の場合は直前のモード）
	 */
	public void setCurrentMode(int mode)
	{
		// A negative mode toggles back: with current 1 and previous 2, setCurrentMode(-1) becomes
		// setCurrentMode(2).
		if (mode < 0) {
			mode = previousMode;
		}

		// モードが変化していない or 変化可で無い場合は無視する。
		if (mode == currentMode || mode > 2) {
			return;
		}

		/* 現在のモードのselectionを保存する。 */
		// モードを-1してインデックスにする
		int nextIdx = mode - 1;
		// Going from mode 1 to 2, the current selection is saved in selections[0] and restored
		// from selections[1] if that slot holds one.
		int idx = currentMode - 1;
		// Needs a current document; its ItemSelector holds the live selection for whichever mode
		// is active.
		ItemSelector ss = (ItemSelector) getCurrentDocument().getSelectors()
			.getSelector(ItemSelector.SELECTOR_ID);
		selections[idx] = ss.getSelection();

		// 保存されているselectionがあれば、そこから復帰する。

		if (selections[nextIdx] != null) {
			// On the first entry into a mode its slot is empty, so the selector keeps the
			// selection it already has.
			ss.setSelection(selections[nextIdx]);
			//戻した後は常に先頭を選択する
			ss.select(0);
		}

		// モードを更新する
		previousMode = currentMode;
		// The mode is updated before the editor state reset so that the reset sees the new mode.
		currentMode = mode;

		EditorViewController.resetEditorState();

	}

	/**
	 * プロパティの値をセットする。
	 * 
	 * @param property
	 *            プロパティキー
	 * @param value
	 *            プロパティ値
	 * @param adjust
	 *            値変更の詳細（コンポーネントの設定操作）
	 */
	public void setProperty(Object property, Object value, boolean adjust)
	{
		// Null values are rejected only in developer mode; otherwise null is stored and delivered
		// to listeners.
		if (value == null && DebugUtil.getDeveloperMode()) {
			throw new RuntimeException("Illegal state :_"+(property));
		}
    // The fore and stroke color keys must always hold an IColor, whatever the mode.
    if (( "PID_FORE_COLOR".equals( property ) || "PID_STROKE_COLOR".equals( property ) ) && !( value instanceof IColor ) )
    {
      throw new RuntimeException( "Illegal state" );
    }

		// プロパティ値を更新する。
		Object oldValue = properties.get(property);
		// The old value is read before the put so each event carries both old and new values.
		properties.put(property, value);

		// ローカルリスナに対して、イベントを配信する。
		ArrayList list = (ArrayList) listeners.get(property);
		if (list != null) {
			for (Iterator iterator = list.iterator(); iterator.hasNext();) {
				ValueListener listener = (ValueListener) iterator.next();
				// Each listener gets its own ValueEvent with this state as source; listeners for
				// the key are called before the global ones.
				listener.valueChanged(new ValueEvent(this, oldValue, value, adjust));
			}
		}

		// グローバルリスナに対して、イベントを配信する。
		list = (ArrayList) listeners.get(null);
		if (list != null) {
			for (Iterator iterator = list.iterator(); iterator.hasNext();) {
				ValueListener listener = (ValueListener) iterator.next();
				listener.valueChanged(new ValueEvent(this, oldValue, value, adjust));
			}
		}
	}

	/**
	 * プロパティの値を取得する。
	 * 
	 * @param property
	 *            プロパティキー
	 * @return プロパティ値
	 */
	public Object getProperty(Object property)
	{
		return properties.get(property);
	}

        /**
         * @param property
         *            プロパティキー
         * @param def
         *            プロパティの初期設定
         * @return プロパティ値
         */
        public boolean getBooleanProperty( Object property, boolean def )
        {
                // A missing key or a null value returns def; a stored value of another type fails
                // at the Boolean cast.
                Boolean prop = (Boolean) properties.get( property );

                if ( prop instanceof Boolean )
                {
                        return prop.booleanValue();
                }

                return def;
        }

	/**
	 * プロパティリスナを追加する。
	 * 
	 * @param property
	 *            プロパティキー
	 * @param listener
	 *            登録するリスナ
	 */
	public synchronized void addPropertyListener(Object property, ValueListener listener)
	{
		// The list for a key is created on first add; duplicates are not checked, so adding one
		// listener twice makes it run twice per change.
		ArrayList list = (ArrayList) listeners.get(property);
		if (list == null) {
			list = new ArrayList();
			listeners.put(property, list);
		}
		list.add(listener);
	}

	/**
	 * プロパティリスナを除去する。
	 * 
	 * @param property
	 *            プロパティキー
	 * @param listener
	 *            除去するリスナ
	 */
	public synchronized void removePropertyListener(Object property, ValueListener listener)
	{
		ArrayList list = (ArrayList) listeners.get(property);
		if (list != null) {
			// Removes one matching entry; an emptied list stays in the map.
			list.remove(listener);
		}
	}

	/**
	 * カレントドキュメントを取得する。
	 * 
	 * @return カレントドキュメント
	 */
	public ModelContext getCurrentDocument()
	{
		return currentDocument;
	}

	/**
	 * カレントドキュメントを設定する。
	 * 
	 * @param doc
	 *            ドキュメント
	 */
	public void setCurrentDocument(ModelContext doc)
	{
		// The old document is deactivated before the new one is activated; doc must not be null
		// because activate is called on it.
		if (currentDocument != null) {
			currentDocument.deactivate();
		}
		currentDocument = doc;
		currentDocument.activate();
	}

	/**
	 * ドキュメント一覧を取得する。
	 * 
	 * @return ドキュメント一覧
	 */
	public ModelContext[] getDocuments()
	{
		// Returns a new array, so changing it does not change the document list.
		return (ModelContext[]) documents.toArray(new ModelContext[0]);
	}

	/**
	 * クリップボードを取得する。
	 * 
	 * @return クリップボード
	 */
	public Clipboard getClipboard()
	{
		return clipboard;
	}

	/**
	 * @return エディションモード
	 */
	public AppEdition getEditionMode()
	{
		return edition;
	}

	public boolean isFeatureEnabled()
	{
		// A null edition counts as features disabled.
		return edition != null ? edition.isFeatureEnabled() : false;
	}

	/**
	 * App edition を設定する。
	 * 
	 * @param edition
	 *            エディションモード
	 */
	public void setEdition(AppEdition edition)
	{
		this.edition = edition;
		// Passes the new edition on to the application through CubismApp.app, which must already
		// exist.
		CubismApp.app.updateEdition(edition);
	}

}
