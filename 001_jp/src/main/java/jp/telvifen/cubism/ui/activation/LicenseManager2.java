/*
 * Checks out, activates and revokes RLM licenses for one feature name and count through a single
 * RlmHandle opened on a directory chosen by operating system. checkout first tries the floating
 * chain in checkoutWithFallback, then a license for the plain feature name at version count. Every
 * license it gets is kept in checkedOut, and floating records which path succeeded. releaseAll
 * needs that path to have been floating; it checks in and revokes each held license. activate
 * saves each activation result as a new .lic file in the same directory, and log gathers messages
 * from the last checkout for getLog.
 */
package jp.telvifen.cubism.ui.activation;

import com.reprisesoftware.rlm.RlmActHandle;
import com.reprisesoftware.rlm.RlmException;
import com.reprisesoftware.rlm.RlmHandle;
import com.reprisesoftware.rlm.RlmLicense;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;

public class LicenseManager2 {
	private static final String productName = a.Translator.trx2(61);
	private static final String licenseKey = a.Translator.trx2(62);
	private RlmHandle handle;
	private String feature;
	private int count;
	/**
	 * Starts true, so releaseAll treats licenses as floating until a checkout takes the
	 * plain-feature path.
	 */
	private Boolean floating = true;
	private ArrayList /*<RlmLicense> */ checkedOut;
	/**
	 * Field initializers run before the constructor body, so createHandle in the constructor
	 * already sees the resolved directory.
	 */
	private String licenseDir = resolveLicenseDir();
	private String log;

	private RlmHandle createHandle(){
		return new RlmHandle(licenseDir, "", "");
	}

	public LicenseManager2( String feature, int count ){

		// handleはここで一回作ればいい
		handle = createHandle();
		this.feature = feature;
		this.count   = count;
		checkedOut = new ArrayList();
	}
	
	private String resolveLicenseDir(){
		String licDir = null;
		String osName = System.getProperty("os.name");
		
		if ( osName.indexOf("Windows") >= 0 ){
			// The ALLUSERSPROFILE path has its backslashes turned into forward slashes before the
			// suffix is appended.
			licDir = System.getenv("ALLUSERSPROFILE").replace('\\', '/') + a.Translator.trx2(63);
		}else if ( osName.indexOf("Linux") >= 0 ){
			// Linuxではディレクトリを決めない
		}else if ( osName.indexOf("Mac") >= 0 ){
			licDir = a.Translator.trx2(64);
		}
		
		// Creates the directory and any missing parents when it is absent.
		File dir = new File(licDir);
		if(!dir.exists()){
			dir.mkdirs();
		}
		
		return licDir;
	}


	/**
	 * Asks for one unit of feature at version. Only status 0 counts as success; the license is
	 * then appended, so the newest license is always last in checkedOut. A nonzero status or an
	 * RlmException returns false and holds nothing.
	 */
	private boolean tryCheckout(String feature, String version){
		try {
			RlmLicense license = new RlmLicense(handle, feature, version, 1);
			if(license.status() != 0){
				return false;
			}

			checkedOut.add(license);
			return true;
			
		} catch (RlmException e) {
			return false;
		}
	}
	
	/**
	 * Trace for index 3: try "feature-3" at version 2. If that fails, try "feature-3-1", then
	 * "feature-3-2". On the first success for i, recurse with checkoutWithFallback(i), i+1, and so
	 * on, stopping below index; any recursive success keeps every license taken. If all recursions
	 * fail, the "feature-3-i" license is checked in and removed and false is returned without
	 * trying later i. With index 1 or less, only "feature-index" is tried.
	 */
	private boolean checkoutWithFallback(int index){
		if(tryCheckout(feature + "-" + String.valueOf(index), "2")){
			return true;
		}
		
		for(int i=1; i < index; i++){
			if(tryCheckout(feature + "-" + String.valueOf(index) + "-" + String.valueOf(i), "2")){
				for(; i < index; i++){
					if(checkoutWithFallback(i)){
						return true;
					}
					// checkoutWithFallbackでtrueが返るということはフロート登録が成功したということなので、
					// 取り出したライセンスは保持して帰る
				}
			
				// そうでないということはすべてのフロートライセンス登録に失敗しているので
				// 登録できたライセンスをリリースする
				int releaseIndex = checkedOut.size() - 1;
				((RlmLicense)checkedOut.get(releaseIndex)).checkin();
				// A failed recursion leaves checkedOut as it found it, so the last entry here is
				// the "feature-index-i" license taken just above.
				checkedOut.remove(releaseIndex);

				log += String.format(a.Translator.trx2(33), index);
				
				return false;
			}
		}
		
		
		return false;
	}

