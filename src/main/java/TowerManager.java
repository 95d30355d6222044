/**
 * Keeps a pool of Enemy2 soldiers and the spawn table for the current level and stage. The
 * constructor resets tick and calls loadLevel, which picks one of eleven hard-coded stage tables
 * from GameCanvas.level and GameCanvas.stage, points the static spawn arrays at it and builds one
 * Enemy2 per spawn point. Each update call runs spawnSoldiers, which acts every second call and
 * activates a free soldier at each spawn point inside the view window that has count left.
 * drawSoldiers and updateSoldiers pass draw and update to every slot; the spawn arrays and
 * soldierCount are static, so a newer TowerManager replaces them for all instances.
 */
public final class TowerManager {

    /**
     * Static copy of the loaded stage's spawn point count, equal to soldiers.length after a match;
     * spawnSoldiers scans this many slots.
     */
    public  static  int         soldierCount;
    /**
     * One soldier per spawn point, built up front and reused through its active flag; stays null
     * when loadLevel finds no matching level and stage.
     */
    public        Enemy2[] soldiers;
    /**
     * Toggles between 0 and 1 in spawnSoldiers; spawning runs only when it wraps back to 0.
     */
    public            int         tick;


    /**
     * Static aliases of the instance's stage arrays, not copies: decrementing spawnCounts lowers
     * the stage table of the TowerManager that loaded it. Empty until a stage loads, so the spawn
     * loop does nothing; if no branch matches they keep the previous stage's arrays.
     */
    public  static int[]               spawnXs = new int[0];
    public  static int[]               spawnYs = new int[0];
    public  static int[]               spawnCounts = new int[0];
    public  static int[]               spawnBehaviors = new int[0];
    public  static int[]               spawnDirections = new int[0];


    /**
     * Stage tables, five parallel arrays each: entry i gives spawn point i's cell x and y (16
     * pixels per cell in spawnSoldiers), its remaining count, and the behavior and direction
     * passed to Enemy2.spawn. All five must be as long as Xs, since spawnSoldiers indexes them by
     * the same i. stage1 is loaded for level 1, stage 2, with four points each allowed one
     * soldier.
     */
    public int [] stage1Xs  = { 4, 19,  4,  18 };
    public int [] stage1Ys  = { 10, 10, 23, 22 };
    public int [] stage1Counts = { 1,  1, 1,  1 };
    public int [] stage1Behaviors = { 0,  0, 0,  0 };
    public int [] stage1Directions = { 1,  1, 1,  1 };

    /**
     * Loaded for level 1, stage 3: nine points, so a pool of nine soldiers.
     */
    public int [] stage2Xs  = { 6, 6, 26, 10, 7,  13, 17, 22, 25 };
    public int [] stage2Ys  = { 6, 11, 9, 17, 24, 24, 24, 17, 23 };
    public int [] stage2Counts = { 1, 1, 1, 1,  1,  1, 1, 1,  1 };
    public int [] stage2Behaviors = { 2, 2, 1, 2,  1,  1, 1, 1,  1 };
    public int [] stage2Directions = { 1, 1, 2, 3,  2,  2, 2, 0,  2 };

    /**
     * Level 1, stage 4: six points, e.g. point 4 at (11, 2) with behavior 2 and direction 1.
     */
    public int [] stage3Xs  = { 3, 4, 8, 12, 11, 17 };
    public int [] stage3Ys  = { 2, 9,16, 16,  2,  9 };
    public int [] stage3Counts = { 1, 1, 1, 1,  1,  1 };
    public int [] stage3Behaviors = { 1, 1, 1, 1,  2,  1 };
    public int [] stage3Directions = { 0, 0, 2, 2,  1,  2 };

    /**
     * Level 1, stage 5: eleven points.
     */
    public int [] stage4Xs  = { 8, 16, 12,  5, 25, 22, 26,  24, 19,  4,  12  };
    public int [] stage4Ys  = { 5,  8, 15, 12, 6,  12, 14,  21, 18,  22, 22  };
    public int [] stage4Counts = { 1,  1,  1,  1,  1,  1,  1,   1,  1,   1,   1   };
    public int [] stage4Behaviors = { 2,  1,  2,  1,  2,  1,  1,   1,  2,   1,   2   };
    public int [] stage4Directions = { 1,  0,  3,  2,  3,  0,  0,   2,  3,   2,   3   };

