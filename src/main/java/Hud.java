import javax.microedition.lcdui.Graphics;

/**
 * The screen size, taken from the canvas while loading, and the game's heads-up display.
 */
public final class Hud {
    public static int width;
    public static int height;
    public static int centerX;

    /**
     * Clears the screen, then draws the soft keys on the bottom edge and, along the top, the
     * coins, the level and the kills against the level's goal; nothing while only the menu
     * images are loaded (loadMode -1), as on the frame that leaves play.
     */
    public static void draw(Graphics g) {
        if (GameState.loadMode == -1) {
            return;
        }
        // The clip is reset to the full frame before clearing, because earlier drawing may have
        // narrowed it.
        StreamUtil.setClip(g, SpriteLayout.frameBounds);
        g.setColor(0);
        g.fillRect(0, 0, width, height);
        SpriteSheet.drawSprite(g, SpriteLayout.softkeySprite, 0, SpriteLayout.softkeyTop, 0, SpriteLayout.frameBounds, false);
        // The right soft key is anchored at the right edge and mirrored.
        SpriteSheet.drawSprite(g, SpriteLayout.softkeySprite, width, SpriteLayout.softkeyTop, Graphics.RIGHT, SpriteLayout.frameBounds, true);
        StreamUtil.setClip(g, SpriteLayout.frameBounds);
        g.setColor(0xffffff);
        // Example: "120  L3  5/6" means 120 coins, level 3 and 5 of 6 kills.
        g.drawString(new StringBuffer().append(GameState.coins).append("  L").append(GameState.level).append("  ").append(GameState.kills()).append("/").append(GameState.goal).toString(), centerX, 0, Graphics.TOP | Graphics.HCENTER);
    }
}
