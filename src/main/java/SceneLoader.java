/*
 * Loads a target screen's items into the canvas image pool while acting as the current screen,
 * then starts the target and makes it current. In batch mode each paint draws a progress bar and
 * loads one item; otherwise every item loads in the first paint. Items whose index is missing from
 * the current level's mask are skipped but still counted.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class SceneLoader extends Screen {
    private Screen fromScene;
    private Screen toScene;
    /**
     * count is the target's item total, and slot is the next index to try, from 0 up to count.
     */
    public int count;
    public int slot;
    public boolean batch = true;
    public String mask;
    // Comma-separated indices of the items to load for each mode
    public String maskMode1 = ",,0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,";
    public String maskMode2 = ",,0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,";
    public String maskMode3 = ",,0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,";

    public final void pressKey(int keyCode) {
    }

    private boolean loadNextChunk() {
        // Other level values keep the last mask. On the first call level must be 1 to 3, or mask
        // is still null.
        if (GameCanvas.level == 1) {
            this.mask = this.maskMode1;
        } else if (GameCanvas.level == 2) {
            this.mask = this.maskMode2;
        } else if (GameCanvas.level == 3) {
            this.mask = this.maskMode3;
        }

        if (this.slot < this.count) {
            // Surrounding the index with commas matches whole numbers only. Slot 1 finds ",1,"
            // without matching inside ",11,", and slot 16 is skipped under these masks.
            if (this.mask
                    .indexOf((new StringBuffer(",")).append(Integer
                            .toString(this.slot)).append(",")
                            .toString()) >= 0) {
                this.canvas.loadPage((String) this.toScene.items
                        .elementAt(this.slot));
            }

            ++this.slot;
            return true;
        } else {
            return false;
        }
    }

    public final void render() {
        if (!this.batch) {
            for (int i = 0; i < this.count; ++i) {
                this.loadNextChunk();
            }

            this.finish();
        } else {
            // With 4 items, frames show 0, 25, 50 and 75 percent while loading, then a fifth frame
            // shows 100 percent and finishes.
            this.drawProgress(this.slot, this.count);
            if (!this.loadNextChunk()) {
                this.finish();
            }
        }
    }

    private void drawProgress(int done, int total) {
        this.canvas.graphics.setColor(0);
        this.canvas.graphics.fillRect(0, 0, Screen.screenWidth,
                Screen.screenHeight);
        this.canvas.graphics.setColor(16777215);
        Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        this.canvas.graphics.setFont(font);
        this.canvas.graphics.drawString((new StringBuffer("读取..."))
                .append(done * 100 / total).append("%").toString(),
                Screen.screenWidth / 5, Screen.screenHeight / 2 - 4, Graphics.BOTTOM | Graphics.LEFT);
        this.canvas.graphics.setColor(84, 82, 92);
        // The bar width is 3/5 of the screen scaled by done/total, which is 144 px on a 240 px
        // screen when done.
        this.canvas.graphics.fillRect(Screen.screenWidth / 5,
                Screen.screenHeight / 2 + 10, Screen.screenWidth * 3 / 5
                        * done / total, 5);
    }

    public final void releaseKey(int keyCode) {
    }

    public final void release() {
        this.fromScene = null;
        this.toScene = null;
    }

    public final void start(GameCanvas canvas) {
        this.canvas = canvas;
        Screen.screenWidth = 240;
        Screen.screenHeight = 320;
    }

    public final boolean load(Screen from, Screen to, boolean batch) {
        if (to == null) {
            return false;
        } else {
            this.fromScene = from;
            this.toScene = to;
            this.batch = batch;
            if (this.fromScene != null) {
                this.fromScene.release();
            }

            this.count = this.toScene.items.size();
            // With no items the target starts at once, and the loader never becomes current.
            if (this.count <= 0) {
                this.finish();
            } else {
                this.canvas.currentScene = this;
                this.slot = 0;
            }

            return true;
        }
    }

    private void finish() {
        if (this.toScene != null) {
            // The target is started before it becomes current. release then drops both references,
            // so a second finish does nothing.
            this.toScene.start(this.canvas);
            this.canvas.currentScene = this.toScene;
            this.release();
        }
    }
}
