/**
 * Where each stage of a level starts, one row per stage: the view's first tile column and row, the
 * player's screen position and its facing. GameScreen reads the Alt tables for a stage that the
 * player entered without touching an exit tile.
 */
public final class SpawnTable {

    public static final int[][] level1StartTiles        = {{0,0}, {0,0}, {0,0}, {0,5}, {0,0}};
    public static final int[][] level2StartTiles        = {{3,5}, {11,15}, {3,5}, {0,15}};
    public static final int[][] level3StartTiles        = {{2,5}, {11,15}, {7,5}};
    public static final int[][] level1AltStartTiles     = {{8,0}, {18,0}, {18,15}, {8,5}, {18,11}};
    public static final int[][] level2AltStartTiles     = {{5,0}, {0,0}, {6,0}, {0,0}};
    public static final int[][] level3AltStartTiles     = {{5,0}, {5,0}, {0,0}};
    public static final int[][] level1StartPositions    = {{80,128}, {32,112}, {32,112}, {32,176}, {32,64}};
    public static final int[][] level2StartPositions    = {{96,192}, {96,192}, {112,192}, {48,192}};
    public static final int[][] level3StartPositions    = {{112,208}, {112,192}, {96,192}};
    public static final int[][] level1AltStartPositions = {{144,128}, {144,112}, {144,144}, {144,144}, {144,112}};
    public static final int[][] level2AltStartPositions = {{96,16}, {128,16}, {96,16}, {32,64}};
    public static final int[][] level3AltStartPositions = {{96,32}, {96,32}, {96,16}};
    public static final int[] level1StartFacings        = {1, 1, 1, 1, 1};
    public static final int[] level2StartFacings        = {2, 2, 2, 2};
    public static final int[] level3StartFacings        = {2, 2, 2};
    public static final int[] level1AltStartFacings     = {3, 3, 3, 3, 3};
    public static final int[] level2AltStartFacings     = {0, 0, 0, 1};
    public static final int[] level3AltStartFacings     = {0, 0, 3};
}
