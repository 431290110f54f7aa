/**
 * What the workers of a WorkGroup do: the animation they are drawn with, its icon, how much each
 * worker takes out of the owner's storage and after how many ms, and how far above its slot it is
 * drawn. WorkGroup.initLayout builds the three kinds.
 */
public final class ActionInfo {
    static ActionInfo IDLE;
    static ActionInfo GATHER;
    static ActionInfo BUILD;
    int spriteIndex;
    int iconId;
    /**
     * Taken from the owner's storage by each worker; GameState.reset stocks the bar with five
     * times this.
     */
    int amount;
    /**
     * Milliseconds a worker waits before it takes amount.
     */
    int timeout;
    int offset;
}
