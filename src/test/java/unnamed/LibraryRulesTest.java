/*
 * Checks, one JUnit test each, behaviour that the game code relies on, on top of the emulator base
 * class. Painting is judged by reading single pixels back from filled off-screen images, through
 * the two helpers in the middle of the class. Layout is judged by recording the arguments an
 * overridden paint receives. Only the first test touches the shared canvas singleton.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * The library's rules the jobs rest on: the canvas task driving its screen, typing into a form
 * field, taking a node out of a list, painting menus, frames, patches and tables, sizes and
 * roots, and wrapping in the system font
 */
public class LibraryRulesTest extends com.norvilia.championchase.EmulatorTest {
    @Test
    public void theCanvasTaskClearsADirtyCanvasThenUpdatesAndRendersItsScreen() {
        // A one-element array lets the anonymous screen record the size it was rendered with,
        // since a captured local must be effectively final.
        final Size[] rendered = {null};
        MainCanvas.instance.setScreen(new Screen() {
            public boolean update(long delta) {
                return true;
            }

            public void render(Graphics g, Size s) {
                rendered[0] = s;
            }

            public void onKeyPressed(int keyCode) {
            }

            public void onKeyReleased(int keyCode) {
            }
        }, 0x2CC4E4);
        // Setting a screen leaves the canvas dirty, so the task run below has a reason to render.
        assertTrue(MainCanvas.isDirty(MainCanvas.instance));
        new RepaintTask(MainCanvas.instance).run();
        assertFalse(MainCanvas.isDirty(MainCanvas.instance));
        // assertSame requires render to receive the very Size object that getSize returns, not an
        // equal copy.
        assertSame(MainCanvas.instance.getSize(), rendered[0]);
    }

    @Test
    public void aFieldTakesLettersByMultiTapDigitsOnlyWhenNumericAndClears() {
        final InputItem field = new InputItem(new InputItem(null, null, null, null, null), "");
        // handleKey returns true when the field consumes the key.
        assertTrue(field.handleKey(202));
        field.handleKey(202); // again at once: the next letter
        field.handleKey(201);
        field.handleKey(201); // key 1 holds the e-mail's characters
        field.handleKey(-203); // key 0, as this emulator maps it
        // Two presses of 202 land on "b", two of 201 on "@", and -203 appends "0", giving "b@0".
        assertEquals("b@0", field.getValue());
        // The clear key drops only the last character, so "b@0" becomes "b@".
        assertTrue(field.handleKey(-204)); // clear
        assertEquals("b@", field.getValue());
        // A key the field does not use returns false, so the caller can pass it on.
        assertFalse(field.handleKey(222)); // the menu moves on

        final InputItem mobile = new InputItem(field, "");
        // With inputType 1 each press appends its digit instead of cycling letters, so 207, 207,
        // 200 give "770".
        mobile.inputType = 1;
        mobile.handleKey(207);
        mobile.handleKey(207);
        mobile.handleKey(200);
        assertEquals("770", mobile.getValue());
    }

    @Test
    public void removeTakesANodeOnlyOutOfTheListHoldingIt() {
        final NodePool list = new NodePool(), other = new NodePool();
        final ListNode a = new ListNode("a"), b = new ListNode("b"), c = new ListNode("c");
        list.addLast(a);
        list.addLast(b);
        other.addLast(c);
        // c belongs to the other list, so this call must leave list's size, tail and the other
        // list's head untouched.
        list.remove(c);
        assertEquals(2, list.size);
        assertSame(b, list.tail);
        assertSame(c, other.head);
        // Removing the head moves b up to head and drops size to 1.
        list.remove(a);
        assertEquals(1, list.size);
        assertSame(b, list.head);
    }

    private static Image filled(int width, int height, int color) {
        final Image image = Image.createImage(width, height);
        final Graphics g = image.getGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        return image;
    }

    private static int pixel(Image image, int x, int y) {
        final int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // The mask drops the alpha byte so that pixels compare against plain 0xRRGGBB values.
        return rgb[0] & 0xFFFFFF;
    }

