import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Draws FrameSet parts for a caller that draws them itself; FrameSet draws them when it is null. */
public interface DrawCallback {
    void drawPart(Graphics g, Image image, int srcX, int srcY, int w, int h,
                  int rot, int destX, int destY, Object userData);
}
