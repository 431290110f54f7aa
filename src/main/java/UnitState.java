/**
 * The states of a unit in play.
 */
public final class UnitState {
    // At its post, or a raider source at the far end: it does not move.
    static final byte STAND = 0;
    // Walking toward its target.
    static final byte WALK = 1;
    // Held in a Lane.
    static final byte WAIT = 2;
    // Let out of a Lane, walking on.
    static final byte REMOVED = 3;
    // A beaten villager walking to GameState.fallbackTarget.
    static final byte DEAD = 4;
}
