/*
 * Delayed trigger. While idle, advance asks shouldStart at most once per game frame. Once started,
 * it adds up dt, and every call after elapsed reaches duration reports fired and hands next to
 * target through setBehavior. update calls next's update and then drops next and target.
 */
package unnamed;

public abstract class TimedAction extends BaseScreen {

    public int elapsed;
    public int duration;
    public int posY;
    public int posX;
    /**
     * Starting at -1 means the first frame check runs for any non-negative frame count.
     */
    public long lastTick = -1;
    public ImageObject target;
    public TimedAction next;
    public boolean running = false;
    private boolean fired = false;

    public final void update() {
        if (this.next != null) {
            this.next.update();
            this.next = null;
        }
        this.target = null;
    }

    public final void clearFired() {
        this.fired = false;
    }

    public final void setPosition(int x, int y) {
        this.posX = x;
        this.posY = y;
    }

    public abstract boolean shouldStart(int dt);

    public final boolean advance(int dt) {
        // fired is reset on each call, so it reports only the current call.
        this.fired = false;
        if (this.running) {
            this.elapsed += dt;
            if (this.elapsed >= this.duration) {
                this.fired = true;
                if (this.next != null) {
                    // target must be set whenever next is non-null.
                    this.target.setBehavior(this.next);
                }
            }
        } else if (this.lastTick != game.frameCount) {
            // checked at most once per frame
            this.lastTick = game.frameCount;
            if (this.shouldStart(dt)) {
                this.running = true;
                this.elapsed = 0;
            }
        }
        return this.fired;
    }
}
