/*
 * Passes proxy settings to a native library as HTTP_PROXY and HTTP_PROXY_CREDENTIALS strings, on
 * every platform except Mac. Host, port, user and an on/off flag are persisted through
 * ComponentSetup, while the password is kept only in proxyCredentials, encoded with
 * BlowfishCrypto. configureProxy edits the settings in a dialog; applyStoredProxy reads them back,
 * asks for a password when needed, and calls setProxy or clearProxy.
 */
package jp.telvifen.cubism;

import a.Translator;
import jp.telvifen.cubism.ui.activation.ProxySettings;
import jp.lanlanex.util.AppPaths;
import jp.lanlanex.util.BlowfishCrypto;
import jp.lanlanex.util.ComponentSetup;
import jp.lanlanex.util.GuiUtils;

/**
 * Proxyを設定するためだけのクラス。
 *
 */
public class NativeProxy
{
    /**
     * True only after the library loaded in the static block; setProxy and clearProxy do nothing
     * without it.
     */
    private static boolean libraryLoaded = false;
    /**
     * Last host handed to the native call; null means setProxy never succeeded, so clearProxy
     * skips.
     */
    private static String proxyHost = null;
    /**
     * Encoded password for this run only; the shown code never writes it to the settings.
     */
    private static String proxyCredentials;
    
    static
    {
        try
        {
            // On Mac the library is not loaded, so libraryLoaded stays false; a load failure of
            // any Throwable is only logged.
            if( ! isSupported() ) // Macでは使用しない
            	System.out.println("Proxy is not available (Mac)");
            else
            {
            	System.loadLibrary("CubismNatives");
                libraryLoaded = true;
            }
        }
        catch(Throwable e)
        {
            System.out.println("failed to init proxy");
        }
    }
    
    
    private static native void nativeSetRlmProxy(String proxyHost, String proxyCredentials);
    
    /**
     * プロキシを設定する
     * @param proxyHost "ホスト:ポート"に該当する文字列。
     * @param proxyCredentials "ユーザID:パスワード"に該当する文字列。
     */
    public static void setProxy(String proxyHost, String proxyCredentials)
    {
        try {
            if( ! isSupported() ) return; // Macでは使用しない
            
            if(!libraryLoaded)
            {
                System.err.printf("skip proxy (initialize error)\t\t\t\t\t@@NativeProxy\n");
                return;
            }
            // Each argument is a NAME=value string; a null host or credentials becomes an empty
            // value, giving HTTP_PROXY= for a null host.
            nativeSetRlmProxy(
                    "HTTP_PROXY="+(proxyHost!=null?proxyHost : ""),
                    "HTTP_PROXY_CREDENTIALS="+(proxyCredentials!=null? proxyCredentials : "")
            );
            // Recorded only after the native call returns, so a throwing call leaves the previous
            // value.
            NativeProxy.proxyHost = proxyHost;
            return;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    
    /**
     * プロキシの環境変数を消します。
     */
    public static void clearProxy()
    {
        try {
            if( ! isSupported() ) return; // Macでは使用しない
            
            if(!libraryLoaded)
            {
                System.err.printf("skip proxy (initialize error)\t\t\t\t\t@@NativeProxy\n");
                return;
            }
            if(proxyHost==null) return;// 最初から指定されていない。
            // Sends both names with empty values; proxyHost is not reset, so later calls repeat
            // this.
            nativeSetRlmProxy("HTTP_PROXY=","HTTP_PROXY_CREDENTIALS=");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    
    /**
     * プロキシダイアログを表示して、プロキシを手動設定します。
     */
    public static void configureProxy()
    {
        if( ! isSupported() ) return; // Macでは使用しない
        
        try
        {
            ProxySettings client = new ProxySettings();
            // 保存されている設定を読み込む
            boolean puse = (boolean)ComponentSetup.getValueOrDefault("jp.telvifen.cubism.NativeProxy","puse",false);
            String ph = (String) ComponentSetup.getValueOrDefault("jp.telvifen.cubism.NativeProxy","ph","");
            String pp = (String) ComponentSetup.getValueOrDefault("jp.telvifen.cubism.NativeProxy","pp","");
            String pu = (String) ComponentSetup.getValueOrDefault("jp.telvifen.cubism.NativeProxy","pu","");
            client.setUseProxy(puse);
            client.setHost(ph);
            client.setPort(pp);
            client.setUser(pu);
            // パスワード読み込み
            if (proxyCredentials != null)
                client.setPassword(BlowfishCrypto.decodeText(proxyCredentials, "mcrx"));
            else
                client.setPassword("");
            
            // Only a confirmed dialog saves; the new settings are stored but not applied here,
            // which is left to applyStoredProxy.
            if(client.showDialog(GuiUtils.getActiveFrame()))
            {
                boolean use = client.getUseProxy();
                String newHost = client.getHost();
                String newPort = client.getPort();
                String newUser = client.getUser();
                // cacheに保存
                ComponentSetup.putValueWithPersist("jp.telvifen.cubism.NativeProxy","puse",use,true);
                ComponentSetup.putValueWithPersist("jp.telvifen.cubism.NativeProxy","ph",newHost,true);
                ComponentSetup.putValueWithPersist("jp.telvifen.cubism.NativeProxy","pp",newPort,true);
                ComponentSetup.putValueWithPersist("jp.telvifen.cubism.NativeProxy","pu",newUser,true);
                // パスワード保存
                proxyCredentials = BlowfishCrypto.encodeText(client.getPassword(), "mcrx");
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    public static boolean isSupported()
    {
    	if( AppPaths.isMac() ) return false;
    		return true;
    }
    
    public static void applyStoredProxy() {
    	
    	if( ! isSupported() ) return; // Macでは使用しない
    	
    	try {
            boolean use = (boolean)ComponentSetup.getValueOrDefault("jp.telvifen.cubism.NativeProxy", "puse", false);
            String  ph  = (String) ComponentSetup.getValueOrDefault("jp.telvifen.cubism.NativeProxy", "ph",   "");
            String  pp  = (String) ComponentSetup.getValueOrDefault("jp.telvifen.cubism.NativeProxy", "pp",   "");
            String  pu  = (String) ComponentSetup.getValueOrDefault("jp.telvifen.cubism.NativeProxy", "pu",   "");
            
            // A flag that is off or an empty host clears any earlier native proxy instead of
            // setting one.
            if (!use || ph == null || ph.length() == 0) {
                NativeProxy.clearProxy();
                return;
            }
            // A port is appended with a colon, so host gw and port 8080 give gw:8080; an empty
            // port leaves the host alone.
            if (pp != null && pp.length() > 0) ph += ":" + pp;
            
            if (pu == null || pu.length() == 0)
                NativeProxy.setProxy(ph, null);
            
            else {
                // Prompts only when no password is held yet; cancelling stores an empty string, so
                // later calls do not ask again.
                if (proxyCredentials == null || proxyCredentials.length() == 0) {
                	String pass= BlowfishCrypto.askPassword(GuiUtils.getActiveWindow(), Translator.tr2("CUBI-1449"));
                    if (pass != null)
                    	proxyCredentials = BlowfishCrypto.encodeText(pass, "mcrx");
                    else proxyCredentials = "";
                }
            	// Credentials are user, colon, decoded password, so user u with password p gives
            	// u:p.
            	NativeProxy.setProxy(ph, pu + ":" + BlowfishCrypto.decodeText(proxyCredentials, "mcrx"));
            }
    	}
    	catch(Throwable e) {
    		e.printStackTrace();
    	}
    }
}
