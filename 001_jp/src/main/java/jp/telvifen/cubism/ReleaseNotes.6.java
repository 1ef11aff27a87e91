package jp.telvifen.cubism;

import java.util.Calendar;
import java.util.Date;

import javax.swing.JFileChooser;

import a.Translator;
import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.filechooser.ExtensionFileFilter;
import jp.lanlanex.util.ComponentSetup;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.LocaleUtil;

public class ReleaseNotes implements WindowHost{


	public static String changeLogSummary = changelog;

	public static final String defaultHelpUrl = changelogHtml;

	/**
	 * English locales get the plain-text change log. Every other locale gets the HTML one.
	 */
	public final static String activeChangeLog = LocaleUtil.isEnglish() ? changeLogText : defaultHelpUrl;

	public static boolean changelogShown = false;

	public static boolean previewEnabled = true;
	public static boolean saveEnabled = true;

	public static boolean verboseLogging = false;



	private static EditorMode appType = EditorMode.NOT_INIT;

	private static SdkVersion sdkTarget = SdkVersion.SDK_NOT_INIT;
	private static SdkVersion sdkVersion = SdkVersion.SDK_2_1;
	private static DrawVersion drawMethodVersion = DrawVersion.NOT_INIT;


	public static void setAppType(EditorMode type){
		appType = type;
	}

	// An unset app type is only an error in developer mode.
	public static EditorMode getAppType(){

		// The unset state reaches the caller unchanged outside developer mode.
		if(appType == null || appType == EditorMode.NOT_INIT){
			if(DebugUtil.isDeveloperMode()){
				throw new RuntimeException("Illegal state / _App Type Not Set :"+appType);
			}
		}

		return appType;
	}



	public static boolean isSdk20() {
		return getSdkTarget().matches(SdkVersion.SDK_2_0);
	}
	public static boolean isSdk21() {
		return getSdkTarget().matches(SdkVersion.SDK_2_1);
	}

	// The animator uses a fixed SDK; the modeler reads its target from the stored settings once.
	public static SdkVersion getSdkTarget() {
		// Outside developer mode getAppType can return NOT_INIT or null. Both fall through to the
		// final branch and throw here, so the app type must be set before any SDK query.
		EditorMode type = getAppType();

		// The animator always gets SDK_2_1: sdkVersion is private and nothing in this class
		// reassigns it.
		if(type == EditorMode.ANIMATOR){
			return sdkVersion;
		}else if(type == EditorMode.MODELER){

			// The modeler's target is read from settings once and then cached. setSdkTarget
			// replaces the cache, so later reads never touch the settings again.
			if(sdkTarget == SdkVersion.SDK_NOT_INIT){
				String version = (String) ComponentSetup.getValue("jp.telvifen.cubism.CubismParam", "target_sdk", (Object) SdkVersion.SDK_2_0.toString());
				sdkTarget = SdkVersion.fromLabel(version);

				// An unrecognised stored label falls back to SDK 2.0, the same default used when
				// nothing is stored.
				if(sdkTarget == null){
					sdkTarget = SdkVersion.SDK_2_0;
				}

				System.out.printf("SDK Target : %s\t\t\t\t\t@@CubismParam\n", sdkTarget);
			}
			return sdkTarget;
		}else{
			throw new RuntimeException("Not impl App : "+type);
		}
	}
	public static void setSdkTarget(SdkVersion target) {

		// Settings are written only when the target differs from the cached one. Because
		// target.toString() runs only in that case, target must be non-null whenever it changes.
		if(sdkTarget != target){
			ComponentSetup.setValue("jp.telvifen.cubism.CubismParam", "target_sdk", (Object) target.toString());

			System.out.printf("SDK Target changed : %s\t\t\t\t\t@@CubismParam\n", target);
		}

		// The cache is assigned before the GL reset and repaint. Those two calls run on every
		// call, even when the target is unchanged.
		sdkTarget = target;

		CubismUpdater.resetGL();
		CubismUpdater.repaintView();
	}