    /**
     * Level 2, stage 1: ten points.
     */
    public int [] stage5Xs  = { 3, 13, 1, 6,  12, 16, 8,  13, 2,  16  };
    public int [] stage5Ys  = { 2, 2,  7, 10, 10, 5,  12, 12, 15, 15  };
    public int [] stage5Counts = { 1, 1,  1, 1,  1,  1,  1,  1,  1,  1   };
    public int [] stage5Behaviors = { 2, 1,  1, 1,  1,  1,  1,  1,  1,  1   };
    public int [] stage5Directions = { 1, 0,  2, 2,  2,  0,  0,  0,  2,  2   };

    /**
     * Level 2, stage 2: twenty points, so the pool holds twenty soldiers.
     */
    public int [] stage6Xs  = { 13, 7, 4, 8,  7, 20, 23, 26, 12,  17,  10, 19,  4,  26,  3,  27,  11, 19,  6,  23  };
    public int [] stage6Ys  = { 25, 25,21,26, 21, 21, 23, 22, 16,  16,  13, 14,  13, 14,  9,  9,   6,  6,   2,  2   };
    public int [] stage6Counts = { 1, 1, 1,1,  1, 1,  1,  1,  1,  1,  1,  1,  1,  1,   1,  1,  1,  1,   1,  1   };
    public int [] stage6Behaviors = { 2, 2, 1,2,  2, 2,  1,  1,  1,  1,  2,  2,  2,  2,   1,  1,  2,  2,   2,  2   };
    public int [] stage6Directions = { 1, 3, 0,1,  1, 3,  2,  0,  0,  0,  1,  3,  1,  3,   0,  0,  3,  1,   1,  3   };

    /**
     * Level 2, stage 3: twelve points.
     */
    public int [] stage7Xs  = { 2, 4, 6, 10, 14, 15, 19, 28, 13, 11, 6, 2  };
    public int [] stage7Ys  = { 12,9, 12,12, 11, 12, 14, 4,  6,  4,  2, 4  };
    public int [] stage7Counts = { 1, 1, 1, 1,  1,  1,  1,  1,  1,  1, 1, 1  };
    public int [] stage7Behaviors = { 1, 2, 1, 1,  2,  1,  1,  1,  1,  1, 1, 2  };
    public int [] stage7Directions = { 0, 1, 0, 0,  3,  0,  2,  0,  2,  0, 0, 1  };

    /**
     * Level 2, stage 4: twenty-two points.
     */
    public int [] stage8Xs  = { 11, 5, 12, 6, 10,  19,  18, 25,  22, 20, 25, 27, 24, 21, 19, 17, 15, 12, 9, 5, 3, 6  };
    public int [] stage8Ys  = { 25, 23,20, 18,15,  15,  19, 17,  21, 23, 23, 8,  5,  3,  5,  8,  4,  9,  5, 4, 6, 9  };
    public int [] stage8Counts = { 1, 1, 1,  1,1,   1,   1,   1,   1,  1,  1,  1,  1,  1,  1,  1,  1,  1,  1, 1, 1, 1 };
    public int [] stage8Behaviors = { 2, 2, 1,  2,1,   2,   1,   1,   1,  1,  2,  1,  1,  2,  1,  2,  1,  1,  1, 2, 1, 1 };
    public int [] stage8Directions = { 3, 1, 0,  1,0,   1,   2,   0,   2,  2,  3,  2,  0,  1,  0,  1,  0,  2,  0, 1, 2, 2 };

    /**
     * Level 3, stage 1: fourteen points.
     */
    public int [] stage9Xs  = { 2, 16,7, 12,  1, 17, 12, 17, 14, 7, 3, 6, 8, 12  };
    public int [] stage9Ys  = { 16,18,13,13, 13, 13,  9,  8,  6,  8, 7, 5, 3, 2   };
    public int [] stage9Counts = {  1, 1, 1, 1,  1,  1,  1,  1,  1,  1, 1, 1, 1, 1  };
    public int [] stage9Behaviors = { 2,  2, 1, 1,  1,  1,  1,  1,  2,  1, 2, 2, 2, 2  };
    public int [] stage9Directions = { 1,  3, 0, 0,  2,  2,  0,  0,  1,  0, 1, 3, 1, 3  };

