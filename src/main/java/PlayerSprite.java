/**
 * Controls the player on a map of 16-pixel tiles. update acts on one key from KeyState per tick,
 * moves with tile collision against GameScreen.mapData, and applies mine damage and knockback. It
 * then scrolls the view so the on-screen position drifts back toward the anchor, moving
 * GameScreen.viewX and viewY a tile at a time with a sub-tile offset in between. render applies
 * attack hits to soldiers and chests, then draws the current state and steps its animation.
 * Position, facing, state and velocity are static and shared. spawn supplies the soldier and chest
 * arrays that render reads, so it runs first.
 */
public final class PlayerSprite {

    /**
     * Top-left drawing position on screen; the scroll code in update keeps pulling it toward
     * anchorX and anchorY.
     */
    public static int   screenX    = 0;
    public static int   screenY    = 0;

    /**
     * Position in map pixels. The collision probes treat worldY as the sprite's lowest row, and
     * spawn puts screenY one idle frame height above the y that worldY comes from.
     */
    public static int   worldX     = 0;
    public static int   worldY     = 0;

    /**
     * Shift of the attack sprite and of the strike point, indexed by facing.
     */
    public static int[] attackOffsetX = {-14,  3,   3, -15};
    public static int[] attackOffsetY = {  2,  2,  -7,   2};

    /**
     * Hurt sprite shift indexed [hurtStep][facing]; the death frame reuses row 1.
     */
    public static int[][] hurtOffsetX = {
        {-7,  0,  1, -4},
        {-6,  0,  0, -4},
        {-2, -2,  0, -2}
    };

    public static int[][] hurtOffsetY = {
        { 3, -4, -2, -2},
        { 3, -4,  1, -2},
        { 1, -4, -3, -2}
    };

    /**
     * Shift of the item-use sprite, indexed by facing.
     */
    public static int[] itemOffsetX = {-2, -2, 0, -2};
    public static int[] itemOffsetY = { 1, -4, -3, -2};

    /**
     * 0 down, 1 right, 2 up, 3 left, as set by the move methods; it also picks the sprite sheet
     * row.
     */
    public static int  facing   = 1;

    /**
     * 0 idle, 1 walk, 2 attack, 3 hurt, 4 dead, 5 item use; it also indexes frameWidths and
     * frameHeights.
     */
    public static int  state    = 0;

    /**
     * Scroll step applied in the last update; it is negative when the screen position was pulled
     * back as viewX or viewY grew.
     */
    public static int  velX     = 0;
    public static int  velY     = 0;

    private ImageSlot bodySheet   = null;
    private ImageSlot attackSheet = null;  
    private ImageSlot effectSheet = null;  

    /**
     * Frame size per state; index 1 also serves as the body size for every collision probe.
     */
    public static int[] frameWidths  = {28, 28, 40, 32, 32, 32};
    public static int[] frameHeights = {33, 33, 40, 40, 40, 40};

    /**
     * frameIndex counts 1 to walkFrameCount, attackFrame is the attack column from 0 to
     * attackFrameCount - 1, and hurtStep counts 0 to hurtFrameCount - 1.
     */
    public int frameIndex   = 1;
    public int attackFrame  = 0;
    public int hurtStep      = 0;

    public int tickCount    = 0;
    public int hurtFrame  = 1;
    public int walkFrame    = 1;

    public int walkFrameCount   = 4;
    public int attackFrameCount = 4;
    public int hurtFrameCount    = 3;

    /**
     * Scrolling on an axis is only attempted while the screen position is more than 20 pixels
     * short of this limit.
     */
    public int   maxX = 0;
    public int   maxY = 0;

    public GameCanvas   renderer = null;

    /**
     * Screen position that the scroll code pulls the player back to.
     */
    public int  anchorX =  80;
    public int  anchorY =  90;
    /**
     * Pixels per move. It is reset to 5 every update, because a blocked move shrinks it to the gap
     * left to the tile edge.
     */
    public int  speed       =   5;

    /**
     * Set by checkTile when a probe lands on tile 48 (exitType 1) or tile 49 (exitType 2); in this
     * class only the constructor clears touchingTile.
     */
    public boolean touchingTile = false;

    public int    exitType = 0;

