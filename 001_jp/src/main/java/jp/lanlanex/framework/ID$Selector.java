package jp.lanlanex.framework;

/** 頂点選択ID */
public class ID$Selector extends ID {

	/**
	 * The public no-argument constructor lets ID.clone create instances reflectively.
	 */
	public ID$Selector() {
	}

	/**
	 * @param name
	 */
	public ID$Selector(String name) {
		super(name);
	}
}
