/*
 * Runs one frame per timer tick: it measures the elapsed time, clears the canvas when it is marked
 * dirty, lets the current screen update and render, plays queued sounds, then copies the
 * off-screen buffer to the screen and flushes. The constructor takes the canvas's screen graphics
 * and builds a buffer sized to canvas.size at that moment; createBuffer builds it again at the
 * current size.
 */
package unnamed;

import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class RepaintTask extends TimerTask {

	private long lastTime;

	private Graphics screen;
	private Image buffer;
	private Graphics bufferGraphics;

	private final MainCanvas canvas;

	protected RepaintTask (MainCanvas canvas) {
		this.canvas = canvas;
		lastTime = System.currentTimeMillis();
		screen = MainCanvas.graphicsOf(canvas);
		createBuffer();
	}

	protected final void createBuffer() {
		buffer = Image.createImage(canvas.size.width, canvas.size.height);
		bufferGraphics = buffer.getGraphics();
	}

	public final void run () {

		long time = System.currentTimeMillis();
		// never bigger than a second.
		long delta = Math.min(time - lastTime, 1000);
		lastTime = time;
		// Without buffer graphics, drawing goes straight to the screen graphics.
		Graphics g = null == bufferGraphics ? screen : bufferGraphics;

		if (MainCanvas.isDirty(canvas)) {
			g.setColor(MainCanvas.getClearColor(canvas));
			g.fillRect(0, 0, canvas.size.width, canvas.size.height);
			MainCanvas.setDirty(canvas, false);
		}

		// Rendering happens only on frames where update returns true; otherwise the previous image
		// stays in the buffer and is copied again.
		if (null != canvas.currentScreen && canvas.currentScreen.update(delta) && null != canvas.currentScreen) canvas.currentScreen.render(g, canvas.size);

		SoundPlayer.playQueued();


		// flush if use a buffer
		if (null != buffer) screen.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);

		canvas.flushGraphics();
	}
}
