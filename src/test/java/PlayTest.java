/*
 * Drives stages through the Play helper and checks movement, view scrolling, a blocking tile,
 * chest strikes, soldier patrol, alert, chase and death, and item use. It reads static fields of
 * PlayerSprite, GameScreen, GameCanvas, EffectLayer, TowerManager and LevelTables after sending
 * keys and frames. Because the state is static, each test builds a stage first and only then
 * overwrites the spawn or chest tables, before the frames that read them. stageWithSoldier zeroes
 * every spawn count and fills slot 0, so soldier tests see exactly one soldier. The mine check
 * waits with Thread.sleep because its fuse runs on the clock, not on frames.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Jobs 7 to 10: moving, attacking, soldiers and items, through GameScreen as GameCanvas runs it. */
@RunWith(EmulatorRunner.class)
public class PlayTest {
    /** Level 1 stage 2 past its hint, with the one soldier that the test places. */
    private static Play stageWithSoldier(int column, int row, int kind, int direction) {
        // The spawn table is written after game(1, 2) has set up the stage. Zeroing every count
        // first leaves slot 0 as the only spawn.
        Play play = new Play().game(1, 2);
        Arrays.fill(TowerManager.spawnCounts, 0);
        TowerManager.spawnXs[0] = column;
        TowerManager.spawnYs[0] = row;
        TowerManager.spawnBehaviors[0] = kind;
        TowerManager.spawnDirections[0] = direction;
        TowerManager.spawnCounts[0] = 1;
        // key(-7) ends the hint that opens level 1 stage 2. While that hint is pending, movement
        // keys are swallowed, as ProgressTest shows.
        return play.key(-7);
    }

    @Test
    public void arrowsAndDigitsMoveThePlayerTheViewFollowsAndTile53Blocks() {
        Play play = new Play().game(1, 1);
        assertEquals(80, PlayerSprite.worldX);
        // The second argument of hold is a repeat count: 80 + 50 = 130 gives 5 pixels a step. The
        // view takes up the scroll (viewX 3), while the player's screen x stays at 80.
        play.hold(-4, 10);
        assertEquals(130, PlayerSprite.worldX);
        assertEquals(80, PlayerSprite.screenX);
        assertEquals(3, GameScreen.viewX);
        play.hold(52, 40);
        // Forty presses of key 52 walk left into the blocking tile. Five more leave worldX
        // unchanged, which shows the player is held. The lower bound keeps the stop away from x 0.
        int stopped = PlayerSprite.worldX;
        play.hold(52, 5);
        assertEquals(stopped, PlayerSprite.worldX);
        assertTrue(stopped >= 16);
        // Key 56 moves down. After 100 presses the player rests at world y 495, with viewY at 17.
        play.hold(56, 100);
        assertEquals(495, PlayerSprite.worldY);
        assertEquals(17, GameScreen.viewY);
        // Digits step 5 like the arrows: key 50 twice gives 495 - 10 = 485, and key 54 once gives
        // stopped + 5.
        play.hold(50, 2).hold(54, 1);
        assertEquals(485, PlayerSprite.worldY);
        assertEquals(stopped + 5, PlayerSprite.worldX);
    }

    @Test
    public void strikesOpenAChestThenTakeItsItemAndKillASoldier() throws Exception {
        Play play = new Play().game(1, 2).key(-7);
        // Chest slot 0 is moved after the stage is built. One frame runs before chests[0] is read,
        // so the chest reflects the new place.
        EffectLayer.chestX[0] = 3;
        EffectLayer.chestY[0] = 5;
        play.frames(1);
        Enemy chest = play.player().chests[0];
        assertTrue(chest.active);
        // Key 53 strikes. The first strike only opens the chest: phase 1 is mirrored in
        // chestPhases and item 0 reads 1. Four frames let the strike play out.
        play.key(53).frames(4);
        assertEquals(1, chest.phase);
        assertEquals(1, EffectLayer.chestPhases[0]);
        assertEquals(1, GameCanvas.itemCounts[0]);
        // Key -5 strikes too. The second strike takes the item: phase 2, and item 0 goes to 2.
        play.key(-5).frames(4);
        assertEquals(2, chest.phase);
        assertEquals(2, GameCanvas.itemCounts[0]);
        // A third strike on the emptied chest changes nothing.
        play.key(-5).frames(4);
        assertEquals(2, GameCanvas.itemCounts[0]);

        // a soldier that has not noticed the player falls to one strike
        play = stageWithSoldier(3, 5, 2, 1).frames(2);
        Enemy2 soldier = play.player().soldiers[0];
        assertTrue(soldier.active);
        // A soldier that has not noticed the player goes straight to state 4. After 21 more frames
        // its slot is inactive.
        play.key(53).frames(4);
        assertEquals(4, soldier.state);
        play.frames(21);
        assertFalse(soldier.active);
    }

