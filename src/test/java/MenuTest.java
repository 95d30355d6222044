/*
 * Walks the title, the main menu, the help and about lists and the start of a new game through
 * Play, checking the menu state and the current scene after each key. The key codes are -1 up, -2
 * down, -5 select, -6 and -7 the left and right soft keys, and 50 and 53 number keys.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Jobs 3, 4 and 6: title and main menu, help and about lists, new game and story. */
@RunWith(EmulatorRunner.class)
public class MenuTest {
    private static final int PRESS_FRAMES = 13;

    private static Play menu() {
        MenuScene.started = false;
        Play play = new Play().frames(2);
        // With started cleared, two frames leave the title up at state -1, and any key, here 50,
        // opens the menu.
        assertEquals(-1, play.canvas.menuScene.state);
        return play.key(50);
    }

    @Test
    public void anyKeyOpensTheMenuAndSelectRunsTheButtonAfterThePressAnimation() {
        Play play = menu();
        MenuScene menu = play.canvas.menuScene;
        assertEquals(0, menu.state);
        play.key(-1).key(-5).frames(PRESS_FRAMES - 2);
        // The frame painted while select is held counts, so after 12 frames the button has not yet
        // run, and it runs on the 13th.
        assertEquals(0, menu.state);
        play.frames(1);
        // up from the first button wrapped to the fifth, exit, which opens its confirm page
        assertEquals(4, menu.state);
    }

    @Test
    public void buttonsLeadToTheirScreensWithFiveAndTheLeftSoftKeyAlsoSelecting() {
        Play play = menu();
        MenuScene menu = play.canvas.menuScene;
        play.key(-7).frames(PRESS_FRAMES);
        // The right soft key does not select on the menu.
        assertEquals(0, menu.state);
        play.key(-2).key(53).frames(PRESS_FRAMES);
        assertEquals(1, menu.state);
        play.key(-6);
        // Leaving help with the left soft key puts the cursor back on the first button, which is
        // why two downs then reach about.
        play.key(-2).key(-2).key(-6).frames(PRESS_FRAMES);
        assertEquals(2, menu.state);
        play.key(-7);
        for (int i = 0; i < 5; i++) {
            play.key(-2);
        }
        play.key(-5).frames(PRESS_FRAMES);
        // five downs wrapped back to the first button, the new game
        assertSame(play.canvas.storyScene, play.canvas.currentScene);
    }

    @Test
    public void helpAndAboutListsScrollWithWrapAndReturnToTheFirstButton() {
        Play play = menu();
        MenuScene menu = play.canvas.menuScene;
        play.key(-2).key(-5).frames(PRESS_FRAMES);
        assertEquals(1, menu.state);
        play.key(-1);
        // Up from the first line wraps to the last, and down from the last wraps back to 0.
        assertEquals(play.canvas.helpText.length - 1, menu.helpScrollIndex);
        play.key(-2);
        assertEquals(0, menu.helpScrollIndex);
        play.key(-2);
        assertEquals(1, menu.helpScrollIndex);
        play.key(-5);
        assertEquals(0, menu.state);

        play.key(-2).key(-2).key(-5).frames(PRESS_FRAMES);
        assertEquals(2, menu.state);
        play.key(-1).key(-1);
        // Two ups from the top wrap to the last line and then move one more up.
        assertEquals(play.canvas.aboutText.length - 2, menu.aboutScrollIndex);
        play.key(-7);
        assertEquals(0, menu.state);
        // back on the first button: select starts a new game
        play.key(-5).frames(PRESS_FRAMES);
        assertSame(play.canvas.storyScene, play.canvas.currentScene);
    }

    @Test
    public void newGameResetsTheSettingsTellsChapterOneAndGoesOnToTheGame() {
        GameCanvas.level = 3;
        GameCanvas.selectedItem = 2;
        GameCanvas.itemCounts = new byte[] {0, 6, 0};
        // The settings set just before must be reset by the new game; PRESS_FRAMES plus one frame
        // leaves the story showing.
        Play play = menu().key(-5).frames(PRESS_FRAMES + 1);
        StoryScreen story = play.canvas.storyScene;
        assertSame(story, play.canvas.currentScene);
        assertEquals(1, GameCanvas.level);
        assertEquals(0, GameCanvas.selectedItem);
        assertEquals(1, GameCanvas.itemCounts[1]);
        assertEquals(2, LevelTables.level1Group1Xs.length);
        play.frames(30);
        assertTrue(story.lineIndex > 0);

        play.key(50).frames(1);
        // Any key ends the story and hands over to the loader, which after 16 frames passes on to
        // the game at level 1, stage 1.
        assertSame(play.canvas.loader, play.canvas.currentScene);
        play.frames(16);
        assertSame(play.canvas.gameScene, play.canvas.currentScene);
        assertEquals(1, play.canvas.gameScene.levelIndex);
        assertEquals(1, play.canvas.gameScene.stageIndex);
    }
}
