/*
 * Decides whether a product build may keep running by fetching a small properties document keyed
 * by product and expiry value, falling back to the copy saved in user preferences when the fetch
 * fails. The parsed document may carry a message, which is shown in a dialog on the event thread,
 * and a state. Only state "expired" makes checkNotExpired return false, and startExpiryWatch turns
 * that into a process exit. Every other outcome, including any exception, returns true.
 */
package jp.telvifen.cubism.update;

import java.io.FileNotFoundException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Locale;
import java.util.prefs.Preferences;

import javax.swing.JOptionPane;

import i18n.CubismText;
import jp.lanlanex.thread.ThreadUtil;
import jp.lanlanex.util.CollectionUtil;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.Profiler;
import jp.lanlanex.util.StringUtil;
import jp.lanlanex.util.UtGui;

public class UpdateChecker {

		private static String language = null;
		/**
		 * Tries "key:language" first and then the bare key, so "message:ja" wins over "message"
		 * when the default locale language is ja. The language is read once and cached in the
		 * static field.
		 */
		private static String getLocalizedValue(HashMap param  , String key){
			if(language == null){
				language = Locale.getDefault().getLanguage();
			}
			Object value = param.get(key + ":" + language);
			if(value != null){
				return (String) value;
			}
			value = param.get(key);
			return (String)value;
		}


	  public static void startExpiryWatch(final String product, final long expiry){
		  // The check runs off the caller's thread, so the application keeps starting while the
		  // network request is pending. On expiry the process exits with status 0.
		  new Thread(){public void run(){
			  if(checkNotExpired(product, expiry) == false){
				  System.out.println("-- application is expired , exit --");
				  System.exit(0);
			  }
		  }}.start();
	  }



	  public static boolean checkNotExpired(final String product, final long expiry){
	  		try {
				//　ユニークキー
				final String key  = product + "_" + expiry;

				//接続失敗時のデータ保持用の環境、ここに前回格納してある場合がある。
				final Preferences prefs = Preferences.userRoot().node("cybernoids/cubism/st");
				String data = null;

				//　HTTP get 。成功すればその値を格納する。
				Profiler.start("check update @UpdateChecker");

				try{
					String url = "https://updates.example/cubism/uc/uc1/" + key;
		    		data = StringUtil.readUrl(new URL(url), "UTF-8");
		    		if(prefs != null){
		    			// Only a successful fetch refreshes the saved copy, which later lets an
		    			// offline start still see the last answer fetched for this key.
		    			prefs.put(key, data);
		    		}
		    	}catch(FileNotFoundException fe){
		    		return true;		// サーバにデータがない場合は、メッセージを表示しない（通常運転する）
		    	}catch(UnknownHostException ue){
		    		System.out.printf("unknown host exception \t\t\t\t\t@@UpdateChecker\n");
		    	}catch(Throwable t){
		    		t.printStackTrace();
		    	}
				Profiler.lap("check update @UpdateChecker");

		    	// データがない場合は、キャッシュヒットを試みる
				if(data == null && prefs != null){
			  		data = prefs.get(key, null);
		    	}

	    		// それでもない場合は、（それは流石にないと思うが）
	    		if(data == null){
	    			return true;
	    		}

	    		HashMap param = CollectionUtil.parseProperties(data, true);

	    		if(DebugUtil.getDeveloperMode()) {
	    			CollectionUtil.printMap(param);
	    		}

	    		String ms = getLocalizedValue(param, "message");
	    		String mt = getLocalizedValue(param, "message_title");
	    		// When message_type is missing or is not an integer, mvi stays -1, which
	    		// JOptionPane treats as a plain message with no icon.
	    		String mv = (String) param.get("message_type");

	    		if(mt == null) {
	    			mt = CubismText.getText("CUBI-0003");
	    		}
	    		int mvi = -1;
	    		if(mv != null){
	    			try{
	    				mvi = Integer.parseInt(mv);
	    			}catch(Exception ee){
	    				System.err.printf("parse int error : %s\t\t\t\t\t@@UpdateChecker\n", ee.getLocalizedMessage());
	    			}
	    		}
	    		if(ms != null){
	    			ms = ms.replaceAll("\\\\n", "\n");
	    			final String fmt = mt;
	    			final int fmvi = mvi;
	    			final String fms = ms;
	    			ThreadUtil.runOnEdt(new Runnable(){public void run(){
	    				JOptionPane.showMessageDialog(UtGui.getLastWindow(), fms, fmt, fmvi);
	    			}});
	    		}

	    		String state = (String) param.get("state");
	    		if("expired".equals(state)){
	    			return false;
	    		}
		}catch(Throwable t){
		}
		return true;
	  }

  
}
