/*
 * Plays a scrolling story screen between levels. Each render call either draws one frame, which is
 * a four-frame sprite loop over a background with text moving up one pixel per frame, or hands off
 * to the next scene once a key press or the end of the text sets finished. start must run before
 * render, because it binds the canvas, picks the chapter lines from GameCanvas.level and fetches
 * the image pages used for drawing.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class StoryScreen extends Screen
{

    public StoryScreen()
    {
        finished = false;
        frame = 0;
        lineIndex = 0;
        scrollOffset = 0;
        lines = new String[0];
        items = new Vector();
        items.addElement("/images/shellBG.png");
        items.addElement("/images/shellOBJ.png");
    }

    public final void pressKey(int keyCode)
    {
        finished = true;
    }

    public final void render()
    {
        if(finished)
        {
            finished = false;
            // Levels 1 to 3 continue into the game scene, while level 4 and above reset level and
            // stage to 1 and go to the menu.
            if(GameCanvas.level < 4)
            {
                canvas.loader.load(this, canvas.gameScene, true);
                return;
            } else
            {
            	GameCanvas.level = 1;
            	GameCanvas.stage = 1;
                canvas.loader.load(this, canvas.menuScene, false);
                return;
            }
        } else
        {
            drawStory();
            return;
        }
    }

    private void drawStory()
    {
        clearScreen(canvas.graphics);
        // The 96-pixel background strip is centred and lifted 40 pixels, so on a 208-high screen
        // its top is (208-96)/2-40 = 16.
        canvas.drawPage(0, (screenHeight - 96) / 2 - 40, background, 0, 0, screenWidth, 96, true);
        drawSprite(frame % 4, (screenWidth - 94) / 2 - 15, (screenHeight - 68) / 2 - 40);
        // Text starts 10 pixels below the strip's bottom with the same lift, so on a 208-high
        // screen that is 152+10-40 = 122.
        if(drawText(canvas.graphics, lines, lineIndex, 5, ((screenHeight + 96) / 2 + 10) - 40))
            finished = true;
        frame++;
    }

    private static void clearScreen(Graphics g)
    {
        // Resetting the clip first is needed because drawText returns with its narrow one-line
        // clip still set.
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0x000000);
        g.fillRect(0, 0, screenWidth, screenHeight);
    }

    // Draws the scrolling text in three bands of increasing brightness; returns true once every line has scrolled past.
    private boolean drawText(Graphics g, String text[], int firstLine, int maxLines, int top)
    {
        Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        g.setFont(font);
        int lineHeight = font.getHeight();
        if(firstLine < 0)
            firstLine = 0;
        // lineIndex rises once per lineHeight frames, so this is how the end of the text is
        // reported to drawStory, which sets finished for the next render.
        if(firstLine > text.length)
            return true;
        g.setColor(0x7d7d7d);
        // The dim pass fills a five-line band, and the next passes overdraw the same text with
        // clips of three lines and then the middle line, so brightness peaks at the centre.
        g.setClip(0, top, screenWidth, 5 * lineHeight);
        // Each translate is undone after its loop so the next setClip works in screen coordinates.
        g.translate(0, -scrollOffset);
        // The loop draws up to maxLines+1 lines, one more than the band holds, so a line entering
        // from below is already drawn while scrolling.
        for(int j = firstLine; j < text.length && j - firstLine <= maxLines; j++)
            g.drawString(text[j], 20, top + (j - firstLine) * lineHeight, Graphics.TOP | Graphics.LEFT);

        g.translate(0, scrollOffset);
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0xbebebe);
        g.setClip(0, top + lineHeight, screenWidth, 3 * lineHeight);
        g.translate(0, -scrollOffset);
        for(int j = firstLine; j < text.length && j - firstLine <= maxLines; j++)
            g.drawString(text[j], 20, top + (j - firstLine) * lineHeight, Graphics.TOP | Graphics.LEFT);

        g.translate(0, scrollOffset);
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0xffffff);
        g.setClip(0, top + 2 * lineHeight, screenWidth, lineHeight);
        g.translate(0, -scrollOffset);
        for(int j = firstLine; j < text.length && j - firstLine <= maxLines; j++)
            g.drawString(text[j], 20, top + (j - firstLine) * lineHeight, Graphics.TOP | Graphics.LEFT);

        // With a lineHeight of 13, the offset wraps to 0 and lineIndex advances every 13 frames,
        // which keeps the motion continuous.
        scrollOffset++;
        if(scrollOffset >= lineHeight)
        {
            scrollOffset = 0;
            lineIndex++;
        }
        g.setColor(0);
        return false;
    }

    private void drawSprite(int frameIndex, int x, int y)
    {
        // Sprite cells are stacked vertically 68 pixels apart, so frameIndex 2 reads from y 136.
        canvas.drawPage(x, y, soldier, 0, 68 * frameIndex, 94, 68, true);
    }

    public final void releaseKey(int keyCode)
    {
    }

    public final void release()
    {
        // canvas is assigned in start, so this check covers release on a screen that was never
        // started.
        if(canvas != null)
            canvas.clearPages();
    }

    public final void start(GameCanvas gameCanvas)
    {
        canvas = gameCanvas;
        finished = false;
        frame = 0;
        lineIndex = 0;
        lines = null;
        if(GameCanvas.level == 1)
            lines = chapter1Lines;
        else
        if(GameCanvas.level == 2)
            lines = chapter2Lines;
        else
        if(GameCanvas.level == 3)
            lines = chapter3Lines;
        else
        if(GameCanvas.level == 4)
            lines = chapter4Lines;
        // Page 0 is drawn as the background and page 1 as the sprite sheet.
        background = canvas.getPage(0);
        soldier = canvas.getPage(1);
    }

    /**
     * This flag is set by a key press or the end of the text, and render clears it as it switches
     * scene.
     */
    public boolean finished;
    public int frame;
    public int lineIndex;
    /**
     * This is the pixel offset within the current line, from 0 to lineHeight-1.
     */
    public int scrollOffset;
    private ImageSlot background;
    private ImageSlot soldier;
    private String lines[];
    /**
     * The three empty entries make the first words start on the fourth row, below the white middle
     * row, and scroll up into it.
     */
    public String chapter1Lines[] = (new String[] {
        "", "", "", " \u5415\u8499\u5c0f\u8d3c\uff0c\u7adf\u7136\u6740\u6211", " \u5c06\u9886\uff0c\u593a\u6211\u9a6c\u5339\u3002\u770b", " \u6211\u95ef\u51fa\u57ce\u533a\u6c42\u5f97\u6551\u5175", 
        " \u600e\u4e48\u6536\u62fe\u4ed6\u3002"
    });
    public String chapter2Lines[] = (new String[] {
        "", "", "", " \u57ce\u5df2\u51fa\uff0c\u524d\u9762\u662f\u7247\u8352", " \u7620\u5730\uff0c\u654c\u4eba\u7684\u9632\u5b88\u5fc5", " \u5c06\u66f4\u4e3a\u4e25\u5bc6\uff0c\u6211\u5f97\u5c0f", 
        " \u5fc3\u624d\u662f\u3002"
    });
    public String chapter3Lines[] = (new String[] {
        "", "", "", " \u597d\u4e0d\u5bb9\u6613\u95ef\u51fa\u4e86\u8352\u7620", " \u5730\uff0c\u524d\u9762\u7684\u68ee\u6797\u5fc5\u7136", " \u5371\u673a\u91cd\u91cd\u3002\u5c0f\u5fc3\u4e3a\u4e0a", 
        " \uff0c\u4e0d\u53ef\u8f7b\u6613\u5984\u4e3a\u3002"
    });
    public String chapter4Lines[] = (new String[] {
        "", "", "", " \u51b2\u51fa\u4e86\u654c\u4eba\u7684\u9632\u5b88\uff0c", " \u5f85\u6211\u56de\u53bb\u5411\u519b\u4e8b\u7980\u660e", " \u6b64\u5904\u7684\u60c5\u51b5\uff0c\u5415\u8499\u5c0f", 
        " \u8d3c\u6d3b\u4e0d\u957f\u4e86\u3002"
    });
}
