package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Abstract menu item class for menu item.
 */
public abstract class MenuItem
{

    /**
     * Bit 2 of flags means selected and bit 4 means highlighted; the setters return true only when
     * the bit really changes, so callers repaint only on change.
     */
    protected ListNode parent = null;
    protected boolean enabled = false;

    protected int flags = 1;

    public abstract int measure(int maxWidth);

    public abstract int paint(Graphics g, int x, int y, int width, int height, int flags);

    protected final boolean setSelected(boolean selected)
    {
        if (selected)
        { // set the selected flag if it is not set yet
            if (0 == (flags & 2))
            {
                flags |= 2;
                return true;
            }
        }
        else
        { // clear the selected flag if it is set
            if (0 != (flags & 2))
            {
                flags &= ~2;
                return true;
            }
        }
        return false;
    }

    protected final boolean setHighlighted(boolean highlighted)
    {
        if (highlighted)
        { // set the highlight flag if it is not set yet
            if (0 == (flags & 4))
            {
                flags |= 4;
                return true;
            }
        }
        else
        { // clear the highlight flag if it is set
            if (0 != (flags & 4))
            {
                flags &= ~4;
                return true;
            }
        }
        return false;
    }

    /**
     * Items do not use keys unless a subclass overrides this.
     */
    protected boolean handleKey(int keyCode)
    {
        return false;
    }
}
