/**
 * Spawns and updates three groups of Enemy objects: stage chests whose tile spots, spawn counts,
 * modes and phases come from LevelTables for the current GameCanvas.level and stage, and six spike
 * and six mine slots held in static pixel-coordinate arrays. The constructor selects the chest
 * tables and builds one Enemy per chest and per slot. placeVisible then starts an inactive Enemy
 * whose spot lies in the view and still has spawns left, and update advances them on each call.
 */
public final class EffectLayer {

    /**
     * Indexed like the chest arrays; rebuilt by each constructor.
     */
    public Enemy[] chests;
    /**
     * Static, so each new EffectLayer replaces the spike and mine Enemy objects for all code that
     * reads them.
     */
    public static Enemy[] spikes;
    public static Enemy[] mines;

    /**
     * Chest spots in tile units, empty until a constructor selects a stage table.
     */
    public static int[] chestX = new int[0];
    public static int[] chestY = new int[0];

    /**
     * The constructor assigns the LevelTables arrays themselves, so placeVisible's decrements
     * change those tables and carry over to later EffectLayers of the same stage.
     */
    public static int[] chestCounts = new int[0];
    public static int[] chestModes = new int[0];

    /**
     * Given both to each chest's Enemy constructor and to its init call.
     */
    public static int[] chestPhases = new int[0];

    /**
     * Spike spots in pixels; -1 in X marks a free slot that update skips.
     */
    public static int[] spikeX = new int[]{-1, -1, -1, -1, -1, -1};
    public static int[] spikeY = new int[]{-1, -1, -1, -1, -1, -1};
    /**
     * Counts start at 0, so no spike is placed until a count is raised.
     */
    public static int[] spikeCounts = new int[6];
    public static int[] spikeModes = new int[]{1, 1, 1, 1, 1, 1};
    public static int[] spikePhases = new int[6];

    public static int[] mineX = new int[]{-1, -1, -1, -1, -1, -1};
    public static int[] mineY = new int[]{-1, -1, -1, -1, -1, -1};
    public static int[] mineCounts = new int[6];
    /**
     * Mine mode 2, like spike mode 1 above, equals the type argument of its Enemy objects.
     */
    public static int[] mineModes = new int[]{2, 2, 2, 2, 2, 2};
    public static int[] minePhases = new int[6];

