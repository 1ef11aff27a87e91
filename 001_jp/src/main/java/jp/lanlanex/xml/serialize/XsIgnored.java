package jp.lanlanex.xml.serialize;

/**
 * 直列化処理で無視されることを表すマーカーインターフェース
 * <p>
 * javaの直列化処理におけるtransientに相当する
 **/
public
interface XsIgnored {
}
