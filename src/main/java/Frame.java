/**
 * Holds x, y and width arrays as int and byte, plus a type byte.
 */
public final class Frame
{
    public int[] xs;
    public byte[] xBytes;
    public int[] ys;
    public byte[] yBytes;
    public int[] widths;
    public byte[] widthBytes;
    public byte type;
}