    /**
     * Level 3, stage 2: twenty-nine points, the largest table and pool.
     */
    public int [] stage10Xs  = { 15,6, 6, 2,  9,  6,  3, 10, 7,  2, 2, 14, 15, 22, 27, 27, 19, 22, 16, 19, 22, 27, 26, 24, 26, 20, 18, 14, 10 };
    public int [] stage10Ys  = { 25,24,25,21, 19, 15, 10, 10, 7,  9, 4, 20, 18, 21, 20, 26, 16, 13, 10, 14, 13, 16, 10, 6,  4,  2,  4,  5,  3  };
    public int [] stage10Counts = { 1, 1, 1, 1,  1,  1,  1,  1,  1,  1, 1, 1,  1,  1,  1,  1,  1,  1,  1,  1,  1,  1,  1, 1, 1, 1, 1, 1, 1  };
    public int [] stage10Behaviors = { 2, 2, 2, 1,  2,  1,  1,  1,  1,  1, 2, 2,  2,  1,  1,  2,  1,  1,  1,  1,  1,  1,  2, 1, 2, 1, 2, 2, 2  };
    public int [] stage10Directions = { 3, 1, 3, 0,  3,  0,  0,  0,  0,  2, 1, 1,  3,  0,  0,  3,  0,  0,  0,  2,  0,  2,  3, 0, 3, 0, 1, 1, 1  };

    /**
     * Level 3, stage 3: fourteen points.
     */
    public int [] stage11Xs  = { 16,12, 15, 8, 9,4, 5,3, 8,5,3, 11, 13, 15  };
    public int [] stage11Ys  = { 15,12, 9,  11,16, 14,9, 7, 6, 3, 2, 4,  4,  2   };
    public int [] stage11Counts = { 1, 1,  1,  1,  1,  1, 1, 1,1, 1, 1, 1,  1,  1   };
    public int [] stage11Behaviors = { 2, 2,  1,  2,  2,  2, 1, 2,2, 1, 1, 2,  2,  1   };
    public int [] stage11Directions = { 3, 1,  0,  1,  3,  1, 0, 1,3, 0, 0, 1,  3,  0   };
    /**
     * tick starts at 0, so the first update call only toggles it to 1 and the second may spawn.
     * Only canvas and the first five image slots go on to loadLevel and into each Enemy2.
     */
    public TowerManager(GameCanvas canvas,
                        ImageSlot spriteSheet,   ImageSlot effectSheet,
                        ImageSlot alertIcon,  ImageSlot unused3,
                        ImageSlot unused4, ImageSlot unused5,
                        ImageSlot unused6, ImageSlot unused7,
                        ImageSlot unused8,  ImageSlot unused9) {
        tick = 0;
        loadLevel(canvas,
                  spriteSheet, effectSheet, alertIcon, unused3, unused4);
    }

