import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The bitmap font and the text table. A font file holds the glyph width and height, then the
 * characters it has glyphs for, in their order across the font image; a character without a glyph,
 * such as the space, is left blank. The text table is UTF-8 text, one line per text:
 * id|language 0|language 1..., and text 0 holds each language's name.
 */
public final class SpriteSet {
    static Image image;
    static int languageIndex = 0;
    private static int glyphWidth = 6;
    private static int glyphHeight = 8;
    /**
     * With no glyphs loaded, text advances without drawing anything.
     */
    private static String glyphs = "";
    // texts[id][language]
    private static String[][] texts = {{""}};
    // Texts of the option rows.
    private static int musicText = 15;
    private static int soundText = 16;
    private static int onText = 17;
    private static int offText = 18;

    static void load(String name) {
        try {
            DataInputStream dis = StreamUtil.open(name);
            glyphWidth = dis.readShort();
            glyphHeight = dis.readShort();
            glyphs = dis.readUTF();
            dis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void loadTexts(String name) {
        try {
            DataInputStream dis = StreamUtil.open(name);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int b;
            // The whole file is read before decoding, because a UTF-8 character may span several
            // bytes.
            while ((b = dis.read()) != -1) {
                bos.write(b);
            }
            dis.close();
            String[] lines = split(new String(bos.toByteArray(), "UTF-8"), '\n');
            // The first pass finds the highest id so texts can be sized; ids with no line stay
            // null, and text returns "" for them.
            int count = 0;
            for (int i = 0; i < lines.length; i++) {
                // Empty lines, such as after a trailing newline, are skipped.
                if (lines[i].length() > 0) {
                    count = Math.max(count, Integer.parseInt(lines[i].substring(0, lines[i].indexOf('|'))) + 1);
                }
            }
            texts = new String[count][];
            for (int i = 0; i < lines.length; i++) {
                if (lines[i].length() > 0) {
                    int bar = lines[i].indexOf('|');
                    texts[Integer.parseInt(lines[i].substring(0, bar))] = split(lines[i].substring(bar + 1), '|');
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty parts are kept: "a||b" gives three parts, and a trailing separator gives an empty last
     * part.
     */
    private static String[] split(String s, char separator) {
        Vector parts = new Vector();
        int start = 0;
        int end;
        while ((end = s.indexOf(separator, start)) != -1) {
            parts.addElement(s.substring(start, end));
            start = end + 1;
        }
        parts.addElement(s.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    /**
     * The number of languages.
     */
    static int languageCount() {
        return texts[0].length;
    }

    static int getRowHeight() {
        return glyphHeight + 2;
    }

    /**
     * Text id in the chosen language, or in language 0 where it has none.
     */
    private static String text(int id) {
        if (id < 0 || id >= texts.length || texts[id] == null) {
            return "";
        }
        if (languageIndex >= 0 && languageIndex < texts[id].length) {
            return texts[id][languageIndex];
        }
        return texts[id][0];
    }

    /**
     * Returns the text id, then the start and end of each line that fits width.
     */
    static short[] wrapText(int id, int width, int flag) {
        String s = text(id);
        // Example: width 100 with 6 px glyphs fits 16 characters; at least 1 always fits.
        int perLine = Math.max(1, width / glyphWidth);
        // Each line holds at least one character, so 2 * length + 1 entries always suffice.
        short[] lines = new short[2 * s.length() + 1];
        int count = 1;
        lines[0] = (short) id;
        int start = 0;
        while (start < s.length()) {
            int end = Math.min(start + perLine, s.length());
            // A line breaks at its last space, unless one word fills it.
            if (end < s.length() && s.lastIndexOf(' ', end) > start) {
                end = s.lastIndexOf(' ', end);
            }
            lines[count++] = (short) start;
            lines[count++] = (short) end;
            start = end;
            // Leading spaces of the next line are skipped.
            while (start < s.length() && s.charAt(start) == ' ') {
                start++;
            }
        }
        short[] result = new short[count];
        System.arraycopy(lines, 0, result, 0, count);
        return result;
    }

    /**
     * Id -2 is the music row and -3 the sound row, each with on or off; -10 - k is language k's
     * name.
     */
    static void drawString(Graphics g, int id, int x, int y, int anchor, int flag) {
        String s;
        if (id <= -10) {
            // Id -10 gives language 0's name and -11 gives language 1's.
            s = texts[0][-10 - id];
        } else if (id == -2) {
            s = new StringBuffer().append(text(musicText)).append(" ").append(text(Constants.musicOn ? onText : offText)).toString();
        } else if (id == -3) {
            s = new StringBuffer().append(text(soundText)).append(" ").append(text(Constants.sfxOn ? onText : offText)).toString();
        } else {
            s = text(id);
        }
        drawChars(g, s, 0, s.length(), x, y, anchor);
    }

    /**
     * Draws the wrapped lines from offset on inside rect (left, top, right, bottom). Up and down
     * scroll by a line; the offset is returned to be passed back on the next frame.
     */
    static int drawText(Graphics g, short[] lines, int offset, int[] rect, int anchor, int flag) {
        int count = (lines.length - 1) / 2;
        int visible = (rect[3] - rect[1]) / getRowHeight();
        if (Config.keyStates[Config.ACTION_UP]) {
            Config.keyStates[Config.ACTION_UP] = false;
            offset--;
        }
        if (Config.keyStates[Config.ACTION_DOWN]) {
            Config.keyStates[Config.ACTION_DOWN] = false;
            offset++;
        }
        // With fewer lines than fit, count - visible is negative and the offset stays 0.
        offset = Math.max(0, Math.min(offset, count - visible));
        // clipRect narrows the current clip, so callers set the full clip first.
        g.clipRect(rect[0], rect[1], rect[2] - rect[0], rect[3] - rect[1]);
        // Entry 0 of lines is the text id.
        String s = text(lines[0]);
        int x = rect[0];
        if ((anchor & Graphics.HCENTER) != 0) {
            x = (rect[0] + rect[2]) / 2;
        }
        for (int i = offset; i < count && i < offset + visible; i++) {
            drawChars(g, s, lines[2 * i + 1], lines[2 * i + 2], x, rect[1] + (i - offset) * getRowHeight(), anchor);
        }
        return offset;
    }

    private static void drawChars(Graphics g, String s, int start, int end, int x, int y, int anchor) {
        // The whole run is placed by its total width: 10 characters of 6 px centred move x back by
        // 30.
        x += StreamUtil.anchorOffsetX((end - start) * glyphWidth, anchor);
        y += StreamUtil.anchorOffsetY(glyphHeight, anchor);
        for (int i = start; i < end; i++) {
            // A character with no glyph leaves a blank of one glyph's width.
            int glyph = glyphs.indexOf(s.charAt(i));
            if (glyph >= 0 && image != null) {
                g.drawRegion(image, glyph * glyphWidth, 0, glyphWidth, glyphHeight, 0, x, y, Graphics.TOP | Graphics.LEFT);
            }
            x += glyphWidth;
        }
    }
}
