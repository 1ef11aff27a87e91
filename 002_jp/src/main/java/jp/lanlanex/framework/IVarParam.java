package jp.lanlanex.framework;

/**
 * フレーム経過に依存する可変パラメータです。
 * 
 */
public interface IVarParam extends IParam{
	
}
