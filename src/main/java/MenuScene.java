/*
 * Runs a MIDP title screen as a state machine keyed on the state field from Screen: -2 and -1 show a
 * splash, 0 the five-button menu, 1 and 2 two scrollable text lists, and 3 to 5 full-screen
 * confirmation pages. pressKey only changes the state and indices. render draws the current state
 * and, in the menu, plays the button press animation, then performs the chosen action when it
 * ends. start must run before render, because it binds the canvas and the four image pages that
 * the drawing code uses.
 */
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScene extends Screen {
   /**
    * Index 0 to 4 of the highlighted menu button; up and down wrap at both ends, so 0 minus one
    * becomes 4.
    */
   private int selected = 0;
   private ImageSlot splashBg;
   private ImageSlot cursorImage;
   private ImageSlot buttonImage;
   private ImageSlot menuBg;
   /**
    * Static, so it outlives any single MenuScene; the first key on the splash sets it, and start
    * reads it to go straight to the menu from then on.
    */
   public static boolean started = false;
   public Image joyImage = null;
   /**
    * Set by a select key in the menu. While it is true, up and down are ignored and drawButton
    * plays the press animation, clearing the flag when the action runs.
    */
   public boolean fireHeld = false;
   /**
    * Counts rendered frames of the press animation from 0 to 12, then resets to 0.
    */
   public int frameCounter = 0;
   /**
    * First visible line of helpText; it may run past the end, and drawTextList then wraps it back
    * to 0.
    */
   public int helpScrollIndex = 0;
   /**
    * Same role as helpScrollIndex, for aboutText.
    */
   public int aboutScrollIndex = 0;

   /**
    * Adds the four image paths in the order that start later fetches as pages 0 to 3. If /xjoy.png
    * fails to load, only the stack trace is printed and joyImage stays null.
    */
   public MenuScene() {
      items = new Vector();
      items.addElement("/images/sheel.png");
      items.addElement("/images/words.png");
      items.addElement("/images/wordbg.png");
      items.addElement("/images/menubg.png");

      try {
         joyImage = Image.createImage("/xjoy.png");
      } catch (IOException ex) {
         ex.printStackTrace();
      }

   }

   // -6/-7 are the soft keys, -5 and KEY_NUM5 select, -1/-2 move up/down
   public final void pressKey(int keyCode) {
      // A key in -2, before render has drawn the splash once, only advances to -1; a key in -1
      // opens the menu and records that the splash was seen.
      if (state == -2) {
         state = -1;
      } else if (state == -1) {
         state = 0;
         started = true;
      } else if (state == 0) {
         // Select or the left soft key starts the press animation, and render runs the action once
         // advanceFrame finishes; the right soft key does nothing here.
         if (keyCode != -6 && keyCode != -5 && keyCode != Canvas.KEY_NUM5) {
            if (keyCode != -7) {
               if (keyCode == -1 && !fireHeld) {
                  --selected;
                  if (selected < 0) {
                     selected = 4;
                  }
               } else if (keyCode == -2 && !fireHeld) {
                  ++selected;
                  if (selected > 4) {
                     selected = 0;
                  }
               }
            }
         } else {
            fireHeld = true;
         }
      } else if (state == 1) {
         // Any soft or select key returns to the menu with the first button highlighted. Scrolling
         // down has no bound here, because drawTextList wraps an index past the last line to 0;
         // scrolling up above 0 wraps to the last line here.
         if (keyCode != -6 && keyCode != -7 && keyCode != -5 && keyCode != Canvas.KEY_NUM5) {
            if (keyCode == -2) {
               ++helpScrollIndex;
            } else if (keyCode == -1) {
               --helpScrollIndex;
               if (helpScrollIndex < 0) {
                  helpScrollIndex = canvas.helpText.length - 1;
               }
            }
         } else {
            state = 0;
            selected = 0;
         }
      } else if (state == 2) {
         // Same handling as state 1, for aboutText and aboutScrollIndex.
         if (keyCode != -6 && keyCode != -7 && keyCode != -5 && keyCode != Canvas.KEY_NUM5) {
            if (keyCode == -2) {
               ++aboutScrollIndex;
            } else if (keyCode == -1) {
               --aboutScrollIndex;
               if (aboutScrollIndex < 0) {
                  aboutScrollIndex = canvas.aboutText.length - 1;
               }
            }
         } else {
            state = 0;
            selected = 0;
         }
      } else if (state == 3) {
         // Pins the highlight to button 3 while this page shows. The left soft key asks the
         // platform to open the link and stops the canvas; the right soft key returns to the menu.
         selected = 3;
         if (keyCode == -6) {
            String url = "http://games.example";

            try {
               GameMidlet.instance.platformRequest(url);
            } catch (Exception ignored) {
            }

            canvas.stop();
         }

         if (keyCode == -7) {
            state = 0;
            selected = 0;
         }
      } else if (state == 4) {
         selected = 4;
         // The left soft key moves on to page 5; the right soft key returns to the menu.
         if (keyCode == -6) {
            state = 5;
         }

         if (keyCode == -7) {
            state = 0;
            selected = 0;
         }
      } else if (state == 5) {
         // Both soft keys stop the canvas, and only the left one first asks the platform to open
         // the link. A failing platformRequest is ignored, so the stop still happens.
         if (keyCode == -6) {
            String url = "http://games.example";

            try {
               GameMidlet.instance.platformRequest(url);
            } catch (Exception ignored) {
            }

            canvas.stop();
         }

         if (keyCode == -7) {
            canvas.stop();
         }
      }

   }

   public final void render() {
      // Frame -2 draws nothing and moves to -1, so the splash appears from the next frame.
      if (state == -2) {
         state = -1;
      } else if (state == -1) {
         canvas.drawPage(0, 0, splashBg, 0, 0, screenWidth, screenHeight, true);
         canvas.graphics.setColor(255, 255, 255);
         Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
         canvas.graphics.setFont(font);
         // The text is centred horizontally, with its top 30 pixels above the bottom edge.
         canvas.graphics.drawString("按任意键进游戏", screenWidth >> 1, screenHeight - 30, Graphics.TOP | Graphics.HCENTER);
      } else if (state == 0) {
         drawMenu();
      } else if (state == 1) {
         drawTextList(canvas.graphics, canvas.helpText, helpScrollIndex, 0);
      } else if (state == 2) {
         drawTextList(canvas.graphics, canvas.aboutText, aboutScrollIndex, 1);
      } else if (state == 3) {
         // Pages 3 to 5 use fixed 240 by 320 coordinates instead of screenWidth and screenHeight.
         // The two soft-key labels sit at the bottom-left and bottom-right corners.
         canvas.graphics.setColor(0);
         canvas.graphics.fillRect(0, 0, 240, 320);
         canvas.graphics.setColor(16777215);
         canvas.graphics.drawString("确认退出游戏并", 120, 130, Graphics.TOP | Graphics.HCENTER);
         canvas.graphics.drawString("访问游戏频道吗？", 120, 160, Graphics.TOP | Graphics.HCENTER);
         canvas.graphics.drawString("是", 10, 310, Graphics.BOTTOM | Graphics.LEFT);
         canvas.graphics.drawString("否", 230, 310, Graphics.BOTTOM | Graphics.RIGHT);
      } else if (state == 4) {
         canvas.graphics.setColor(0);
         canvas.graphics.fillRect(0, 0, 240, 320);
         canvas.graphics.setColor(16777215);
         canvas.graphics.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
         canvas.graphics.drawString("确认退出游戏吗？", 120, 160, Graphics.TOP | Graphics.HCENTER);
         canvas.graphics.drawString("是", 10, 310, Graphics.BOTTOM | Graphics.LEFT);
         canvas.graphics.drawString("否", 230, 310, Graphics.BOTTOM | Graphics.RIGHT);
      } else if (state == 5) {
         canvas.graphics.setColor(0);
         canvas.graphics.fillRect(0, 0, 240, 320);
         canvas.graphics.setColor(16777215);
         // The image is centred on (120, 160), and the text below is drawn over it starting at
         // the same y.
         canvas.graphics.drawImage(joyImage, 120, 160, Graphics.VCENTER | Graphics.HCENTER);
         canvas.graphics.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
         canvas.graphics.drawString("更多精彩游戏", 120, 160, Graphics.TOP | Graphics.HCENTER);
         canvas.graphics.drawString("尽在游戏频道", 120, 180, Graphics.TOP | Graphics.HCENTER);
         canvas.graphics.drawString("games.example", 120, 200, Graphics.TOP | Graphics.HCENTER);
         canvas.graphics.drawString("确认", 10, 310, Graphics.BOTTOM | Graphics.LEFT);
         canvas.graphics.drawString("退出", 230, 310, Graphics.BOTTOM | Graphics.RIGHT);
      }

   }

   /**
    * Resets the clip to the whole screen first, so no clip left from earlier drawing limits the
    * black fill.
    */
   private static void clearScreen(Graphics graphics) {
      graphics.setClip(0, 0, screenWidth, screenHeight);
      graphics.setColor(0, 0, 0);
      graphics.fillRect(0, 0, screenWidth, screenHeight);
   }

   /**
    * Stacks five 101-pixel-wide buttons 33 pixels apart from a 132-pixel centring offset; on a 240
    * by 320 screen they sit at x 69 and y 94 through 226. Cursor rows 0, 2, 3, 4 and 5 label the
    * buttons, so row 1 is not used here.
    */
   private void drawMenu() {
      canvas.drawPage(0, 0, menuBg, 0, 0, screenWidth, screenHeight, true);
      this.drawButton(0, (screenWidth - 101) / 2, (screenHeight - 132) / 2, selected == 0);
      this.drawButton(2, (screenWidth - 101) / 2, (screenHeight - 132) / 2 + 33, selected == 1);
      this.drawButton(3, (screenWidth - 101) / 2, (screenHeight - 132) / 2 + 66, selected == 2);
      this.drawButton(4, (screenWidth - 101) / 2, (screenHeight - 132) / 2 + 99, selected == 3);
      this.drawButton(5, (screenWidth - 101) / 2, (screenHeight - 132) / 2 + 132, selected == 4);
   }

   // Plays the press animation; returns true once it has finished
   private boolean advanceFrame(int label, int x, int y) {
      // Shows button frames 3, 1, 2 and 0 in turn, drawing the label only on frame 0. The call
      // that starts with the counter at 12 returns true and resets it, so a press lasts 13
      // rendered frames.
      if (frameCounter % 4 == 0) {
         drawButtonFrame(3, x, y);
      } else if (frameCounter % 4 == 1) {
         drawButtonFrame(1, x, y);
      } else if (frameCounter % 4 == 2) {
         drawButtonFrame(2, x, y);
      } else if (frameCounter % 4 == 3) {
         drawButtonFrame(0, x, y);
         drawCursor(label, x + 13, y + 4);
      }

      ++frameCounter;
      if (frameCounter > 12) {
         frameCounter = 0;
         return true;
      } else {
         return false;
      }
   }

   /**
    * Draws lines centred from startIndex down, one font height apart starting at y 20.
    * visibleLines leaves a 50-pixel margin, and the loop allows visibleLines + 1 lines; with an
    * 18-pixel font on a 320-pixel screen that gives 15, so up to 16 lines. listType 0 selects
    * helpScrollIndex and any other value selects aboutScrollIndex.
    */
   private void drawTextList(Graphics graphics, String[] lines, int startIndex, int listType) {
      Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
      graphics.setFont(font);
      int lineHeight = font.getHeight();
      int visibleLines = (screenHeight - 50) / lineHeight;
      graphics.setColor(0, 0, 0);
      graphics.fillRect(0, 0, screenWidth, screenHeight);
      canvas.drawPage(0, 0, menuBg, 0, 0, screenWidth, screenHeight, true);
      graphics.setColor(255, 255, 255);
      if (startIndex < 0) {
         startIndex = 0;
      }

      // An index past the end wraps to the top and the scroll field is reset too, so the next key
      // press counts from 0.
      if (startIndex >= lines.length) {
         startIndex = 0;
         if (listType == 0) {
            helpScrollIndex = 0;
         } else {
            aboutScrollIndex = 0;
         }
      }

      for(int line = startIndex; line < lines.length && line - startIndex <= visibleLines; ++line) {
         graphics.drawString(lines[line], screenWidth / 2 - font.stringWidth(lines[line]) / 2, (line - startIndex) * lineHeight + 20, Graphics.TOP | Graphics.LEFT);
      }

      graphics.setColor(0);
   }

   /**
    * Unselected buttons use frame 4, and the selected idle one uses frame 0. When fireHeld is set,
    * the selected button plays the animation and, on its last frame, runs the action: 0 resets
    * settings, loads the level and hands over to the loader; 1 and 2 open the text lists; 3 opens
    * the link and stops; 4 opens the exit confirmation.
    */
   private void drawButton(int label, int x, int y, boolean isSelected) {
      if (isSelected) {
         if (!fireHeld) {
            drawButtonFrame(0, x, y);
            drawCursor(label, x + 13, y + 4);
         } else if (advanceFrame(label, x, y)) {
            // Cleared before acting, so up and down work again the next time the menu shows.
            fireHeld = false;
            if (selected == 0) {
               clearScreen(canvas.graphics);
               GameCanvas.resetSettings();
               LevelTables.loadLevel();
               canvas.loader.load(this, canvas.storyScene, false);
            } else if (selected != 1) {
               if (selected == 2) {
                  state = 2;
               } else if (selected == 3) {
                  String url = "http://games.example";

                  try {
                     GameMidlet.instance.platformRequest(url);
                  } catch (Exception ignored) {
                  }

                  canvas.stop();
               } else if (selected == 4) {
                  state = 4;
               }
            } else {
               state = 1;
            }
         }
      } else {
         drawButtonFrame(4, x, y);
         drawCursor(label, x + 13, y + 4);
      }

   }

   private void drawCursor(int label, int x, int y) {
      // Cuts row label from the cursor sheet, 75 by 14 pixels at y 14 times label; label 3 reads y
      // 42 to 55.
      canvas.drawPage(x, y, cursorImage, 0, 14 * label, 75, 14, true);
   }

   private void drawButtonFrame(int frame, int x, int y) {
      // Frame n is the 101 by 23 strip at y 23 times n; frame 4 starts at y 92.
      canvas.drawPage(x, y, buttonImage, 0, 23 * frame, 101, 23, true);
   }

   public final void releaseKey(int keyCode) {
   }

   public final void release() {
      // Clears the pages only when a canvas is bound; all menu progress happens in pressKey and
      // render.
      if (canvas != null) {
         canvas.clearPages();
      }

   }

   public final void start(GameCanvas gameCanvas) {
      // Skips the splash once started is set. selected is reset so every entry highlights the
      // first button, and the pages are fetched only after canvas has been assigned.
      if (started) {
         state = 0;
      } else {
         state = -2;
      }

      canvas = gameCanvas;
      selected = 0;
      splashBg = canvas.getPage(0);
      cursorImage = canvas.getPage(1);
      buttonImage = canvas.getPage(2);
      menuBg = canvas.getPage(3);
   }
}
