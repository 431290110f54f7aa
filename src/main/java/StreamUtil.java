import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

/**
 * Reads the resource files and turns MIDP anchors and left, top, right, bottom rectangles into
 * drawing offsets and clips.
 */
public final class StreamUtil {

    /**
     * Opens resource "/" + name; a missing resource throws.
     */
    public static DataInputStream open(String name) throws IOException {
        // The leading "/" reads from the jar root, not from the class's package.
        InputStream is = StreamUtil.class.getResourceAsStream(new StringBuffer().append("/").append(name).toString());
        if (is == null) {
            throw new IOException(name);
        }
        return new DataInputStream(is);
    }

    public static short[] readShorts(DataInputStream stream, int count) throws IOException {
        short[] values = new short[count];
        for (int i = 0; i < count; i++) {
            values[i] = stream.readShort();
        }
        return values;
    }

    public static byte[] readBytes(DataInputStream stream, int count) throws IOException {
        byte[] values = new byte[count];
        // readFully throws if the stream ends before count bytes are read.
        stream.readFully(values);
        return values;
    }

    public static short unsigned(byte value) {
        // Example: byte 0xF0 gives 240 rather than -16.
        return (short) (value & 0xff);
    }

    /**
     * How far to move x so that a w wide image lies as the anchor asks; LEFT and 0 move nothing.
     */
    public static int anchorOffsetX(int w, int anchor) {
        // HCENTER is checked first, so it wins when RIGHT is also set.
        if ((anchor & Graphics.HCENTER) != 0) {
            // Integer halving: a width of 7 moves x by -3.
            return -w / 2;
        }
        if ((anchor & Graphics.RIGHT) != 0) {
            return -w;
        }
        return 0;
    }

    public static int anchorOffsetY(int h, int anchor) {
        if ((anchor & Graphics.VCENTER) != 0) {
            return -h / 2;
        }
        if ((anchor & Graphics.BOTTOM) != 0) {
            return -h;
        }
        return 0;
    }

    /**
     * clip is left, top, right, bottom.
     */
    public static void setClip(Graphics g, int[] clip) {
        // Example: {0, 20, 176, 200} becomes a clip at 0, 20 that is 176 wide and 180 high.
        g.setClip(clip[0], clip[1], clip[2] - clip[0], clip[3] - clip[1]);
    }
}
