/*
 * Passes HTTP proxy settings to a native library as two strings of the form HTTP_PROXY=... and
 * HTTP_PROXY_CREDENTIALS=.... The static block loads the library except on Mac, and setProxy and
 * clearProxy return early on Mac or when loading failed. loadSettings shows a dialog and saves its
 * values; applyStoredSettings reads the saved values and then clears or sets the proxy. The
 * password is held encoded in proxyCredentials and is not written to the settings store by this
 * class.
 */
package jp.telvifen.cubism;

import i18n.CubismText;
import jp.telvifen.cubism.ui.activation.ProxySettings;
import jp.lanlanex.util.CryptoUtil;
import jp.lanlanex.util.Platform;
import jp.lanlanex.util.SettingsStore;
import jp.lanlanex.util.UtGui;

public class NativeProxy {
	/**
	 * Becomes true only once the library has loaded; it stays false on Mac or after a load
	 * failure.
	 */
	private static boolean available = false;
    /**
     * Non-null after a successful setProxy; clearProxy does nothing while it is null.
     */
    private static String proxyAddress = null;
    /**
     * Encoded password, null until loadSettings or applyStoredSettings fills it.
     */
    private static String proxyCredentials;

    static {
        try {
            if (!isSupported()) {
                System.out.println("Proxy is not available (Mac)");
            } else {
                // Any Throwable here, such as UnsatisfiedLinkError for a missing library, leaves
                // available false and only prints a line.
                System.loadLibrary("CubismNatives");
                available = true;
            }
        } catch (Throwable t) {
			System.out.println("failed to init proxy");
        }
    }

    private static native void nativeSetRlmProxy(String str1, String str2);

    public static void setProxy(String address, String credentials) {
		try {
	        if (!isSupported()) {
	            return ;
	        }

			if (!available) {
				System.err.printf("skip proxy (initialize error)\t\t\t\t\t@@NativeProxy\n");
				return ;
			}

			// A null address or null credentials become empty values, e.g. "host:8080" with null
			// credentials sends "HTTP_PROXY=host:8080" and "HTTP_PROXY_CREDENTIALS=".
			nativeSetRlmProxy(
			        (new StringBuilder()).append("HTTP_PROXY=").append(address == null ? "" : address).toString(),
			        (new StringBuilder()).append("HTTP_PROXY_CREDENTIALS=").append(credentials != null ? credentials : "").toString()
			);

	        // Recorded only after the native call returns, so a throwing call leaves the previous
	        // address in place.
	        proxyAddress = address;
		} catch (Throwable t) {
			t.printStackTrace();
		}
    }

    public static void clearProxy() {
		try {
	        if (!isSupported()) {
	            return ;
	        }

			if (!available) {
				System.err.printf("skip proxy (initialize error)\t\t\t\t\t@@NativeProxy\n");
				return ;
			}
	        if (proxyAddress == null) {
	            return ;
	        } else {
	            // Sends both keys with empty values.
	            nativeSetRlmProxy("HTTP_PROXY=", "HTTP_PROXY_CREDENTIALS=");
	            return ;
	        }
		} catch (Throwable t) {
			t.printStackTrace();
		}
    }
    public static void loadSettings() {
        if (!isSupported()) {
            return ;
        }

        try {
            ProxySettings proxysettings = new ProxySettings();
            // Missing settings fall back to false and empty strings; the casts assume the stored
            // values have these types.
            boolean use_proxy = (Boolean)SettingsStore.getObjectOrDefault("jp.telvifen.cubism.NativeProxy", "puse", Boolean.valueOf(false));
            String host = (String)SettingsStore.getObjectOrDefault("jp.telvifen.cubism.NativeProxy", "ph", (Object) "");
            String port = (String)SettingsStore.getObjectOrDefault("jp.telvifen.cubism.NativeProxy", "pp", (Object) "");
            String user = (String)SettingsStore.getObjectOrDefault("jp.telvifen.cubism.NativeProxy", "pu", (Object) "");
           
            proxysettings.setUseProxy(use_proxy);
            proxysettings.setHost(host);
            proxysettings.setPort(port);
            proxysettings.setUser(user);
            // The dialog's password comes from memory, not the store, so it starts empty until one
            // has been entered in this run.
            if (proxyCredentials != null) {
                proxysettings.setPassword(CryptoUtil.decodeWithNetCodec(proxyCredentials, "mcrx"));
            } else {
                proxysettings.setPassword("");
            }
            // Values are saved only when showDialog returns true; applying them is left to
            // applyStoredSettings.
            if (proxysettings.showDialog(UtGui.getLastFrame())) {
                use_proxy = proxysettings.getUseProxy();
                host = proxysettings.getHost();
                port = proxysettings.getPort();
                user = proxysettings.getUser();
                
                SettingsStore.putObjectPersistent("jp.telvifen.cubism.NativeProxy", "puse", Boolean.valueOf(use_proxy), true);
                SettingsStore.putObjectPersistent("jp.telvifen.cubism.NativeProxy", "ph", host, true);
                SettingsStore.putObjectPersistent("jp.telvifen.cubism.NativeProxy", "pp", port, true);
                SettingsStore.putObjectPersistent("jp.telvifen.cubism.NativeProxy", "pu", user, true);
                proxyCredentials = CryptoUtil.encodeWithNetCodec(proxysettings.getPassword(), "mcrx");
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Mac is the only platform reported as unsupported.
     */
    public static boolean isSupported() {
        if (Platform.isMac()) {
            return false;
        } else {
            return true;
        }
    }

    public static void applyStoredSettings() {
        if (!isSupported()) {
            return;
        }
        try {
		boolean use_proxy = (Boolean)SettingsStore.getObjectOrDefault("jp.telvifen.cubism.NativeProxy", "puse", Boolean.valueOf(false));
		String host = (String)SettingsStore.getObjectOrDefault("jp.telvifen.cubism.NativeProxy", "ph", (Object) "");
		String port = (String)SettingsStore.getObjectOrDefault("jp.telvifen.cubism.NativeProxy", "pp", (Object) "");
		String user = (String)SettingsStore.getObjectOrDefault("jp.telvifen.cubism.NativeProxy", "pu", (Object) "");
		// The proxy is cleared when it is disabled or the host is empty.
		if(!use_proxy || host == null || host.length() == 0)
		{
		    clearProxy();
		    return;
		}
		// The port is appended only when it is non-empty, e.g. host "proxy" and port "8080" give
		// "proxy:8080".
		if(port != null && port.length() > 0)
		    host = (new StringBuilder()).append(host).append(":").append(port).toString();
		// With no user name, setProxy gets null credentials.
		if(user == null || user.length() == 0)
		{
		    setProxy(host, null);
		} else
		{
		    String proxyAuthorization;
		    // Prompts only when no password is held. A null result stores an empty string, which
		    // still counts as missing, so the next call prompts again.
		    if(proxyCredentials == null || proxyCredentials.length() == 0)
		    {
                String password = CryptoUtil.askPassword( UtGui.getLastFrame(), CubismText.getText("CUBI-1449") );
                if( password != null)
                {
    		        proxyCredentials = CryptoUtil.encodeWithNetCodec(password, "mcrx");
                } else
                {
                    proxyCredentials = "";
                }
		    }
		    // Credentials take the form user:password, e.g. user "u" and password "p" give "u:p".
		    proxyAuthorization = (new StringBuilder()).append(user).append(":").append(CryptoUtil.decodeWithNetCodec(proxyCredentials, "mcrx")).toString();
		    setProxy(host, proxyAuthorization);
		}
        } catch (Throwable t) {
        	t.printStackTrace();
        }
    }
}