    /**
     * Taken from the TowerManager and EffectLayer in spawn.
     */
    public Enemy2[]   soldiers = null;
    public Enemy[]    chests = null;

    public PlayerSprite(GameCanvas renderer,
                        ImageSlot bodySheet,
                        ImageSlot attackSheet,
                        ImageSlot effectSheet) {
        this.touchingTile = false;
        this.renderer     = renderer;
        this.bodySheet    = bodySheet;
        this.attackSheet  = attackSheet;
        this.effectSheet  = effectSheet;
        this.maxX         = 240;
        this.maxY         = 320;
    }

    /**
     * Converts the pixel to a tile by dividing by 16. A point outside the map, or on tile 53,
     * blocks; every other tile passes, and 48 and 49 also record an exit.
     */
    private boolean checkTile(int x, int y) {
        if ((y / 16) >= GameScreen.mapData.length
         || (x / 16) >= GameScreen.mapData[0].length
         || (y / 16) < 0
         || (x / 16) < 0) {
            return false;
        }
        if (53 == GameScreen.mapData[y / 16][x / 16]) {
            return false;
        }
        if (48 == GameScreen.mapData[y / 16][x / 16]) {
            this.exitType     = 1;
            this.touchingTile = true;
            return true;
        }
        if (49 == GameScreen.mapData[y / 16][x / 16]) {
            this.exitType     = 2;
            this.touchingTile = true;
            return true;
        }
        return true;
    }

    /**
     * True when the point lies from pushX left of boxX to boxW right of it, and likewise
     * vertically, with both ends inclusive.
     */
    private static boolean overlaps(int boxX, int boxY, int boxW, int boxH,
                                    int pointX, int pointY, int pushX, int pushY) {
        return pointX - boxX >= -pushX && pointX - boxX <= boxW
            && pointY - boxY >= -pushY && pointY - boxY <= boxH;
    }