    public EffectLayer(GameCanvas context, ImageSlot slot0, ImageSlot slot1,
                       ImageSlot slot2, ImageSlot slot3, ImageSlot slot4,
                       ImageSlot slot5, ImageSlot slot6, ImageSlot slot7, ImageSlot slot8) {
        // Only level 1 stages 2 to 5 and level 2 or 3 stages 1 to 4 select tables; any other pair
        // keeps the chest arrays already set, initially empty.
        if (GameCanvas.level == 1) {
            if (GameCanvas.stage == 2) {
                chestX = LevelTables.level1Group1Xs;
                chestY = LevelTables.level1Group1Ys;
                chestCounts = LevelTables.level1Group1Counts;
                chestModes = LevelTables.level1Group1Modes;
                chestPhases = LevelTables.level1Group1Phases;
            } else if (GameCanvas.stage == 3) {
                chestX = LevelTables.level1Group2Xs;
                chestY = LevelTables.level1Group2Ys;
                chestCounts = LevelTables.level1Group2Counts;
                chestModes = LevelTables.level1Group2Modes;
                chestPhases = LevelTables.level1Group2Phases;
            } else if (GameCanvas.stage == 4) {
                chestX = LevelTables.level1Group3Xs;
                chestY = LevelTables.level1Group3Ys;
                chestCounts = LevelTables.level1Group3Counts;
                chestModes = LevelTables.level1Group3Modes;
                chestPhases = LevelTables.level1Group3Phases;
            } else if (GameCanvas.stage == 5) {
                chestX = LevelTables.level1Group4Xs;
                chestY = LevelTables.level1Group4Ys;
                chestCounts = LevelTables.level1Group4Counts;
                chestModes = LevelTables.level1Group4Modes;
                chestPhases = LevelTables.level1Group4Phases;
            }
        } else if (GameCanvas.level == 2) {
            if (GameCanvas.stage == 1) {
                chestX = LevelTables.level2Group1Xs;
                chestY = LevelTables.level2Group1Ys;
                chestCounts = LevelTables.level2Group1Counts;
                chestModes = LevelTables.level2Group1Modes;
                chestPhases = LevelTables.level2Group1Phases;
            } else if (GameCanvas.stage == 2) {
                chestX = LevelTables.level2Group2Xs;
                chestY = LevelTables.level2Group2Ys;
                chestCounts = LevelTables.level2Group2Counts;
                chestModes = LevelTables.level2Group2Modes;
                chestPhases = LevelTables.level2Group2Phases;
            } else if (GameCanvas.stage == 3) {
                chestX = LevelTables.level2Group3Xs;
                chestY = LevelTables.level2Group3Ys;
                chestCounts = LevelTables.level2Group3Counts;
                chestModes = LevelTables.level2Group3Modes;
                chestPhases = LevelTables.level2Group3Phases;
            } else if (GameCanvas.stage == 4) {
                chestX = LevelTables.level2Group4Xs;
                chestY = LevelTables.level2Group4Ys;
                chestCounts = LevelTables.level2Group4Counts;
                chestModes = LevelTables.level2Group4Modes;
                chestPhases = LevelTables.level2Group4Phases;
            }
        } else if (GameCanvas.level == 3) {
            if (GameCanvas.stage == 1) {
                chestX = LevelTables.level3Group1Xs;
                chestY = LevelTables.level3Group1Ys;
                chestCounts = LevelTables.level3Group1Counts;
                chestModes = LevelTables.level3Group1Modes;
                chestPhases = LevelTables.level3Group1Phases;
            } else if (GameCanvas.stage == 2) {
                chestX = LevelTables.level3Group2Xs;
                chestY = LevelTables.level3Group2Ys;
                chestCounts = LevelTables.level3Group2Counts;
                chestModes = LevelTables.level3Group2Modes;
                chestPhases = LevelTables.level3Group2Phases;
            } else if (GameCanvas.stage == 3) {
                chestX = LevelTables.level3Group3Xs;
                chestY = LevelTables.level3Group3Ys;
                chestCounts = LevelTables.level3Group3Counts;
                chestModes = LevelTables.level3Group3Modes;
                chestPhases = LevelTables.level3Group3Phases;
            } else if (GameCanvas.stage == 4) {
                chestX = LevelTables.level3Group4Xs;
                chestY = LevelTables.level3Group4Ys;
                chestCounts = LevelTables.level3Group4Counts;
                chestModes = LevelTables.level3Group4Modes;
                chestPhases = LevelTables.level3Group4Phases;
            }
        }

        // Spikes and mines always get six objects to match their six-entry static arrays.
        chests = new Enemy[chestX.length];
        spikes = new Enemy[6];
        mines = new Enemy[6];

        for (int i0 = 0; i0 < chestX.length; i0++) {
            chests[i0] = new Enemy(context, slot0, slot1, slot2, slot3,
                    slot4, slot5, slot6, slot7, slot8, 0, chestPhases[i0]);
        }
        for (int i1 = 0; i1 < 6; i1++) {
            spikes[i1] = new Enemy(context, slot0, slot1, slot2, slot3,
                    slot4, slot5, slot6, slot7, slot8, 1);
        }
        for (int i1 = 0; i1 < 6; i1++) {
            mines[i1] = new Enemy(context, slot0, slot1, slot2, slot3,
                    slot4, slot5, slot6, slot7, slot8, 2);
        }
    }


    /**
     * Allocates fresh spike and mine arrays with the starting values, so holders of the old arrays
     * keep the old contents; chest arrays and Enemy objects are not touched.
     */
    public static void resetArrays() {
        spikeX = new int[]{-1, -1, -1, -1, -1, -1};
        spikeY = new int[]{-1, -1, -1, -1, -1, -1};
        spikeCounts = new int[6];
        spikeModes = new int[]{1, 1, 1, 1, 1, 1};
        spikePhases = new int[6];

        mineX = new int[]{-1, -1, -1, -1, -1, -1};
        mineY = new int[]{-1, -1, -1, -1, -1, -1};
        mineCounts = new int[6];
        mineModes = new int[]{2, 2, 2, 2, 2, 2};
        minePhases = new int[6];
    }


