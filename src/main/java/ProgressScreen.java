/*
 * Base for screens that report completion and draw their own content. Lifecycle hooks do nothing
 * by default, and paintProgress draws a percentage bar sized from the Layout instance.
 */
import javax.microedition.lcdui.Graphics;

public abstract class ProgressScreen {
    public abstract boolean isDone();

    public abstract int getProgress();

    public abstract void paintContent(Graphics graphics);

    public void paintProgress(Graphics graphics, int current, int total) {
        drawProgressBar(graphics, current, total, Layout.getInstance());
    }

    public void onEnter() {
    }

    public void onExit() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    private static final void drawProgressBar(Graphics g, int current, int total, Layout layout) {
        // The bar spans three quarters of the width: 180 px for a 240 px layout.
        int barWidth = layout.width - (layout.width >> 2);
        // The background uses whatever color the caller set last.
        g.fillRect(0, 0, layout.width, layout.height);
        g.setColor(8421504);
        g.drawString((new StringBuffer(String.valueOf(100 * current / total)))
                .append("%").toString(),
                layout.centerX + (barWidth >> 1),
                layout.centerY + 3,
                Graphics.TOP | Graphics.RIGHT);
        // This rectangle sits 2 px right of and 2 px below the next one, so only its right and
        // bottom edges stay visible.
        g.fillRect(
                layout.centerX - (barWidth >> 1) + 2,
                layout.centerY - 3,
                barWidth,
                5);
        g.setColor(15658734);
        g.fillRect(
                layout.centerX - (barWidth >> 1),
                layout.centerY - 5,
                barWidth,
                5);
        g.setColor(16744448);
        // The fill is inset 1 px and scaled by current/total. At 1 of 2 with a 180 px bar, that is
        // (178 * 1) / 2 = 89 px, and total must be nonzero.
        g.fillRect(
                layout.centerX - ((barWidth >> 1) - 1),
                layout.centerY - 4,
                (barWidth - 2) * current / total,
                3);
    }
}