    @Test
    public void aChestGivesTheItemThatIsMissingElseTheOneTheRuleChooses() {
        // Each before row is a set of item counts, and the matching after row is what one chest
        // gives. Where a count is 0, a zero slot gets the item: {1, 0, 2} gives {1, 1, 2}, and {0,
        // 3, 0} gives {0, 3, 1}. Otherwise the rule picks a slot, and {6, 6, 6} comes back
        // unchanged.
        byte[][] before = {{1, 0, 2}, {0, 3, 0}, {2, 1, 1}, {1, 2, 1}, {1, 1, 2}, {6, 1, 1}, {6, 6, 6}};
        byte[][] after = {{1, 1, 2}, {0, 3, 1}, {2, 2, 1}, {2, 2, 1}, {1, 2, 2}, {6, 2, 1}, {6, 6, 6}};
        // The phase table must exist before hit writes phase 2 into entry 0.
        EffectLayer.chestPhases = new int[1];
        for (int i = 0; i < before.length; i++) {
            // The row array itself becomes itemCounts, so the array the chest changes is the one
            // compared with after.
            GameCanvas.itemCounts = before[i];
            Enemy chest = new Enemy(null, null, null, null, null, null, null, null, null, null, 0);
            chest.init(100, 100, 2, 1, 1, 0, 1);
            // Against a chest at x 100, a strike from x 140 misses and one from x 99 lands. The
            // single landing call both records phase 2 and hands out the item.
            assertFalse(chest.hit(140, 100, 0));
            assertTrue(chest.hit(99, 100, 0));
            assertEquals(2, EffectLayer.chestPhases[0]);
            assertEquals(Arrays.toString(after[i]), Arrays.toString(GameCanvas.itemCounts));
        }
    }

    @Test
    public void chestsOfLaterLevelsKeepTheirStateInTheirOwnTables() throws Exception {
        new Play().game(1, 1);
        // Level 1's phases are copied right after its stage is built. Any later write into
        // level1Group1Phases would then show as a difference.
        int[] levelOneChests = LevelTables.level1Group1Phases.clone();
        Play play = new Play().game(2, 2);
        EffectLayer.chestX[6] = 17;
        EffectLayer.chestY[6] = 25;
        play.frames(1);
        Enemy chest = play.player().chests[6];
        // Two strikes bring level 2 chest 6 to phase 2. That value must land only in
        // level2Group2Phases.
        play.key(53).frames(4).key(53).frames(4);
        assertEquals(2, chest.phase);
        assertEquals(2, LevelTables.level2Group2Phases[6]);
        assertEquals(Arrays.toString(levelOneChests), Arrays.toString(LevelTables.level1Group1Phases));
    }

    @Test
    public void soldiersPatrolNoticeAndChaseThePlayerAndStrikeItsHealth() throws Exception {
        Play play = new Play().game(1, 2).key(-7).frames(1);
        Enemy2 soldier = play.player().soldiers[0];
        int startX = soldier.posX;
        // Patrol moves 3 per frame: ten frames add 30 to posX before the soldier notices the
        // player.
        play.frames(10);
        assertEquals(startX + 30, soldier.posX);
        assertFalse(soldier.alerted);
        // Frames run, up to 400, until health changes. By then the soldier must be alerted and
        // chasing, its blow costs 10, and the player is in state 3.
        for (int i = 0; i < 400 && GameCanvas.health == 100; i++) {
            play.frames(1);
        }
        assertTrue(soldier.alerted);
        assertTrue(soldier.chaseMode > 0);
        assertEquals(90, GameCanvas.health);
        assertEquals(3, PlayerSprite.state);

        // struck from the left, as a soldier walking right strikes, the player is thrown right
        play = new Play().game(1, 1);
        int x = PlayerSprite.worldX;
        // State and facing are set directly, so one update shows the push of 5 without any soldier
        // present.
        PlayerSprite.state = 3;
        PlayerSprite.facing = 3;
        play.player().update();
        assertEquals(x + 5, PlayerSprite.worldX);
    }

    @Test
    public void patrolsKeepToTheirKindsAxisAndWallsTurnThemBack() throws Exception {
        // Kind 1 patrols vertically. With direction 0, five frames add 15 to posY (3 a frame)
        // while posX holds.
        Play play = stageWithSoldier(8, 5, 1, 0).frames(2);
        Enemy2 soldier = play.player().soldiers[0];
        int x = soldier.posX;
        int y = soldier.posY;
        play.frames(5);
        assertEquals(x, soldier.posX);
        assertEquals(y + 15, soldier.posY);

        // Kind 2 with direction 3 walks toward lower x from column 2. Within 12 frames a wall
        // turns it to direction 1, and it never passes below x 12 or leaves its row.
        play = stageWithSoldier(2, 5, 2, 3).frames(2);
        soldier = play.player().soldiers[0];
        y = soldier.posY;
        for (int i = 0; i < 12 && soldier.direction == 3; i++) {
            play.frames(1);
            assertTrue(soldier.posX >= 12);
        }
        assertEquals(1, soldier.direction);
        assertEquals(y, soldier.posY);
    }