	public static DrawVersion getDrawMethodVersion() {

		// The draw method is loaded once, from a settings key that depends on the app type.
		// Animator and modeler keep separate values.
		if(drawMethodVersion == DrawVersion.NOT_INIT){
			if(getAppType() == EditorMode.ANIMATOR){

				String value = (String) ComponentSetup.getValue("jp.telvifen.cubism.CubismParam", "drawMethodVersion_anime", (Object) DrawVersion.DRAW_2_1.toString());

				drawMethodVersion = DrawVersion.fromLabel(value);

			}else{

				String value = (String) ComponentSetup.getValue("jp.telvifen.cubism.CubismParam", "drawMethodVersion_model", (Object) DrawVersion.DRAW_2_1.toString());

				drawMethodVersion = DrawVersion.fromLabel(value);

			}

		}

		return drawMethodVersion;
	}
	/**
	 * The in-memory value is set first. It is then persisted under the key for the current app
	 * type, so calling this before the app type is set throws in developer mode.
	 */
	public static void setDrawMethodVersion(DrawVersion version) {
		drawMethodVersion = version;

		if(getAppType() == EditorMode.ANIMATOR){
			ComponentSetup.setValue("jp.telvifen.cubism.CubismParam", "drawMethodVersion_anime", (Object) version.toString());
		}else{
			ComponentSetup.setValue("jp.telvifen.cubism.CubismParam", "drawMethodVersion_model", (Object) version.toString());
		}
	}

	public static boolean isDrawMethod2_0Editor(){
		if(getDrawMethodVersion() == DrawVersion.DRAW_2_0_EDITOR){
			return true;
		}
		return false;
	}

	public static boolean isAltSiteEnabled(){
		return LocaleUtil.isEnglish();
	}



	/**
	 * These URLs are fixed when the class loads. A locale change after that does not switch them.
	 */
	public static final String siteUrl = isAltSiteEnabled() ? "http://www.studio.example/en/" : "http://www.studio.example/";
	public static final String helpUrl = isAltSiteEnabled() ? "http://link.studio.example/help2_e/" : "http://link.studio.example/help2/";
	public static final String sampleUrl = isAltSiteEnabled() ? "http://link.studio.example/sample2_e/" : "http://link.studio.example/sample2/";
	public static final String forumUrl = isAltSiteEnabled() ? "http://community.studio.example/" : "http://forum.studio.example/";

	public static final String communityUrl = isAltSiteEnabled() ? "http://link.studio.example/cp2_e/" : "http://link.studio.example/cp2/";
	/**
	 * Both locales use the same download address.
	 */
	public static final String downloadUrl = isAltSiteEnabled() ? "https://sites.google.com/a/studio.example/cubism2-beta/download-editor" : "https://sites.google.com/a/studio.example/cubism2-beta/download-editor";
	public static final String trialUrl = isAltSiteEnabled() ? "http://link.studio.example/trial2_e/" : "http://link.studio.example/trial2/";
	public static final String sdkUrl = isAltSiteEnabled() ? "http://link.studio.example/sdk2_e/" : "http://link.studio.example/sdk2/";
	public static final String templateHelpUrl = isAltSiteEnabled() ? "http://link.studio.example/tmpl_help2_e/" : "http://link.studio.example/tmpl_help2/";
	public static final String templateUrl = isAltSiteEnabled() ? "http://link.studio.example/tmpl2_e/" : "http://link.studio.example/tmpl2/";
	public static final String faqUrl = isAltSiteEnabled() ? "http://sites.studio.example/cubism_e/faq/editor/quicktime7" : "http://sites.studio.example/cubism/faq/editor#Q09";



		public static int textureSizeMode = 1;
		public static int maxTextureSize = 2048;



		public static int animatorFps = 30;
		public static int modelerFps = 30;

		public static int undoLimit = 100;
		public static int historyLimit = 50;


		/**
		 * 921600 is 1280 x 720, matching the size string below. Each pixel-count/size pair below
		 * follows the same rule.
		 */
		public static int maxPixelCount = 921600;
		public static String defaultPreviewSize = "1280x720";

		public static int maxPixelCountAlt = 921600;
		public static String previewSizeAlt = "1280x720";

		public static int thumbnailPixelCount = 921600;
		public static String thumbnailSize = "1280x720";

		public static  int exportPixelCount = 921600;
		public static String exportSize = "1280x720";


		public static int autoSaveInterval = 2;
		public static int autoBackupCount = 5;



