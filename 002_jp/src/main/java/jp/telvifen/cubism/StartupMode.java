/*
 * CubismApp runs recoverAutoSave only for RECOVER, and only outside developer mode.
 */
package jp.telvifen.cubism;

public enum StartupMode {
	NORMAL,
	RECOVER,
	EXECUTING
}
