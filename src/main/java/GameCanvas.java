/*
 * Runs the game display: a thread repaints the full 240x320 canvas at most ten times a second, and
 * each paint and key event goes to whichever screen is current. Screens draw through drawPage,
 * which works only while paint has stored the Graphics. Images live in a pool of 50 reusable slots
 * that loadPage fills in order and clearPages empties. Static fields hold progress and items
 * shared across screens, and SceneLoader reads level to pick its load mask.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class GameCanvas extends Canvas implements Runnable {
    /**
     * Shared by all screens; SceneLoader chooses its mask by level 1, 2 or 3, and resetSettings
     * puts these fields back to their start values.
     */
    public static int level = 2;
    public static int stage = 1;
    public static int lives = 3;
    public static int health = 100;
    public static byte[] itemCounts = new byte[]{1, 1, 1};
    public static byte selectedItem = 0;
    public static boolean pausedByHide = false;
    public GameMidlet midlet;
    public Graphics graphics;
    public MenuScene menuScene;
    public GameScreen gameScene;
    public StoryScreen storyScene;
    public SceneLoader loader;
    public Screen currentScene;
    public Thread thread;
    /**
     * Slot pool: pageCount is the index the next loadPage fills, so slots 0 to pageCount-1 are in
     * use.
     */
    public ImageSlot[] pages;
    public int pageCount = 0;
    public final String[] aboutText = new String[]{"", "<关于>", "示例游戏", "开发工作室", "客服电话：", "000-00000000",
            "客服邮箱：", "contact@", "studio.example"};
    public final String[] helpText = new String[]{"", "<游戏介绍>", "", "本作重点放在了三",
            "国中关云长败走麦", "城的这一出戏。玩", "家需要凭借灵敏的", "反应和走位，控制",
            "关羽巧妙的游走于", "敌人巡逻交叉盲点", "之间，尽量避免与", "敌人正面冲突，巧",
            "妙地运用手上的道", "具，在敌人未发现",
            "自己的时候对着敌", "人一招将其击毙是", "过关的关键。只有", "逃出重重围追堵截",
            "，才能逃出生天求", "得救兵解围麦城。", "", "<道具说明>", "",
            " 口粮：用于恢复自身", "       的体力。    ",
            " 竹签：在敌人经过上", "       面的时候会攻", "       击敌人。    ",
            " 土雷：一定时间后会", "       自动引爆，伤", "       及周围人畜。", "",
            "<操作说明>", "", "方向键上/数字键2：",
            "向上移动", "方向键左/数字键4：", "向左移动", "方向键右/数字键6：", "向右移动",
            "方向键下/数字键8：", "向下移动", "确认键/数字键5：", "攻击", "数字键3：", "道具间的切换",
            "数字键1：", "使用道具", "左软键：", "菜单/确定", "右软键：", "暂停/返回"};

    public GameCanvas(GameMidlet midlet) {
        this.midlet = midlet;
        this.setFullScreenMode(true);
        this.pages = new ImageSlot[50];

        for (int i = this.pages.length - 1; i >= 0; --i) {
            this.pages[i] = new ImageSlot();
        }

        this.gameScene = new GameScreen();
        this.storyScene = new StoryScreen();
        this.menuScene = new MenuScene();
        this.loader = new SceneLoader();
        this.loader.start(this);
        // This is a non-batch load, so the menu's items all load in the first paint, or here at
        // once if it has none. Either way, currentScene is set before the constructor returns.
        this.loader.load(null, this.menuScene, false);
    }

    public static void resetSettings() {
        level = 1;
        stage = 1;
        lives = 3;
        health = 100;
        itemCounts = new byte[]{1, 1, 1};
        selectedItem = 0;
    }

    public final void paint(Graphics g) {
        // graphics is non-null only while render runs, so drawPage called outside a paint draws
        // nothing.
        this.graphics = g;
        this.currentScene.render();
        this.graphics = null;
    }

    public final void keyPressed(int keyCode) {
        this.currentScene.pressKey(keyCode);
    }

    public final void hideNotify() {
        // Only a hide during game screen state 0 clears held keys and marks the pause. Level 1
        // stage 2 with introPending still clears keys but leaves pausedByHide unset.
        if (this.currentScene == this.gameScene && this.gameScene.state == 0) {
            KeyState.reset();
            if (this.gameScene.levelIndex == 1 && this.gameScene.stageIndex == 2 && this.gameScene.introPending) {
                return;
            }

            pausedByHide = true;
        }

    }

    public final void keyReleased(int keyCode) {
        this.currentScene.releaseKey(keyCode);
    }

    private void repaintIfReady() {
        try {
            if (this.currentScene == null) {
                return;
            }

            this.repaint(0, 0, 240, 320);
            this.serviceRepaints();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void run() {
        Thread current = Thread.currentThread();

        try {
            while (current == thread) {
                long start = System.currentTimeMillis();
                repaintIfReady();
                long elapsed = System.currentTimeMillis() - start;
                // Keep each frame at least 100 ms long
                if (elapsed < 100L) {
                    // wait needs this object's monitor. A frame that took 30 ms waits 70 ms, while
                    // one of 100 ms or more only yields.
                    synchronized (this) {
                        this.wait(100L - elapsed);
                    }
                } else {
                    Thread.yield();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void clearPages() {
        for (int i = this.pages.length - 1; i >= 0; i--) {
            this.pages[i].clear();
        }

        this.pageCount = 0;
    }

    /**
     * Fills the next free slot and returns it. The slot counts as used even if loadImage failed,
     * and it keeps its old image, which is null after clearPages. A 51st call without clearPages
     * indexes past the array.
     */
    public final ImageSlot loadPage(String path) {
        this.pages[this.pageCount].loadImage(path);
        ++this.pageCount;
        return this.pages[this.pageCount - 1];
    }

    public final ImageSlot getPage(int index) {
        return index >= 0 && index < this.pages.length ? this.pages[index] : null;
    }

    // Draws a clipped part of the image; when normal is false the image is mirrored
    public final void drawPage(int x, int y, ImageSlot slot, int offsetX, int offsetY, int width, int height, boolean normal) {
        if (slot.image != null && this.graphics != null) {
            if (normal) {
                this.graphics.setClip(x, y, width, height);
                // Shifting the image by the offset puts image pixel (offsetX, offsetY) at (x, y).
                // For example, offsetX 32 with width 16 shows image columns 32 to 47.
                this.graphics.drawImage(slot.image, x - offsetX, y - offsetY, Graphics.TOP | Graphics.LEFT);
                this.graphics.setClip(0, 0, 240, 320);
            } else {
                this.graphics.setClip(x, y, width, height);
                // The whole image is mirrored first, so offsetX counts from the mirrored left
                // edge, which is the original right edge.
                this.graphics.drawRegion(slot.image, 0, 0, slot.image.getWidth(), slot.image.getHeight(),
                        Sprite.TRANS_MIRROR, x - offsetX, y - offsetY, Graphics.TOP | Graphics.LEFT);
                this.graphics.setClip(0, 0, 240, 320);
            }

        }
    }

    public final void start() {
        // Each call makes a new thread. An earlier run loop ends at its next check, because thread
        // no longer refers to it, and the same happens after stop nulls the field.
        this.thread = new Thread(this);
        this.thread.start();
    }

    public final void stop() {
        try {
            // If destroyApp throws, the rest is skipped and thread stays set, so the frame loop
            // keeps running.
            this.midlet.destroyApp(true);
            this.midlet.notifyDestroyed();
            this.midlet = null;
            this.thread = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
