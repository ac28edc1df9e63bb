package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Class for font renderer using a image as the font.
 */
public final class ImageFont
{

    /**
     * Each charRects entry is {srcX, srcY, width, height, yOffset}. Index 0 stands for '!', and it
     * also serves as the default for characters that are missing.
     */
    private Image image;
    private int charCount;
    private int[][] charRects;
    private int[] defaultRect;

    public final int height;
    private int spaceWidth;
    private int spacing;
    private boolean fallback = false;

    /**
     * Constructs a new font from an image.
     *
     * @param imagePath name of the image to load.
     * @param charRects description of the characters in the image.
     * @param height height of text in pixels.
     * @param spaceWidth width of space.
     * @param spacing unused.
     * @param baseline unused.
     */
    public ImageFont(
            String imagePath,
            int[][] charRects,
            int height,
            int spaceWidth,
            int spacing,
            char baseline)
    {
        this.charRects = charRects;
        this.height = height;
        this.spaceWidth = spaceWidth;
        // Spacing is fixed at -2, so glyphs overlap by 2 pixels and the spacing argument has no
        // effect.
        this.spacing = -2;

        if (null != charRects)
        {
            charCount = charRects.length;
            fallback = false;
            // A null charRects, or an image that fails to load, switches to the Graphics system
            // font.
            defaultRect = charRects[0];

            try
            {
                image = Image.createImage(imagePath);
            }
            catch (Exception e)
            { // use system font instead
                fallback = true;
            }

        }
        else
        { // use the system font instead
            defaultRect = null;
            charCount = 0;
            image = null;
            fallback = true;
        }
    }

    /**
     * Draw a character on a graphics object.
     *
     * @param g the object to draw on.
     * @param c the character to draw.
     * @param x x position to draw the character.
     * @param y y position to draw the character.
     * @param flags ignored.
     */
    public final int drawChar(Graphics g, char c, int x, int y, int flags)
    {
        if (fallback)
        {
            g.drawChar(c, x, y, Graphics.TOP | Graphics.LEFT);
            return g.getFont().charWidth(c);
        }
        // Characters at or below '!'-1, which includes space, draw nothing here and return a width
        // of 0.
        int charId = c - '!';
        if (charId < 0)
        { // done
            return 0;
        }
        int[] charRect = defaultRect;
        // Out-of-range ids and null entries use the default rect.
        if (charId < charCount && null != (charRect = charRects[charId]))
        {
        }
        else
        { // otherwise it's unspecified so just revert to the default
            charRect = defaultRect;
        }
        // calculate position and clip size
        y += charRect[4];
        int clipLeft = g.getClipX();
        int clipTop = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        // render clip and character rect and save width of character
        g.clipRect(
                x,
                y,
                charRect[2],
                charRect[3]);
        // render character
        g.drawImage(image, x - charRect[0], y - charRect[1], Graphics.TOP | Graphics.LEFT);
        // unclip
        g.setClip(clipLeft, clipTop, clipWidth, clipHeight);
        return charRect[2];
    }

    /**
     * Draw a string on a graphics object.
     *
     * @param g the object to draw on.
     * @param text the text string to draw.
     * @param x x position to draw the text.
     * @param y y position to draw the text.
     * @param flags anchor flags.
     */
    public final int drawString(Graphics g, String text, int x, int y, int flags)
    {
        int cc = text.length();
        if (0 == cc)
        { // empty
            return 0;
        }
        if (fallback)
        {
            // the system font takes the current colour, which a border has just used for its fill;
            // and drawString has no VCENTER, so the line's top goes where the image font puts it
            g.setColor(0xFFFFFF);
            if (0 != (flags & Graphics.VCENTER))
            {
                y -= height >> 1;
                flags ^= Graphics.VCENTER | Graphics.TOP;
            }
            g.drawString(text, x, y, flags);
            return g.getFont().stringWidth(text);
        }
        if (0 != (flags & Graphics.BOTTOM))
        {
            y -= height;
        }
        else if (0 != (flags & Graphics.VCENTER))
        {
            y -= height >> 1;
        }
        int clipLeft = g.getClipX();
        int clipTop = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        int w = 0, charId, charOffX, charOffY, charWidth;
        int[] charRect;
        // render text from right to left
        if (0 != (flags & Graphics.RIGHT))
        {
            // Right-aligned text is laid out from the last character backwards, so x ends up at
            // the left edge.
            x += spacing;
            for (int i = cc - 1; i >= 0; --i)
            {
                charId = text.charAt(i) - '!';
                if (charId < 0)
                { // it's a space, so just skip
                    x -= spaceWidth + spacing;
                    w += spaceWidth + spacing;
                }
                else
                { // try defined character rect
                    charRect = defaultRect;
                    if (charId < charCount && null != (charRect = charRects[charId]))
                    {
                    }
                    else
                    { // otherwise it's unspecified so just revert to the default
                        charRect = defaultRect;
                    }
                    x -= charRect[2] + spacing;
                    w += charRect[2] + spacing;
                    charOffX = x;
                    charOffY = y + charRect[4];

                    // render clip and character rect and save width of character
                    g.clipRect(
                            charOffX,
                            charOffY,
                            charRect[2],
                            charRect[3]);
                    // render character
                    g.drawImage(image, charOffX - charRect[0], charOffY - charRect[1], Graphics.TOP | Graphics.LEFT);
                    // unclip
                    g.setClip(clipLeft, clipTop, clipWidth, clipHeight);
                }
            }
        }
        else // render text from left to right
        {
            if (0 != (flags & Graphics.HCENTER))
            {
                // stringWidth returns 0 in fallback mode, but fallback has already returned above,
                // so it is not reached here.
                x -= stringWidth(text) >> 1;
            }
            for (int i = 0; i < cc; ++i)
            {
                charId = text.charAt(i) - '!';
                if (charId < 0)
                { // it's a space, so just skip
                    x += spaceWidth + spacing;
                    w += spaceWidth + spacing;
                    continue;
                }
                // try defined character rect
                charRect = defaultRect;
                if (charId < charCount && null != (charRect = charRects[charId]))
                {
                }
                else
                { // otherwise it's unspecified so just revert to the default
                    charRect = defaultRect;
                }
                charOffX = x;
                charOffY = y + charRect[4];
                charWidth = charRect[2];

                // render clip and character rect and save width of character
                g.clipRect(
                        charOffX,
                        charOffY,
                        charWidth,
                        charRect[3]);
                // render character
                g.drawImage(image, charOffX - charRect[0], charOffY - charRect[1], Graphics.TOP | Graphics.LEFT);
                x += charWidth + spacing;
                w += charWidth + spacing;
                // unclip
                g.setClip(clipLeft, clipTop, clipWidth, clipHeight);
            }
        }
        return w;
    }