    @Test
    public void aSoldierRoundAWallTakesItsWayAgainThenSteersAtThePlayer() throws Exception {
        Play play = stageWithSoldier(8, 5, 2, 1).frames(2);
        Enemy2 soldier = play.player().soldiers[0];
        // going down round a wall, its way right is free again; the player is now on its left
        soldier.chaseMode = 1;
        soldier.avoidPhase = 1;
        soldier.direction = 0;
        soldier.avoidDirection = 1;
        soldier.update();
        assertEquals(1, soldier.direction);
        int x = soldier.posX;
        // Two more updates turn it to direction 3, toward the player, and posX falls by 8 across
        // them.
        soldier.update();
        soldier.update();
        assertEquals(3, soldier.direction);
        assertEquals(x - 8, soldier.posX);
    }

    @Test
    public void anAlertedSoldierIsHurtByEachStrikeUntilItsHealthRunsOut() {
        Enemy2 soldier = new Enemy2(null, null, null, null, null, null, 0);
        // The soldier spawns with health 30 at 100, 100. Being alerted with animTimer 3 makes
        // strikes hurt rather than kill it outright.
        soldier.spawn(100, 100, 30, 0, 2, 1);
        soldier.alerted = true;
        soldier.animTimer = 3;
        // Each strike from x 80 takes 10 (30, 20, 10, 0) and puts the soldier in state 3. State is
        // reset to 1 so the next strike counts.
        for (int health = 20; health >= 0; health -= 10) {
            soldier.receiveHit(80, 100, 1);
            assertEquals(3, soldier.state);
            assertEquals(health, soldier.health);
            // a hurt soldier ignores strikes until it walks again
            soldier.receiveHit(80, 100, 1);
            assertEquals(health, soldier.health);
            soldier.state = 1;
        }
        // A strike from x 160 misses and leaves state 1. At health 0, the next strike from x 80
        // gives state 4.
        soldier.receiveHit(160, 100, 1);
        assertEquals(1, soldier.state);
        soldier.receiveHit(80, 100, 1);
        assertEquals(4, soldier.state);
    }

    @Test
    public void threeCyclesTheItemsAndOneUsesTheSelectedOne() throws Exception {
        Play play = new Play().game(1, 1);
        // Key 51 cycles selectedItem 0, 1, 2 and back to 0.
        play.key(51);
        assertEquals(1, GameCanvas.selectedItem);
        play.key(51).key(51);
        assertEquals(0, GameCanvas.selectedItem);
        GameCanvas.health = 30;
        // Key 49 uses item 0, healing to 100 and spending its last count. A second use with count
        // 0 leaves health at 30.
        play.key(49);
        assertEquals(100, GameCanvas.health);
        assertEquals(0, GameCanvas.itemCounts[0]);
        GameCanvas.health = 30;
        play.key(49);
        assertEquals(30, GameCanvas.health);

        // a bamboo spike laid in a soldier's way kills it
        play = stageWithSoldier(12, 5, 2, 3).frames(1).hold(-4, 10).key(51).key(49);
        assertEquals(0, GameCanvas.itemCounts[1]);
        assertEquals(PlayerSprite.worldX, EffectLayer.spikeX[5]);
        Enemy2 soldier = play.player().soldiers[0];
        play.hold(-3, 12);
        for (int i = 0; i < 60 && soldier.state != 4; i++) {
            play.frames(1);
        }
        assertEquals(4, soldier.state);
        assertEquals(1, EffectLayer.spikes[5].phase);

        // an earth mine goes off after two seconds and hurts the player and soldiers in range
        play = stageWithSoldier(3, 4, 2, 1).frames(1).key(51).key(51).key(49);
        assertEquals(0, GameCanvas.itemCounts[2]);
        soldier = play.player().soldiers[0];
        play.frames(1);
        // After 1.5 s health is untouched. After 0.6 s more, past two seconds, the blast takes 50
        // and kills the soldier.
        Thread.sleep(1500);
        play.frames(1);
        assertEquals(100, GameCanvas.health);
        Thread.sleep(600);
        play.frames(3);
        assertEquals(50, GameCanvas.health);
        assertEquals(4, soldier.state);
    }
}
