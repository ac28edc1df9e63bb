package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;

import org.junit.Test;

/**
 * The library's rules the jobs rest on: the canvas task driving its screen, typing into a form
 * field, and taking a node out of a list
 */
public class LibraryRulesTest extends com.norvilia.championchase.EmulatorTest {
    @Test
    public void theCanvasTaskClearsADirtyCanvasThenUpdatesAndRendersItsScreen() {
        final Size[] rendered = {null};
        MainCanvas.instance.setScreen(new Screen() {
            public boolean update(long delta) {
                return true;
            }

            public void render(Graphics g, Size s) {
                rendered[0] = s;
            }

            public void onKeyUp(int keyCode) {
            }

            public void onKeyDown(int keyCode) {
            }
        }, 0x2CC4E4);
        assertTrue(MainCanvas.isDirty(MainCanvas.instance));
        new RepaintTask(MainCanvas.instance).run();
        assertFalse(MainCanvas.isDirty(MainCanvas.instance));
        assertSame(MainCanvas.instance.getSize(), rendered[0]);
    }

    @Test
    public void aFieldTakesLettersByMultiTapDigitsOnlyWhenNumericAndClears() {
        final InputItem field = new InputItem(new InputItem(null, null, null, null, null), "");
        assertTrue(field.handleKey(202));
        field.handleKey(202); // again at once: the next letter
        field.handleKey(201);
        field.handleKey(201); // key 1 holds the e-mail's characters
        field.handleKey(-203); // key 0, as this emulator maps it
        assertEquals("b@0", field.getValue());
        assertTrue(field.handleKey(-204)); // clear
        assertEquals("b@", field.getValue());
        assertFalse(field.handleKey(222)); // the menu moves on

        final InputItem mobile = new InputItem(field, "");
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
        list.remove(c);
        assertEquals(2, list.size);
        assertSame(b, list.tail);
        assertSame(c, other.head);
        list.remove(a);
        assertEquals(1, list.size);
        assertSame(b, list.head);
    }
}