    /**
     * Does nothing while the curtain is active or the player is dead.
     */
    public final void update() {
        if (GameScreen.curtainActive) {
            return;
        }
        if (state == 4) {
            return;
        }

        // Restores the full step that a blocked move may have shrunk on the previous tick.
        this.speed = 5;

        // Only one key acts per tick, in the order left, right, down, up, fire, numOne; with no
        // key held the player idles.
        if (KeyState.left) {
            moveLeft();
        } else if (KeyState.right) {
            moveRight();
        } else if (KeyState.down) {
            moveDown();
        } else if (KeyState.up) {
            moveUp();
        } else if (KeyState.fire) {
            attack();
        } else if (KeyState.numOne) {
            useItem();
        } else {
            idle();
        }

        // Each hit costs 50 health; a result below 0 kills, while exactly 0 still only hurts.
        // Example: 50 becomes 0 and state 3, while 30 becomes -20 and state 4.
        if (hitByMine()) {
            GameCanvas.health -= 50;
            if (GameCanvas.health < 0) {
                state = 4;
            } else {
                state = 3;
            }
        }

        switch (state) {
            default:
                break;
            case 3:
                // Knockback happens only on the first hurt tick. It pushes the player one step
                // away from its facing, for example left when facing 1, and only if the probes on
                // that side pass checkTile.
                if (this.hurtStep == 0) {
                    if (facing == 1) {
                        if (checkTile(worldX - this.speed, worldY - frameHeights[1] / 2 + 1)
                         && checkTile(worldX - this.speed, worldY - 1)) {
                            screenX -= this.speed;
                            worldX  -= this.speed;
                        }
                    } else if (facing == 3) {
                        if (checkTile(worldX + frameWidths[1] + this.speed, worldY - frameHeights[1] / 2 + 1)
                         && checkTile(worldX + frameWidths[1] + this.speed, worldY - 1)) {
                            screenX += this.speed;
                            worldX  += this.speed;
                        }
                    } else if (facing == 0) {
                        if (checkTile(worldX, worldY - frameHeights[1] / 2 - this.speed)
                         && checkTile(worldX + frameWidths[1] - 1, worldY - frameHeights[1] / 2 - this.speed)
                         && checkTile(worldX + frameWidths[1] / 2, worldY - frameHeights[1] / 2 - this.speed)) {
                            worldY  -= this.speed;
                            screenY -= this.speed;
                        }
                    } else if (facing == 2) {
                        if (checkTile(worldX + frameWidths[1] - 1, worldY + this.speed)
                         && checkTile(worldX + frameWidths[1] / 2, worldY + this.speed)
                         && checkTile(worldX, worldY + this.speed)) {
                            worldY  += this.speed;
                            screenY += this.speed;
                        }
                    }
                }
                break;
        }

        // -- camera / viewport scroll logic (horizontal) --
        if (screenX < maxX - 20) {
            // At least one step past the anchor, screenX is pulled back while viewX is below
            // columns - screenColumns - 4; after that the view stops.
            if (screenX >= anchorX + this.speed) {
                if (GameScreen.viewX < TileMap.columns - TileMap.screenColumns - 4) {
                    screenX -= this.speed;
                    velX     = -this.speed;
                    GameScreen.viewWidth -= this.speed;
                    if (GameScreen.viewWidth <= -16) {
                        GameScreen.viewWidth += 16;
                        GameScreen.viewX++;
                    }
                } else {
                    velX = 0;
                }
            } else if (screenX <= anchorX - this.speed) {
                if (GameScreen.viewX > 0) {
                    screenX += this.speed;
                    velX     = this.speed;
                    GameScreen.viewWidth += this.speed;
                    if (GameScreen.viewWidth > 0) {
                        GameScreen.viewWidth -= 16;
                        GameScreen.viewX--;
                    }
                } else {
                    velX = 0;
                }
            } else if (screenX - this.speed < anchorX && screenX + this.speed > anchorX) {
                if (screenX >= anchorX) {
                    int delta = screenX - anchorX;
                    screenX  = anchorX;
                    velX     = -delta;
                    GameScreen.viewWidth -= delta;
                    if (GameScreen.viewWidth <= -16) {
                        GameScreen.viewWidth += 16;
                        GameScreen.viewX++;
                    }
                } else if (GameScreen.viewX > 0) {
                    int delta = anchorX - screenX;
                    screenX  = anchorX;
                    velX     = delta;
                    GameScreen.viewWidth += delta;
                    if (GameScreen.viewWidth >= 0) {
                        GameScreen.viewWidth -= 16;
                        GameScreen.viewX--;
                    }
                }
            } else {
                velX = 0;
            }
        }

        // -- camera / viewport scroll logic (vertical) --
        if (screenY < maxY - 20) {
            if (screenY >= anchorY + this.speed) {
                if (GameScreen.viewY < TileMap.rows - TileMap.screenRows) {
                    screenY -= this.speed;
                    velY     = -this.speed;
                    GameScreen.viewHeight += -this.speed;
                    if (GameScreen.viewHeight <= -16) {
                        GameScreen.viewHeight += 16;
                        GameScreen.viewY++;
                    }
                } else {
                    velY = 0;
                }
            } else if (screenY <= anchorY - this.speed) {
                if (GameScreen.viewY > 0) {
                    screenY += this.speed;
                    velY     = this.speed;
                    GameScreen.viewHeight += this.speed;
                    if (GameScreen.viewHeight > 0) {
                        GameScreen.viewHeight -= 16;
                        GameScreen.viewY--;
                    }
                } else {
                    velY = 0;
                }
            } else if (screenY - this.speed < anchorY && screenY + this.speed > anchorY) {
                if (screenY >= anchorY) {
                    int delta = screenY - anchorY;
                    screenY  = anchorY;
                    velY     = -delta;
                    GameScreen.viewHeight -= delta;
                    if (GameScreen.viewHeight <= -16) {
                        GameScreen.viewHeight += 16;
                        GameScreen.viewY++;
                    }
                } else if (GameScreen.viewY > 0) {
                    int delta = anchorY - screenY;
                    screenY  = anchorY;
                    velY     = delta;
                    GameScreen.viewHeight += delta;
                    if (GameScreen.viewHeight >= 0) {
                        GameScreen.viewHeight -= 16;
                        GameScreen.viewY--;
                    }
                }
            } else {
                velY = 0;
            }
        }
    }

