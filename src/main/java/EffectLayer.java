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
        if (GameCanvas.modeValue == 1) {
            if (GameCanvas.speedValue == 2) {
                tileX = LevelTables.level1Rows;
                tileY = LevelTables.level1Cols;
                ticksLeft = LevelTables.level1Flags;
                durations = LevelTables.level1SlotsA;
                variants = LevelTables.level1SlotsB;
            } else if (GameCanvas.speedValue == 3) {
                tileX = LevelTables.level1PosX;
                tileY = LevelTables.level1PosY;
                ticksLeft = LevelTables.level1Sizes;
                durations = LevelTables.level1Hits;
                variants = LevelTables.level1Lives;
            } else if (GameCanvas.speedValue == 4) {
                tileX = LevelTables.level1Delays;
                tileY = LevelTables.level1Gaps;
                ticksLeft = LevelTables.level1Speeds;
                durations = LevelTables.level1Counts;
                variants = LevelTables.level1Extras;
            } else if (GameCanvas.speedValue == 5) {
                tileX = LevelTables.level1Types;
                tileY = LevelTables.level1Kinds;
                ticksLeft = LevelTables.level1Ranks;
                durations = LevelTables.level1Marks;
                variants = LevelTables.level1Exts;
            }
        } else if (GameCanvas.modeValue == 2) {
            if (GameCanvas.speedValue == 1) {
                tileX = LevelTables.level2Rows;
                tileY = LevelTables.level2Cols;
                ticksLeft = LevelTables.level2Flags;
                durations = LevelTables.level2SlotsA;
                variants = LevelTables.level2SlotsB;
            } else if (GameCanvas.speedValue == 2) {
                tileX = LevelTables.level2PosX;
                tileY = LevelTables.level2PosY;
                ticksLeft = LevelTables.level2Sizes;
                durations = LevelTables.level2Hits;
                variants = LevelTables.level2Lives;
            } else if (GameCanvas.speedValue == 3) {
                tileX = LevelTables.level2Delays;
                tileY = LevelTables.level2Gaps;
                ticksLeft = LevelTables.level2Speeds;
                durations = LevelTables.level2Counts;
                variants = LevelTables.level2Extras;
            } else if (GameCanvas.speedValue == 4) {
                tileX = LevelTables.level2Types;
                tileY = LevelTables.level2Kinds;
                ticksLeft = LevelTables.level2Ranks;
                durations = LevelTables.level2Marks;
                variants = LevelTables.level2Exts;
            }
        } else if (GameCanvas.modeValue == 3) {
            if (GameCanvas.speedValue == 1) {
                tileX = LevelTables.level3Rows;
                tileY = LevelTables.level3Cols;
                ticksLeft = LevelTables.level3Flags;
                durations = LevelTables.level3SlotsA;
                variants = LevelTables.level3SlotsB;
            } else if (GameCanvas.speedValue == 2) {
                tileX = LevelTables.level3PosX;
                tileY = LevelTables.level3PosY;
                ticksLeft = LevelTables.level3Sizes;
                durations = LevelTables.level3Hits;
                variants = LevelTables.level3Lives;
            } else if (GameCanvas.speedValue == 3) {
                tileX = LevelTables.level3Delays;
                tileY = LevelTables.level3Gaps;
                ticksLeft = LevelTables.level3Speeds;
                durations = LevelTables.level3Counts;
                variants = LevelTables.level3Extras;
            } else if (GameCanvas.speedValue == 4) {
                tileX = LevelTables.level3Types;
                tileY = LevelTables.level3Kinds;
                ticksLeft = LevelTables.level3Ranks;
                durations = LevelTables.level3Marks;
                variants = LevelTables.level3Exts;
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
                if (!primaryEffects[i0].active) {
                    primaryEffects[i0].init(px0, py0, 2, 1, durations[i0], i0, variants[i0]);
                    ticksLeft[i0]--;
                }
            }
        }

        for (int i1 = 0; i1 < secondaryEffects.length; i1++) {
            if (countdowns[i1] > 0 && pixelX[i1] >= GameScreen.viewX * 16 && pixelX[i1] <= (GameScreen.viewX + 12) * 16 && pixelY[i1] >= GameScreen.viewY * 16 && pixelY[i1] <= (GameScreen.viewY + 14) * 16) {
                int px1 = pixelX[i1] - GameScreen.viewX * 16 + GameScreen.viewWidth - PlayerSprite.velX;
                int py1 = pixelY[i1] - GameScreen.viewY * 16 + GameScreen.viewHeight - PlayerSprite.velY;
                if (!secondaryEffects[i1].active) {
                    secondaryEffects[i1].init(px1, py1, 2, 1, angles[i1], i1, phases[i1]);
                    countdowns[i1]--;
                }
            }
        }
        for (int i2 = 0; i2 < tertiaryEffects.length; i2++) {
            if (altCountdowns[i2] > 0 && altPixelX[i2] >= GameScreen.viewX * 16 && altPixelX[i2] <= (GameScreen.viewX + 12) * 16 && altPixelY[i2] >= GameScreen.viewY * 16 && altPixelY[i2] <= (GameScreen.viewY + 14) * 16) {
                int px2 = altPixelX[i2] - GameScreen.viewX * 16 + GameScreen.viewWidth - PlayerSprite.velX;
                int py2 = altPixelY[i2] - GameScreen.viewY * 16 + GameScreen.viewHeight - PlayerSprite.velY;
                if (!tertiaryEffects[i2].active) {
                    tertiaryEffects[i2].init(px2, py2, 2, 1, altAngles[i2], i2, altPhases[i2]);
                    altCountdowns[i2]--;
                }
            }
        }
    }
}
