/*
 * Declares what a rendered screen provides: an update step taking a long delta, drawing into a
 * Size, and key press and release handling.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Interface for rendered screens.
 */
public interface Screen
{

    public boolean update(long delta);

    public void render(Graphics g, Size s);

    public void onKeyPressed(int keyCode);

    public void onKeyReleased(int keyCode);
}
