package jp.telvifen.error;

/**
 * Thrown when an exported model stream cannot be read back.
 */
public class LoadException extends Exception
{
	public LoadException(String message)
	{
		super(message);
	}

	public LoadException(Throwable cause)
	{
		super(cause);
	}
}