    /**
     * Calculate the width of a string when rendered using this font.
     *
     * @param text the text string to calculate from.
     */
    private final int stringWidth(String text)
    {
        // In fallback mode this returns 0 because system font widths are not measured here.
        if (fallback)
        {
            return 0;
        }
        int w = 0, charId;
        // measure text from left to right
        {
            int[] charRect;
            int sl = text.length();
            for (int i = 0; i < sl; ++i)
            {
                charId = text.charAt(i) - '!';
                if (charId < 0)
                { // it's a space, so just skip
                    w += spaceWidth + spacing;
                    continue;
                }
                else
                { // try defined character rect
                    charRect = defaultRect;
                    if (charId < charCount && null != (charRect = charRects[charId]))
                    {
                    }
                    else
                    { // otherwise it's unspecified so just revert to the default
                        charRect = defaultRect;
                    }
                }
                w += charRect[2] + spacing;
            }
        }
        return w;
    }

    /**
     * Wraps a string into an array of word aligned strings given a
     * maximum width.
     *
     * @param text the text to wrap and create strings from.
     * @param width maximum width of each string (in pixels).
     * @return the resulting array of strings.
     */
    public final String[] wrapText(String text, int width)
    {
        // make sure we do not have an empty string
        if (null == text || 0 == text.length())
        {
            text = "";
            String[] l = new String[1];
            l[0] = text;
            return l;
        }
        int length = text.length();

        int charPos;
        char c;

        // pre-allocate string buffer to use for the word
        final StringBuffer wordBuffer = new StringBuffer();
        final StringBuffer lineBuffer = new StringBuffer();
        boolean eol;
        int[] charRect;
        int charId;
        int lineWidth = 0;
        int wordWidth = 0;

        // results
        Vector vResult = new Vector();
        for (charPos = 0; charPos < length; charPos++)
        {
            c = text.charAt(charPos);
            // try defined character rect
            charRect = defaultRect;
            charId = c - '!';
            if (charId >= 0 && charId < charCount && null != (charRect = charRects[charId]))
            {
            }
            else
            { // otherwise it's unspecified so just revert to the default
                charRect = defaultRect;
            }

            eol = false;
            // if it is a return character then just make
            // current word, added to the current line
            if ('\n' == c)
            {
                // A newline ends the line, even when it is empty.
                lineBuffer.append(wordBuffer.toString());

                wordBuffer.delete(0, wordBuffer.length());
                wordWidth = 0;

                vResult.addElement(lineBuffer.toString());
                lineBuffer.delete(0, lineBuffer.length());
                lineWidth = 0;
            }
            // if it is a space, then make
            // current word, added to the current line.
            else if (' ' == c)
            {
                lineBuffer.append(wordBuffer.toString());
                lineBuffer.append(c);
                // A space commits the word; the line breaks after the space once it reaches the
                // width, so the trailing space stays on that line.
                lineWidth += wordWidth + spaceWidth + spacing;

                wordBuffer.delete(0, wordBuffer.length());
                wordWidth = 0;

                if (width <= lineWidth)
                {
                    eol = true;
                }
            }
            // normal character, just add to current word
            else
            {
                wordBuffer.append(c);
                // With no rect at all (the system-font fallback), the system font's width is used.
                wordWidth += null == charRect ? Font.getDefaultFont().charWidth(c) : charRect[2] + spacing;
                // A word breaks only when the line already has content, so one long word is never
                // split and can be wider than width.
                if (width <= lineWidth + wordWidth && 0 != lineWidth)
                {
                    eol = true;
                }
            }
            if (eol)
            {
                vResult.addElement(lineBuffer.toString());

                lineBuffer.delete(0, lineBuffer.length());
                lineWidth = 0;
            }
        }
        // If the last word does not fit, it becomes a line of its own.
        if (width <= lineWidth + wordWidth && 0 != lineWidth)
        {
            vResult.addElement(lineBuffer.toString());

            vResult.addElement(wordBuffer.toString());
        }
        else
        {
            lineBuffer.append(wordBuffer.toString());
            vResult.addElement(lineBuffer.toString());
        }
        String[] stringStrips = new String[vResult.size()];
        vResult.copyInto(
                stringStrips);
        return stringStrips;
    }
}
