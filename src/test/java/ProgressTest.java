/*
 * Plays stages through Play to check death and lives, exits to the next stage or level, the
 * in-game menu and pause, and the opening hint of level 1 stage 2. It reads scene, state and
 * counters from GameCanvas, GameScreen and PlayerSprite. stage() clears every spawn count so no
 * soldier interferes, and waitForDeath runs frames until the player reaches state 4. Scene changes
 * are checked by identity against the canvas's menu, story and game scenes, with enough frames for
 * each transition to finish.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Jobs 11 to 14: lives, stage and level progress, the in-game menu and pause, and the hint. */
@RunWith(EmulatorRunner.class)
public class ProgressTest {
    private static Play stage(int level, int stage) {
        Play play = new Play().game(level, stage);
        // Counts are cleared after game() builds the stage and before any frame, so the stage
        // starts with no soldiers.
        Arrays.fill(TowerManager.spawnCounts, 0);
        return play;
    }

    private static void waitForDeath(Play play) {
        // The loop is bounded at 400 frames, so a player who never dies fails the assertion
        // instead of hanging the run.
        for (int i = 0; i < 400 && PlayerSprite.state != 4; i++) {
            play.frames(1);
        }
        assertEquals(4, PlayerSprite.state);
    }

    @Test
    public void deathRestartsTheStageWithALifeLessUntilTheGameIsOver() {
        // Health 5 is below one soldier blow of 10, so the first hit ends the life and leaves
        // health at 5 - 10 = -5.
        Play play = new Play().game(1, 2).key(-7);
        GameCanvas.health = 5;
        waitForDeath(play);
        assertTrue(GameCanvas.health < 0);
        // Eleven frames finish the death. Lives drops to 2, health returns to 100, and stage 2
        // restarts with the player at x 32.
        play.frames(11);
        assertEquals(2, GameCanvas.lives);
        assertEquals(100, GameCanvas.health);
        assertEquals(0, PlayerSprite.state);
        assertEquals(32, PlayerSprite.worldX);
        assertEquals(2, play.canvas.gameScene.stageIndex);

        // With lives at 0, the next death takes lives to -1. One frame later the menu scene is
        // shown and level is back at 1.
        GameCanvas.lives = 0;
        GameCanvas.health = 5;
        waitForDeath(play);
        play.frames(11);
        assertEquals(-1, GameCanvas.lives);
        play.frames(1);
        assertSame(play.canvas.menuScene, play.canvas.currentScene);
        assertEquals(1, GameCanvas.level);
    }

    @Test
    public void exitTilesLeadToTheNextStageAndThroughTheChapterTextToTheNextLevel() throws Exception {
        // Holding -2, then -4, walks stage 1 onto its exit. Stage 2 opens under a curtain that
        // clears within 40 frames.
        Play play = stage(1, 1).hold(-2, 100).hold(-4, 100);
        GameScreen game = play.canvas.gameScene;
        assertEquals(2, game.stageIndex);
        assertTrue(GameScreen.curtainActive);
        play.frames(40);
        assertFalse(GameScreen.curtainActive);

        // The exit of level 1 stage 5 shows the story scene with level already 2. Key 50 and 17
        // frames start level 2 at stage 1.
        play = stage(1, 5).hold(-2, 100).hold(-4, 100).frames(1);
        assertSame(play.canvas.storyScene, play.canvas.currentScene);
        assertEquals(2, GameCanvas.level);
        play.key(50).frames(17);
        assertSame(play.canvas.gameScene, play.canvas.currentScene);
        assertEquals(2, play.canvas.gameScene.levelIndex);
        assertEquals(1, play.canvas.gameScene.stageIndex);
        // the level starts the player facing as its tables say, up
        assertEquals(2, PlayerSprite.facing);

        // From level 2 stage 3, the -1 route reaches an exit that leads to level 3. The -2 route
        // instead reaches stage 4 with game state 7.
        play = stage(2, 3).hold(-1, 100).hold(-4, 100).frames(1);
        assertSame(play.canvas.storyScene, play.canvas.currentScene);
        assertEquals(3, GameCanvas.level);

        play = stage(2, 3).hold(-2, 100).hold(-4, 100);
        assertEquals(4, play.canvas.gameScene.stageIndex);
        assertEquals(7, play.canvas.gameScene.state);
        // State 7 ends on the clock, so a real second passes before the frames that show the menu.
        Thread.sleep(1100);
        play.frames(3);
        assertSame(play.canvas.menuScene, play.canvas.currentScene);

        play = stage(3, 3).hold(-2, 100).hold(-4, 100).frames(1);
        assertSame(play.canvas.storyScene, play.canvas.currentScene);
        assertEquals(4, GameCanvas.level);
        // After level 3's exit the story shows level 4; key 50 then returns to the menu with level
        // reset to 1.
        play.key(50).frames(2);
        assertSame(play.canvas.menuScene, play.canvas.currentScene);
        assertEquals(1, GameCanvas.level);
    }

    @Test
    public void leftSoftOpensTheGameMenuRightSoftAndHidingPause() {
        // Key -6 opens the menu (state 1). Two moves, -5 and 13 frames give help, state 3.
        Play play = stage(1, 1).key(-6);
        GameScreen game = play.canvas.gameScene;
        assertEquals(1, game.state);
        play.key(-2).key(-2).key(-5).frames(13);
        assertEquals(3, game.state);
        // Key -1 from the first help line sets helpScrollIndex to the last line of helpText.
        play.key(-1);
        assertEquals(play.canvas.helpText.length - 1, game.helpScrollIndex);
        play.key(53);
        assertEquals(1, game.state);
        play.key(-2).key(-6).frames(13);
        assertEquals(4, game.state);
        // Key -7, two moves and -5 close the menu back to play, state 0.
        play.key(-7).key(-2).key(-5).frames(13);
        assertEquals(0, game.state);

        // Key -7 toggles pause (state 2) and back. While paused, movement keys leave worldX
        // unchanged.
        play.key(-7);
        assertEquals(2, game.state);
        int x = PlayerSprite.worldX;
        play.hold(-4, 5);
        assertEquals(x, PlayerSprite.worldX);
        play.key(-7);
        assertEquals(0, game.state);
        // hideNotify pauses on the next frame.
        play.canvas.hideNotify();
        play.frames(1);
        assertEquals(2, game.state);
        play.key(-7);

        // Two moves and -5 give state 5: -7 backs out to state 1, while -5 then -6 leave for the
        // menu scene.
        play.key(-6).key(-2).key(-5).frames(13);
        assertEquals(5, game.state);
        play.key(-7);
        assertEquals(1, game.state);
        play.key(-5).frames(13).key(-6).frames(1);
        assertSame(play.canvas.menuScene, play.canvas.currentScene);
    }

    @Test
    public void levelOneStageTwoOpensWithTheHintThatScrollsAndIsSkipped() {
        Play play = stage(1, 2);
        GameScreen game = play.canvas.gameScene;
        assertTrue(game.introPending);
        int x = PlayerSprite.worldX;
        play.hold(-4, 3).key(-2);
        assertEquals(x, PlayerSprite.worldX);
        assertEquals(1, game.introLine);
        play.key(-6).key(-5);
        assertEquals(0, game.state);
        assertEquals(3, game.introLine);
        play.key(-1);
        assertEquals(2, game.introLine);
        play.key(-7);
        assertFalse(game.introPending);
        assertEquals(0, game.state);
        play.hold(-4, 3);
        assertEquals(x + 15, PlayerSprite.worldX);
    }
}
