/*
 * Holds one image that is loaded from a resource path or dropped. loadImage returns 0 on success
 * and -1 on IOException, and the failure keeps the previous image.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ImageSlot {
    public Image image = null;

    public final int loadImage(String imagePath) {
        try {
            this.image = Image.createImage(imagePath);
            this.image.getWidth();
            this.image.getHeight();
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    public final void clear() {
        this.image = null;
    }
}
