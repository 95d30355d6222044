/*
 * Drives the menu's exit and more-games buttons and checks that each ends the MIDlet, counting the
 * platform requests that the emulator reports through its message listener.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/** Job 5: more games and exit ask the platform for the channel and end the MIDlet. */
@RunWith(EmulatorRunner.class)
public class ExitTest {
    private static final String REQUEST = "the following URL: http://games.example";
    private static final StringBuffer MESSAGES = new StringBuffer();
    // made before any test ends the MIDlet, whose resources go with it
    private static final Play EXIT = menu();
    private static final Play MORE_GAMES = menu();
    private static final Play QUIT = menu();

    private static Play menu() {
        MenuScene.started = true;
        return new Play().frames(1);
    }

    private static void select(Play play, int button) {
        for (int i = 0; i < button; i++) {
            play.key(-2);
        }
        play.key(-5).frames(13);
    }

    private static void assertEnded(Play play, int requests) throws InterruptedException {
        // Gives the MIDlet time to finish ending before the checks.
        Thread.sleep(300);
        assertNull(play.canvas.midlet);
        assertNotSame(GameMidlet.instance, MIDletBridge.getCurrentMIDlet());
        // split with limit -1 keeps trailing empty parts, so the parts minus one count every
        // occurrence: text ending in two requests splits into three parts.
        assertEquals(requests, MESSAGES.toString().split(REQUEST, -1).length - 1);
    }

    static {
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable throwable) {
                MESSAGES.append(text).append('\n');
            }
        });
    }

    @Test
    public void exitConfirmsThenTheChannelPageRequestsTheChannelAndEnds() throws Exception {
        // Four downs reach the fifth button, exit, which opens confirm state 4; the right soft key
        // returns to the menu, and the left one goes on to the channel page, state 5.
        select(EXIT, 4);
        assertEquals(4, EXIT.canvas.menuScene.state);
        EXIT.key(-7);
        assertEquals(0, EXIT.canvas.menuScene.state);
        select(EXIT, 4);
        EXIT.key(-6);
        assertEquals(5, EXIT.canvas.menuScene.state);
        MESSAGES.setLength(0);
        EXIT.key(-6);
        assertEnded(EXIT, 1);
    }

    @Test
    public void moreGamesRequestsTheChannelAndTheChannelPageRightSoftKeyEndsWithoutOne() throws Exception {
        MESSAGES.setLength(0);
        select(MORE_GAMES, 3);
        assertEnded(MORE_GAMES, 1);
        select(QUIT, 4);
        QUIT.key(-6).key(-7);
        // MESSAGES still holds the more-games request, so a count of 1 means the right soft key on
        // the channel page added none.
        assertEnded(QUIT, 1);
    }
}
