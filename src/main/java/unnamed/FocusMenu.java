/*
 * Lays out and drives a vertical menu on an lcdui Graphics: a background fill, an optional title
 * on top, up to two command items in the bottom corners, and a clipped, scrolled list of items
 * between them. Each added item is wrapped in a pooled list node, and the first enabled item added
 * becomes the focused one. paint measures every item to find how far to scroll the list so the
 * focused item stays in view, then draws arrows when items lie above or below the visible part.
 * Key presses go first to the focused item, and otherwise move focus, wrapping past disabled
 * items, or call the listener. Key releases clear the highlight a press set.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class FocusMenu {
	/**
	 * The item that receives keys and is marked selected; null until an enabled item is added.
	 */
	private MenuItem focused = null;
	private MenuItem title = null;
	private NinePatch frame = null;
	private int backgroundColor = 0;
	/**
	 * Index 0 is the left command and 1 the right; paint and the key handlers read both indices
	 * whenever the array is non-null, so it needs at least two slots.
	 */
	private MenuItem[] commands = null;

	private NodePool items = new NodePool();

	private MenuListener listener;

	private final Sprite arrow;

	public FocusMenu(MenuItem title, MenuItem[] commands, MenuListener listener, Sprite arrow) {
		this.title = title;
		this.commands = commands;
		this.listener = listener;
		this.arrow = arrow;
		// Centring the reference pixel makes the 180-degree transform in paint turn the arrow in
		// place.
		if (null != arrow)
			arrow.defineReferencePixel(arrow.getWidth() >> 1, arrow.getHeight() >> 1);
	}
	public final void setBackgroundColor(int color) {
		backgroundColor = color;
	}
	public final void blurFocus() {
		if (null != focused) focused.setHighlighted(false);
	}

	public final void addItem(MenuItem item) {
		// The item keeps its own node so key navigation can step straight to its neighbours
		// without searching the list.
		item.parent = NodePool.obtain(item);
		items.addLast(item.parent);

		// Disabled items added before the first enabled one never get initial focus.
		if (null == focused && item.enabled) {
			focused = item;
			focused.setSelected(true);
		}
	}

	public final void paint(Graphics g, int x, int y, int w, int h, int anchor) {
		g.setColor(backgroundColor);
		g.fillRect(0, y, w, h);
		int listH = h;
		if (null != title) {
			final int titleH = title.paint(g, w >> 1, y, w, h, Graphics.TOP | Graphics.HCENTER);
			y += titleH;
			listH -= titleH;
		}
		
		if (null != commands) {
			int commandsH = 0;
			if (null != commands[0])
				commandsH = commands[0].paint(g, 0, h, w >> 1, listH, Graphics.BOTTOM | Graphics.LEFT);
			if (null != commands[1])
				commandsH = commands[1].paint(g, w, h, w >> 1, listH, Graphics.BOTTOM | Graphics.RIGHT);
			// Only the last command painted is subtracted: the right one's height when present,
			// else the left one's.
			listH -= commandsH;
		}
		
		final int clipX = g.getClipX(), clipY = g.getClipY(), clipW = g.getClipWidth(), clipH = g.getClipHeight();
		g.clipRect(0, y, w, listH);
		
		// scroll so that the focused item stays in view
		int off = 0;
		if (null != focused) {
			int itemsH = 0;
			int focusY = 0;
			for (ListNode n = items.head; null != n; n = n.next) {
				final MenuItem item = (MenuItem) n.value;
				final int itemH = item.measure(w);
				// The focused item's centre, measured from the list top; with items 20 and 30 tall
				// and the second focused, focusY is 20 + 15 = 35.
				if (item == focused) focusY = itemsH + (itemH >> 1);
				itemsH += itemH;
			}
			off = Utils.centerOffset(listH, itemsH, focusY);
		}
		// A positive offset means the list is shifted up and items are hidden above, so the top
		// arrow is shown.
		final boolean showFirstArrow = off > 0;
		boolean showLastArrow = false;
		
		final int bottom = y + listH;
		int itemY = y - off;
		
		for (ListNode n = items.head; null != n; n = n.next) {
			// Stops once an item would start below the visible bottom, which also means more items
			// lie below.
			if (itemY > bottom) {
				showLastArrow = true;
				break;
			}
			
			final MenuItem item = (MenuItem) n.value;
			final int paintResult = item.paint(g, 0, itemY, w, bottom - itemY, Graphics.TOP | Graphics.LEFT);
			itemY += paintResult;
		}
		g.setClip(clipX, clipY, clipW, clipH);
		if (null != arrow) {
			final int arrowW2 = arrow.getWidth() >> 1;
			final int arrowH2 = arrow.getHeight() >> 1;
			if (showFirstArrow) {
				arrow.setTransform(Sprite.TRANS_NONE);
				// Centres the arrow on the list's top edge, but keeps its top at least half its
				// height below the screen top.
				final int arrowY = Math.max(arrowH2, y - arrowH2);
				arrow.setPosition((w >> 1) - arrowW2, arrowY);
				arrow.paint(g);
			}
			if (showLastArrow) {
				arrow.setTransform(Sprite.TRANS_ROT180);
				// Without commands the arrow sits just inside the list bottom; with commands it is
				// centred on that edge, over the command row.
				final int arrowY = null == commands ? bottom - arrow.getHeight() : bottom - arrowH2;
				arrow.setPosition((w >> 1) - arrowW2, arrowY);
				arrow.paint(g);
			}
		}
	}

	public final void handleKeyPressed(int keyCode) {
		keyCode = KeyMapper.mapKeyCode(keyCode);
		// A focused item that consumes the key stops all menu handling, including navigation.
		if (null != focused && focused.handleKey(keyCode)) return;

		switch (keyCode) {
		case 225: // fire
			// The highlight is set even with no listener; if there is no focus, setHighlighted
			// returns false, or there is no listener, control drops into the left-command case.
			if (null != focused && focused.setHighlighted(true) && null != listener) {
				listener.onItemSelected(focused);
				break;
			}
			// not taken by the focused item: acts as the left command
		case -201: // left command
			if (null != commands) {
				final MenuItem command = commands[0];
				if (null != command && command.setHighlighted(true) && null != listener)
					listener.onCommand(0);
			}
			break;
		case -202: // right command
			if (null != commands) {
				final MenuItem command = commands[1];
				if (null != command && command.setHighlighted(true) && null != listener)
					listener.onCommand(1);
			}
			break;
		// wrapped true means the search started mid-list and may restart once from the tail. For
		// example, with A focused, B disabled and C enabled, pressing previous goes to C, and
		// pressing it again skips B and returns to A.
		case 221: { // previous item
			ListNode n;
			boolean wrapped = true;
			if (null != focused && null != focused.parent.previous) {
				n = focused.parent.previous;
			} else {
				n = items.tail;
				wrapped = false;
			}
			while (null != n) {
				final MenuItem item = (MenuItem) n.value;
				// Coming back round to the focused item means no other item is enabled, so focus
				// stays put.
				if (item == focused) break;
				if (!item.enabled) {
					n = n.previous;
					if (null == n && wrapped) {
						n = items.tail;
						wrapped = false;
					}
					continue;
				}
				if (null != focused) focused.setSelected(false);
				focused = item;
				focused.setSelected(true);
				break;
			}
			break;
		}
		// Mirrors the previous-item search, walking forward and restarting once from the head.
		case 222: { // next item
			ListNode n;
			boolean wrapped = true;
			if (null != focused && null != focused.parent.next) {
				n = focused.parent.next;
			} else {
				n = items.head;
				wrapped = false;
			}
			while (null != n) {
				final MenuItem item = (MenuItem) n.value;
				if (item == focused) break;
				if (!item.enabled) {
					n = n.next;
					if (null == n && wrapped) {
						n = items.head;
						wrapped = false;
					}
					continue;
				}
				if (null != focused) focused.setSelected(false);
				focused = item;
				focused.setSelected(true);
				break;
			}
			break;
		}
		}
	}

	/**
	 * Releases only clear highlights set on press; the navigation keys need no release handling.
	 */
	public final void handleKeyReleased(int keyCode) {
		keyCode = KeyMapper.mapKeyCode(keyCode);
		switch (keyCode) {
		case 225: // fire
			if (null != focused) focused.setHighlighted(false);
			break;
		case -202: // right command
			if (null != commands && null != commands[1]) commands[1].setHighlighted(false);
			break;
		case -201: // left command
			if (null != commands && null != commands[0]) commands[0].setHighlighted(false);
			break;
		case 221:
		case 222:
			break;
		}
	}
}