    /**
     * Resets the player to idle, facing dir, at screen point (x, y), with the view starting at
     * GameScreen.startColumn and startRow and no sub-tile offset. Example: startColumn 10 and x 40
     * give worldX 200, and screenY is y minus the idle height 33.
     */
    public final void spawn(int x, int y, TowerManager towerManager, EffectLayer effectLayer, int dir) {
        state  = 0;
        facing = dir;

        screenX = x;
        screenY = y - frameHeights[state];

        worldX = GameScreen.startColumn * 16 + x;
        worldY = GameScreen.startRow * 16 + y;

        GameScreen.viewY = GameScreen.startRow;
        GameScreen.viewX = GameScreen.startColumn;

        GameScreen.viewWidth  = 0;
        GameScreen.viewHeight = 0;

        this.soldiers = towerManager.soldiers;

        this.chests = effectLayer.chests;

        tickCount = 0;
    }

    /**
     * Clears scroll velocity and held keys so no stale input acts on the next update.
     */
    public final void stop() {
        velX = 0;
        velY = 0;
        KeyState.reset();
    }

    /**
     * Leaves hurt and death alone and lets a started attack finish, since attackFrame only returns
     * to 0 after the last attack frame is drawn; otherwise it resets the walk counters and goes
     * idle.
     */
    private void idle() {
        if (state == 3 || state == 4) {
            return;
        }
        if (state == 2 && attackFrame != 0) {
            return;
        }
        frameIndex  = 1;
        walkFrame   = 1;
        attackFrame = 0;
        state       = 0;
    }

    /**
     * Does not move while screenX is below 10. It probes the column 5 pixels inside the left edge
     * at two heights; if either is blocked, speed becomes the distance to the tile edge. Example:
     * worldX 40 gives 45 % 16 = 13, so worldX becomes 27 and the probe column lands on 32, a tile
     * boundary.
     */
    private void moveLeft() {
        if (state == 3 || state == 4) {
            return;
        }
        if (screenX < 10) {
            return;
        }
        facing = 3;
        if (checkTile(worldX + 5 - this.speed, worldY - frameHeights[1] + 22)
         && checkTile(worldX + 5 - this.speed, worldY)) {
            screenX -= this.speed;
            worldX  -= this.speed;
        } else {
            this.speed = (worldX + 5) % 16;
            screenX -= this.speed;
            worldX  -= this.speed;
        }
        state = 1;
    }

    /**
     * The probe column is worldX + 23, 5 pixels inside the right edge. When blocked, it moves to
     * the last pixel before the next tile. Example: worldX 38 gives 16 - 62 % 16 = 2, so worldX
     * becomes 40; at 40 the outer % 16 makes speed 0.
     */
    private void moveRight() {
        if (state == 3 || state == 4) {
            return;
        }
        facing = 1;
        if (checkTile(worldX + frameWidths[1] + this.speed - 5, worldY - frameHeights[1] + 22)
         && checkTile(worldX + frameWidths[1] + this.speed - 5, worldY)) {
            worldX  += this.speed;
            screenX += this.speed;
        } else {
            this.speed = (16 - (worldX + frameWidths[1] - 5 + 1) % 16) % 16;
            worldX  += this.speed;
            screenX += this.speed;
        }
        state = 1;
    }

    /**
     * Probes three columns on the row 11 above worldY (33 - 22). When blocked, speed moves that
     * row onto a tile boundary. Example: worldY 60 gives 49 % 16 = 1, so worldY becomes 59 and the
     * probe row 48.
     */
    private void moveUp() {
        if (state == 3 || state == 4) {
            return;
        }
        facing = 2;
        if (checkTile(worldX + 5, worldY - frameHeights[1] + 22 - this.speed)
         && checkTile(worldX + frameWidths[1] - 5, worldY - frameHeights[1] + 22 - this.speed)
         && checkTile(worldX + frameWidths[1] / 2, worldY - frameHeights[1] + 22 - this.speed)) {
            worldY  -= this.speed;
            screenY -= this.speed;
        } else {
            this.speed = (worldY - frameHeights[1] + 22) % 16;
            worldY  -= this.speed;
            screenY -= this.speed;
        }
        state = 1;
    }

