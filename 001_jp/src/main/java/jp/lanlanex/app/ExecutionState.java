/*
 * Lists how one launch relates to earlier or concurrent runs of the application.
 */
package jp.lanlanex.app;

public enum ExecutionState {
	/**
	 * 通常の実行
	 */
	NORMAL,
	
	/**
	 * 前回の実行状態が正常に終了していない。
	 */
	RECOVER,
	
	/**
	 * すでにアプリケーションが実行中
	 */
	EXECUTING
}