    @Test
    public void menusFramesAndPatchesPaintWhereAndHowTheyAreAsked() {
        final Image canvas = filled(40, 40, 0xFFFFFF);
        final Graphics g = canvas.getGraphics();
        final FocusMenu menu = new FocusMenu(null, null, null, null);
        menu.setBackgroundColor(0x123456);
        final ImageFrame disabled = new ImageFrame(new Image[][] {{filled(4, 4, 0xFF0000)}}, null, null, null, false);
        menu.addItem(disabled);
        menu.paint(g, 0, 0, 40, 40, Graphics.TOP | Graphics.LEFT);
        // Point (30, 30) lies far outside the 4 by 4 frame image, so its colour shows that the
        // background fills the whole painted area.
        assertEquals(0x123456, pixel(canvas, 30, 30));
        assertEquals(0, disabled.flags & 2); // a disabled frame takes no focus

        // a 16-pixel patch: 3-pixel edges, a 10-pixel centre tile whose first pixel is green
        final Image patch = filled(16, 16, 0x0000FF);
        final Graphics tile = patch.getGraphics();
        tile.setColor(0xFF0000);
        tile.fillRect(3, 3, 10, 10);
        tile.setColor(0x00FF00);
        tile.fillRect(3, 3, 1, 1);
        // The four sizes mark 0, 3, 13 and 16 on each axis, giving 3-pixel edges around a 10 by 10
        // centre.
        final NinePatch tiled = new NinePatch(patch, new Size(0, 0), new Size(3, 3), new Size(13, 13), new Size(16, 16), false);
        // At 26 wide the 3-pixel edges leave 20 pixels of middle, which holds two 10-pixel tiles:
        // the first spans x 3 to 12 and the second x 13 to 22.
        tiled.draw(g, 0, 0, 26, 16, Graphics.TOP | Graphics.LEFT);
        assertEquals(0xFF0000, pixel(canvas, 5, 5)); // tiled, not one colour
        assertEquals(0x00FF00, pixel(canvas, 13, 3)); // the second column's tile
        // x 15 falls inside the second tile, past its green first pixel, so it is red.
        assertEquals(0xFF0000, pixel(canvas, 15, 5));

        // a 4-pixel grid centred in a 40-wide frame with that border: x 18 to 21
        g.setColor(0xFFFFFF);
        // The canvas is repainted white so that the patch output above cannot satisfy the frame
        // checks.
        g.fillRect(0, 0, 40, 40);
        new ImageFrame(new Image[][] {{filled(4, 4, 0x00FF00)}}, tiled, tiled, tiled, true).paint(g, 0, 0, 40, 40,
            Graphics.TOP | Graphics.LEFT);
        assertEquals(0x00FF00, pixel(canvas, 18, 3));
        assertEquals(0x00FF00, pixel(canvas, 21, 3));
    }

    @Test
    public void aTableAnchoredAtItsBottomAndPlacedRightFillsItsWidth() {
        final int[] last = new int[3];
        // The style's withText yields elements that record where they are painted and report a
        // height of 10, so the table's placement can be read without any drawing.
        final TextElement style = new TextElement((ImageFont) null, null) {
            public TextElement withText(String text) {
                return new TextElement(this, text) {
                    public int measure(int width) {
                        return width / 5; // narrower cells wrap to more lines
                    }

                    public int paint(Graphics g, int x, int y, int width, int height, int anchor) {
                        last[0] = x;
                        last[1] = y;
                        last[2] = width;
                        return 10;
                    }
                };
            }
        };
        final ColumnLayout table = new ColumnLayout(style);
        table.addRow(new String[] {"a", "b"}, new int[] {Graphics.LEFT, Graphics.RIGHT}, new int[] {50, 50});
        // Graphics is null because the recording paint never uses it.
        table.paint(null, 100, 100, 100, 40, Graphics.BOTTOM | Graphics.LEFT);
        // With BOTTOM the y of 100 is the table's bottom edge, so the 10-high row starts at 90; x
        // 200 is 100 plus 100, the table's right edge.
        assertArrayEquals(new int[] {200, 90, 50}, last); // the last cell, right-aligned, 10 above the bottom
    }

    @Test
    public void sizesScaleAndHalveAndRootsConverge() {
        final Size size = new Size(5000, 300);
        // Both sides are divided by 100: 5000 becomes 50 and 300 becomes 3.
        size.scaleDown(100);
        assertEquals(50, size.width);
        assertEquals(3, size.height);
        final Size half = new Size();
        // halve writes into its first argument and returns that same object: 16 by 8 divided by 2
        // gives 8 by 4.
        assertSame(half, Size.halve(half, new Size(16, 8), 2));
        assertEquals(8, half.width);
        assertEquals(4, half.height);
        assertEquals(100, Utils.sqrt(10000));
        // The root is rounded down: the square root of 15 is about 3.87, which yields 3.
        assertEquals(3, Utils.sqrt(15));
    }

    @Test
    public void theSystemFontFallbackWrapsText() {
        final ImageFont system = new ImageFont(null, null, 14, 5, -2, '!');
        // Eleven characters fit within 200 pixels, so the text stays on one line even with null
        // images.
        assertArrayEquals(new String[] {"Lost child!"}, system.wrapText("Lost child!", 200));
    }
}
