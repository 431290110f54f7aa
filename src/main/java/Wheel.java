/*
 * Draws a building's item count as a cluster of sprites, one slot per 15 items up to eight,
 * turning random slots to the back sprite as items drop. initOffsets must run before any Wheel is
 * built; it fills the shared table of positions each slot picks from at random, so two slots can
 * share a place. paint draws slots at or above the base line first, then those below, so lower
 * sprites cover upper ones.
 */
import javax.microedition.lcdui.Graphics;

public final class Wheel
{

    static void initOffsets()
    {
        offsetTable = new int[maxSlots][2];
        // With gapSmall 3 and gapTiny 2, x runs -10, -7 up to 11 in steps of 3 and y alternates 2,
        // -2.
        startX = -((maxSlots - 1) * SpriteLayout.gapSmall) / 2;
        startY = SpriteLayout.gapTiny;
        for(int i = 0; i < offsetTable.length; i++)
        {
            offsetTable[i][0] = startX;
            offsetTable[i][1] = startY;
            startX += SpriteLayout.gapSmall;
            startY = -startY;
        }

    }

    Wheel(int itemCount)
    {
        slots = 0;
        // Slots are itemCount over step rounded up and capped at maxSlots; 31 items give 3 slots,
        // and count 30 is the highest total that needs fewer slots.
        slots = itemCount / step;
        if(slots * step < itemCount)
            slots++;
        slots = Math.min(slots, maxSlots);
        count = (slots - 1) * step;
        flags = new boolean[slots];
        offsets = new int[slots][2];
        for(int slot = 0; slot < flags.length; slot++)
        {
            flags[slot] = true;
            pick = MathUtil.randomBelow(offsetTable.length);
            offsets[slot][0] = offsetTable[pick][0];
            offsets[slot][1] = offsetTable[pick][1];
        }

    }

    final void paint(Graphics g, Building building)
    {
        // Once items fall to count, the slots still needed are recomputed and the surplus flags
        // cleared. Example: 3 slots and 20 items give needed 2, one flag cleared, count 15; zero
        // items clear every remaining flag and set count to -15.
        if(building.itemCount <= count)
        {
            needed = building.itemCount / step;
            if(needed * step < building.itemCount)
                needed++;
            for(int removed = 0; removed < slots - needed; removed++)
            {
                int attempt;
                // Up to 100 random tries look for a set flag; if all miss, the first set flag is
                // cleared instead.
                for(attempt = 0; attempt < 100; attempt++)
                {
                    pick = MathUtil.randomBelow(flags.length);
                    if(flags[pick])
                    {
                        flags[pick] = false;
                        break;
                    }
                }

                if(attempt == 100)
                {
                    for(int slot = 0; slot < flags.length; slot++)
                        if(flags[slot])
                        {
                            flags[slot] = false;
                            break;
                        }

                }
            }

            slots = needed;
            count = (slots - 1) * step;
        }
        baseX = building.x - GameState.cameraX;
        baseY = SpriteLayout.textY;
        int i = 0;
        do
        {
            if(i >= flags.length)
                break;
            // Cleared slots still draw, with the back sprite chosen by GameState.side instead of
            // the front one.
            if(offsets[i][1] <= 0)
            {
                if(flags[i])
                    spriteId = frontIds[GameState.side];
                else
                    spriteId = backIds[GameState.side];
                drawX = baseX + offsets[i][0];
                drawY = baseY + offsets[i][1];
                SpriteSheet.drawFrame(g, spriteId, drawX, drawY, false, SpriteLayout.frameBounds);
            }
            i++;
        } while(true);
        i = 0;
        do
        {
            if(i >= flags.length)
                break;
            if(offsets[i][1] > 0)
            {
                if(flags[i])
                    spriteId = frontIds[GameState.side];
                else
                    spriteId = backIds[GameState.side];
                drawX = baseX + offsets[i][0];
                drawY = baseY + offsets[i][1];
                SpriteSheet.drawFrame(g, spriteId, drawX, drawY, false, SpriteLayout.frameBounds);
            }
            i++;
        } while(true);
    }

    private static int maxSlots = 8;
    private static int step = 15;
    private int slots;
    private int count;
    private boolean flags[];
    private int offsets[][];
    private static int offsetTable[][];
    private static int startX;
    private static int startY;
    private static int pick;
    private static int needed;
    private static int spriteId;
    private static int drawX;
    private static int drawY;
    private static int baseX;
    private static int baseY;
    private static int frontIds[] = {
        225, 227, 229
    };
    private static int backIds[] = {
        226, 228, 230
    };

}
