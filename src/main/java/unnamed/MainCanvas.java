/*
 * Full-screen game canvas that passes key presses and releases to the current screen. A
 * RepaintTask runs on the shared timer 250 ms after construction and then every 50 ms; the static
 * accessors give package classes the graphics, dirty flag and clear colour. A screen switch or a
 * real size change sets the dirty flag.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public final class MainCanvas
		extends GameCanvas {

	protected Screen currentScreen;
	protected final Size size;
	public static MainCanvas instance;
	private final RepaintTask ticker;
	private boolean dirty;
	private int clearColor;

	public MainCanvas(int n) {
		super(false);

		clearColor = 0;
		instance = this;
		setFullScreenMode(true);
		// One Size object updated in place on resize, so holders of getSize see the new
		// dimensions.
		size = new Size(getWidth(), getHeight());
		dirty = true;
		ticker = new RepaintTask(this);
		Utils.getTimer().schedule(ticker, 250L, 50L);
	}

	public final void setScreen(Screen screen, int clearColor) {

		// Passing the current screen again changes nothing, not even clearColor.
		if (screen != currentScreen) {

			currentScreen = screen;
			dirty = true;
			this.clearColor = clearColor;
			if (screen != null) {

				// The new screen gets update(0L) before any key event reaches it.
				screen.update(0L);
			}
		}
	}

	protected final void sizeChanged(int width, int height) {

		super.sizeChanged(width, height);
		if (width != size.width || height != size.height) {

			size.width = width;
			size.height = height;
			ticker.createBuffer();
			dirty = true;
		}
	}

	protected final void keyPressed(int keyCode) {

		if (currentScreen != null) {

			currentScreen.onKeyPressed(keyCode);
		}
	}

	protected final void keyReleased(int keyCode) {

		if (currentScreen != null) {

			currentScreen.onKeyReleased(keyCode);
		}
	}

	static Graphics graphicsOf(MainCanvas canvas) {

		return canvas.getGraphics();
	}

	static boolean isDirty(MainCanvas canvas) {

		return canvas.dirty;
	}

	static int getClearColor(MainCanvas canvas) {

		return canvas.clearColor;
	}

	static void setDirty(MainCanvas canvas, boolean dirty) {

		canvas.dirty = dirty;
	}

	public final Size getSize() {

		return size;
	}
}
