/*
 * Checked exception for interpolation failures that can carry an identifier; the no-argument
 * printStackTrace writes that identifier to System.err ahead of the trace.
 */
package jp.lanlanex.graphics.interpolate;

public class InterpolateException extends Exception
{
    private static final long serialVersionUID = -2707883005237346211L;
    private String errorId;

    public InterpolateException()
    {
        super();
    }

    public InterpolateException(String message)
    {
        super(message);
    }
    
    public InterpolateException(Throwable cause)
    {
        super(cause);
    }
    
    /**
     * ログに出力する識別名を設定します。
     * @param id
     */
    public void setErrorId(String id)
    {
        this.errorId = id;
    }
    
    
    @Override
    public void printStackTrace()
    {
        // The other printStackTrace overloads are not overridden and print no identifier.
        if (this.errorId != null)
        {
            System.err.printf("error @ id [ %s ]\t\t\t\t\t@@InterpolateException\n", errorId);
        }
        super.printStackTrace();
    }

    /**
     * Replaces rather than appends; it does the same as setErrorId.
     */
    public void addMessage(String id)
    {
        setErrorId(id);
    }
}
