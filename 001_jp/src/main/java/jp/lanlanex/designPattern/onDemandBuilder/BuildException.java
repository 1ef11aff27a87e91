package jp.lanlanex.designPattern.onDemandBuilder;

/**
 * Thrown by Buildable.create; build() prints it and returns false.
 */
public class BuildException extends Exception {

	private static final long serialVersionUID = -2707883005237346211L;

	public BuildException() {
		super();
	}

	/**
     * Construct a BuildException with details
     * @param ex original Exception as detail
     */
	public BuildException(Throwable ex) {
		super(ex);
	}

}
