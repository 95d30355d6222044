public final class SpawnTable {

    public static final int[][] walkFrameCounts   = {{0,0}, {0,0}, {0,0}, {0,5}, {0,0}};
    public static final int[][] jumpFrameCounts   = {{3,5}, {11,15}, {3,5}, {0,15}};
    public static final int[][] attackFrameCounts = {{2,5}, {11,15}, {7,5}};
    public static final int[][] deathFrameCounts  = {{8,0}, {18,0}, {18,15}, {8,5}, {18,11}};
    public static final int[][] hurtFrameCounts   = {{5,0}, {0,0}, {6,0}, {0,0}};
    public static final int[][] idleFrameCounts   = {{5,0}, {5,0}, {0,0}};
    public static final int[][] walkBoxes         = {{80,128}, {32,112}, {32,112}, {32,176}, {32,64}};
    public static final int[][] jumpBoxes         = {{96,192}, {96,192}, {112,192}, {48,192}};
    public static final int[][] attackBoxes       = {{112,208}, {112,192}, {96,192}};
    public static final int[][] crouchBoxes       = {{144,128}, {144,112}, {144,144}, {144,144}, {144,112}};
    public static final int[][] hurtBoxes         = {{96,16}, {128,16}, {96,16}, {32,64}};
    public static final int[][] deathBoxes        = {{96,32}, {96,32}, {96,16}};
    public static final int[] walkSpeeds   = {1, 1, 1, 1, 1};
    public static final int[] jumpSpeeds   = {2, 2, 2, 2};
    public static final int[] attackSpeeds = {2, 2, 2};
    public static final int[] idleSpeeds   = {3, 3, 3, 3, 3};
    public static final int[] hurtSpeeds    = {0, 0, 0, 1};
    public static final int[] attackLoops  = {0, 0, 3};
}
