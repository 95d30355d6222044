/*
 * Checks start-up with the running MIDlet: the host splash, a GameScreen2 splash shown through
 * Layout before the display returns to the game canvas, the PausableTimer pause toggle, and the
 * loader moving from the menu to the game scene. await polls the Display every 20 ms up to 500
 * times. It returns whatever is current at the end, so a timeout fails an assertSame instead of
 * throwing.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Jobs 1 and 2: the splash from the shipped files, and the loader. */
@RunWith(EmulatorRunner.class)
public class StartTest {
    @Test
    public void splashPlaysBothClipsThenHandsTheDisplayToTheGameCanvas() throws Exception {
        Display display = Display.getDisplay(GameMidlet.instance);
        // the host's own start-up splash ends first
        assertSame(GameMidlet.canvas, await(display, GameMidlet.canvas));
        // The layout is 240 by 320 with keys -6 and -7. The start time taken just before show
        // bounds the two clips at two seconds or more.
        Layout layout = Layout.create(GameMidlet.instance, 240, 320, -6, -7);
        layout.setScene(new GameScreen2());
        long start = System.currentTimeMillis();
        layout.show();
        assertSame(layout, await(display, layout));
        assertSame(GameMidlet.canvas, await(display, GameMidlet.canvas));
        // each clip of /xjoy.ant lasts one second
        assertTrue(System.currentTimeMillis() - start >= 2000);
        // The splash loads exactly one image.
        assertEquals(1, GameScreen2.images.length);
        // resuming starts the canvas on show again and makes no other
        GameMidlet.instance.startApp();
        assertSame(GameMidlet.canvas, display.getCurrent());
    }

    @Test
    public void theClipTimerPausesAndResumes() throws Exception {
        PausableTimer timer = new PausableTimer(1000L);
        // a restarted timer stands still until pause sets it going, as Clip does
        timer.pause();
        Thread.sleep(100);
        timer.pause();
        long left = timer.remainingTime();
        assertTrue(left <= 900);
        Thread.sleep(100);
        assertEquals(left, timer.remainingTime());
        timer.pause();
        Thread.sleep(100);
        assertTrue(timer.remainingTime() <= left - 100);
    }

    private static Displayable await(Display display, Displayable expected) throws InterruptedException {
        for (int i = 0; i < 500 && display.getCurrent() != expected; i++) {
            Thread.sleep(20);
        }
        return display.getCurrent();
    }

    @Test
    public void loaderLoadsTheMenuAtOnceAndTheGameScreenWithItsProgressBar() {
        // One frame shows the menu at once with 4 pages, the first 240 pixels wide.
        Play play = new Play().frames(1);
        assertSame(play.canvas.menuScene, play.canvas.currentScene);
        assertEquals(4, play.canvas.pageCount);
        assertEquals(240, play.canvas.getPage(0).image.getWidth());

        GameCanvas.resetSettings();
        // load with true first empties the pages. Two frames later the loader scene is current,
        // with 2 pages and its progress bar drawn at the checked pixel.
        play.canvas.loader.load(play.canvas.menuScene, play.canvas.gameScene, true);
        assertEquals(0, play.canvas.pageCount);
        play.frames(2);
        assertSame(play.canvas.loader, play.canvas.currentScene);
        assertEquals(2, play.canvas.pageCount);
        assertEquals(0x54525c, play.pixel(50, 172));
        // Fourteen more frames finish the load: the game scene at level 1 is current, with 15
        // pages.
        play.frames(14);
        assertSame(play.canvas.gameScene, play.canvas.currentScene);
        assertEquals(15, play.canvas.pageCount);
        assertEquals(1, play.canvas.gameScene.levelIndex);
    }
}
