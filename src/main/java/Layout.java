/*
 * Keeps one full-screen canvas, built by create and reached through getInstance, that shows a
 * ProgressScreen and polls it from its own thread. show puts the canvas on the display and enters
 * the screen. activate starts the loop, which about every 100 ms paints progress until the screen
 * reports done. It then switches once to painting the content, and from then on only calls
 * onResume each tick. deactivate ends the loop, and hiding the canvas exits the screen.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

/** Full-screen canvas that runs one ProgressScreen: its progress until it is done, then its content. */
public final class Layout extends Canvas implements Runnable {
    /**
     * Set by create, which replaces any earlier canvas; getInstance returns null until create has
     * run.
     */
    private static Layout instance;
    public final int width;
    public final int height;
    public final int centerX;
    public final int centerY;
    private final MIDlet midlet;
    private ProgressScreen scene;
    private Thread thread;
    private boolean done = false;

    private Layout(MIDlet midlet, int width, int height) {
        this.setFullScreenMode(true);
        this.midlet = midlet;
        this.width = width;
        this.height = height;
        // Halves by shift, so a 240 by 320 canvas centres on 120, 160.
        this.centerX = width >> 1;
        this.centerY = height >> 1;
    }

    public static Layout create(MIDlet midlet, int width, int height, int leftSoftKey, int rightSoftKey) {
        instance = new Layout(midlet, width, height);
        return instance;
    }

    public static Layout getInstance() {
        return instance;
    }

    public final void setScene(ProgressScreen scene) {
        this.scene = scene;
    }

    public final void show() {
        Display.getDisplay(this.midlet).setCurrent(this);
        this.scene.onEnter();
    }

    public final void activate() {
        this.thread = new Thread(this);
        this.thread.start();
    }

    public final void deactivate() {
        // run stops at its next check, because its thread no longer matches this field; a second
        // activate before then stops the old loop the same way.
        this.thread = null;
    }

    public final void run() {
        Thread current = Thread.currentThread();
        try {
            while (current == this.thread) {
                long start = System.currentTimeMillis();
                if (this.done) {
                    this.scene.onResume();
                } else {
                    // done is never cleared, so onPause runs only once, and the repaint below
                    // already paints the content.
                    if (this.scene.isDone()) {
                        this.done = true;
                        this.scene.onPause();
                    }
                    this.repaint();
                    this.serviceRepaints();
                }
                long elapsed = System.currentTimeMillis() - start;
                // Pads each tick to about 100 ms; a tick that took longer is followed at once
                // without sleeping.
                if (elapsed < 100L) {
                    Thread.sleep(100L - elapsed);
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    protected final void paint(Graphics g) {
        if (this.done) {
            this.scene.paintContent(g);
        } else {
            this.scene.paintProgress(g, this.scene.getProgress(), 1);
        }
    }

    protected final void hideNotify() {
        this.scene.onExit();
    }

    /** Draws an image region, turning FrameSet's rotation code into the MIDP transform. */
    public static void drawPart(Graphics g, Image image, int srcX, int srcY, int w, int h,
                                int rot, int destX, int destY, int anchor) {
        int transform;
        switch (rot) {
            // Codes come in pairs that share a transform, 4 alone gives a quarter turn, and any
            // other code draws unturned.
            case 1: case 10: transform = Sprite.TRANS_MIRROR; break;
            case 2: case 9: transform = Sprite.TRANS_MIRROR_ROT180; break;
            case 3: case 8: transform = Sprite.TRANS_ROT180; break;
            case 4: transform = Sprite.TRANS_ROT90; break;
            case 5: case 18: transform = Sprite.TRANS_MIRROR_ROT270; break;
            case 6: case 17: transform = Sprite.TRANS_MIRROR_ROT90; break;
            case 7: case 16: transform = Sprite.TRANS_ROT270; break;
            default: transform = Sprite.TRANS_NONE; break;
        }
        // A region without width or height draws nothing.
        if (w > 0 && h > 0) {
            g.drawRegion(image, srcX, srcY, w, h, transform, destX, destY, anchor);
        }
    }
}