	public final static String labelOpenModel = Translator.tr2("CUBI-0546");
	public final static String labelSaveModel = Translator.tr2("CUBI-0514");
	public final static String labelExportModel = Translator.tr2("CUBI-0547");
	public final static String labelSaveAs = Translator.tr2("CUBI-0318");
	public final static String labelRevert = Translator.tr2("CUBI-0453");
	public final static String labelClose = Translator.tr2("CUBI-0322");
	public final static String labelNew = Translator.tr2("CUBI-0213");
	public final static String labelUndo = Translator.tr2("CUBI-0548");
	public final static String labelRedo = Translator.tr2("CUBI-0549");
	public final static String labelCopy = Translator.tr2("CUBI-1692");
	public final static String labelPaste = Translator.tr2("CUBI-0550");
	public final static String labelDelete = Translator.tr2("CUBI-0551");




	public static final String[] modelExtensions = new String[]{".cmox", ".cmo", ".model", ".mo", ".mob"};
	public static final String[] movieExtensions = new String[]{".mov", ".avi", ".mp3", ".wav", ".wave", ".aif", ".aiff", ".mp4"};
	/**
	 * This is the same array object as movieExtensions, not a copy. A change to one shows in the
	 * other.
	 */
	public static final String[] mediaExtensions = movieExtensions;
	public static final String[] imageExtensions = new String[]{".gif", ".jpg", ".png"};
	public static final String[] xmlExtensions = new String[]{"xml"};

	public final static ExtensionFileFilter[] movieFilter = new ExtensionFileFilter[]{
			new ExtensionFileFilter(mediaExtensions, Translator.tr2("CUBI-0552"))
	};
	public final static ExtensionFileFilter[] modelFilter = new ExtensionFileFilter[]{
			new ExtensionFileFilter(modelExtensions, String.format("\u30e2\u30c7\u30eb\u5f62\u5f0f ( %s )", ".cmox|.cmo|.mo|.model"))
	};
	public final static ExtensionFileFilter[] imageFilter = new ExtensionFileFilter[]{
			new ExtensionFileFilter(new String[]{".jpg", ".png", ".gif", ".bmp"}, "\u753b\u50cf(.jpg|.png|.gif|.bmp)")
	};
	public final static ExtensionFileFilter[] pngFilter = new ExtensionFileFilter[]{
			new ExtensionFileFilter(new String[]{".png"}, Translator.tr2("CUBI-0556"))
	};

	/**
	 * The first entry shares the modelExtensions array.
	 */
	public final static ExtensionFileFilter[] exportFilter = new ExtensionFileFilter[]{
			new ExtensionFileFilter(modelExtensions, String.format("\u30e2\u30c7\u30eb\u5f62\u5f0f ( %s )", ".cmox|.cmo|.mo|.model"))
			, new ExtensionFileFilter(".cmp", Translator.tr2("CUBI-0557") + "(" + ".cmp" + ")")
			, new ExtensionFileFilter(".mop", Translator.tr2("CUBI-0557") + "(" + ".mop" + ")")
			, new ExtensionFileFilter(new String[]{".jpg", ".png", ".gif"}, Translator.tr2("CUBI-0555"))
			, new ExtensionFileFilter(".svg", Translator.tr2("CUBI-0558"))
	};

