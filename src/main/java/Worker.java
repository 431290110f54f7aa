import javax.microedition.lcdui.Graphics;

/**
 * One worker of a WorkGroup. It works through its kind's timeout, then takes the kind's amount out
 * of the owner's storage, and is drawn with the kind's animation at its slot over the building.
 */
public final class Worker {
    /**
     * Shared by all workers. Slots repeat once it passes the length of layout: with four slots,
     * the fifth worker takes slot 0.
     */
    private static int nextSlot = 0;
    private ActionInfo kind;
    private WorkGroup group;
    private int slot;
    boolean assigned = false;
    // Below 0 while waiting for its turn, then the ms worked.
    int progress;

    Worker(ActionInfo kind, WorkGroup group) {
        this.kind = kind;
        this.group = group;
        // The workers of a group take neighbouring slots of WorkGroup.layout.
        this.slot = nextSlot++ % WorkGroup.layout.length;
    }

    final void assign() {
        this.assigned = true;
        // A random wait spreads the workers' turns over one timeout.
        this.progress = -MathUtil.randomBelow(this.kind.timeout);
    }

    final void release() {
        this.assigned = false;
        this.progress = 0;
    }

    final void tick(int ms) {
        if (this.assigned) {
            this.progress += ms;
        }
    }

    final void update(WorkGroup workGroup) {
        if (this.assigned && this.progress >= this.kind.timeout) {
            // displayedStorage snaps to the new storage.
            workGroup.owner.storage -= this.kind.amount;
            workGroup.owner.displayedStorage = workGroup.owner.storage;
            // Reset to 0, so any ms past the timeout are dropped rather than carried over.
            this.progress = 0;
        }
    }

    final void draw(Graphics g) {
        int frame = 0;
        // Waiting workers show frame 0. For example, 450 ms with a spriteX of 150 gives frame 3.
        if (this.progress > 0) {
            frame = this.progress / SpriteLayout.spriteX[this.kind.spriteIndex];
        }
        SpriteSheet.drawAnim(g, this.kind.spriteIndex, this.group.owner.x - GameState.cameraX + WorkGroup.layout[this.slot][0], SpriteLayout.rowY + WorkGroup.layout[this.slot][1] - this.kind.offset, 0, false, SpriteLayout.frameBounds, frame);
    }
}
