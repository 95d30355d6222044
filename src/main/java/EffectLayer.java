public final class EffectLayer {

    public Enemy[] primaryEffects;
    public static Enemy[] secondaryEffects;
    public static Enemy[] tertiaryEffects;

    public static int[] tileX = new int[0];
    public static int[] tileY = new int[0];

    public static int[] ticksLeft = new int[0];
    public static int[] durations = new int[0];

    public static int[] variants = new int[0];

    public static int[] pixelX = new int[]{-1, -1, -1, -1, -1, -1};
    public static int[] pixelY = new int[]{-1, -1, -1, -1, -1, -1};
    public static int[] countdowns = new int[6];
    public static int[] angles = new int[]{1, 1, 1, 1, 1, 1};
    public static int[] phases = new int[6];

    public static int[] altPixelX = new int[]{-1, -1, -1, -1, -1, -1};
    public static int[] altPixelY = new int[]{-1, -1, -1, -1, -1, -1};
    public static int[] altCountdowns = new int[6];
    public static int[] altAngles = new int[]{2, 2, 2, 2, 2, 2};
    public static int[] altPhases = new int[6];

    public EffectLayer(GameCanvas context, ImageSlot slot0, ImageSlot slot1,
                       ImageSlot slot2, ImageSlot slot3, ImageSlot slot4,
                       ImageSlot slot5, ImageSlot slot6, ImageSlot slot7, ImageSlot slot8) {
        if (GameCanvas.level == 1) {
            if (GameCanvas.stage == 2) {
                tileX = LevelTables.level1Group1Xs;
                tileY = LevelTables.level1Group1Ys;
                ticksLeft = LevelTables.level1Group1Counts;
                durations = LevelTables.level1Group1KindsA;
                variants = LevelTables.level1Group1KindsB;
            } else if (GameCanvas.stage == 3) {
                tileX = LevelTables.level1Group2Xs;
                tileY = LevelTables.level1Group2Ys;
                ticksLeft = LevelTables.level1Group2Counts;
                durations = LevelTables.level1Group2KindsA;
                variants = LevelTables.level1Group2KindsB;
            } else if (GameCanvas.stage == 4) {
                tileX = LevelTables.level1Group3Xs;
                tileY = LevelTables.level1Group3Ys;
                ticksLeft = LevelTables.level1Group3Counts;
                durations = LevelTables.level1Group3KindsA;
                variants = LevelTables.level1Group3KindsB;
            } else if (GameCanvas.stage == 5) {
                tileX = LevelTables.level1Group4Xs;
                tileY = LevelTables.level1Group4Ys;
                ticksLeft = LevelTables.level1Group4Counts;
                durations = LevelTables.level1Group4KindsA;
                variants = LevelTables.level1Group4KindsB;
            }
        } else if (GameCanvas.level == 2) {
            if (GameCanvas.stage == 1) {
                tileX = LevelTables.level2Group1Xs;
                tileY = LevelTables.level2Group1Ys;
                ticksLeft = LevelTables.level2Group1Counts;
                durations = LevelTables.level2Group1KindsA;
                variants = LevelTables.level2Group1KindsB;
            } else if (GameCanvas.stage == 2) {
                tileX = LevelTables.level2Group2Xs;
                tileY = LevelTables.level2Group2Ys;
                ticksLeft = LevelTables.level2Group2Counts;
                durations = LevelTables.level2Group2KindsA;
                variants = LevelTables.level2Group2KindsB;
            } else if (GameCanvas.stage == 3) {
                tileX = LevelTables.level2Group3Xs;
                tileY = LevelTables.level2Group3Ys;
                ticksLeft = LevelTables.level2Group3Counts;
                durations = LevelTables.level2Group3KindsA;
                variants = LevelTables.level2Group3KindsB;
            } else if (GameCanvas.stage == 4) {
                tileX = LevelTables.level2Group4Xs;
                tileY = LevelTables.level2Group4Ys;
                ticksLeft = LevelTables.level2Group4Counts;
                durations = LevelTables.level2Group4KindsA;
                variants = LevelTables.level2Group4KindsB;
            }
        } else if (GameCanvas.level == 3) {
            if (GameCanvas.stage == 1) {
                tileX = LevelTables.level3Group1Xs;
                tileY = LevelTables.level3Group1Ys;
                ticksLeft = LevelTables.level3Group1Counts;
                durations = LevelTables.level3Group1KindsA;
                variants = LevelTables.level3Group1KindsB;
            } else if (GameCanvas.stage == 2) {
                tileX = LevelTables.level3Group2Xs;
                tileY = LevelTables.level3Group2Ys;
                ticksLeft = LevelTables.level3Group2Counts;
                durations = LevelTables.level3Group2KindsA;
                variants = LevelTables.level3Group2KindsB;
            } else if (GameCanvas.stage == 3) {
                tileX = LevelTables.level3Group3Xs;
                tileY = LevelTables.level3Group3Ys;
                ticksLeft = LevelTables.level3Group3Counts;
                durations = LevelTables.level3Group3KindsA;
                variants = LevelTables.level3Group3KindsB;
            } else if (GameCanvas.stage == 4) {
                tileX = LevelTables.level3Group4Xs;
                tileY = LevelTables.level3Group4Ys;
                ticksLeft = LevelTables.level3Group4Counts;
                durations = LevelTables.level3Group4KindsA;
                variants = LevelTables.level3Group4KindsB;
            }
        }

        primaryEffects = new Enemy[tileX.length];
        secondaryEffects = new Enemy[6];
        tertiaryEffects = new Enemy[6];

        for (int i0 = 0; i0 < tileX.length; i0++) {
            primaryEffects[i0] = new Enemy(context, slot0, slot1, slot2, slot3,
                    slot4, slot5, slot6, slot7, slot8, 0, variants[i0]);
        }
        for (int i1 = 0; i1 < 6; i1++) {
            secondaryEffects[i1] = new Enemy(context, slot0, slot1, slot2, slot3,
                    slot4, slot5, slot6, slot7, slot8, 1);
        }
        for (int i1 = 0; i1 < 6; i1++) {
            tertiaryEffects[i1] = new Enemy(context, slot0, slot1, slot2, slot3,
                    slot4, slot5, slot6, slot7, slot8, 2);
        }
    }


    public static void resetArrays() {
        pixelX = new int[]{-1, -1, -1, -1, -1, -1};
        pixelY = new int[]{-1, -1, -1, -1, -1, -1};
        countdowns = new int[6];
        angles = new int[]{1, 1, 1, 1, 1, 1};
        phases = new int[6];

        altPixelX = new int[]{-1, -1, -1, -1, -1, -1};
        altPixelY = new int[]{-1, -1, -1, -1, -1, -1};
        altCountdowns = new int[6];
        altAngles = new int[]{2, 2, 2, 2, 2, 2};
        altPhases = new int[6];
    }


    public final void update() {
        for (int i0 = 0; i0 < primaryEffects.length; i0++) {
            primaryEffects[i0].update();
        }
        for (int i1 = 0; i1 < secondaryEffects.length; i1++) {
            if (pixelX[i1] != -1) {
                secondaryEffects[i1].update();
            }
        }
        for (int i2 = 0; i2 < tertiaryEffects.length; i2++) {
            if (altPixelX[i2] != -1) {
                tertiaryEffects[i2].update();
            }
        }
    }

    public final void render() {
        // Spawn effects whose tile position lies inside the visible 12x14 tile window
        for (int i0 = 0; i0 < tileX.length; i0++) {
            if (ticksLeft[i0] > 0 && tileX[i0] >= GameScreen.viewX && tileX[i0] <= GameScreen.viewX + 12 && tileY[i0] >= GameScreen.viewY && tileY[i0] <= GameScreen.viewY + 14) {
                int px0 = (tileX[i0] - GameScreen.viewX) * 16 + GameScreen.viewWidth - PlayerSprite.velX;
                int py0 = (tileY[i0] - GameScreen.viewY) * 16 + GameScreen.viewHeight - PlayerSprite.velY;
                if (!primaryEffects[i0].isRun) {
                    primaryEffects[i0].init(px0, py0, 2, 1, durations[i0], i0, variants[i0]);
                    ticksLeft[i0]--;
                }
            }
        }

        for (int i1 = 0; i1 < secondaryEffects.length; i1++) {
            if (countdowns[i1] > 0 && pixelX[i1] >= GameScreen.viewX * 16 && pixelX[i1] <= (GameScreen.viewX + 12) * 16 && pixelY[i1] >= GameScreen.viewY * 16 && pixelY[i1] <= (GameScreen.viewY + 14) * 16) {
                int px1 = pixelX[i1] - GameScreen.viewX * 16 + GameScreen.viewWidth - PlayerSprite.velX;
                int py1 = pixelY[i1] - GameScreen.viewY * 16 + GameScreen.viewHeight - PlayerSprite.velY;
                if (!secondaryEffects[i1].isRun) {
                    secondaryEffects[i1].init(px1, py1, 2, 1, angles[i1], i1, phases[i1]);
                    countdowns[i1]--;
                }
            }
        }
        for (int i2 = 0; i2 < tertiaryEffects.length; i2++) {
            if (altCountdowns[i2] > 0 && altPixelX[i2] >= GameScreen.viewX * 16 && altPixelX[i2] <= (GameScreen.viewX + 12) * 16 && altPixelY[i2] >= GameScreen.viewY * 16 && altPixelY[i2] <= (GameScreen.viewY + 14) * 16) {
                int px2 = altPixelX[i2] - GameScreen.viewX * 16 + GameScreen.viewWidth - PlayerSprite.velX;
                int py2 = altPixelY[i2] - GameScreen.viewY * 16 + GameScreen.viewHeight - PlayerSprite.velY;
                if (!tertiaryEffects[i2].isRun) {
                    tertiaryEffects[i2].init(px2, py2, 2, 1, altAngles[i2], i2, altPhases[i2]);
                    altCountdowns[i2]--;
                }
            }
        }
    }
}