    /**
     * Selects the stage table for GameCanvas.level and GameCanvas.stage: level 1 stages 2 to 5 use
     * stage1 to stage4, level 2 stages 1 to 4 use stage5 to stage8, level 3 stages 1 to 3 use
     * stage9 to stage11. Any other pair, such as level 1 stage 1, changes nothing and leaves
     * soldiers null.
     */
    private void loadLevel(GameCanvas canvas,
                           ImageSlot spriteSheet,   ImageSlot effectSheet,
                           ImageSlot alertIcon,  ImageSlot unused3,
                           ImageSlot unused4) {
        if (GameCanvas.level == 1) {
            if (GameCanvas.stage == 2) {
                spawnXs     = stage1Xs;
                spawnYs     = stage1Ys;
                spawnCounts = stage1Counts;
                spawnBehaviors = stage1Behaviors;
                spawnDirections = stage1Directions;
                // Pool size follows the table: stage1Xs has four entries, so four Enemy2 objects
                // are built.
                soldierCount      = spawnXs.length;
                soldiers          = new Enemy2[soldierCount];
                for (int i = 0; i < soldierCount; i++)
                    soldiers[i] = new Enemy2(canvas,
                                           spriteSheet, effectSheet, alertIcon, unused3, unused4,
                                           0);
            }else if (GameCanvas.stage == 3) {
            	 spawnXs     = stage2Xs;
                 spawnYs     = stage2Ys;
                 spawnCounts = stage2Counts;
                 spawnBehaviors = stage2Behaviors;
                 spawnDirections = stage2Directions;
                 soldierCount      = spawnXs.length;
                 soldiers          = new Enemy2[soldierCount];
                 for (int i = 0; i < soldierCount; i++)
                     soldiers[i] = new Enemy2(canvas,
                                            spriteSheet, effectSheet, alertIcon, unused3, unused4,
                                            0);
			}else if (GameCanvas.stage == 4) {
			    spawnXs     = stage3Xs;
			    spawnYs     = stage3Ys;
			    spawnCounts = stage3Counts;
			    spawnBehaviors = stage3Behaviors;
			    spawnDirections = stage3Directions;
			    soldierCount      = spawnXs.length;
			    soldiers          = new Enemy2[soldierCount];
			    for (int i = 0; i < soldierCount; i++)
			        soldiers[i] = new Enemy2(canvas,
			                               spriteSheet, effectSheet, alertIcon, unused3, unused4,
			                               0);
			}else if (GameCanvas.stage == 5) {
			    spawnXs     = stage4Xs;
			    spawnYs     = stage4Ys;
			    spawnCounts = stage4Counts;
			    spawnBehaviors = stage4Behaviors;
			    spawnDirections = stage4Directions;
			    soldierCount      = spawnXs.length;
			    soldiers          = new Enemy2[soldierCount];
			    for (int i = 0; i < soldierCount; i++)
			        soldiers[i] = new Enemy2(canvas,
			                               spriteSheet, effectSheet, alertIcon, unused3, unused4,
			                               0);
			}
        } else if (GameCanvas.level == 2) {
            if (GameCanvas.stage == 1) {
                spawnXs     = stage5Xs;
                spawnYs     = stage5Ys;
                spawnCounts = stage5Counts;
                spawnBehaviors = stage5Behaviors;
                spawnDirections = stage5Directions;
                soldierCount      = spawnXs.length;
                soldiers          = new Enemy2[soldierCount];
                // Levels 2 and 3 build soldiers with the constructor that takes an extra argument,
                // 5; level 1 uses the one without it.
                for (int i = 0; i < soldierCount; i++)
                    soldiers[i] = new Enemy2(canvas,
                                           spriteSheet, effectSheet, alertIcon, unused3, unused4,
                                           0, 5);
            }else if (GameCanvas.stage == 2) {
                spawnXs     = stage6Xs;
                spawnYs     = stage6Ys;
                spawnCounts = stage6Counts;
                spawnBehaviors = stage6Behaviors;
                spawnDirections = stage6Directions;
                soldierCount      = spawnXs.length;
                soldiers          = new Enemy2[soldierCount];
                for (int i = 0; i < soldierCount; i++)
                    soldiers[i] = new Enemy2(canvas,
                                           spriteSheet, effectSheet, alertIcon, unused3, unused4,
                                           0, 5);
            } else if (GameCanvas.stage == 3)  {
                spawnXs     = stage7Xs;
                spawnYs     = stage7Ys;
                spawnCounts = stage7Counts;
                spawnBehaviors = stage7Behaviors;
                spawnDirections = stage7Directions;
                soldierCount      = spawnXs.length;
                soldiers          = new Enemy2[soldierCount];
                for (int i = 0; i < soldierCount; i++)
                    soldiers[i] = new Enemy2(canvas,
                                           spriteSheet, effectSheet, alertIcon, unused3, unused4,
                                           0, 5);
            }else if (GameCanvas.stage == 4)  {
                spawnXs     = stage8Xs;
                spawnYs     = stage8Ys;
                spawnCounts = stage8Counts;
                spawnBehaviors = stage8Behaviors;
                spawnDirections = stage8Directions;
                soldierCount      = spawnXs.length;
                soldiers          = new Enemy2[soldierCount];
                for (int i = 0; i < soldierCount; i++)
                    soldiers[i] = new Enemy2(canvas,
                                           spriteSheet, effectSheet, alertIcon, unused3, unused4,
                                           0, 5);
            }
        } else if (GameCanvas.level == 3) {
            if (GameCanvas.stage == 1) {
                spawnXs     = stage9Xs;
                spawnYs     = stage9Ys;
                spawnCounts = stage9Counts;
                spawnBehaviors = stage9Behaviors;
                spawnDirections = stage9Directions;
                soldierCount      = spawnXs.length;
                soldiers          = new Enemy2[soldierCount];
                for (int i = 0; i < soldierCount; i++)
                    soldiers[i] = new Enemy2(canvas,
                                           spriteSheet, effectSheet, alertIcon, unused3, unused4,
                                           0, 5);
            }else if (GameCanvas.stage == 2) {
                spawnXs     = stage10Xs;
                spawnYs     = stage10Ys;
                spawnCounts = stage10Counts;
                spawnBehaviors = stage10Behaviors;
                spawnDirections = stage10Directions;
                soldierCount      = spawnXs.length;
                soldiers          = new Enemy2[soldierCount];
                for (int i = 0; i < soldierCount; i++)
                    soldiers[i] = new Enemy2(canvas,
                                           spriteSheet, effectSheet, alertIcon, unused3, unused4,
                                           0, 5);
            }else if (GameCanvas.stage == 3) {
                spawnXs     = stage11Xs;
                spawnYs     = stage11Ys;
                spawnCounts = stage11Counts;
                spawnBehaviors = stage11Behaviors;
                spawnDirections = stage11Directions;
                soldierCount      = spawnXs.length;
                soldiers          = new Enemy2[soldierCount];
                for (int i = 0; i < soldierCount; i++)
                    soldiers[i] = new Enemy2(canvas,
                                           spriteSheet, effectSheet, alertIcon, unused3, unused4,
                                           0, 5);
            }
        }
    }

