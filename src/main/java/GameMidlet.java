/*
 * Builds and shows the canvas, which starts loading the menu, then gives a 240x320 Layout a
 * GameScreen2 scene and shows it. startApp starts the canvas frame thread.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class GameMidlet extends MIDlet {
    public static GameCanvas canvas;
    public static GameMidlet instance;
    public Display display;

    public GameMidlet() {
        instance = this;
        this.display = Display.getDisplay(this);
        canvas = new GameCanvas(this);
        this.display.setCurrent(canvas);
        Layout layout;
        (layout = Layout.create(this, 240, 320, -6, -7)).setScene(new GameScreen2());
        layout.show();
    }

    public void pauseApp() {
    }

    public void startApp() throws MIDletStateChangeException {
        // Each call creates a new frame thread, replacing the previous one.
        canvas.start();
    }

    public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
    }
}
