import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

/** Drives a GameCanvas as the emulator does: key events in, frames painted off screen. */
final class Play {
    final GameCanvas canvas = new GameCanvas(GameMidlet.instance);
    final Image screen = Image.createImage(240, 320);

    /** Starts a game at the given level and stage with fresh settings and tables, as a new game does. */
    Play game(int level, int stage) {
        GameCanvas.resetSettings();
        GameCanvas.level = level;
        GameCanvas.stage = stage;
        LevelTables.loadLevel();
        canvas.loader.load(null, canvas.gameScene, false);
        return frames(1);
    }

    Play frames(int count) {
        for (int i = 0; i < count; i++) {
            canvas.paint(screen.getGraphics());
        }
        return this;
    }

    Play key(int keyCode) {
        return hold(keyCode, 1);
    }

    Play hold(int keyCode, int count) {
        canvas.keyPressed(keyCode);
        frames(count);
        canvas.keyReleased(keyCode);
        return this;
    }

    int pixel(int x, int y) {
        int[] rgb = new int[1];
        screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }

    /** The player's sprite of the running stage, which holds its soldiers and chests. */
    PlayerSprite player() throws Exception {
        Field player = GameScreen.class.getDeclaredField("player");
        player.setAccessible(true);
        return (PlayerSprite) player.get(canvas.gameScene);
    }
}