    /**
     * When blocked, worldY moves to the last row of its tile. Example: worldY 60 gives 16 - 61 %
     * 16 = 3, so worldY becomes 63.
     */
    private void moveDown() {
        if (state == 3 || state == 4) {
            return;
        }
        facing = 0;
        if (checkTile(worldX + frameWidths[1] - 5, worldY + this.speed)
         && checkTile(worldX + frameWidths[1] / 2, worldY + this.speed)
         && checkTile(worldX + 5, worldY + this.speed)) {
            worldY  += this.speed;
            screenY += this.speed;
        } else {
            this.speed = (16 - (worldY + 1) % 16) % 16;
            worldY  += this.speed;
            screenY += this.speed;
        }
        state = 1;
    }

    /**
     * Starts an attack unless the player is hurt, dead or already mid-swing.
     */
    private void attack() {
        if (state == 3 || state == 4) {
            return;
        }
        if (state == 2 && attackFrame != 0) {
            return;
        }
        state = 2;
    }

    /**
     * Item 0 restores health to 100 and keeps the current state. Items 1 and 2 enter state 5
     * whether or not anything was placed.
     */
    private static void useItem() {
        if (state == 3 || state == 4) {
            return;
        }
        if (GameCanvas.selectedItem == 0) {
            if (GameCanvas.itemCounts[0] > 0) {
                GameCanvas.health = 100;
                GameCanvas.itemCounts[0]--;
            }
        } else if (GameCanvas.selectedItem == 1) {
            if (GameCanvas.itemCounts[1] > 0) {
                int slot = -1;
                // The scan keeps the last free slot, marked by -1, because it does not stop at the
                // first one it finds.
                for (int q = 0; q < EffectLayer.spikes.length; q++) {
                    if (EffectLayer.spikeX[q] == -1) {
                        slot = q;
                    }
                }
                if (slot != -1) {
                    EffectLayer.spikeX[slot]      = worldX;
                    // A spike goes 32 pixels above worldY, and a mine goes 25 pixels above it.
                    EffectLayer.spikeY[slot]      = worldY - 32;
                    EffectLayer.spikeCounts[slot] = 1;
                    EffectLayer.spikePhases[slot]    = 0;
                    GameCanvas.itemCounts[1]--;
                }
            }
            state = 5;
            return;
        } else if (GameCanvas.selectedItem == 2) {
            if (GameCanvas.itemCounts[2] > 0) {
                int slot = -1;
                for (int q = 0; q < EffectLayer.mines.length; q++) {
                    if (EffectLayer.mineX[q] == -1) {
                        slot = q;
                    }
                }
                if (slot != -1) {
                    EffectLayer.mineX[slot]      = worldX;
                    EffectLayer.mineY[slot]      = worldY - 25;
                    EffectLayer.mineCounts[slot] = 1;
                    EffectLayer.minePhases[slot]    = 0;
                    GameCanvas.itemCounts[2]--;
                }
            }
            state = 5;
        }
    }

