/**
 * Runs one enemy on the tile map. Each update() tick shifts it by the player's velocity, then runs
 * a square, vertical or horizontal routine. All three share one chaseMode machine: patrol, chase
 * and attack the player, walk back to the spawn point, or hold for one tick. Positions are
 * relative to the view and become map pixels through GameScreen.viewX * 16 - GameScreen.viewWidth
 * (and the Y version) whenever tiles, traps or home are checked. draw() renders the current state
 * and then lets an attack frame hurt the player, and it is also where the hurt, dying and spotted
 * states run out, so both update() and draw() must keep being called.
 */
public final class Enemy2 {
    /**
     * Sheet for the idle, walking, hurt and spotted frames and for the non-effect attack frames;
     * rows are directions (direction * frame height) and columns are frames.
     */
    private ImageSlot spriteSheet;
    /**
     * Sheet for the first attack frame (source x 0) and the death frame (source x 32), with one
     * 32-pixel row per direction.
     */
    private ImageSlot effectSheet;
    /**
     * 10x10 icon drawn at the enemy's own draw origin while it is alerted or has just spotted the
     * player.
     */
    private ImageSlot alertIcon;
    public GameCanvas renderer;
    /**
     * 0 idle pause, 1 walking, 2 attacking, 3 hurt blink, 4 dying, 5 just spotted the player; it
     * also indexes frameWidths and frameHeights, so it must stay within 0 to 5.
     */
    public int state;
    /**
     * Value 0 to 3 that indexes every per-direction table and each sprite row; as the step tables
     * show, 0 adds to Y, 1 adds to X, 2 subtracts from Y and 3 subtracts from X.
     */
    public int direction;
    public boolean active;
    /**
     * Decides what a landed player blow does in receiveHit: when true it costs 10 health and
     * starts a blink, when false the enemy dies at once. Patrol mode clears it every tick,
     * return-home mode and startAttack clear it, and chasing sets it.
     */
    public boolean alerted = false;
    /**
     * Lowered by 10 per blow while alerted; the enemy dies only once this goes below 0, so from
     * 100 the tenth blow leaves 0 and the eleventh kills.
     */
    public int health = 100;
    /**
     * Map-pixel spawn point that return-home mode walks back to.
     */
    public int homeX = 0;
    public int homeY = 0;
    /**
     * Direction restored when the enemy reaches home and patrols again.
     */
    public int defaultDirection = 0;
    /**
     * View-relative draw origin; update() adds the player's velocity to it on every active tick.
     */
    public int posX;
    public int posY;
    /**
     * Patrol pixels per tick. It is static, so changing it changes every Enemy2 at once; chase
     * steps use stepDx/stepDy and home steps use homeDx/homeDy instead.
     */
    public static int speed = 3;
    /**
     * Chase step of 4 pixels per direction; canMove also tests walkability at this offset.
     */
    public int[] stepDx = {0, 4, 0, -4};
    public int[] stepDy = {4, 0, -4, 0};
    /**
     * Return-home step of 3 pixels per direction.
     */
    public int[] homeDx = {0, 3, 0, -3};
    public int[] homeDy = {3, 0, -3, 0};
    /**
     * Attack animation counter cycling 0 to 5 in drawFrame. The value 0 selects the effect-sheet
     * frame, the shifted hitbox in receiveHit and the damage check in attackPlayer.
     */
    public int attackFrame = 0;
    /**
     * Draw offset of the 32x32 attack frame per direction; receiveHit adds 8 back for direction 3.
     */
    public int[] attackOffsetX = {0, 0, 0, -8};
    public int[] attackOffsetY = {0, -1, -1, 1};
    /**
     * Draw offset of the death frame per direction.
     */
    public int[] deathOffsetX = {-4, -4, -4, -4};
    public int[] deathOffsetY = {-3, -1, 5, 1};
    /**
     * Frame size per state, indexed by state: walking is 22x31, and attacking and dying are 32x32.
     * canMove always uses the walking size whatever the state.
     */
    public int[] frameWidths = {22, 22, 32, 22, 32, 22};
    public int[] frameHeights = {31, 31, 32, 31, 32, 31};
    /**
     * Walking column 0 to 2, advanced once per draw in state 1.
     */
    public int walkFrame = 0;
    /**
     * Calls made so far in the current end-of-leg pause, counted by waitThenTurn.
     */
    public int stepCount = 0;
    /**
     * Idle column drawn in states 0 and 5: 3 during the first three pause ticks and 4 during the
     * next three.
     */
    public int idleFrame = 3;
    /**
     * Selects the routine update() runs: 0 square loop, 1 vertical, 2 horizontal. Any other value
     * runs no routine, so the enemy only follows the player's velocity and is never checked
     * against traps.
     */
    public int behavior;
    /**
     * 0 while steerAround picks a fresh direction on each call; 1 while it follows a perpendicular
     * detour around a blocked step.
     */
    public int avoidPhase = 0;
    /**
     * Direction that the phase-1 detour tries to return to once it becomes walkable.
     */
    public int avoidDirection = 0;

    /**
     * Patrol leg length in tiles; a leg ends once stepsTaken reaches patrolTiles * 16 pixels.
     */
    public int patrolTiles = 7;
    /**
     * Pixels walked on the current patrol leg; waitThenTurn and the arrival at home reset it.
     */
    public int stepsTaken = 0;
    /**
     * 0 patrol, 1 chase the player, 2 return home, 3 hold for one tick near the player; the same
     * meanings hold in all three routines.
     */
    public int chaseMode = 0;
    /**
     * Draws spent on the death frame; the enemy is switched off after 21.
     */
    public int deathTimer = 0;
    /**
     * Draws spent blinking after a blow; state 3 lasts 7 draws.
     */
    public int hitTimer = 0;
    /**
     * Counts walking draws since the last blink ended. receiveHit ignores blows until it reaches
     * 3, and after 10 it wraps back to 3, so only the end of a blink brings it below 3 again.
     */
    public int animTimer = 0;
    /**
     * Draws spent in the spotted state 5; that state ends after 7.
     */
    public int alertTimer = 0;

    /**
     * Keeps the renderer and three sheets and leaves the enemy inactive until spawn runs; the last
     * two image parameters and the int are ignored, and patrolTiles keeps its default of 7.
     */
    public Enemy2(GameCanvas renderer, ImageSlot spriteSheet, ImageSlot effectSheet, ImageSlot alertIcon, ImageSlot unused3, ImageSlot unused4, int unused1) {
        this.renderer = renderer;
        this.spriteSheet = spriteSheet;
        this.effectSheet = effectSheet;
        this.alertIcon = alertIcon;
        this.active = false;
    }

    /**
     * Same as the other constructor but also sets the patrol leg length. A value of 0 or less
     * makes every leg end at once, so the enemy only pauses and turns.
     */
    public Enemy2(GameCanvas renderer, ImageSlot spriteSheet, ImageSlot effectSheet, ImageSlot alertIcon, ImageSlot unused3, ImageSlot unused4, int unused1, int patrolTiles) {
        this.renderer = renderer;
        this.spriteSheet = spriteSheet;
        this.effectSheet = effectSheet;
        this.alertIcon = alertIcon;
        this.active = false;
        this.patrolTiles = patrolTiles;
    }

    /**
     * Places the enemy at a view-relative position, stores the matching map pixel as home and
     * starts it walking in the given direction; the fourth argument is ignored. chaseMode,
     * stepsTaken, avoidPhase and the animation counters keep whatever values they already had.
     */
    public final void spawn(int posX, int posY, int health, int unused, int behavior, int direction) {
        this.health = health;
        this.behavior = behavior;
        this.posX = posX;
        this.posY = posY;
        // Posição inicial no mapa, usada para voltar após a perseguição
        this.homeX = GameScreen.viewX * 16 - GameScreen.viewWidth + posX;
        this.homeY = GameScreen.viewY * 16 - GameScreen.viewHeight + posY;
        this.state = 1;
        this.defaultDirection = direction;
        this.direction = direction;
        this.active = true;
    }