	public final static ExtensionFileFilter[] cmoxFilter = new ExtensionFileFilter[]{
			new ExtensionFileFilter(".cmox", Translator.tr2("CUBI-0553") + "(" + ".cmox" + ")")
	};
	public final static ExtensionFileFilter[] cmoCmoxFilter = new ExtensionFileFilter[]{
			new ExtensionFileFilter(".cmo", Translator.tr2("CUBI-0553") + "(" + ".cmo" + ")")
			, new ExtensionFileFilter(".cmox", Translator.tr2("CUBI-0553") + "(" + ".cmox" + ")")
	};
	public final static ExtensionFileFilter[] pngJpgFilter = new ExtensionFileFilter[]{
			new ExtensionFileFilter(".png", Translator.tr2("CUBI-0559") + "(" + ".png" + ")")
			, new ExtensionFileFilter(".jpg", Translator.tr2("CUBI-0560") + "(" + ".jpg" + ")")
	};
	public final static ExtensionFileFilter[] mobFilter = new ExtensionFileFilter[]{
			new ExtensionFileFilter(".mob", Translator.tr2("CUBI-0561") + "(" + ".mob" + ")")
	};
	public final static ExtensionFileFilter[] mocFilter = new ExtensionFileFilter[]{
			new ExtensionFileFilter(".moc", Translator.tr2("CUBI-0562") + "(" + ".moc" + ")")
	};
	public final static ExtensionFileFilter[] colFilter = new ExtensionFileFilter[]{
			new ExtensionFileFilter(".col", Translator.tr2("CUBI-0563") + "(" + ".col" + ")")
	};
	public final static ExtensionFileFilter[] psdFilter = new ExtensionFileFilter[]{
			new ExtensionFileFilter(".psd", "PSD(.psd)")
	};
	public final static ExtensionFileFilter[] cmpFilter = new ExtensionFileFilter[]{
			new ExtensionFileFilter(".cmp", Translator.tr2("CUBI-0557") + "(" + ".cmp" + ")")
	};
	public final static ExtensionFileFilter[] bkpartsFilter = new ExtensionFileFilter[]{
			new ExtensionFileFilter(".bkparts", Translator.tr2("CUBI-0557") + "(" + ".bkparts" + ")")
	};




	public final static String helpLabel = Translator.tr2("CUBI-0236");


	private static JFileChooser fileChooser = null;




	public static LDColor backgroundColor = LDColor.RED;
	public static LDColor textColor = LDColor.BLACK;
	public static LDColor gridColor = LDColor.DARK_GRAY;
	public static LDColor borderColor = LDColor.WHITE;
	public static LDColor selectionColor = LDColor.GRAY;
	public static LDColor hoverColor = LDColor.GRAY;
	public static LDColor warningColor = LDColor.CYAN;
	public static LDColor handleColor = LDColor.GRAY;
	public static LDColor guideColor = LDColor.LIGHT_GRAY;
	public static LDColor highlightColor = LDColor.GREEN;
	public static LDColor accentColor = new LDColor(0xff008000);
	public static LDColor maskColor = LDColor.WHITE;
	public static LDColor lineColor = LDColor.RED;


	static boolean underlineEnabled = false;



	/**
	 * The text is inserted verbatim, so any HTML it contains is kept as markup.
	 */
	static String wrapRed(String text){
		return "<font color=red>"+text+"</font>";
	}

	static String wrapGreen(String text){
		return "<font color=green>"+text+"</font>";
	}

	// Returns the given number of non-breaking spaces for HTML indentation.
	private static String indentHtml(int level){

		// Levels 0 to 4 return fixed strings. Larger levels are built in the loop. A negative
		// level skips the loop and yields an empty string.
		switch(level){
			case 0:{
				return "";
			}
			case 1:{
				return "&nbsp;";
			}
			case 2:{
				return "&nbsp;&nbsp;";
			}
			case 3:{
				return "&nbsp;&nbsp;&nbsp;";
			}
			case 4:{
				return "&nbsp;&nbsp;&nbsp;&nbsp;";
			}

			default:{
				String nbsp = "";
				for(int i =0;i<level;i++){
					nbsp += "&nbsp;";
				}
				return nbsp;
			}
		}

	}

	private final static String separatorHtml(){
		return"<br><hr><br>";
	}

	/**
	 * underlineOpen and underlineClose read the same flag. The tags stay paired only if the flag
	 * does not change between the two calls.
	 */
	private static String underlineOpen(){
		return underlineEnabled ? "<u>" : "";
	}

	private static String underlineClose(){
		return underlineEnabled ? "</u>" : "";
	}


	/**
	 * Calendar.set takes a zero-based month, so 0 is January and 11 is December. The default
	 * Calendar is lenient, so day 31 in a 30-day month rolls into the next month. Hours, minutes,
	 * seconds and milliseconds keep the current time of day, so two calls with the same arguments
	 * give different Dates.
	 */
	public static Date createDate(int yaer, int month, int day) {
		Calendar cal = Calendar.getInstance();
		cal.set(yaer, month,day);
		return cal.getTime();
	}

}
