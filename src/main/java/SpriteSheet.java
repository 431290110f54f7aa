/*
 * Loads a packed sprite description and numbered PNG images, then draws sub-images, frames and
 * animations from them. load reads one stream in fixed order: sub-image tables, frame start
 * offsets, frame parts with their offsets, then animation start offsets and entries. All tables
 * are static and replaced by each load. Frame parts and animation entries pack a kind in their top
 * three bits and an index in the low 13, naming a sub-image, a frame or an animation, so drawFrame
 * and drawAnim call each other for nested content.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteSheet
{

    public static void load(String s) throws Exception
    {
        DataInputStream stream = StreamUtil.open(s);
        short count = stream.readShort();
        System.out.println((new StringBuffer()).append("Sub cnt ").append(count).toString());
        subInfo = StreamUtil.readShorts(stream, count);
        subSrcX = StreamUtil.readBytes(stream, count);
        subSrcY = StreamUtil.readBytes(stream, count);
        subW = StreamUtil.readShorts(stream, count);
        subH = StreamUtil.readShorts(stream, count);
        count = stream.readShort();
        System.out.println((new StringBuffer()).append("Frame cnt ").append(count).toString());
        // Frame f's parts run from frameStart[f] up to frameStart[f + 1], so the table needs an
        // entry past the last frame.
        frameStart = StreamUtil.readShorts(stream, count);
        count = stream.readShort();
        frameSub = StreamUtil.readShorts(stream, count);
        subOffX = StreamUtil.readShorts(stream, count);
        subOffY = StreamUtil.readShorts(stream, count);
        count = stream.readShort();
        System.out.println((new StringBuffer()).append("Anim cnt ").append(count).toString());
        animStart = StreamUtil.readShorts(stream, count);
        count = stream.readShort();
        animSub = StreamUtil.readShorts(stream, count);
        stream.close();
        images = new Image[37];
        for(int i = 0; i < 37; i++)
            try
            {
                // With loadMode -1 only images 0 and 23 load; any other mode loads all but those
                // two, so mode 0 loads /5.png and skips /23.png. Skipped or failed slots stay
                // null.
                if(GameState.loadMode == -1 && i != 0 && i != 23 || GameState.loadMode != -1 && (i == 0 || i == 23))
                    continue;
                images[i] = Image.createImage((new StringBuffer()).append("/").append(i).append(".png").toString());
            }
            catch(Exception exception)
            {
                System.out.println((new StringBuffer()).append("Img f ").append(i).toString());
                exception.printStackTrace();
            }

    }

    public static short getWidth(int i)
    {
        return subW[i];
    }

    public static short getHeight(int i)
    {
        return subH[i];
    }

    public static void drawSprite(Graphics g, int sub, int x, int y, int anchor, int clip[], boolean flipX)
    {
        if(sub == -1)
            return;
        short srcX = StreamUtil.unsigned(subSrcX[sub]);
        short srcY = StreamUtil.unsigned(subSrcY[sub]);
        short w = getWidth(sub);
        short h = getHeight(sub);
        x += StreamUtil.anchorOffsetX(w, anchor);
        y += StreamUtil.anchorOffsetY(h, anchor);
        if(clip == null)
            g.setClip(x, y, w, h);
        else
        {
            StreamUtil.setClip(g, clip);
            g.clipRect(x, y, w, h);
        }
        // Low 13 bits pick the image and bits 13 to 15 the transform; masking with 0xffff first
        // drops sign extension, so the shift gives 0 to 7. Example: 0x4005 gives image 5,
        // transform 2.
        int image = subInfo[sub] & 0x1fff;
        int transform = (subInfo[sub] & 0xffff) >> 13;
        if((g.getClipWidth() | g.getClipWidth()) <= 0)
        {
            return;
        } else
        {
            // Anchor 20 is TOP | LEFT because x and y already include the anchor shift; XOR with 2
            // toggles the mirror bit of the MIDP transform.
            g.drawRegion(images[image], srcX, srcY, w, h, flipX ? transform ^ 2 : transform, x, y, 20);
            return;
        }
    }

    public static void drawFrame(Graphics g, int frame, int x, int y, boolean flipX, int clip[])
    {
        if(frame == -1)
        {
            return;
        } else
        {
            short end = frameStart[frame + 1];
            for(int n = frameStart[frame]; n < end; n++)
            {
                // The clip is reset before every part because drawSprite narrows it with clipRect.
                g.setClip(clip[0], clip[1], clip[2] - clip[0], clip[3] - clip[1]);
                int px = x + subOffX[n];
                int py = y + subOffY[n];
                int id = frameSub[n] & 0x1fff;
                int kind;
                // Kind 0 is a sub-image, 1 a nested frame whose parts mirror around its own origin
                // when flipped, and 2 an animation drawn at time 0, its first entry; other kinds
                // draw nothing.
                if((kind = frameSub[n] >> 13) == 0)
                {
                    int w = getWidth(id);
                    // Flipped parts mirror around x. Example: x 100, offset 10, width 20 draws at
                    // 70 instead of 110.
                    if(flipX)
                        px = x - subOffX[n] - w;
                    drawSprite(g, id, px, py, 20, clip, flipX);
                } else
                if(kind == 1)
                    drawFrame(g, id, flipX ? x - subOffX[n] : px, py, flipX, clip);
                else
                if(kind == 2)
                    drawAnim(g, id, flipX ? x - subOffX[n] : px, py, 0, flipX, clip, 0);
            }

            return;
        }
    }

    /**
     * Returns left, top, right, bottom relative to the frame origin as the union of its parts'
     * boxes; frame -1 gives null and a frame with no parts gives all zeros.
     */
    public static int[] frameBounds(int frame)
    {
        if(frame == -1)
            return null;
        int bounds[] = new int[4];
        short end = frameStart[frame + 1];
        for(int n = frameStart[frame]; n < end; n++)
        {
            int id = frameSub[n] & 0x1fff;
            int kind = frameSub[n] >> 13;
            int px = subOffX[n];
            int py = subOffY[n];
            int w = 0;
            int h = 0;
            if(kind == 0)
            {
                w = getWidth(id);
                h = getHeight(id);
            } else
            if(kind == 1)
            {
                int child[] = frameBounds(id);
                px += child[0];
                py += child[1];
                w = child[2] - child[0];
                h = child[3] - child[1];
            }
            // The first part seeds the box and later parts only widen it. Example: 10x10 parts at
            // (0, 0) and (-5, 4) give -5, 0, 10, 14.
            if(n == frameStart[frame])
            {
                bounds[0] = px;
                bounds[1] = py;
                bounds[2] = px + w;
                bounds[3] = py + h;
            } else
            {
                if(bounds[0] > px)
                    bounds[0] = px;
                if(bounds[1] > py)
                    bounds[1] = py;
                if(bounds[2] < px + w)
                    bounds[2] = px + w;
                if(bounds[3] < py + h)
                    bounds[3] = py + h;
            }
        }

        return bounds;
    }

    /**
     * Picks the entry for time, wrapping by the animation's length; kind 1 draws that frame, kind
     * 2 restarts with another animation and the same time, other kinds draw nothing, and anchor is
     * unused. Example: start 10, length 4, time 6 reads animSub[12].
     */
    public static void drawAnim(Graphics g, int anim, int x, int y, int anchor, boolean flipX, int clip[], int time)
    {
        while(true) 
        {
            int n = animStart[anim] + time % animLength(anim);
            short entry = animSub[n];
            int id = entry & 0x1fff;
            int kind = entry >> 13;
            if(kind == 1)
            {
                drawFrame(g, id, x, y, flipX, clip);
                break;
            }
            if(kind != 2)
                break;
            anim = id;
        }
    }

    public static final int animLength(int anim)
    {
        short start = animStart[anim];
        return animStart[anim + 1] - start;
    }

    private static short[] subInfo;
    private static byte subSrcX[];
    private static byte subSrcY[];
    private static short subW[];
    private static short subH[];
    private static short frameStart[];
    private static short frameSub[];
    private static short subOffX[];
    private static short subOffY[];
    private static short animStart[];
    private static short animSub[];
    public static Image images[];
}
