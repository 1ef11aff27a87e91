/*
 * Sets dalvik once at class load, true only when the VM is named exactly "Dalvik".
 */
package jp.telvifen;

public class PlatformConfig {
	
	public static boolean dalvik;
	
	static {
		
		String vm = System.getProperty("java.vm.name");

		
		if("Dalvik".equals(vm)){
			dalvik = true;//android
		}else{
			dalvik = false;//pc
		}
	}
	
	
}
