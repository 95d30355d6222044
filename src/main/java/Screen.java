/*
 * Base for game screens, which are started with a canvas, receive key presses and releases,
 * render, and are released; the screen size is static and shared.
 */
import java.util.Vector;

public abstract class Screen {
    public GameCanvas canvas;
    public int itemState;
    public Vector items;
	// 状态
	public int state = 0;
	public static int screenWidth = 240;
	public static int screenHeight = 320;
	public abstract void start(GameCanvas canvas);
	public abstract void release();
	public abstract void pressKey(int keyCode);
	public abstract void releaseKey(int keyCode);
	public abstract void render();
}