    /**
     * Tests one map-pixel point: false outside mapData or on tile 53, true otherwise. Java
     * division truncates toward zero, so coordinates from -15 to -1 land in row or column 0 and
     * pass the bounds check.
     */
    private static boolean isWalkable(int x, int y) {
        if ((y / 16 < GameScreen.mapData.length)
                && (x / 16 < GameScreen.mapData[0].length)
                && (y / 16 >= 0)
                && (x / 16 >= 0)) {
            // O tile 53 bloqueia os inimigos
            if (53 == GameScreen.mapData[y / 16][x / 16]) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Box test that counts touching edges as overlap. Example: a box at x 0 with width 22 against
     * one at x 22 gives ox - x = 22, which is not above 22, so they overlap; moved to x 23 they no
     * longer do.
     */
    private static boolean overlaps(int x, int y, int w, int h, int ox, int oy, int ow, int oh) {
        if ((ox - x < -ow) || (ox - x > w) || (oy - y < -oh) || (oy - y > h)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * True when the first box's centre lies inside the second box shrunk by 3 pixels left and
     * right, 8 at the top and 7 at the bottom. Example: a second box at 100,50 sized 30x32 accepts
     * centre x from 104 to 126 and centre y from 59 to 75.
     */
    private static boolean isInside(int x, int y, int w, int h, int ox, int oy, int ow, int oh) {
        if ((x + w / 2 > ox + 3) && (x + w / 2 < ox + ow - 3) && (y + h / 2 > oy + 8) && (y + h / 2 <= oy + oh - 7)) {
            return true;
        } else {
            return false;
        }
    }

    public final void update() {
        // Nothing changes while the curtain is up, not even the velocity shift.
        if (GameScreen.curtainActive) {
            return;
        }

        if (!this.active) {
            return;
        }

        // Applied before the dying check, so a dying enemy still follows the player's velocity
        // while its death frame plays.
        this.posX += PlayerSprite.velX;
        this.posY += PlayerSprite.velY;

        // A dying enemy does no behavior work; drawFrame plays its death frame and then switches
        // it off.
        if (this.state == 4) {
            return;
        }

        switch (this.behavior) {
            case 0:
                patrolAround();
                break;
            case 1:
                patrolVertical();
                break;
            case 2:
                patrolHorizontal();
                break;
        }
    }

    /**
     * Switches to the attack state and clears alertness; the chase code that calls it may set
     * alerted again later in the same tick.
     */
    private void startAttack() {
        this.state = 2;
        this.alerted = false;
    }

    /**
     * Reports whether the player's centre is on the side the enemy faces and within a Manhattan
     * gap below maxGap. The gap adds the distance along the facing axis and the absolute offset
     * across it. It stays 0 when the player is behind or exactly level, which returns false.
     * Example facing 0 with centres at 100,100 and 110,140: gap 40 + 10 = 50, under 60, so true;
     * facing 2 with the same centres gives 0 and false.
     */
    private boolean isTargetAhead(int x, int y, int w, int h, int ox, int oy, int ow, int oh, int maxGap) {
        int gap = 0;

        if (this.direction == 0) {
            if (y + h / 2 < oy + oh / 2) {
                gap += oy + oh / 2 - y - h / 2;
                if (x + w / 2 > ox + ow / 2) {
                    gap += x + w / 2 - ox - ow / 2;
                } else {
                    gap += ox + ow / 2 - x - w / 2;
                }
            }
        } else if (this.direction == 2) {
            if (y + h / 2 > oy + oh / 2) {
                gap += y + h / 2 - oy - oh / 2;
                if (x + w / 2 > ox + ow / 2) {
                    gap += x + w / 2 - ox - ow / 2;
                } else {
                    gap += ox + ow / 2 - x - w / 2;
                }
            }
        } else if (this.direction == 3) {
            if (x + w / 2 > ox + ow / 2) {
                gap += x + w / 2 - ox - ow / 2;
                if (y + h / 2 > oy + oh / 2) {
                    gap += y + h / 2 - oy - oh / 2;
                } else {
                    gap += oy + oh / 2 - y - h / 2;
                }
            }
        } else if (this.direction == 1) {
            if (x + w / 2 < ox + ow / 2) {
                gap += ox + ow / 2 - x - w / 2;
                if (y + h / 2 > oy + oh / 2) {
                    gap += y + h / 2 - oy - oh / 2;
                } else {
                    gap += oy + oh / 2 - y - h / 2;
                }
            }
        }

        return (gap < maxGap) && (gap > 0);
    }

    /**
     * Manhattan distance between the two box centres, tested against maxDistance with a strict
     * bound. Example: centres at 100,100 and 160,180 give 60 + 80 = 140, inside 150 but not inside
     * 90.
     */
    private static boolean isWithinDistance(int x, int y, int w, int h, int ox, int oy, int ow, int oh, int maxDistance) {
        int distance = 0;

        if (x + w / 2 > ox + ow / 2) {
            distance += x + w / 2 - ox - ow / 2;
        } else {
            distance += ox + ow / 2 - x - w / 2;
        }

        if (y + h / 2 > oy + oh / 2) {
            distance += y + h / 2 - oy - oh / 2;
        } else {
            distance += oy + oh / 2 - y - h / 2;
        }

        if (distance < maxDistance) {
            return true;
        }

        return false;
    }

    /**
     * Points direction toward a target box and returns true when the caller should step that way,
     * false when it has arrived or is lined up close enough to stop. In phase 0 it picks one axis
     * per call, and if that step is blocked it starts a phase-1 detour to the side. In phase 1 it
     * returns true on every call and only manages the detour. The caller applies the step itself.
     */
    private boolean steerAround(int x, int y, int w, int h, int marginX, int marginY, int tx, int ty, int tw, int th) {
        int nextDirection = 0;
        boolean needsRedirect = true;
        int fallbackDirection = 0;
        boolean insideTarget;

        if (this.avoidPhase == 0) {
            // Return-home calls run in chaseMode 2 with small 3x3 boxes, so there arrival means
            // plain overlap; against the player the enemy's centre must lie inside the player's
            // box.
            if (this.chaseMode == 2) {
                insideTarget = overlaps(x, y, w, h, tx, ty, tw, th);
            } else {
                insideTarget = isInside(x, y, w, h, tx, ty, tw, th);
            }

            // Already at the target: face it along the axis with the larger offset and ask for no
            // step. Example: x - tx = 10 and y - ty = 4 give direction 3.
            if (insideTarget) {
                if (x > tx) {
                    if (y > ty) {
                        if (x - tx > y - ty) {
                            nextDirection = 3;
                        } else {
                            nextDirection = 2;
                        }
                    } else {
                        if (x - tx > ty - y) {
                            nextDirection = 3;
                        } else {
                            nextDirection = 0;
                        }
                    }
                } else {
                    if (ty > y) {
                        if (tx - x > ty - y) {
                            nextDirection = 1;
                        } else {
                            nextDirection = 0;
                        }
                    } else {
                        if (tx - x > y - ty) {
                            nextDirection = 1;
                        } else {
                            nextDirection = 2;
                        }
                    }
                }
                needsRedirect = false;
            } else if (x < tx && y > ty) {
                // A diagonal offset moves on one axis only: target at +X and -Y gives 2, +X and +Y
                // gives 1, -X and +Y gives 0, -X and -Y gives 3.
                nextDirection = 2;
            } else if (x < tx && y < ty) {
                nextDirection = 1;
            } else if (y < ty && x > tx) {
                nextDirection = 0;
            } else if (y > ty && x > tx) {
                nextDirection = 3;
            } else if (tx - x > marginX + w && y + h == ty + th) {
                // The remaining cases have x == tx or y == ty. With bottoms aligned, the enemy
                // walks along X until it is within the margin plus a box width of the target, then
                // faces it and stops.
                nextDirection = 1;
            } else if (tx - x <= marginX + w && y + h == ty + th && tx - x >= 0) {
                nextDirection = 1;
                needsRedirect = false;
            } else if (x - tx > marginX + tw && y + h == ty + th) {
                nextDirection = 3;
            } else if (x - tx <= marginX + tw && y + h == ty + th && x - tx >= 0) {
                nextDirection = 3;
                needsRedirect = false;
            } else if (x < tx && y == ty) {
                // Same row but bottoms not aligned, so the boxes differ in height: keep walking
                // along X toward the target.
                nextDirection = 1;
            } else if (x > tx && y == ty) {
                nextDirection = 3;
            } else if (y + h - ty - th > marginY + h && x == tx) {
                // Same column: move along Y. Unlike the X cases, being inside the margin still
                // asks for a step.
                nextDirection = 2;
            } else if (y + h - ty - th <= marginY + h && x == tx && y + h - ty - th >= 0) {
                nextDirection = 2;
            } else if (ty + th - y - h > marginY + th && x == tx) {
                nextDirection = 0;
            } else if (ty + th - y - h <= marginY + th && x == tx && ty + th - y - h >= 0) {
                nextDirection = 0;
            } else {
                // No case matched: nextDirection is still 0, so the assignment below turns the
                // enemy to direction 0 without a step.
                needsRedirect = false;
            }

            if (needsRedirect) {
                // A walkable choice is taken as is.
                if (canMove(nextDirection)) {
                    this.direction = nextDirection;
                } else {
                    // Blocked: pick the perpendicular side toward the player's screen position,
                    // even when the target is home.
                    switch (nextDirection) {
                        case 0:
                        case 2:
                            if (PlayerSprite.screenX > this.posX) {
                                fallbackDirection = 1;
                            } else {
                                fallbackDirection = 3;
                            }
                            break;
                        case 1:
                        case 3:
                            if (PlayerSprite.screenY > this.posY) {
                                fallbackDirection = 0;
                            } else {
                                fallbackDirection = 2;
                            }
                            break;
                    }
                    // Walk the side step in phase 1 and remember the blocked direction so it can
                    // be tried again.
                    if (canMove(fallbackDirection)) {
                        this.direction = fallbackDirection;
                        this.avoidDirection = nextDirection;
                        this.avoidPhase = 1;
                    } else {
                        // Both blocked: keep facing the blocked way and store the side step; phase
                        // 1 reverses the enemy on its next call if that way is still blocked.
                        this.direction = nextDirection;
                        this.avoidDirection = fallbackDirection;
                        this.avoidPhase = 1;
                    }
                }
            } else {
                // Arrival and stop cases only turn the enemy.
                this.direction = nextDirection;
            }
        } else {
            // Phase 1 follows the detour. A player within 60 restarts the chase. Otherwise the
            // enemy goes back to the stored direction as soon as that opens, or turns around if
            // the side step itself is blocked.
            if (this.avoidPhase == 1) {
                // Distância em que o inimigo nota o player
                if (isWithinDistance(
                        this.posX, this.posY,
                        this.frameWidths[this.state], this.frameHeights[this.state],
                        PlayerSprite.screenX, PlayerSprite.screenY,
                        PlayerSprite.frameWidths[PlayerSprite.state], PlayerSprite.frameHeights[PlayerSprite.state],
                        60)) {
                    // This also pulls a returning enemy out of chaseMode 2 and back into the
                    // chase.
                    this.state = 1;
                    this.chaseMode = 1;
                    this.avoidPhase = 0;
                } else if (canMove(this.direction)) {
                    if (canMove(this.avoidDirection)) {
                        this.direction = this.avoidDirection;
                        this.avoidPhase = 0;
                    }
                } else {
                    // (d + 2) % 4 is the opposite direction; for example 1 becomes 3.
                    this.direction = (this.direction + 2) % 4;
                    this.avoidPhase = 0;
                }
            }
        }
        // Always true in phase 1, so the caller keeps stepping along the detour.
        return needsRedirect;
    }

    /**
     * Tests four map points one 4-pixel chase step ahead: x + 3 and x + 19, and y + 20 and y + 28,
     * always with the 22x31 walking size. Example facing 1 at map x 100: the points sit at x 107
     * and 123.
     */
    private boolean canMove(int direction) {
        // Verifica os quatro cantos da parte inferior do inimigo no próximo passo
        if (isWalkable(
                GameScreen.viewX * 16 - GameScreen.viewWidth + this.posX + this.stepDx[direction] + 3,
                GameScreen.viewY * 16 - GameScreen.viewHeight + this.posY + this.stepDy[direction] + 20)
                && isWalkable(
                GameScreen.viewX * 16 - GameScreen.viewWidth + this.posX + this.stepDx[direction] + this.frameWidths[1] - 3,
                GameScreen.viewY * 16 - GameScreen.viewHeight + this.posY + this.stepDy[direction] + 20)
                && isWalkable(
                GameScreen.viewX * 16 - GameScreen.viewWidth + this.posX + this.stepDx[direction] + 3,
                GameScreen.viewY * 16 - GameScreen.viewHeight + this.posY + this.stepDy[direction] + this.frameHeights[1] - 3)
                && isWalkable(
                GameScreen.viewX * 16 - GameScreen.viewWidth + this.posX + this.stepDx[direction] + this.frameWidths[1] - 3,
                GameScreen.viewY * 16 - GameScreen.viewHeight + this.posY + this.stepDy[direction] + this.frameHeights[1] - 3)) {
            return true;
        }
        return false;
    }

    /**
     * Handles the end of a patrol leg. Calls one to six keep the enemy in its idle pause; the
     * seventh turns it to the given direction, sets it walking and starts a new leg. The 90-pixel
     * check can set alerted during the pause, but patrol mode clears it again at the start of its
     * next tick.
     */
    private void waitThenTurn(int direction) {
        if (isWithinDistance(
                this.posX, this.posY,
                this.frameWidths[this.state], this.frameHeights[this.state],
                PlayerSprite.screenX, PlayerSprite.screenY,
                PlayerSprite.frameWidths[PlayerSprite.state], PlayerSprite.frameHeights[PlayerSprite.state],
                90)) {
            this.alerted = true;
        }

        // stepCount 1 to 3 shows column 3 and 4 to 6 shows column 4.
        if (++this.stepCount < 7) {
            if (this.stepCount < 4) {
                // Frame de idle 1
                this.idleFrame = 3;
            } else {
                // Frame de idle 2
                this.idleFrame = 4;
            }

            // The routine sets state 1 again at the start of each tick, so the pause lasts only
            // because stepsTaken stays at the limit and waitThenTurn keeps being called.
            this.state = 0;
        } else {
            // Reseta o estado
            this.idleFrame = 3;
            this.stepCount = 0;
            // Resetting stepsTaken gives the new leg its full length.
            this.direction = direction;
            this.state = 1;
            this.stepsTaken = 0;
        }
    }

    /**
     * Square patrol: legs run +X, -Y, -X, +Y in turn, each for patrolTiles * 16 pixels or until
     * blocked. After the mode branch, every tick ends with the trap check.
     */
    private void patrolAround() {
        if (this.state == 4) {
            return;
        }

        if (this.chaseMode == 0) {
            this.alerted = false;

            // Se estiver levando dano não reconhece o estado como andando
            if (this.state != 3) {
                // State 3 is left alone so the hurt blink can finish in drawFrame.
                this.state = 1;
            }
            // Distância em que o inimigo nota o player
            if (isTargetAhead(
                    this.posX, this.posY,
                    this.frameWidths[this.state], this.frameHeights[this.state],
                    PlayerSprite.screenX, PlayerSprite.screenY,
                    PlayerSprite.frameWidths[PlayerSprite.state], PlayerSprite.frameHeights[PlayerSprite.state],
                    60)) {
                // A player spotted ahead starts the chase after the spotted pause, but the patrol
                // step below still runs this tick.
                this.state = 5;
                this.chaseMode = 1;
            }

            if (this.direction == 1) {
                if (canMove(this.direction)) {
                    // Example with 7 tiles: the limit is 112, and stepsTaken goes 0, 3, ..., 111,
                    // 114, so a leg is 38 steps and 114 pixels.
                    if (this.stepsTaken < this.patrolTiles * 16) {
                        this.posX += speed;
                        this.stepsTaken += speed;
                    } else {
                        // Finished or blocked leg: pause, then turn to the next side of the loop.
                        waitThenTurn(2);
                    }
                } else {
                    waitThenTurn(2);
                }
            } else if (this.direction == 2) {
                if (canMove(this.direction)) {
                    if (this.stepsTaken < this.patrolTiles * 16) {
                        this.posY -= speed;
                        this.stepsTaken += speed;
                    } else {
                        waitThenTurn(3);
                    }
                } else {
                    waitThenTurn(3);
                }
            } else if (this.direction == 3) {
                if (canMove(this.direction)) {
                    if (this.stepsTaken < this.patrolTiles * 16) {
                        this.posX -= speed;
                        this.stepsTaken += speed;
                    } else {
                        waitThenTurn(0);
                    }
                } else {
                    waitThenTurn(0);
                }
            } else if (this.direction == 0) {
                if (canMove(this.direction)) {
                    if (this.stepsTaken < this.patrolTiles * 16) {
                        this.posY += speed;
                        this.stepsTaken += speed;
                    } else {
                        waitThenTurn(1);
                    }
                } else {
                    waitThenTurn(1);
                }
            }
        } else if (this.chaseMode == 1) {
            // The chase waits while the enemy shows the spotted pause (5) or the blink (3);
            // drawFrame ends both.
            if (this.state != 5 && this.state != 3) {
                this.state = 1;

                // When the enemy's centre is inside the player's box, it turns to face the player
                // and then attacks.
                if (isInside(
                        this.posX, this.posY,
                        this.frameWidths[this.state], this.frameHeights[this.state],
                        PlayerSprite.screenX, PlayerSprite.screenY,
                        PlayerSprite.frameWidths[1], PlayerSprite.frameHeights[1])
                        && this.state != 3) {
                    steerAround(this.posX, this.posY, this.frameWidths[this.state], this.frameHeights[this.state], 20, 20, PlayerSprite.screenX, PlayerSprite.screenY, PlayerSprite.frameWidths[PlayerSprite.state], PlayerSprite.frameHeights[PlayerSprite.state]);

                    // After an attack starts, the chase step below still runs this tick, and its
                    // distance test now uses the 32x32 attack size.
                    startAttack();
                }

                // Manhattan chase range of 150 between centres.
                if (isWithinDistance(
                        this.posX, this.posY,
                        this.frameWidths[this.state], this.frameHeights[this.state],
                        PlayerSprite.screenX, PlayerSprite.screenY,
                        PlayerSprite.frameWidths[PlayerSprite.state], PlayerSprite.frameHeights[PlayerSprite.state],
                        150)) {
                    if (steerAround(
                            this.posX, this.posY,
                            this.frameWidths[this.state], this.frameHeights[this.state],
                            20, 20,
                            PlayerSprite.screenX, PlayerSprite.screenY,
                            PlayerSprite.frameWidths[1], PlayerSprite.frameHeights[1])) {
                        // The 4-pixel step is applied here; walkability was tested only while
                        // steerAround chose the direction.
                        this.alerted = true;
                        this.posX += this.stepDx[this.direction];
                        this.posY += this.stepDy[this.direction];
                    } else {
                        // steerAround asked for no step, so hold for one tick in mode 3.
                        this.chaseMode = 3;
                    }
                } else {
                    // Player beyond the chase range: walk back home.
                    this.chaseMode = 2;
                }
            }
        } else if (this.chaseMode == 2) {
            this.alerted = false;
            // Forcing walking here overwrites the hurt (3) and spotted (5) states, so in
            // return-home mode they end at once instead of after their drawFrame counts.
            this.state = 1;

            if (this.state == 3) {
                this.chaseMode = 1;
            } else {
                // A player who walks into the enemy on its way home is still attacked.
                if (isInside(this.posX, this.posY, this.frameWidths[this.state], this.frameHeights[this.state], PlayerSprite.screenX, PlayerSprite.screenY, PlayerSprite.frameWidths[1], PlayerSprite.frameHeights[1])
                        && this.state != 3) {
                    steerAround(this.posX, this.posY, this.frameWidths[this.state], this.frameHeights[this.state], 20, 20, PlayerSprite.screenX, PlayerSprite.screenY, PlayerSprite.frameWidths[PlayerSprite.state], PlayerSprite.frameHeights[PlayerSprite.state]);

                    startAttack();
                    this.alerted = true;
                }

                // Home is compared in map pixels with 3x3 boxes and no margins. The enemy box sits
                // at its map origin and the home box at homeX - 1, homeY - 1, so they overlap for
                // map x from homeX - 4 to homeX + 2, a 7-pixel window wider than the 3-pixel home
                // step, and likewise in y.
                if (steerAround(
                        GameScreen.viewX * 16 - GameScreen.viewWidth + this.posX,
                        GameScreen.viewY * 16 - GameScreen.viewHeight + this.posY,
                        3, 3,
                        0, 0,
                        this.homeX - 1, this.homeY - 1, 3, 3)) {
                    this.posX += this.homeDx[this.direction];
                    this.posY += this.homeDy[this.direction];
                } else {
                    // steerAround asked for no step: resume the patrol in the spawn direction with
                    // a fresh leg.
                    this.direction = this.defaultDirection;
                    this.stepsTaken = 0;
                    this.chaseMode = 0;
                }
            }
        } else if (this.chaseMode == 3) {
            // Hold mode: attack if the player is in reach, otherwise turn toward them and hand
            // back to the chase.
            if (isInside(this.posX, this.posY, this.frameWidths[this.state], this.frameHeights[this.state], PlayerSprite.screenX, PlayerSprite.screenY, PlayerSprite.frameWidths[1], PlayerSprite.frameHeights[1])) {
                if (this.state != 3) {
                    steerAround(this.posX, this.posY, this.frameWidths[this.state], this.frameHeights[this.state], 20, 20, PlayerSprite.screenX, PlayerSprite.screenY, PlayerSprite.frameWidths[PlayerSprite.state], PlayerSprite.frameHeights[PlayerSprite.state]);
                    startAttack();
                    this.alerted = true;
                }
            } else {
                // Turns without stepping; mode 1 moves the enemy again on the next tick.
                steerAround(this.posX, this.posY, this.frameWidths[this.state], this.frameHeights[this.state], 20, 20, PlayerSprite.screenX, PlayerSprite.screenY, PlayerSprite.frameWidths[PlayerSprite.state], PlayerSprite.frameHeights[PlayerSprite.state]);

                this.alerted = true;
                this.chaseMode = 1;
            }
        }

        // Traps are checked after every mode, so a trap kill replaces any attack or hurt state set
        // above.
        if (hitByTrap()) {
            this.state = 4;
        }
    }

    /**
     * Tests the enemy against spikes whose X slot is not -1 and against mines in phase 1, all in
     * map pixels, and returns on the first hit. A spike that hits also gets its phase set to 1.
     */
    private boolean hitByTrap() {
        // Map-pixel origin from the same view conversion that spawn and canMove use.
        int globalOffsetX = GameScreen.viewX * 16 - GameScreen.viewWidth + this.posX;
        int globalOffsetY = GameScreen.viewY * 16 - GameScreen.viewHeight + this.posY;

        // Verificações de colisão com efeitos secundários
        for (int i = 0; i < EffectLayer.spikes.length; i++) {
            // Spike test: a 22x11 strip starting 20 pixels above the enemy's origin against a
            // 10x10 box at spikeX - 3, spikeY - 19.
            if (EffectLayer.spikeX[i] != -1) {
                if (overlaps(
                        globalOffsetX, // Posição X global do inimigo
                        globalOffsetY - 20, // Y com leve compensação visual
                        22, 11, // Largura e altura do hitbox do inimigo
                        EffectLayer.spikeX[i] - 3, // Posição X do alvo ajustada
                        EffectLayer.spikeY[i] - 16 - 3,// Posição Y do alvo ajustada
                        10, 10)) {// Hitbox do objeto (10x10)
                    // Colisão detectada - reconhece o efeito como interrupção
                    EffectLayer.spikes[i].phase = 1;// Marca fase como "atingido"
                    return true;// Retorna imediatamente após primeira colisão
                }
            }
        }

        // Verificações de colisão com efeitos terciários
        for (int i = 0; i < EffectLayer.mines.length; i++) {
            // A mine's 64x65 area, starting 20 pixels left of and above it, is tested against the
            // full 22x31 body.
            if (EffectLayer.mineX[i] != -1) {
                // Verifica se fase é 1
                if (EffectLayer.mines[i].phase == 1) {
                    if (overlaps(
                            globalOffsetX,
                            globalOffsetY,
                            22, 31, // Hitbox padrão do inimigo
                            EffectLayer.mineX[i] - 20,// Área do efeito à esquerda
                            EffectLayer.mineY[i] - 20,// Área do efeito acima
                            64, 65)) // Tamanho da área do efeito
                    {
                        return true;// Colisão encontrada - interrompe imediatamente
                    }
                }
            }
        }

        return false;// Nenhuma colisão encontrada
    }

    /**
     * Vertical patrol with the same chase, return-home and hold modes as patrolAround, but patrol
     * legs only alternate between directions 2 and 0. In patrol mode a direction of 1 or 3 matches
     * neither branch, so the enemy stands still there.
     */
    private void patrolVertical() {
        if (this.state == 4) {
            return;
        }

        // Se em estado de idle (procurando o player)
        if (this.chaseMode == 0)// Modo de patrulha vertical
        {
            this.alerted = false;// Estado padrão de atenção
            // Mantém o estado de dano
            if (this.state != 3) {
                this.state = 1;
            }
            // Define 60 pixels como alcance máximo de percepção
            if (isTargetAhead(
                    this.posX, this.posY, this.frameWidths[this.state], this.frameHeights[this.state],
                    PlayerSprite.screenX, PlayerSprite.screenY, PlayerSprite.frameWidths[PlayerSprite.state], PlayerSprite.frameHeights[PlayerSprite.state],
                    60)) {
                this.state = 5;
                this.chaseMode = 1;
            }
            // Verifica se o inimigo está indo para cima
            if (this.direction == 2) {
                // Leg length and pause work as in patrolAround; a finished or blocked leg going -Y
                // turns to +Y.
                if (canMove(this.direction)) {
                    if (this.stepsTaken < this.patrolTiles * 16) {
                        this.posY -= speed;
                        this.stepsTaken += speed;
                    } else {
                        waitThenTurn(0);// Se o limite de passos for atingido, muda a direção
                    }
                } else {
                    waitThenTurn(0);
                }
            } // Verifica se o inimigo está indo para baixo
            else if (this.direction == 0) {
                if (canMove(this.direction)) {
                    if (this.stepsTaken < this.patrolTiles * 16) {
                        this.posY += speed;
                        this.stepsTaken += speed;
                    } else {
                        waitThenTurn(2);
                    }
                } else {
                    waitThenTurn(2);
                }
            }
            // Modo de perseguição
        } else if (this.chaseMode == 1) {
            // Não está em alerta nem sendo atacado
            if (this.state != 5 && this.state != 3) {
                // Setting 1 first makes the reach test below use the 22x31 walking box.
                this.state = 1;
                // Verifica se o player está dentro da área de ataque (retângulo)
                if (isInside(
                        this.posX, this.posY, this.frameWidths[this.state], this.frameHeights[this.state],
                        PlayerSprite.screenX, PlayerSprite.screenY, PlayerSprite.frameWidths[1], PlayerSprite.frameHeights[1]) && this.state != 3) {
                    steerAround(this.posX, this.posY, this.frameWidths[this.state], this.frameHeights[this.state], 20, 20, PlayerSprite.screenX, PlayerSprite.screenY, PlayerSprite.frameWidths[PlayerSprite.state], PlayerSprite.frameHeights[PlayerSprite.state]);

                    // Atualiza o estado para atacar o player
                    startAttack();
                }
                // 150 pixels é o alcance da perseguição
                if (isWithinDistance(
                        this.posX, this.posY, this.frameWidths[this.state], this.frameHeights[this.state],
                        PlayerSprite.screenX, PlayerSprite.screenY, PlayerSprite.frameWidths[PlayerSprite.state], PlayerSprite.frameHeights[PlayerSprite.state],
                        150)) {
                    if (steerAround(
                            this.posX, this.posY, this.frameWidths[this.state], this.frameHeights[this.state],
                            20, 20,
                            PlayerSprite.screenX, PlayerSprite.screenY, PlayerSprite.frameWidths[1], PlayerSprite.frameHeights[1])) {
                        // Chase steps are 4 pixels, against 3 while patrolling.
                        this.alerted = true;

                        this.posX += this.stepDx[this.direction];
                        this.posY += this.stepDy[this.direction];
                    } else {
                        // Close enough that steerAround asked for no step: hold in mode 3.
                        this.chaseMode = 3;
                    }
                } else {
                    this.chaseMode = 2;
                }
            }
            // Inimigo saiu da área de perseguição e volta para a posição inicial
        } else if (this.chaseMode == 2) {
            this.alerted = false;
            // Overwrites the hurt and spotted states here as well, as in patrolAround.
            this.state = 1;
            if (this.state == 3) {
                this.chaseMode = 1;
            } else {
                // Ataca se o player estiver dentro da área
                if (isInside(
                        this.posX, this.posY, this.frameWidths[this.state], this.frameHeights[this.state],
                        PlayerSprite.screenX, PlayerSprite.screenY, PlayerSprite.frameWidths[1], PlayerSprite.frameHeights[1]) && this.state != 3) {
                    steerAround(this.posX, this.posY, this.frameWidths[this.state], this.frameHeights[this.state], 20, 20, PlayerSprite.screenX, PlayerSprite.screenY, PlayerSprite.frameWidths[PlayerSprite.state], PlayerSprite.frameHeights[PlayerSprite.state]);

                    startAttack();
                    this.alerted = true;
                }
                // Segue em direção à posição inicial até chegar nela
                if (steerAround(
                        GameScreen.viewX * 16 - GameScreen.viewWidth + this.posX,
                        GameScreen.viewY * 16 - GameScreen.viewHeight + this.posY,
                        3, 3,
                        0, 0,
                        this.homeX - 1, this.homeY - 1, 3, 3)) {
                    // 3-pixel home step along the chosen axis.
                    this.posX += this.homeDx[this.direction];
                    this.posY += this.homeDy[this.direction];
                } else {
                    this.direction = this.defaultDirection;// Retorna a direção padrão
                    this.stepsTaken = 0;// Reseta o contador de passos dados
                    this.chaseMode = 0;// Retorna ao padrão de patrulhar
                }
            }
        } else if (this.chaseMode == 3)// Modo de percepção mínima
        {
            // Ataca se o player estiver dentro da área
            if (isInside(
                    this.posX, this.posY, this.frameWidths[this.state], this.frameHeights[this.state],
                    PlayerSprite.screenX, PlayerSprite.screenY, PlayerSprite.frameWidths[1], PlayerSprite.frameHeights[1])) {
                if (this.state != 3) {
                    steerAround(this.posX, this.posY, this.frameWidths[this.state], this.frameHeights[this.state], 20, 20, PlayerSprite.screenX, PlayerSprite.screenY, PlayerSprite.frameWidths[PlayerSprite.state], PlayerSprite.frameHeights[PlayerSprite.state]);
                    startAttack();
                    this.alerted = true;
                }
            } else {
                steerAround(this.posX, this.posY, this.frameWidths[this.state], this.frameHeights[this.state], 20, 20, PlayerSprite.screenX, PlayerSprite.screenY, PlayerSprite.frameWidths[PlayerSprite.state], PlayerSprite.frameHeights[PlayerSprite.state]);

                this.alerted = true;
                this.chaseMode = 1;
            }
        }

        // Se receber algum efeito que o elimina
        if (hitByTrap()) {
            this.state = 4;
        }
    }

    /**
     * Horizontal patrol: legs alternate between directions 1 and 3, and in patrol mode a direction
     * of 0 or 2 matches neither branch. Spotting here measures the player with their walking frame
     * size rather than their current one.
     */
    private void patrolHorizontal() {
        if (this.state == 4) {
            return;
        }

        if (this.chaseMode == 0) {
            this.alerted = false;
            if (this.state != 3) {
                this.state = 1;
            }

            // Define 60 pixels como alcance máximo de percepção
            if (isTargetAhead(
                    this.posX, this.posY, this.frameWidths[this.state], this.frameHeights[this.state],
                    PlayerSprite.screenX, PlayerSprite.screenY, PlayerSprite.frameWidths[1], PlayerSprite.frameHeights[1],
                    60)) {
                this.state = 5;
                this.chaseMode = 1;
            }

            if (this.direction == 1) {
                if (canMove(this.direction)) {
                    if (this.stepsTaken < this.patrolTiles * 16) {
                        this.posX += speed;
                        this.stepsTaken += speed;// Contabiliza os passos para não ultrapassar o limite estabelecido por parâmetro
                    } else {
                        // Finished or blocked +X leg: pause, then turn to -X.
                        waitThenTurn(3);
                    }
                } else {
                    waitThenTurn(3);
                }
            } else if (this.direction == 3) {
                if (canMove(this.direction)) {
                    if (this.stepsTaken < this.patrolTiles * 16) {
                        this.posX -= speed;
                        this.stepsTaken += speed;
                    } else {
                        // Finished or blocked -X leg: pause, then turn to +X.
                        waitThenTurn(1);
                    }
                } else {
                    waitThenTurn(1);
                }
            }
        } else if (this.chaseMode == 1) {
            if (this.state != 5 && this.state != 3) {
                this.state = 1;

                if (isInside(
                        this.posX, this.posY, this.frameWidths[this.state], this.frameHeights[this.state],
                        PlayerSprite.screenX, PlayerSprite.screenY, PlayerSprite.frameWidths[1], PlayerSprite.frameHeights[1]) && this.state != 3) {
                    steerAround(this.posX, this.posY, this.frameWidths[this.state], this.frameHeights[this.state], 20, 20, PlayerSprite.screenX, PlayerSprite.screenY, PlayerSprite.frameWidths[PlayerSprite.state], PlayerSprite.frameHeights[PlayerSprite.state]);

                    startAttack();
                }
                if (isWithinDistance(
                        this.posX, this.posY, this.frameWidths[this.state], this.frameHeights[this.state],
                        PlayerSprite.screenX, PlayerSprite.screenY, PlayerSprite.frameWidths[PlayerSprite.state], PlayerSprite.frameHeights[PlayerSprite.state],
                        150)) {
                    // Steps only when steerAround asks for one.
                    if (steerAround(
                            this.posX, this.posY, this.frameWidths[this.state], this.frameHeights[this.state],
                            20, 20,
                            PlayerSprite.screenX, PlayerSprite.screenY, PlayerSprite.frameWidths[1], PlayerSprite.frameHeights[1])) {
                        this.alerted = true;

                        this.posX += this.stepDx[this.direction];
                        this.posY += this.stepDy[this.direction];
                    } else {
                        this.chaseMode = 3;
                    }
                } else {
                    // Out of the 150-pixel chase range: return home.
                    this.chaseMode = 2;
                }
            }
        } else if (this.chaseMode == 2) {
            this.alerted = false;
            this.state = 1;

            if (this.state == 3) {
                this.chaseMode = 1;
            } else {
                // Ataca se o player estiver dentro da área
                if (isInside(
                        this.posX, this.posY, this.frameWidths[this.state], this.frameHeights[this.state],
                        PlayerSprite.screenX, PlayerSprite.screenY, PlayerSprite.frameWidths[1], PlayerSprite.frameHeights[1]) && this.state != 3) {
                    steerAround(this.posX, this.posY, this.frameWidths[this.state], this.frameHeights[this.state], 20, 20, PlayerSprite.screenX, PlayerSprite.screenY, PlayerSprite.frameWidths[PlayerSprite.state], PlayerSprite.frameHeights[PlayerSprite.state]);

                    startAttack();
                    this.alerted = true;
                }
                // Segue em direção à posição inicial até chegar nela
                if (steerAround(
                        GameScreen.viewX * 16 - GameScreen.viewWidth + this.posX,
                        GameScreen.viewY * 16 - GameScreen.viewHeight + this.posY,
                        3, 3,
                        0, 0,
                        this.homeX - 1, this.homeY - 1, 3, 3)) {
                    // 3-pixel home step along the chosen axis.
                    this.posX += this.homeDx[this.direction];
                    this.posY += this.homeDy[this.direction];
                } else {
                    this.direction = this.defaultDirection;
                    this.stepsTaken = 0;
                    this.chaseMode = 0;
                }
            }
        } else if (this.chaseMode == 3)// Modo de percepção mínima
        {
            // Ataca se o player estiver dentro da área
            if (isInside(
                    this.posX, this.posY, this.frameWidths[this.state], this.frameHeights[this.state],
                    PlayerSprite.screenX, PlayerSprite.screenY, PlayerSprite.frameWidths[1], PlayerSprite.frameHeights[1])) {
                if (this.state != 3) {
                    steerAround(this.posX, this.posY, this.frameWidths[this.state], this.frameHeights[this.state], 20, 20, PlayerSprite.screenX, PlayerSprite.screenY, PlayerSprite.frameWidths[PlayerSprite.state], PlayerSprite.frameHeights[PlayerSprite.state]);
                    startAttack();
                    this.alerted = true;
                }
            } else {
                steerAround(this.posX, this.posY, this.frameWidths[this.state], this.frameHeights[this.state], 20, 20, PlayerSprite.screenX, PlayerSprite.screenY, PlayerSprite.frameWidths[PlayerSprite.state], PlayerSprite.frameHeights[PlayerSprite.state]);

                this.alerted = true;
                this.chaseMode = 1;
            }
        }

        // A trap kill sets the dying state that drawFrame plays out.
        if (hitByTrap()) {
            this.state = 4;
        }
    }

    /**
     * Draws the full 10x10 icon at the enemy's draw origin.
     */
    private void drawAlert() {
        final int ALERT_WIDTH = 10;
        final int ALERT_HEIGHT = 10;
        this.renderer.drawPage(this.posX, this.posY, this.alertIcon, 0, 0, ALERT_WIDTH, ALERT_HEIGHT, true);
    }

    /**
     * Draws the frame for the current state and advances that state's counters. The hurt, dying
     * and spotted states end only here, so their length is counted in draws rather than update
     * ticks.
     */
    private void drawFrame() {
        if (!this.active) {
            return;
        }

        switch (this.state) {
            case 0:
                // Desenha o frame idle (parado) quando o inimigo não está se movendo ou atacando.
                this.renderer.drawPage(
                        this.posX, this.posY,
                        this.spriteSheet,
                        // Coordenada X: frame atual × largura do estado
                        this.idleFrame * this.frameWidths[this.state],
                        // Coordenada Y: direção atual × altura do estado
                        this.direction * this.frameHeights[this.state],
                        this.frameWidths[this.state], this.frameHeights[this.state],
                        true);
                break;

            case 1:
                // Desenha o frame animado quando o inimigo está andando.
                this.renderer.drawPage(
                        this.posX, this.posY,
                        this.spriteSheet,
                        // Coordenada X: alterna entre 0,1,2 (animação contínua)
                        this.walkFrame * this.frameWidths[this.state],
                        // Coordenada Y: mantém a direção do inimigo
                        this.direction * this.frameHeights[this.state],
                        this.frameWidths[this.state], this.frameHeights[this.state],
                        true);

                // Avança o frame da animação de andar (0 a 2)
                this.walkFrame++;
                if (this.walkFrame > 2) {
                    this.walkFrame = 0;
                }
                // Avança o temporizador geral da animação (usado para ignorar golpes logo após o dano)
                this.animTimer++;
                if (this.animTimer > 10) {
                    // Wrapping to 3 instead of 0 keeps a walking enemy hittable; only the end of a
                    // blink sets this to 0.
                    this.animTimer = 3;
                }

                // Se o inimigo estiver em modo de alerta, desenha o ícone de alerta acima.
                if (this.alerted) {
                    drawAlert();
                }
                break;

            // The effect frame takes its row from the 32-pixel attack height; the other five
            // frames reuse idle column 0 at 22x31.
            case 2:
                // Animação de ataque: alterna entre frame de ataque e frame idle
                if (this.attackFrame == 0) {
                    // Primeiro frame de ataque visível: exibe o sprite de ataque deslocado conforme direção
                    this.renderer.drawPage(
                            this.posX + this.attackOffsetX[this.direction],
                            this.posY + this.attackOffsetY[this.direction],
                            this.effectSheet,
                            0, // Frame fixo da animação de ataque
                            this.direction * this.frameHeights[this.state],
                            this.frameWidths[this.state], this.frameHeights[this.state],
                            true);
                } else {
                    // Segundo frame da animação de ataque: volta ao sprite idle normal
                    this.renderer.drawPage(
                            this.posX, this.posY,
                            this.spriteSheet,
                            0, // Frame idle fixo
                            this.direction * this.frameHeights[0], // Usa altura do frame idle
                            this.frameWidths[0], this.frameHeights[0],
                            true);
                }

                // Six draws per cycle. draw() calls attackPlayer after this, so attackPlayer sees
                // 0 right after the wrap from 5, once every six attacking draws.
                this.attackFrame++;
                if (this.attackFrame > 5) {
                    this.attackFrame = 0; // Reinicia a animação de ataque
                }

                // Exibe ícone de alerta se ainda em alerta
                if (this.alerted) {
                    drawAlert();
                }
                break;

            case 3:
                // Frame piscante (efeito de dano): pisca com intervalo de 2 frames
                if (this.hitTimer % 2 == 0) {
                    // Drawn when hitTimer is 0, 2, 4 or 6 and hidden at 1, 3 and 5, which makes
                    // the blink.
                    this.renderer.drawPage(
                            this.posX, this.posY,
                            this.spriteSheet,
                            0, // Frame idle do tipo padrão
                            this.direction * this.frameHeights[this.state],
                            this.frameWidths[this.state], this.frameHeights[this.state],
                            true);

                    if (this.alerted) {
                        drawAlert();
                    }
                }

                this.hitTimer++;
                if (this.hitTimer > 6) {
                    // The blink ends after 7 draws; with animTimer at 0 the next 3 walking draws
                    // ignore blows.
                    this.hitTimer = 0;
                    this.animTimer = 0;
                    this.state = 1; // Após piscar, volta a andar
                }
                break;

            case 4:
                // Animação de morte: exibe efeito específico e remove após delay
                this.renderer.drawPage(
                        this.posX + this.deathOffsetX[this.direction],
                        this.posY + this.deathOffsetY[this.direction],
                        this.effectSheet,
                        32, // Frame fixo de morte (dependente da folha de efeitos)
                        this.direction * this.frameHeights[this.state],
                        this.frameWidths[this.state], this.frameHeights[this.state],
                        true);

                // 21 draws of the death frame. Once inactive, the enemy neither updates nor draws
                // until spawn runs again.
                this.deathTimer++;
                if (this.deathTimer > 20) {
                    this.deathTimer = 0;
                    this.active = false; // Desativa o inimigo após animação de morte
                }
                break;

            // Spotted pause: the chase waits on this state, so it starts after 7 draws, with the
            // icon shown at counts 0, 2, 4 and 6.
            case 5:
                // Estado após avistar o player: usa sprite idle + alerta piscante.
                this.renderer.drawPage(
                        this.posX, this.posY,
                        this.spriteSheet,
                        this.idleFrame * this.frameWidths[0],// Usa largura do frame idle padrão
                        this.direction * this.frameHeights[0],// Usa altura do frame idle
                        this.frameWidths[0], this.frameHeights[0],
                        true);

                // Ícone de alerta piscando
                if (this.alertTimer % 2 == 0) {
                    drawAlert();
                }

                this.alertTimer++;
                if (this.alertTimer > 6) {
                    this.alertTimer = 0;
                    this.state = 1; // Após pausa, retoma o movimento.
                }
                break;
        }
    }


    /**
     * Renders first, then checks the attack against the player. If drawFrame has just switched off
     * a dying enemy, attackPlayer returns at once.
     */
    public final void draw() {
        if (!this.active) {
            return;
        }

        drawFrame();
        attackPlayer();
    }

    /**
     * Hurts the player when the enemy is attacking and attackFrame has just wrapped to 0. The
     * player's box depends on their state and facing; the enemy's reach box depends on its
     * direction.
     */
    private void attackPlayer() {
        if (!this.active) {
            return;
        }

        // No damage while the player is hurt (3) or dead (4). A hit sets 3, so the player cannot
        // be hit again until their state leaves 3.
        if (PlayerSprite.state == 4 || PlayerSprite.state == 3) {
            return;
        }

        // Verifica se o inimigo está atacando e que o frame é o inicial do ataque
        if (this.state == 2 && this.attackFrame == 0) {
            int hitboxWidth, hitboxHeight, hitboxX, hitboxY;

            // Define as dimensões e posições da hitbox do player com base na direção e estado dele
            if (PlayerSprite.state == 0 || PlayerSprite.state == 1) {
                // Player está em estado idle ou andando
                if (PlayerSprite.facing == 0 || PlayerSprite.facing == 2) {
                    // Frames para baixo ou cima
                    hitboxX = PlayerSprite.screenX + 5;
                    hitboxY = PlayerSprite.screenY + 2;
                    hitboxWidth = 17;
                    hitboxHeight = 28;
                } else {
                    // Frames para direita ou esquerda
                    hitboxX = PlayerSprite.screenX + 8;
                    hitboxY = PlayerSprite.screenY + 2;
                    hitboxWidth = 12;
                    hitboxHeight = 28;
                }
            } else if (PlayerSprite.state == 2) {
                // Player está atacando
                if (PlayerSprite.facing == 0 || PlayerSprite.facing == 3) {
                    // Frames para baixo ou esquerda
                    hitboxX = PlayerSprite.screenX + 20;
                    hitboxY = PlayerSprite.screenY + 1;
                    hitboxWidth = 16;
                    hitboxHeight = 27;
                } else {
                    // Frames para direita ou cima
                    hitboxX = PlayerSprite.screenX + 2;
                    hitboxY = PlayerSprite.screenY + 1;
                    hitboxWidth = 15;
                    hitboxHeight = 27;
                }
            } else {
                // Player em outro estado
                if (PlayerSprite.facing == 0) {
                    // Frames para baixo
                    hitboxX = PlayerSprite.screenX + 9;
                    hitboxY = PlayerSprite.screenY + 5;
                    hitboxWidth = 14;
                    hitboxHeight = 25;
                } else {
                    // Frames para as outras direções
                    hitboxX = PlayerSprite.screenX + 9;
                    hitboxY = PlayerSprite.screenY + 10;
                    hitboxWidth = 14;
                    hitboxHeight = 25;
                }
            }

            // Verifica se a hitbox do inimigo colide com a hitbox do player dependendo conforme o momento com base do estado
            if (this.direction == 0) {
                // Reach boxes: direction 0 is 13x10 below the body and 1 is 15x25 to the right,
                // while 2 and 3 use boxes at the enemy's origin.
                if (overlaps(
                        this.posX + 5, this.posY + 22, 13, 10, // Hitbox deslocada para baixo
                        hitboxX, hitboxY, hitboxWidth, hitboxHeight)) {
                    GameCanvas.health -= 10;        // Reduz a barra de saúde do player
                    PlayerSprite.state = 3;             // Muda o estado do player para "dano"
                    // The player's facing becomes the opposite of the enemy's direction: 0 gives
                    // 2, 1 gives 3, 2 gives 0, 3 gives 1.
                    PlayerSprite.facing = 2;          // Direciona o impacto
                }
            } else if (this.direction == 1) {
                if (overlaps(
                        this.posX + 15, this.posY + 5, 15, 25, // Hitbox deslocada para a direita
                        hitboxX, hitboxY, hitboxWidth, hitboxHeight)) {
                    GameCanvas.health -= 10;        //Reduz a barra de saúde do player
                    PlayerSprite.state = 3;             // Muda o estado do player para "dano"
                    PlayerSprite.facing = 3;          // Direciona o impacto
                }
            } else if (this.direction == 2) {
                if (overlaps(this.posX, this.posY, 20, 20, hitboxX, hitboxY, hitboxWidth, hitboxHeight)) {
                    GameCanvas.health -= 10;        //Reduz a barra de saúde do player
                    PlayerSprite.state = 3;             // Muda o estado do player para "dano"
                    PlayerSprite.facing = 0;          // Direciona o impacto
                }
            } else if (this.direction == 3) {
                if (overlaps(this.posX, this.posY, 12, 24, hitboxX, hitboxY, hitboxWidth, hitboxHeight)) {
                    GameCanvas.health -= 10;        //Reduz a barra de saúde do player
                    PlayerSprite.state = 3;             // Muda o estado do player para "dano"
                    PlayerSprite.facing = 1;          // Direciona o impacto
                }
            }

            // Se a vida restante for menor que 0, então o estado do player muda para "morte"
            if (GameCanvas.health < 0) {
                // This runs on every attack frame, hit or not; starting from 100, for example, ten
                // hits leave 0 and the eleventh gives -10 and death.
                PlayerSprite.state = 4;
            }
        }
    }

    /**
     * Applies one player blow at x, y in the given direction. The blow's box depends on that
     * direction, and the enemy's box on whether it is showing the attack effect frame. An alerted
     * enemy loses 10 health and blinks; an unalerted one, or one whose health drops below 0, dies.
     */
    public final void receiveHit(int x, int y, int direction) {
        // Dying or blinking enemies ignore further blows.
        if (this.state == 4 || this.state == 3) {
            return;
        }
        // Ignora golpes logo após levar dano
        if (this.animTimer < 3) {
            return;
        }
        if (!this.active) {
            return;
        }

        int hitboxWidth;
        int hitboxHeight;
        int hitboxX;
        int hitboxY;

        // The effect frame is drawn offset, so the hittable box moves with it. For direction 3 the
        // +8 cancels the -8 X offset, giving posX, posY + 1.
        if (this.state == 2) {
            if (this.attackFrame == 0) {
                if (this.direction == 3) {
                    hitboxX = this.posX + this.attackOffsetX[this.direction] + 8;
                    hitboxY = this.posY + this.attackOffsetY[this.direction] + 0;
                    hitboxWidth = 22;
                    hitboxHeight = 30;
                } else {
                    hitboxX = this.posX + this.attackOffsetX[this.direction];
                    hitboxY = this.posY + this.attackOffsetY[this.direction];
                    hitboxWidth = 22;
                    hitboxHeight = 30;
                }
            } else {
                // Other attack frames and all other states use a 22x28 box at the origin.
                hitboxX = this.posX;
                hitboxY = this.posY;
                hitboxWidth = 22;
                hitboxHeight = 28;
            }
        } else {
            hitboxX = this.posX;
            hitboxY = this.posY;
            hitboxWidth = 22;
            hitboxHeight = 28;
        }

        // Blow boxes: direction 0 is 20x20 at x + 20, y + 20; 1 is 20x30 at x + 20, y; 2 is 20x20
        // at x, y; 3 is 20x30 at x, y.
        if (direction == 0) {
            if (overlaps(x + 20, y + 20, 20, 20, hitboxX, hitboxY, hitboxWidth, hitboxHeight)) {
                // Only an alerted enemy can survive a blow. Example at health 10: one blow leaves
                // 0 and blinks, the next leaves -10 and falls through to dying.
                if (this.alerted) {
                    this.health -= 10;
                    if (this.health >= 0) {
                        this.state = 3;
                        return;
                    }
                }
                // Reached when the enemy was not alerted or its health went below 0.
                this.state = 4;
            }
        } else if (direction == 1) {
            if (overlaps(x + 20, y, 20, 30, hitboxX, hitboxY, hitboxWidth, hitboxHeight)) {
                if (this.alerted) {
                    this.health -= 10;
                    if (this.health >= 0) {
                        this.state = 3;
                        return;
                    }
                }
                this.state = 4;
            }
        } else if (direction == 2) {
            if (overlaps(x, y, 20, 20, hitboxX, hitboxY, hitboxWidth, hitboxHeight)) {
                if (this.alerted) {
                    this.health -= 10;
                    if (this.health >= 0) {
                        this.state = 3;
                        return;
                    }
                }
                this.state = 4;
            }
        } else if (direction == 3) {
            if (overlaps(x + 0, y, 20, 30, hitboxX, hitboxY, hitboxWidth, hitboxHeight)) {
                if (this.alerted) {
                    this.health -= 10;
                    if (this.health >= 0) {
                        this.state = 3;
                        return;
                    }
                }
                this.state = 4;
            }
        }
    }
}
