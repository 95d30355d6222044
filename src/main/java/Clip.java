import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** A named run of snapshots from an Animation, played one after another on their own times. */
public final class Clip {
    public final String name;
    public GameScreen2 owner;
    private final Snapshot[] snapshots;
    private final PausableTimer timer = new PausableTimer(0L);
    private int current = 0;
    private boolean playing = false;

    public Clip(Snapshot[] snapshots, String name, Object resource, int loops, short flags,
                FrameSet[] frameSets, Object userData) {
        this.snapshots = snapshots;
        this.name = name;
    }

    public static boolean isEqual(Clip clip1, Clip clip2) {
        if (!clip1.name.equals(clip2.name) || clip1.snapshots.length != clip2.snapshots.length) {
            return false;
        }
        for (int i = 0; i < clip1.snapshots.length; i++) {
            if (!Snapshot.isSame(clip1.snapshots[i], clip2.snapshots[i])) {
                return false;
            }
        }
        return true;
    }

    /** Rewinds to the first snapshot and sets its time running. */
    public final void start() {
        this.current = 0;
        this.playing = this.snapshots.length > 0;
        this.startTimer();
    }

    /** Moves on once the current snapshot's time has run out; after the last one tells the owner. */
    public final void advance() {
        if (!this.playing || this.timer.remainingTime() > 0L) {
            return;
        }
        if (this.current + 1 < this.snapshots.length) {
            this.current++;
            this.startTimer();
        } else {
            this.playing = false;
            this.owner.startOrExit();
        }
    }

    private void startTimer() {
        if (this.playing) {
            this.timer.totalTime = this.snapshots[this.current].timestamp;
            this.timer.restart();
            this.timer.pause();
        }
    }

    public final void draw(Graphics g, Image[] images, int x, int y,
                           int clipX, int clipY, int clipW, int clipH, Object userData) {
        if (this.snapshots.length > 0) {
            Snapshot snapshot = this.snapshots[this.current];
            snapshot.getFrameSet().draw(g, images, x + snapshot.x, y + snapshot.y,
                                    clipX, clipY, clipW, clipH, userData, null);
        }
    }
}