    /**
     * Only placed mines in phase 1 on frame 1 can hurt. The player box is the current frame shrunk
     * by 3 on each side. Example: idle at worldX 120 gives a box at x 117, 22 wide; a mine at x
     * 100 gives point x 80, 37 to the left and within 64, so that axis hits.
     */
    private boolean hitByMine() {
        for (int i = 0; i < EffectLayer.mines.length; i++) {
            if (EffectLayer.mineX[i] != -1
             && EffectLayer.mines[i].phase == 1
             && EffectLayer.mines[i].frame == 1) {
                if (overlaps(worldX - 3, worldY - 3, frameWidths[state] - 6, frameHeights[state] - 6,
                             EffectLayer.mineX[i] - 20, EffectLayer.mineY[i] - 20, 64, 65)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Hits land only on the tick whose drawn attack frame is 3, because render runs this before
     * draw advances attackFrame. The strike point is the attack sprite's shifted screen position.
     */
    private void strikeSoldiers() {
        if (this.soldiers != null) {
            for (int i = 0; i < this.soldiers.length; i++) {
                if (state == 2 && attackFrame == 3) {
                    if (this.soldiers[i].active) {
                        this.soldiers[i].receiveHit(screenX + attackOffsetX[facing],
                                                   screenY + attackOffsetY[facing], facing);
                    }
                }
            }
        }
    }

    /**
     * On that same tick, each active chest that reports a hit on level 1 has its new phase saved
     * into the LevelTables array for the current stage (2 to 5) at the chest's index.
     */
    private void strikeChests() {
        for (int i = 0; i < this.chests.length; i++) {
            if (state == 2 && attackFrame == 3) {
                if (this.chests[i].active) {
                    if (this.chests[i].hit(screenX + attackOffsetX[facing],
                                               screenY + attackOffsetY[facing], facing) && GameCanvas.level == 1) {
                        if (GameCanvas.stage == 2) {
                            LevelTables.level1Group1Phases[i] = this.chests[i].phase;
                        } else if (GameCanvas.stage == 3) {
                            LevelTables.level1Group2Phases[i]   = this.chests[i].phase;
                        } else if (GameCanvas.stage == 4) {
                            LevelTables.level1Group3Phases[i] = this.chests[i].phase;
                        } else if (GameCanvas.stage == 5) {
                            LevelTables.level1Group4Phases[i]    = this.chests[i].phase;
                        }
                    }
                }
            }
        }
    }

    /**
     * Strikes come before draw so that they see the attack frame about to be shown.
     */
    public final void render() {
        strikeSoldiers();
        strikeChests();
        draw();
    }

    /**
     * Each sheet holds one row per facing, so the source rectangle is the frame column times the
     * width and the facing times the height. Counters advance after drawing, once per call.
     */
    private void draw() {
        switch (state) {
            default:
                break;
            case 0:   // idle
                renderer.drawPage(screenX, screenY, bodySheet,
                                  0, facing * frameHeights[0],
                                  frameWidths[0], frameHeights[0], true);
                break;
            case 1:   // walk
                renderer.drawPage(screenX, screenY, bodySheet,
                                  walkFrame * frameWidths[1], facing * frameHeights[1],
                                  frameWidths[1], frameHeights[1], true);
                // Walk columns cycle 1, 2, 3, 2: frameIndex runs 1 to 4, and both even values map
                // to column 2.
                if (++frameIndex > walkFrameCount) {
                    frameIndex = 1;
                }
                switch (frameIndex) {
                    case 1:
                    case 3:
                        walkFrame = frameIndex;
                        break;
                    case 2:
                    case 4:
                        walkFrame = 2;
                        break;
                }
                break;
            case 2:   // attack
                renderer.drawPage(screenX + attackOffsetX[facing],
                                  screenY + attackOffsetY[facing],
                                  attackSheet,
                                  attackFrame * frameWidths[2], facing * frameHeights[2],
                                  frameWidths[2], frameHeights[2], true);
                // After column 3 the attack wraps to 0 and stays in state 2 until a key or an idle
                // tick changes the state.
                if (++attackFrame >= attackFrameCount) {
                    attackFrame = 0;
                }
                break;
            case 3:   // hurt
                renderer.drawPage(screenX + hurtOffsetX[hurtStep][facing],
                                  screenY + hurtOffsetY[hurtStep][facing],
                                  effectSheet,
                                  hurtFrame * frameWidths[3], facing * frameHeights[3],
                                  frameWidths[3], frameHeights[3], true);
                // Hurt draws columns 1, 2 and 0 for steps 0 to 2; after the third step the state
                // returns to idle with its counters reset.
                if (++hurtStep >= hurtFrameCount) {
                    state   = 0;
                    hurtStep = 0;
                    hurtFrame = 1;
                }
                switch (hurtStep) {
                    default:
                        break;
                    case 0:
                        hurtFrame = 1;
                        break;
                    case 1:
                        hurtFrame = 2;
                        break;
                    case 2:
                        hurtFrame = 0;
                        break;
                }
                break;
            case 4:   // death
                renderer.drawPage(screenX + hurtOffsetX[1][facing],
                                  screenY + hurtOffsetY[1][facing],
                                  effectSheet,
                                  2 * frameWidths[3], facing * frameHeights[3],
                                  frameWidths[3], frameHeights[3], true);
                // Death keeps the last hurt column, and tickCount counts the ticks spent dead
                // while update does nothing.
                tickCount++;
                break;
            // A single frame that stays until a later key or idle tick replaces state 5.
            case 5:   // item use
                renderer.drawPage(screenX + itemOffsetX[facing],
                                  screenY + itemOffsetY[facing],
                                  effectSheet,
                                  0, facing * frameHeights[5],
                                  frameWidths[5], frameHeights[5], true);
                break;
        }
    }
}
