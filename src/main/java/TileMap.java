/*
 * Cuts a tile sheet into 16×16 images, loads a map file holding three byte layers, and draws the
 * visible window of two of those layers. columns and rows are static, so the most recent load sets
 * them for every instance.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileMap {
    public int tilesPerRow = 0;
    public static int screenColumns = 12;
    public static int screenRows = 15;
    public Image[] tiles = null;
    public static int columns = 0;
    public static int rows = 0;
    public byte[][] cellMap = null;
    public byte[][] backImg = null;
    public byte[][] frontImg = null;
    /**
     * Only map indices 1 to 3 allocate the 70-tile array at seven tiles per row.
     */
    public TileMap(int mapIndex,int stage) {
        if (mapIndex==1){
            tiles = new Image[70];
            tilesPerRow = 7;
        } else if (mapIndex==2){
            tiles = new Image[70];
            tilesPerRow = 7;
        } else if (mapIndex==3){
            tiles = new Image[70];
            tilesPerRow = 7;
        }
        this.loadTiles(mapIndex);
        this.loadCellMap(mapIndex, stage);
    }
    private void loadTiles(int mapIndex) {
        try {
            // 地图3使用地图2的图块
            if (mapIndex==3){
                mapIndex=2;
            }
            // An IOException is swallowed, which leaves the tile slots null.
            Image temp = Image.createImage("/images/bg" + mapIndex + ".png");
            for (int i = 0; i < tiles.length; i++) {
                // Tile i is cut from column i % 7 and row i / 7; for example, i = 9 takes x = 32
                // and y = 16, so the sheet must be at least 112×160 pixels.
                tiles[i] = Image.createImage(temp, (i % tilesPerRow) * 16, (i / tilesPerRow) * 16, 16, 16, 0);
            }
        } catch (IOException ignored) {
        }
    }
    public final void loadCellMap(int mapIndex,int stage) {
        this.cellMap = null;
        this.backImg = null;
        this.frontImg = null;
        // The index and stage are concatenated, so map 2 at stage 3 loads "/maps/23.data".
        InputStream is = this.getClass().getResourceAsStream("/maps/" + mapIndex + stage + ".data");
        DataInputStream dis = new DataInputStream(is);
        try {
            // Rows are read unsigned, so they go up to 255; columns are read as a signed byte.
            TileMap.columns = dis.readByte();
            TileMap.rows = unsigned(dis.readByte());
            this.cellMap = new byte[TileMap.rows][TileMap.columns];
            this.backImg = new byte[TileMap.rows][TileMap.columns];
            this.frontImg = new byte[TileMap.rows][TileMap.columns];
            // The three layers are stored row-major one after another, each taking rows × columns
            // bytes.
            for (int i = 0; i < TileMap.rows; i++) {
                for (int j = 0; j < TileMap.columns; j++) {
                    this.cellMap[i][j] = dis.readByte();
                }
            }
            for (int i = 0; i < TileMap.rows; i++) {
                for (int j = 0; j < TileMap.columns; j++) {
                    this.backImg[i][j] = dis.readByte();
                }
            }
            for (int i = 0; i < TileMap.rows; i++) {
                for (int j = 0; j < TileMap.columns; j++) {
                    this.frontImg[i][j] = dis.readByte();
                }
            }
        } catch (IOException e) {
            // After a read error, the arrays stay allocated but may be only partly filled.
            e.printStackTrace();
        } finally {
            try {
                dis.close();
            } catch (IOException e) {
            }
        }
    }
    /**
     * Maps a signed byte to the range 0 to 255; for example, -1 becomes 255.
     */
    private static int unsigned(byte b) {
        int n = b;
        if (n < 0) {
            n += 256;
        }
        return n;
    }
    /**
     * Draws up to 15 rows and 16 columns starting at row vrow and column vx, clipped to the map
     * size; column j lands at startX + (j - vx) * 16.
     */
    public final void draw(Graphics g, int vx, int vrow, int startX, int startY) {
        for (int i = vrow, k = 0; i < Math.min(this.cellMap.length, vrow + TileMap.screenRows); i++, k++) {
            for (int j = vx, ii = 0; j < Math.min(this.cellMap[i].length, vx + TileMap.screenColumns + 4); j++, ii++) {
                // A cell value of 0 is empty, and a value v draws tiles[v - 1].
                if (this.cellMap[i][j]!=0) {
                    TileMap.drawTile(g,  startX + ii * 16, startY + k * 16,this.tiles[this.cellMap[i][j]-1]);
                }
                // The back layer is drawn after the cell layer, so it appears on top.
                if (this.backImg[i][j] != 0) {
                    TileMap.drawTile(g,  startX + ii * 16, startY + k * 16,this.tiles[this.backImg[i][j]-1]);
                }
            }
        }
    }
    private static void drawTile(Graphics g, int x, int y, Image image) {
        g.drawImage(image, x, y, Graphics.LEFT | Graphics.TOP);
    }
}
