/*
 * Pairs a Bound with an enabled flag that starts true unless the two-argument constructor sets it;
 * matches compares through the wrapped Bound's equals, so only the position counts.
 */
package jp.lanlanex.framework.range;

public class BoundWrapper
{
    boolean enabled = true;

    Bound bound;

    public BoundWrapper(Bound b)
    {
        this.bound = b;
        enabled = true;
    }

    public BoundWrapper(Bound b, boolean enabled)
    {
        this.bound = b;
        this.enabled = enabled;
    }

    public boolean matches(Bound other)
    {
        return this.bound.equals(other);
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public Bound getBound()
    {
        return bound;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }
}