    /**
     * Every chest Enemy is updated whether or not it is active, but a spike or mine only while its
     * slot's X is set.
     */
    public final void update() {
        for (int i0 = 0; i0 < chests.length; i0++) {
            chests[i0].update();
        }
        for (int i1 = 0; i1 < spikes.length; i1++) {
            if (spikeX[i1] != -1) {
                spikes[i1].update();
            }
        }
        for (int i2 = 0; i2 < mines.length; i2++) {
            if (mineX[i2] != -1) {
                mines[i2].update();
            }
        }
    }

    /**
     * A spot is started at most as many times as its count, and only while its Enemy is inactive,
     * so it waits until that Enemy is inactive again.
     */
    public final void placeVisible() {
        // Places the chests, spikes and mines whose spot lies inside the visible 12x14 tile window
        for (int i0 = 0; i0 < chestX.length; i0++) {
            // Bounds are inclusive, so columns viewX..viewX+12 and rows viewY..viewY+14 qualify.
            if (chestCounts[i0] > 0 && chestX[i0] >= GameScreen.viewX && chestX[i0] <= GameScreen.viewX + 12 && chestY[i0] >= GameScreen.viewY && chestY[i0] <= GameScreen.viewY + 14) {
                // Screen X from tiles: with chestX 10, viewX 5, viewWidth 8 and velX 3, px0 = 5*16
                // + 8 - 3 = 85.
                int px0 = (chestX[i0] - GameScreen.viewX) * 16 + GameScreen.viewWidth - PlayerSprite.velX;
                int py0 = (chestY[i0] - GameScreen.viewY) * 16 + GameScreen.viewHeight - PlayerSprite.velY;
                if (!chests[i0].active) {
                    chests[i0].init(px0, py0, 2, 1, chestModes[i0], i0, chestPhases[i0]);
                    // The count drops only when init runs, so a spot seen while its Enemy is still
                    // active is not used up.
                    chestCounts[i0]--;
                }
            }
        }

        for (int i1 = 0; i1 < spikes.length; i1++) {
            // Spike spots are pixels, so the tile bounds are scaled by 16 instead: with viewX 5,
            // spikeX 100 lies within 80..272 and maps to 20 + viewWidth - velX.
            if (spikeCounts[i1] > 0 && spikeX[i1] >= GameScreen.viewX * 16 && spikeX[i1] <= (GameScreen.viewX + 12) * 16 && spikeY[i1] >= GameScreen.viewY * 16 && spikeY[i1] <= (GameScreen.viewY + 14) * 16) {
                int px1 = spikeX[i1] - GameScreen.viewX * 16 + GameScreen.viewWidth - PlayerSprite.velX;
                int py1 = spikeY[i1] - GameScreen.viewY * 16 + GameScreen.viewHeight - PlayerSprite.velY;
                if (!spikes[i1].active) {
                    spikes[i1].init(px1, py1, 2, 1, spikeModes[i1], i1, spikePhases[i1]);
                    spikeCounts[i1]--;
                }
            }
        }
        for (int i2 = 0; i2 < mines.length; i2++) {
            // Mines use the same pixel test and mapping as spikes.
            if (mineCounts[i2] > 0 && mineX[i2] >= GameScreen.viewX * 16 && mineX[i2] <= (GameScreen.viewX + 12) * 16 && mineY[i2] >= GameScreen.viewY * 16 && mineY[i2] <= (GameScreen.viewY + 14) * 16) {
                int px2 = mineX[i2] - GameScreen.viewX * 16 + GameScreen.viewWidth - PlayerSprite.velX;
                int py2 = mineY[i2] - GameScreen.viewY * 16 + GameScreen.viewHeight - PlayerSprite.velY;
                if (!mines[i2].active) {
                    mines[i2].init(px2, py2, 2, 1, mineModes[i2], i2, minePhases[i2]);
                    mineCounts[i2]--;
                }
            }
        }
    }
}