	/**
	 * Resets log, then tries the floating chain for count. After that it tries the plain feature
	 * name at version String.valueOf(count), so count 5 asks for version "5". Licenses already
	 * held stay in checkedOut.
	 */
	public boolean checkout(){
		log = "";
		if(checkoutWithFallback(count)){
			floating = true;
			return true;
		}
		if(tryCheckout(feature, String.valueOf(count))){
			floating = false;
			return true;
		}

		log += a.Translator.trx2(34) + "\n";
		
		return false;
	}

	public String getLog(){
		return log;
	}
	
	/**
	 * After close, no method that uses handle may be called, reconnect included, since handle is
	 * null.
	 */
	public void close(){
		handle.close();
		handle = null;
	}
	
	public void reconnect(){
		handle.close();
		handle = createHandle();
	}
	

	/**
	 * Always asks for a rehostable activation and passes 0 as activateLicense's third argument;
	 * the two-argument form passes 1.
	 */
	public void activate(String code){
		activateAndSave(code, true, 0);
	}
	
	public void activate(String code, boolean rehostable){
		activateAndSave(code, rehostable, 1);
	}

	/**
	 * Writes the returned license text to the first name not yet on disk among licenseDir +
	 * feature + idx + ".lic", for idx 0 to 99. For example, if "…feature0.lic" exists,
	 * "…feature1.lic" is used. When all 100 exist, an IOException is raised. Every Throwable is
	 * rethrown unchanged through sneakyThrow.
	 */
	private void activateAndSave(String code, boolean rehostable, int temp) {
		try {
			RlmActHandle actHandle = null;

			if(rehostable){
				actHandle = new RlmActHandle(handle);
				actHandle.setRehostable(true);
			}

			String licenseString = handle.activateLicense(productName, code, temp, actHandle);
			for(int idx=0; idx < 100; ++idx){
				File out = new File(licenseDir + feature + idx + ".lic");
				if(out.exists()) continue;

				PrintWriter writer = new PrintWriter(new BufferedWriter(new FileWriter(out)));
				writer.write(licenseString);
				writer.close();
				return;
			}

			throw new IOException(a.Translator.trx2(35));
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}
	
	
	/**
	 * With nothing held, it first runs the floating chain for count and fails if that fails. It
	 * refuses when the last checkout took the plain-feature path. Each license is checked in, then
	 * revoked under its product name. The result is the number released.
	 */
	public int releaseAll(){
		try {
			if(checkedOut.size() == 0){
				if(!checkoutWithFallback(count)){
					throw new Exception(a.Translator.trx2(34));
				}
			}
			
			if(!floating){
				throw new Exception(a.Translator.trx2(36));
			}
			

			// This local shadows the count field; it is captured before clear() so it can be
			// returned.
			int count = checkedOut.size();
			for(Iterator iter = checkedOut.iterator(); iter.hasNext();){			
				RlmLicense license = (RlmLicense) iter.next();
				String str = license.getProduct();
				license.checkin();
				handle.revokeLicense(productName, str);
			}
			checkedOut.clear();
			
			
			return count;
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}
	
	/**
	 * Returns -1 when nothing is held and 0 when a fallback chain holds several licenses; only a
	 * single held license reports its own days.
	 */
	public int getDaysToExpiration(){
		if(checkedOut.size() == 0){
			return -1;
		}else if(checkedOut.size() > 1){
			return 0;
		}else{
			RlmLicense actLic = (RlmLicense)checkedOut.get(0);
			return actLic.daysToExpiration();
		}
	}

	// 検査例外を宣言せずにそのまま投げ直す
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at each call site, so no throws clause is needed. The
		// unchecked cast lets the original Throwable propagate unchanged, and the method never
		// returns normally.
		throw (T) thrown;
	}
}
