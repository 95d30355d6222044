/*
 * Runs the in-game screen of a tile-map action game. Key presses become KeyState flags or menu
 * moves, and each render call both advances and draws the frame for the current value of state.
 * State 0 is play, 1 the in-game menu, 2 pause, 3 help text, 4 about text, 5 a return-to-menu
 * prompt, 6 a reset to the main menu and 7 the closing screen. start must run before render,
 * because it sets the canvas, tile map, player, tower manager and effect layer that the play
 * branch uses, and loadStage rebuilds the managers for each new stage. Static view, start tile and
 * mapData fields share the current map and viewport, while curtainActive and curtainStep drive a
 * wipe between stages.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class GameScreen extends Screen {
    /**
     * Viewport passed to the tile map when it draws; loadStage sets all four to zero for each new
     * stage.
     */
    public static int viewX = 0;
    public static int viewY = 0;
    public static int viewWidth = 0;
    public static int viewHeight = 0;
    /**
     * Start tile of the current stage, read from the SpawnTable entry that start or loadStage
     * picks.
     */
    public static int startRow;
    public static int startColumn;
    /**
     * Cell map of the loaded stage, taken from the tile map after each load.
     */
    public static byte[][] mapData;
    /**
     * Set by loadStage so that the next frames close and then reopen the curtain wipe.
     */
    public static boolean curtainActive = false;
    public int levelIndex;
    public int stageIndex;
    private TileMap tileMap;
    private PlayerSprite player;
    /**
     * Curtain depth from 0 (open) to 15 (covered) at a scale of 15; render moves it one step per
     * frame.
     */
    public int curtainStep;
    private TowerManager towerManager;
    private EffectLayer effectLayer;
    private ImageSlot buttonImage;
    private ImageSlot backgroundImage;
    private ImageSlot menuImage;
    private ImageSlot hudImage;
    private ImageSlot digitImage;
    /**
     * First line shown of the help or about text; printText resets it to 0 once it passes the end.
     */
    public int helpScrollIndex;
    public int aboutScrollIndex;
    /**
     * True while the level 1 stage 2 intro box is still shown; it holds back movement updates and
     * the soft-key menus until the right soft key skips it.
     */
    public boolean introPending;
    public int introLine;
    public String[] introLines;
    /**
     * Menu row 0..3: resume, return-to-menu prompt, help, about, in the order drawMenuItem maps
     * them to states.
     */
    public int menuSelection;
    /**
     * Set by a confirm key in the menu; the selected row then blinks, and the state change happens
     * only when blinkSelection finishes.
     */
    public boolean menuPressed;
    public int blinkTick;
    /**
     * Time the closing screen began, used by showEnd to hold it for a second.
     */
    public long missionStartTime;

    public GameScreen() {
        this.helpScrollIndex = 0;
        this.aboutScrollIndex = 0;
        this.introLine = 0;
        this.introPending = true;
        this.introLines = new String[]{"前面有敌人，我得", "当心，在敌人没发", "现我之前，我得逃", "脱或者在他们后面", "攻击，当正面面对", "他们时，他们就不", "好对付了。", "合理的利用道具可", "以使战斗轻松点，", "具体道具说明请看", "帮助。"};
        this.menuSelection = 0;
        this.menuPressed = false;
        this.blinkTick = 0;
        this.missionStartTime = 0;
        // Fifteen image paths at positions 0 to 14; getPage in this class is called with indexes
        // in the same range.
        this.items = new Vector();
        this.items.addElement("/images/role1.png");
        this.items.addElement("/images/role2.png");
        this.items.addElement("/images/role3.png");
        this.items.addElement("/images/enemy1.png");
        this.items.addElement("/images/enemy2.png");
        this.items.addElement("/images/wordbg.png");
        this.items.addElement("/images/menubg.png");
        this.items.addElement("/images/words.png");
        this.items.addElement("/images/gameUI.png");
        this.items.addElement("/images/pit.png");
        this.items.addElement("/images/chest.png");
        this.items.addElement("/images/bolm.png");
        this.items.addElement("/images/mark.png");
        this.items.addElement("/images/num.png");
        this.items.addElement("/images/back.png");
    }

    /**
     * Only sets flags or moves indexes; render reads KeyState each frame and acts on it. The
     * negative codes are paired with keypad keys: -1 up, -2 down, -3 left, -4 right, -5 fire, and
     * -6 and -7 the left and right soft keys.
     */
    public final void pressKey(int key) {
        if (state == 0) {
            if (key == -3 || key == Canvas.KEY_NUM4) {
                KeyState.left = true;
            } else if (key == Canvas.KEY_NUM5 || key == -5) {
                KeyState.fire = true;
            } else if (key == -4 || key == Canvas.KEY_NUM6) {
                KeyState.right = true;
            } else if (key == -2 || key == Canvas.KEY_NUM8) {
                KeyState.down = true;
            } else if (key == -1 || key == Canvas.KEY_NUM2) {
                KeyState.up = true;
            } else if (key == -6) {
                KeyState.softLeft = true;
                // While the level 1 stage 2 intro is up, the soft keys only set their flags, so
                // render can page or skip the intro instead of opening the menu or pause.
                if (levelIndex != 1 || stageIndex != 2 || !introPending) {
                    state = 1;
                }
            } else if (key == -7) {
                KeyState.softRight = true;
                if (levelIndex != 1 || stageIndex != 2 || !introPending) {
                    state = 2;
                }
            } else if (key == Canvas.KEY_NUM1) {
                KeyState.numOne = true;
            } else if (key == Canvas.KEY_NUM3 && ++GameCanvas.selectedItem > 2) {
                GameCanvas.selectedItem = 0;
            }
        } else if (state == 1) {
            // Once a confirm key is pressed, up and down are ignored, so the selection cannot move
            // during the blink.
            if (key == -6 || key == -5 || key == Canvas.KEY_NUM5) {
                menuPressed = true;
            } else if (key == -1 && !menuPressed) {
                // Up and down wrap over the four rows; for example, up from 0 gives 3.
                if (--menuSelection < 0) {
                    menuSelection = 3;
                }
            } else if (key == -2 && !menuPressed) {
                if (++menuSelection > 3) {
                    menuSelection = 0;
                }
            }
        } else if (state == 2) {
            if (key == -7) {
                state = 0;
            }
        } else if (state == 3) {
            if (key == -6 || key == -7 || key == -5 || key == Canvas.KEY_NUM5) {
                state = 1;
                helpScrollIndex = 0;
            } else if (key == -1) {
                if (--helpScrollIndex < 0) {
                    // Scrolling up from the first line wraps to the last; scrolling down is not
                    // bounded here because printText wraps to 0 past the end.
                    helpScrollIndex = this.canvas.helpText.length - 1;
                }
            } else if (key == -2) {
                helpScrollIndex++;
            }
        } else if (state == 4) {
            if (key == -6 || key == -7 || key == -5 || key == Canvas.KEY_NUM5) {
                state = 1;
                aboutScrollIndex = 0;
            } else if (key == -1) {
                if (--aboutScrollIndex < 0) {
                    aboutScrollIndex = this.canvas.aboutText.length - 1;
                }
            } else if (key == -2) {
                aboutScrollIndex++;
            }
        } else if (state == 5) {
            // Left soft key confirms: play state and menu selection are reset before the menu
            // scene loads. Right soft key returns to the in-game menu.
            if (key == -6) {
                state = 0;
                menuSelection = 0;
                this.canvas.loader.load(this, this.canvas.menuScene, false);
            }
            if (key == -7) {
                state = 1;
            }
        }
    }

    /**
     * Draws a centred 94 by 74 box with an 80 by 60 dark inner area and a label, over whatever the
     * last play frame left on screen.
     */
    private static void drawPause(Graphics g) {
        g.setColor(2853171);
        g.fillRect((Screen.screenWidth / 2) - 47, (Screen.screenHeight / 2) - 37, 94, 74);
        g.setColor(50, 50, 50);
        g.fillRect((Screen.screenWidth / 2) - 40, (Screen.screenHeight / 2) - 30, 80, 60);
        g.setColor(2853171);
        g.drawString("暂停", Screen.screenWidth / 2, (Screen.screenHeight / 2) + 8, Graphics.BOTTOM | Graphics.HCENTER);
    }

    /**
     * listType 0 means help and any other value means about, so the right scroll index can be
     * reset. maxlen is how many line steps fit above a 50 pixel margin; with a height of 320 and a
     * 16 pixel line it is 16, and because the loop test is <= it draws 17 lines starting at y 20.
     */
    private void printText(Graphics g, String[] lines, int startIndex, int listType) {
        Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        g.setFont(font);
        int lineHeight = font.getHeight();
        int maxlen = (Screen.screenHeight - 50) / lineHeight;
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, Screen.screenWidth, Screen.screenHeight);
        this.canvas.drawPage(0, 0, this.backgroundImage, 0, 0, Screen.screenWidth, Screen.screenHeight, true);
        g.setColor(255, 255, 255);
        if (startIndex < 0) {
            startIndex = 0;
        }
        // Past the end the list wraps to the top, and the stored index is reset too, so the next
        // key press counts from 0.
        if (startIndex >= lines.length) {
            if (listType == 0) {
                this.helpScrollIndex = 0;
                startIndex = 0;
            } else {
                this.aboutScrollIndex = 0;
                startIndex = 0;
            }
        }
        for (int m = startIndex; m < lines.length && m - startIndex <= maxlen; m++) {
            // Each line is centred by subtracting half its width from the screen middle.
            g.drawString(lines[m], (Screen.screenWidth / 2) - (font.stringWidth(lines[m]) / 2), ((m - startIndex) * lineHeight) + 20, Graphics.TOP | Graphics.LEFT);
        }
        g.setColor(0);
    }

    private static void drawSkip(Graphics g) {
        g.drawString("跳过", 238, 218, Graphics.BOTTOM | Graphics.RIGHT);
    }

    public final void render() {
        if (state == 0) {
            // When curtainActive is false, exitType picks the load. A value of 1 loads the next
            // stage, which sets curtainActive so the following frames close the curtain; 2 moves
            // to the next level, resets stage to 1 and shows the story scene.
            if (this.player.touchingTile) {
                if (curtainActive) {
                    // Closes the curtain one step per frame. Once drawCurtain reports the screen
                    // covered, the step is pinned at 15 and touchingTile is cleared, so the play
                    // branch reopens it from there.
                    if (drawCurtain(this.canvas.graphics, this.curtainStep, 15, true)) {
                        this.curtainStep = 15;
                        this.player.touchingTile = false;
                    } else {
                        this.curtainStep++;
                    }
                } else if (this.player.exitType != 0) {
                    if (this.player.exitType == 1) {
                        GameCanvas.stage++;
                        this.player.stop();
                        loadStage();
                    } else if (this.player.exitType == 2) {
                        GameCanvas.level++;
                        LevelTables.loadLevel();
                        GameCanvas.stage = 1;
                        this.player.stop();
                        this.canvas.loader.load(this, this.canvas.storyScene, false);
                    }
                }
            } else {
                // Drawing order sets the layering: map, effects, soldiers, bottom bar, HUD, then
                // the player on top. Soldier and player updates come after drawing, so their
                // movement shows in the next frame.
                this.towerManager.update(this.canvas);
                this.effectLayer.placeVisible();
                drawMap();
                this.effectLayer.update();
                this.towerManager.drawSoldiers();
                drawBottomBar();
                drawHud();
                this.player.render();
                if (this.introPending) {
                    // Outside level 1 stage 2 the intro flag has no effect and play proceeds as
                    // normal.
                    if (this.levelIndex != 1 || this.stageIndex != 2) {
                        this.towerManager.updateSoldiers();
                        this.player.update();
                    } else {
                        drawBox(this.canvas.graphics, 0, 0, 240, 50);
                        this.canvas.graphics.setColor(255, 255, 255);
                        Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
                        this.canvas.graphics.setFont(font);
                        // Shows two intro lines at a time starting at introLine, 20 pixels apart,
                        // inside a 240 by 50 box.
                        for (int i = this.introLine; i < this.introLines.length && i < this.introLine + 2; i++) {
                            this.canvas.graphics.drawString(this.introLines[i], 5, 5 + ((i - this.introLine) * 20), Graphics.TOP | Graphics.LEFT);
                        }
                        // Key flags stay set while a key is held, so each frame with up, down,
                        // fire or left soft held moves the intro by one line. Moving past the last
                        // line wraps to 0; with eleven lines, 10 becomes 0.
                        if (KeyState.softRight) {
                            this.introPending = false;
                        } else if (KeyState.up) {
                            this.introLine--;
                            if (this.introLine < 0) {
                                this.introLine = 0;
                            }
                        } else if (KeyState.softLeft || KeyState.down || KeyState.fire) {
                            this.introLine++;
                            if (this.introLine >= this.introLines.length) {
                                this.introLine = 0;
                            }
                        }
                        drawSkip(this.canvas.graphics);
                    }
                } else {
                    this.towerManager.updateSoldiers();
                    this.player.update();
                }
                // Opening wipe: the step goes down by one each frame from 15. When it reaches 0,
                // drawCurtain returns true, the flag clears and the rest of the frame is skipped.
                if (curtainActive) {
                    if (drawCurtain(this.canvas.graphics, this.curtainStep, 15, false)) {
                        this.curtainStep = 0;
                        curtainActive = false;
                        return;
                    } else {
                        this.curtainStep--;
                    }
                }
                // PlayerSprite.state 4 is treated as losing a life. The message shows until
                // tickCount passes 9; then a life is taken and health restored. exitType is set to
                // 1 so that loadStage uses the main start tables, and with lives below zero the
                // game resets to level 1 stage 1 and returns to the menu.
                if (PlayerSprite.state == 4) {
                    if (this.player.tickCount > 9) {
                        GameCanvas.health = 100;
                        GameCanvas.lives--;
                        this.player.exitType = 1;
                        if (GameCanvas.lives >= 0) {
                            loadStage();
                        } else {
                            GameCanvas.level = 1;
                            GameCanvas.stage = 1;
                            this.canvas.loader.load(this, this.canvas.menuScene, false);
                        }
                    } else if (GameCanvas.lives > 0) {
                        // One message while lives remain and another when none do.
                        drawText(this.canvas.graphics, "任务失败");
                    } else {
                        drawText(this.canvas.graphics, "游戏结束");
                    }
                }
                // Turns the pausedByHide flag into the pause state and clears it, so it acts once.
                if (GameCanvas.pausedByHide) {
                    state = 2;
                    GameCanvas.pausedByHide = false;
                }
            }
        } else if (state == 2) {
            drawPause(this.canvas.graphics);
        } else if (state == 3) {
            printText(this.canvas.graphics, this.canvas.helpText, this.helpScrollIndex, 0);
        } else if (state == 4) {
            printText(this.canvas.graphics, this.canvas.aboutText, this.aboutScrollIndex, 1);
        } else if (state == 5) {
            // Prompt drawn at fixed 240 by 320 coordinates, with labels at the bottom left and
            // bottom right matching the -6 and -7 keys handled in pressKey.
            this.canvas.graphics.setColor(0);
            this.canvas.graphics.fillRect(0, 0, 240, 320);
            this.canvas.graphics.setColor(16777215);
            this.canvas.graphics.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            this.canvas.graphics.drawString("回主菜单吗？", 120, 160, Graphics.TOP | Graphics.HCENTER);
            this.canvas.graphics.drawString("是", 10, 310, Graphics.BOTTOM | Graphics.LEFT);
            this.canvas.graphics.drawString("否", 230, 310, Graphics.BOTTOM | Graphics.RIGHT);
        } else if (state == 1) {
            showMenu();
        } else if (state == 7) {
            showEnd();
        } else if (state == 6) {
            // Resets the level and menu state, clears the whole screen with a full clip and loads
            // the main menu scene.
            GameCanvas.level = 1;
            state = 0;
            menuSelection = 0;
            clearScreen(this.canvas.graphics);
            this.canvas.loader.load(this, this.canvas.menuScene, false);
        }
    }

    /**
     * Draws a 5 pixel frame in one colour around a black fill.
     */
    private static void drawBox(Graphics g, int x, int y, int width, int height) {
        g.setColor(0, 255, 200);
        g.fillRect(x, y, width, height);
        g.setColor(0, 0, 0);
        g.fillRect(x + 5, y + 5, width - 10, height - 10);
    }

    private static void clearScreen(Graphics g) {
        // The clip is reset first so the fill reaches the whole screen even if an earlier draw
        // narrowed it.
        g.setClip(0, 0, Screen.screenWidth, Screen.screenHeight);
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, Screen.screenWidth, Screen.screenHeight);
    }

    private void drawHud() {
        drawEnergyBar(this.canvas.graphics);
        drawItemBar();
    }

    private void drawEnergyBar(Graphics g) {
        // Coordinates below are relative to y 235 until the translate is undone. Health is shown
        // as one 4 by 6 block per full 10 points, 5 pixels apart from x 28; health 100 gives 10
        // blocks ending at x 77, and health 35 gives 3.
        g.translate(0, 235);
        this.canvas.drawPage(3, 4, this.hudImage, 0, 0, 77, 22, true);
        g.setColor(18, 255, 0);
        for (int i = 0; i < GameCanvas.health / 10; i++) {
            g.fillRect(i * 5 + 28, 10, 4, 6);
        }
        g.translate(0, -235);
    }

    private void drawItemBar() {
        // The bar sits 4 pixels from the right edge and 3 from the bottom, and slot i is at x + 3
        // + 16 i. On a 240 by 320 screen, slot 0 is at 186, 300 and slot 2 at 218, 300.
        this.canvas.drawPage((Screen.screenWidth - 53) - 4, (Screen.screenHeight - 20) - 3, this.hudImage, 0, 22, 53, 20, true);
        for (int i = 0; i < GameCanvas.itemCounts.length; i++) {
            // The highlight is drawn first so the item icon covers it. The count is drawn only for
            // the selected slot and only when it is above zero.
            if (i == GameCanvas.selectedItem) {
                this.canvas.drawPage(((Screen.screenWidth - 53) - 4) + 3 + (i * 16), ((Screen.screenHeight - 20) - 3) + 3, this.hudImage, 45, 43, 15, 15, true);
            }
            if (GameCanvas.itemCounts[i] > 0) {
                drawItemIcon(i, ((Screen.screenWidth - 53) - 4) + 3 + (i * 16), ((Screen.screenHeight - 20) - 3) + 3);
                if (i == GameCanvas.selectedItem) {
                    drawItemCount(GameCanvas.itemCounts[i], ((Screen.screenWidth - 53) - 4) + 3 + (i * 16), ((Screen.screenHeight - 20) - 3) + 3);
                }
            }
        }
    }

    private void drawItemIcon(int which, int x, int y) {
        // Icons are 15 pixel cells side by side at y 43 of the HUD image, picked by slot index.
        this.canvas.drawPage(x, y, this.hudImage, which * 15, 43, 15, 15, true);
    }

    private void drawItemCount(int count, int x, int y) {
        // Digits are 7 pixel cells starting with 1, so count 1 uses x 0 and count 3 uses x 14; the
        // caller only passes counts above zero.
        this.canvas.drawPage(x, y, this.digitImage, (count - 1) * 7, 0, 7, 9, true);
    }

    /**
     * Fills four black bars from the edges, each screen size / scale thick per step; with a width
     * of 240 and scale 15, each step adds 16 pixels per side. With rev true (closing) it reports
     * done once step exceeds scale, that is at 16; otherwise (opening) it reports done at step 0
     * or below.
     */
    private static boolean drawCurtain(Graphics g, int step, int scale, boolean rev) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, (Screen.screenWidth / scale) * step, Screen.screenHeight);
        g.fillRect(Screen.screenWidth - ((Screen.screenWidth / scale) * step), 0, (Screen.screenWidth / scale) * step, Screen.screenHeight);
        g.fillRect(0, 0, Screen.screenWidth, (Screen.screenHeight / scale) * step);
        g.fillRect(0, Screen.screenHeight - ((Screen.screenHeight / scale) * step), Screen.screenWidth, (Screen.screenHeight / scale) * step);
        if (rev) {
            if (step > scale) {
                return true;
            }
            return false;
        } else if (step > 0) {
            return false;
        } else {
            return true;
        }
    }

    private static void drawText(Graphics g, String text) {
        g.setColor(255, 255, 255);
        // Centred horizontally on x 120 using the default font width, at y 160.
        g.drawString(text, 120 - (Font.getDefaultFont().stringWidth(text) / 2), 160, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Rows are 33 pixels apart in a 101 by 132 block centred on the screen. The first argument is
     * the label row in the button image, so the rows show labels 1, 5, 2 and 3 in menu order.
     */
    private void showMenu() {
        this.canvas.drawPage(0, 0, this.backgroundImage, 0, 0, Screen.screenWidth, Screen.screenHeight, true);
        drawMenuItem(1, (Screen.screenWidth - 101) / 2, (Screen.screenHeight - 132) / 2, this.menuSelection == 0);
        drawMenuItem(5, (Screen.screenWidth - 101) / 2, ((Screen.screenHeight - 132) / 2) + 33, this.menuSelection == 1);
        drawMenuItem(2, (Screen.screenWidth - 101) / 2, ((Screen.screenHeight - 132) / 2) + 66, this.menuSelection == 2);
        drawMenuItem(3, (Screen.screenWidth - 101) / 2, ((Screen.screenHeight - 132) / 2) + 99, this.menuSelection == 3);
    }

    private void drawMenuItem(int which, int x, int y, boolean selected) {
        // The selected row is drawn with frame 0 and the others with frame 4. When menuPressed is
        // set, the selected row blinks instead, and only after the blink ends does the chosen row
        // set the state.
        if (selected) {
            if (!this.menuPressed) {
                drawMenuFrame(0, x, y);
                drawCursor(which, x + 13, y + 4);
            } else if (blinkSelection(which, x, y)) {
                this.menuPressed = false;
                if (this.menuSelection == 0) {
                    state = 0;
                } else if (this.menuSelection == 1) {
                    state = 5;
                } else if (this.menuSelection == 2) {
                    state = 3;
                } else if (this.menuSelection == 3) {
                    state = 4;
                }
            }
        } else {
            drawMenuFrame(4, x, y);
            drawCursor(which, x + 13, y + 4);
        }
    }

    private void drawCursor(int part, int x, int y) {
        // Label rows are 14 pixels high, so part n starts at y 14 n.
        this.canvas.drawPage(x, y, this.buttonImage, 0, part * 14, 75, 14, true);
    }

    private boolean blinkSelection(int label, int x, int y) {
        // Cycles frames 3, 1, 2, then 0 with the label, one per call. It returns true on the
        // thirteenth call, when blinkTick passes 12, and resets the counter so the next confirm
        // starts again from frame 3.
        if (this.blinkTick % 4 == 0) {
            drawMenuFrame(3, x, y);
        } else if (this.blinkTick % 4 == 1) {
            drawMenuFrame(1, x, y);
        } else if (this.blinkTick % 4 == 2) {
            drawMenuFrame(2, x, y);
        } else if (this.blinkTick % 4 == 3) {
            drawMenuFrame(0, x, y);
            drawCursor(label, x + 13, y + 4);
        }
        this.blinkTick++;
        if (this.blinkTick <= 12) {
            return false;
        }
        this.blinkTick = 0;
        return true;
    }

    private void drawMenuFrame(int frame, int x, int y) {
        // Frames are 23 pixel rows of a 101 pixel wide image.
        this.canvas.drawPage(x, y, this.menuImage, 0, frame * 23, 101, 23, true);
    }

    private void drawBottomBar() {
        // Page 14 is drawn as a 240 by 100 strip starting at y 220.
        this.canvas.drawPage(0, 220, this.canvas.getPage(14), 0, 0, 240, 100, true);
    }

    private void drawMap() {
        this.tileMap.draw(this.canvas.graphics, viewX, viewY, viewWidth, viewHeight);
    }

    public final void releaseKey(int key) {
        // Each release clears the flag that pressKey set for the same key; the number 3 key is
        // absent because its press acts at once.
        switch (key) {
            case -7:
                KeyState.softRight = false;
                return;
            case -6:
                KeyState.softLeft = false;
                return;
            case -5:
            case Canvas.KEY_NUM5:
                KeyState.fire = false;
                return;
            case -4:
            case Canvas.KEY_NUM6:
                KeyState.right = false;
                return;
            case -3:
            case Canvas.KEY_NUM4:
                KeyState.left = false;
                return;
            case -2:
            case Canvas.KEY_NUM8:
                KeyState.down = false;
                return;
            case -1:
            case Canvas.KEY_NUM2:
                KeyState.up = false;
                return;
            case Canvas.KEY_NUM1:
                KeyState.numOne = false;
                return;
            default:
                return;
        }
    }

    public final void release() {
        // Does nothing if start has not yet set the canvas; otherwise it clears the canvas pages
        // and drops the tile data.
        if (this.canvas != null) {
            this.canvas.clearPages();
            this.tileMap.tiles = null;
        }
    }

    private void showEnd() {
        this.canvas.graphics.setClip(0, 0, 240, 320);
        this.canvas.graphics.setColor(255, 255, 255);
        this.canvas.graphics.drawString("任务完成", 120, 140, Graphics.TOP | Graphics.HCENTER);
        // Holds the screen until more than 1000 ms have passed since loadStage recorded the time,
        // then state 6 returns to the main menu.
        if (System.currentTimeMillis() - this.missionStartTime > 1000) {
            state = 6;
        }
    }

    /**
     * Loads the stage named by GameCanvas.stage for the current level and places the same player
     * object in it. Level 2 stage 4 is treated as the end and shows the closing screen instead of
     * spawning.
     */
    private void loadStage() {
        int x = 0;
        int y = 0;
        int facing = 0;
        this.stageIndex = GameCanvas.stage;
        viewX = 0;
        viewWidth = 0;
        viewY = 0;
        viewHeight = 0;
        this.tileMap.loadCellMap(this.levelIndex, this.stageIndex);
        System.out.println(this.levelIndex);
        System.out.println(this.stageIndex);
        mapData = this.tileMap.cellMap;
        // Checked after the map load, so mapData already refers to that stage's cells.
        if (this.levelIndex == 2 && this.stageIndex == 4) {
            state = 7;
            this.missionStartTime = System.currentTimeMillis();
            return;
        }
        // Spawn data is indexed by stage - 1, since stages count from 1. exitType 1 picks the main
        // tables and 0 the Alt tables; any other value leaves x, y and facing at 0 and keeps the
        // previous start tile.
        if (this.levelIndex == 1) {
            if (this.player.exitType == 1) {
                startColumn = SpawnTable.level1StartTiles[this.stageIndex - 1][0];
                startRow = SpawnTable.level1StartTiles[this.stageIndex - 1][1];
                x = SpawnTable.level1StartPositions[this.stageIndex - 1][0];
                y = SpawnTable.level1StartPositions[this.stageIndex - 1][1];
                facing = SpawnTable.level1StartFacings[this.stageIndex - 1];
            } else if (this.player.exitType == 0) {
                startColumn = SpawnTable.level1AltStartTiles[this.stageIndex - 1][0];
                startRow = SpawnTable.level1AltStartTiles[this.stageIndex - 1][1];
                x = SpawnTable.level1AltStartPositions[this.stageIndex - 1][0];
                y = SpawnTable.level1AltStartPositions[this.stageIndex - 1][1];
                facing = SpawnTable.level1AltStartFacings[this.stageIndex - 1];
            }
        } else if (this.levelIndex == 2) {
            if (this.player.exitType == 1) {
                startColumn = SpawnTable.level2StartTiles[this.stageIndex - 1][0];
                startRow = SpawnTable.level2StartTiles[this.stageIndex - 1][1];
                x = SpawnTable.level2StartPositions[this.stageIndex - 1][0];
                y = SpawnTable.level2StartPositions[this.stageIndex - 1][1];
                facing = SpawnTable.level2StartFacings[this.stageIndex - 1];
            } else if (this.player.exitType == 0) {
                startColumn = SpawnTable.level2AltStartTiles[this.stageIndex - 1][0];
                startRow = SpawnTable.level2AltStartTiles[this.stageIndex - 1][1];
                x = SpawnTable.level2AltStartPositions[this.stageIndex - 1][0];
                y = SpawnTable.level2AltStartPositions[this.stageIndex - 1][1];
                facing = SpawnTable.level2AltStartFacings[this.stageIndex - 1];
            }
        } else if (this.levelIndex == 3) {
            if (this.player.exitType == 1) {
                startColumn = SpawnTable.level3StartTiles[this.stageIndex - 1][0];
                startRow = SpawnTable.level3StartTiles[this.stageIndex - 1][1];
                x = SpawnTable.level3StartPositions[this.stageIndex - 1][0];
                y = SpawnTable.level3StartPositions[this.stageIndex - 1][1];
                facing = SpawnTable.level3StartFacings[this.stageIndex - 1];
            } else if (this.player.exitType == 0) {
                startColumn = SpawnTable.level3AltStartTiles[this.stageIndex - 1][0];
                startRow = SpawnTable.level3AltStartTiles[this.stageIndex - 1][1];
                x = SpawnTable.level3AltStartPositions[this.stageIndex - 1][0];
                y = SpawnTable.level3AltStartPositions[this.stageIndex - 1][1];
                facing = SpawnTable.level3AltStartFacings[this.stageIndex - 1];
            }
        }
        // New managers are built for each stage, and EffectLayer.resetArrays runs before spawn so
        // that the player is handed the fresh ones.
        this.towerManager = new TowerManager(this.canvas, this.canvas.getPage(3), this.canvas.getPage(4), this.canvas.getPage(12), null, null, null, null, null, null, null);
        this.effectLayer = new EffectLayer(this.canvas, this.canvas.getPage(9), this.canvas.getPage(10), this.canvas.getPage(11), null, null, null, null, null, null);
        EffectLayer.resetArrays();
        this.player.spawn(x, y, this.towerManager, this.effectLayer, facing);
        // Starts the wipe: the touchingTile branch of render closes it, and the play branch
        // reopens it.
        curtainActive = true;
    }

    /**
     * Must run before render. It always uses the main start tables, unlike loadStage, and takes
     * stage numbers as 1-based indexes into them.
     */
    public final void start(GameCanvas canvas) {
        this.canvas = canvas;
        GameCanvas.health = 100;
        this.levelIndex = GameCanvas.level;
        this.stageIndex = GameCanvas.stage;
        this.tileMap = new TileMap(this.levelIndex, this.stageIndex);
        // These velocities are static on PlayerSprite, so they keep their values across screens
        // unless zeroed here.
        PlayerSprite.velX = 0;
        PlayerSprite.velY = 0;
        this.menuImage = canvas.getPage(5);
        this.backgroundImage = canvas.getPage(6);
        this.buttonImage = canvas.getPage(7);
        this.hudImage = canvas.getPage(8);
        this.digitImage = canvas.getPage(13);
        int x = 0;
        int y = 0;
        int facing = 0;
        mapData = this.tileMap.cellMap;
        if (this.levelIndex == 1) {
            startColumn = SpawnTable.level1StartTiles[this.stageIndex - 1][0];
            startRow = SpawnTable.level1StartTiles[this.stageIndex - 1][1];
            x = SpawnTable.level1StartPositions[this.stageIndex - 1][0];
            y = SpawnTable.level1StartPositions[this.stageIndex - 1][1];
            facing = SpawnTable.level1StartFacings[this.stageIndex - 1];
        } else if (this.levelIndex == 2) {
            startColumn = SpawnTable.level2StartTiles[this.stageIndex - 1][0];
            startRow = SpawnTable.level2StartTiles[this.stageIndex - 1][1];
            x = SpawnTable.level2StartPositions[this.stageIndex - 1][0];
            y = SpawnTable.level2StartPositions[this.stageIndex - 1][1];
            facing = SpawnTable.level2StartFacings[this.stageIndex - 1];
        } else if (this.levelIndex == 3) {
            startColumn = SpawnTable.level3StartTiles[this.stageIndex - 1][0];
            startRow = SpawnTable.level3StartTiles[this.stageIndex - 1][1];
            x = SpawnTable.level3StartPositions[this.stageIndex - 1][0];
            y = SpawnTable.level3StartPositions[this.stageIndex - 1][1];
            facing = SpawnTable.level3StartFacings[this.stageIndex - 1];
        }
        // The player is created before the tower manager and effect layer, and spawn runs last
        // because it needs both.
        this.player = new PlayerSprite(canvas, canvas.getPage(0), canvas.getPage(1), canvas.getPage(2));
        this.towerManager = new TowerManager(canvas, canvas.getPage(3), canvas.getPage(4), canvas.getPage(12), null, null, null, null, null, null, null);
        this.effectLayer = new EffectLayer(canvas, canvas.getPage(9), canvas.getPage(10), canvas.getPage(11), null, null, null, null, null, null);
        EffectLayer.resetArrays();
        this.player.spawn(x, y, this.towerManager, this.effectLayer, facing);
    }
}
