/*
 * Runs a splash sequence on a ProgressScreen: isDone loads an animation with two named clips and
 * decodes every entry of a resource pack into the shared images array, then paintContent draws
 * whichever clip gamestate selects over a black fill. gamestate starts at 0 (hint clip) and moves
 * to 2 (intro clip) through startOrExit or advanceState; a later startOrExit in state 2 hands the
 * display to GameMidlet.canvas. onResume advances the active clip and forces a synchronous
 * repaint, so each call shows one new frame.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Splash screen: plays the clips from /xjoy.ant, then hands the display
    over to the main screen. */
public final class GameScreen2 extends ProgressScreen {
    private Clip hintClip;   private Clip introClip;
    private Layout layout = Layout.getInstance();
    private int  gamestate = 0;     // 0 = hintClip playing, 2 = introClip playing
    
    /**
     * Static and filled only by isDone, one Image per pack entry in pack order; both clips draw
     * from it, so it must be loaded before any paint.
     */
    public static Image [] images;

    public final int  getProgress() { return 1; }

    public final boolean isDone() {
        try {
            Animation ani = Animation.load("/xjoy.ant");
            this.hintClip = ani.findClip("星级");
            introClip = ani.findClip("老虎机");
            this.hintClip.owner = this;
            introClip.owner = this;
        
            images = new Image[new ResourcePack("/xjoy.bin").size()];
            for (int i = 0; i < images.length; i++) {
                byte[] raw = ResourcePack.readEntry("/xjoy.bin", i).data;
                images[i] = Image.createImage(raw, 0, raw.length);
            }
            // Any failure, including running out of memory while decoding, is caught below:
            // System.gc() runs and false is returned, so the screen reports that it is not done.
            return true;
        } catch (Throwable t) { System.gc(); return false; }
    }

    /**
     * Starts the hint clip whatever gamestate currently is.
     */
    public final void onPause()  { hintClip.start(); }

    public final void paintContent(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, layout.width, layout.height);
       switch (this.gamestate) {
        case 0:
            this.hintClip.draw(g, images, 0, 0, 0, 0, layout.width, layout.height, null);
            return;
        case 2:
            this.introClip.draw(g, images, 0, 0, 0, 0, layout.width, layout.height, null);
            break;
        }
    }
    
    public final void paintProgress(Graphics g, int done, int total) {
    	 g.setColor(0x000000);
         g.fillRect(0, 0, layout.width, layout.height);
    }

    public final void onResume() {
        switch (this.gamestate) {
            case 0:
                this.hintClip.advance();
                break;
            case 2:
                this.introClip.advance();
                break;
        }
       
        layout.repaint();
        layout.serviceRepaints();
    }
    public final void onEnter () { layout.activate(); }
    public final void onExit  () { layout.deactivate(); }
    public final void startOrExit() {

        switch (this.gamestate) {
            case 2:
                Display.getDisplay(GameMidlet.instance).setCurrent(GameMidlet.canvas);
                return;
            default:
                // Any state other than 2 moves to 2 and starts the intro clip, so the next call
                // leaves the screen.
                this.gamestate = 2;
                this.introClip.start();
                break;
        }
    }

    /** Moves from the hint clip to the intro clip state without restarting it. */
    public final void advanceState() {
        switch (this.gamestate) {
            case 0:
                this.gamestate = 2;
                break;
        }
    }
}