    /** Every second tick, spawns into a free slot at each visible spawn point with count left. */
    private  void spawnSoldiers() {
        // Starting from 0, call 1 sets tick to 1 and returns, call 2 sets it to 0 and spawns, so
        // spawning happens on every second update.
        tick = (tick + 1) % 2;
        if (tick != 0) return;

        // No pool means loadLevel matched no stage, so there is nothing to spawn into.
        if (soldiers == null) return;

        for (int i = 0; i < spawnXs.length; i++) {
            // A point is used only while its cell lies in the view window, x from viewX to viewX +
            // 12 and y from viewY to viewY + 14, both ends inclusive, and its count is above 0.
            if (spawnXs[i] < GameScreen.viewX || spawnXs[i] > GameScreen.viewX + 12 || spawnCounts[i] <= 0) continue;
            if (spawnYs[i] < GameScreen.viewY || spawnYs[i] > GameScreen.viewY + 14) continue;

            // Cell to pixel: 16 pixels per cell, offset by viewWidth and viewHeight; e.g. spawn x
            // 19 with viewX 10 gives (19 - 10) * 16 = 144 plus viewWidth.
            int srcPxX = (spawnXs[i] - GameScreen.viewX) * 16 + GameScreen.viewWidth;
            int srcPxY = (spawnYs[i] - GameScreen.viewY) * 16 + GameScreen.viewHeight;
            // Takes the first inactive slot only; if every slot is active, nothing spawns and the
            // count stays, so the point is tried again two calls later.
            for (int slot = 0; slot < soldierCount; slot++) {
                if (!soldiers[slot].active) {
                    soldiers[slot].spawn(srcPxX, srcPxY, 30, i, spawnBehaviors[i], spawnDirections[i]);
                    // This writes through the static alias into the stage table; with counts of 1,
                    // each point spawns at most once per TowerManager.
                    spawnCounts[i]--;
                    break;
                }
            }
        }
    }

    /**
     * Only spawning runs here; moving soldiers is left to updateSoldiers.
     */
    public  void update(GameCanvas canvas) {
        spawnSoldiers();
    }

    /**
     * Calls draw on every slot, active or not, after a null check for an unmatched stage.
     */
    public  void drawSoldiers() {
        if (soldiers == null) return;
        for (int i = 0; i < soldiers.length; i++) soldiers[i].draw();
    }

    /**
     * Every slot is updated whatever its active flag.
     */
    public  void updateSoldiers() {
        if (soldiers == null) return;
        for (int i = 0; i < soldiers.length; i++) soldiers[i].update();
    }
}
