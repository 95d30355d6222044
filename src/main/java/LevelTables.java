/** Per-level chest tables. Each level fills its own four groups of
 *  parallel arrays: x, y, count, mode and phase of each chest.
 */
public final class LevelTables {

    /**
     * Level 1 tables, five parallel arrays per group: index i in Xs, Ys, Counts, Modes and Phases
     * describes the same chest. They start as empty arrays rather than null, so loops over them do
     * nothing until loadLevel runs with level 1.
     */
    public  static int[] level1Group1Xs = new int[0];
    public  static int[] level1Group1Ys = new int[0];
    public  static int[] level1Group1Counts = new int[0];
    public  static int[] level1Group1Modes = new int[0];
    public  static int[] level1Group1Phases = new int[0];
    public  static int[] level1Group2Xs = new int[0];
    public  static int[] level1Group2Ys = new int[0];
    public  static int[] level1Group2Counts = new int[0];
    public  static int[] level1Group2Modes = new int[0];
    public  static int[] level1Group2Phases = new int[0];
    public  static int[] level1Group3Xs = new int[0];
    public  static int[] level1Group3Ys = new int[0];
    public  static int[] level1Group3Counts = new int[0];
    public  static int[] level1Group3Modes = new int[0];
    public  static int[] level1Group3Phases = new int[0];
    public  static int[] level1Group4Xs = new int[0];
    public  static int[] level1Group4Ys = new int[0];
    public  static int[] level1Group4Counts = new int[0];
    public  static int[] level1Group4Modes = new int[0];
    public  static int[] level1Group4Phases = new int[0];
    /**
     * Level 2 tables, same layout; they keep their empty initial arrays until loadLevel runs with
     * level 2, and loading another level leaves them as they are.
     */
    public  static int[] level2Group1Xs = new int[0];
    public  static int[] level2Group1Ys = new int[0];
    public  static int[] level2Group1Counts = new int[0];
    public  static int[] level2Group1Modes = new int[0];
    public  static int[] level2Group1Phases = new int[0];
    public  static int[] level2Group2Xs = new int[0];
    public  static int[] level2Group2Ys = new int[0];
    public  static int[] level2Group2Counts = new int[0];
    public  static int[] level2Group2Modes = new int[0];
    public  static int[] level2Group2Phases = new int[0];
    public  static int[] level2Group3Xs = new int[0];
    public  static int[] level2Group3Ys = new int[0];
    public  static int[] level2Group3Counts = new int[0];
    public  static int[] level2Group3Modes = new int[0];
    public  static int[] level2Group3Phases = new int[0];
    public  static int[] level2Group4Xs = new int[0];
    public  static int[] level2Group4Ys = new int[0];
    public  static int[] level2Group4Counts = new int[0];
    public  static int[] level2Group4Modes = new int[0];
    public  static int[] level2Group4Phases = new int[0];
    /**
     * Level 3 tables, same layout. Only groups 1 to 3 receive data; after loadLevel runs with
     * level 3 the five group-4 fields hold null, not empty arrays.
     */
    public  static int[] level3Group1Xs = new int[0];
    public  static int[] level3Group1Ys = new int[0];
    public  static int[] level3Group1Counts = new int[0];
    public  static int[] level3Group1Modes = new int[0];
    public  static int[] level3Group1Phases = new int[0];
    public  static int[] level3Group2Xs = new int[0];
    public  static int[] level3Group2Ys = new int[0];
    public  static int[] level3Group2Counts = new int[0];
    public  static int[] level3Group2Modes = new int[0];
    public  static int[] level3Group2Phases = new int[0];
    public  static int[] level3Group3Xs = new int[0];
    public  static int[] level3Group3Ys = new int[0];
    public  static int[] level3Group3Counts = new int[0];
    public  static int[] level3Group3Modes = new int[0];
    public  static int[] level3Group3Phases = new int[0];
    public  static int[] level3Group4Xs = new int[0];
    public  static int[] level3Group4Ys = new int[0];
    public  static int[] level3Group4Counts = new int[0];
    public  static int[] level3Group4Modes = new int[0];
    public  static int[] level3Group4Phases = new int[0];

    /** Replaces the tables of the current level with fresh copies. */
    public  static void loadLevel() {
        // Only the branch for GameCanvas.level is taken, and only that level's twenty fields
        // change; any level other than 1, 2 or 3 leaves every table untouched. Each call builds
        // new arrays from the literals below, so changes made to the arrays from an earlier call,
        // such as altered counts or modes, do not carry over.
        if(GameCanvas.level==1){
        	// Xs and Ys pair by index: chest 0 of group 1 sits at (19, 15) and chest 1 at (26,
        	// 15).
        	int[] group1Xs = new int[]{19,26};
        	int[] group1Ys = new int[]{15,15};
        	// Every chest of every level starts with a count of 1.
        	int[] group1Counts = new int[]{1,1};
        	// Modes and Phases are sized from the Xs length and zero-filled by Java, so each chest
        	// starts in mode 0, phase 0; here that gives {0, 0}.
        	int[] group1Modes = new int[group1Xs.length];
        	int[] group1Phases = new int[group1Xs.length];
        	// Group 2 has five chests, e.g. index 4 at (3, 25); all five of its arrays have length
        	// 5.
        	int[] group2Xs = new int[]{16,22,27,17,3};
        	int[] group2Ys = new int[]{4,6,7,14,25};
        	int[] group2Counts = new int[]{1,1,1,1,1};
        	int[] group2Modes = new int[group2Xs.length];
        	int[] group2Phases = new int[group2Xs.length];
        	int[] group3Xs = new int[]{1,10,10};
        	int[] group3Ys = new int[]{2,2,10};
        	int[] group3Counts = new int[]{1,1,1};
        	int[] group3Modes = new int[group3Xs.length];
        	int[] group3Phases = new int[group3Xs.length];
        	int[] group4Xs = new int[]{11,22,2,9,20};
        	int[] group4Ys = new int[]{10,8,18,20,21};
        	int[] group4Counts = new int[]{1,1,1,1,1};
        	int[] group4Modes = new int[group4Xs.length];
        	int[] group4Phases = new int[group4Xs.length];

        	// All twenty level 1 fields are set to null first and then given the new arrays; the
        	// five arrays of a group are always assigned together, which keeps them the same
        	// length.
        	level1Group1Xs = null; level1Group1Ys = null; level1Group1Counts = null; level1Group1Modes = null; level1Group1Phases = null;
        	level1Group2Xs = null; level1Group2Ys = null; level1Group2Counts = null; level1Group2Modes = null; level1Group2Phases = null;
        	level1Group3Xs = null; level1Group3Ys = null; level1Group3Counts = null; level1Group3Modes = null; level1Group3Phases = null;
        	level1Group4Xs = null; level1Group4Ys = null; level1Group4Counts = null; level1Group4Modes = null; level1Group4Phases = null;

        	// References are stored directly, so anything that writes through these fields changes
        	// the arrays built in this call.
        	level1Group1Xs = group1Xs;
        	level1Group1Ys = group1Ys;
        	level1Group1Counts = group1Counts;
        	level1Group1Modes = group1Modes;
        	level1Group1Phases = group1Phases;
        	level1Group2Xs = group2Xs;
        	level1Group2Ys = group2Ys;
        	level1Group2Counts = group2Counts;
        	level1Group2Modes = group2Modes;
        	level1Group2Phases = group2Phases;
        	level1Group3Xs = group3Xs;
        	level1Group3Ys = group3Ys;
        	level1Group3Counts = group3Counts;
        	level1Group3Modes = group3Modes;
        	level1Group3Phases = group3Phases;
        	level1Group4Xs = group4Xs;
        	level1Group4Ys = group4Ys;
        	level1Group4Counts = group4Counts;
        	level1Group4Modes = group4Modes;
        	level1Group4Phases = group4Phases;
            return;
        }else if(GameCanvas.level==2){
        	// Level 2 uses group sizes 4, 7, 5 and 9.
        	int[] group1Xs = new int[]{1,18,9,10};
        	int[] group1Ys = new int[]{2,10,13,13};
        	int[] group1Counts = new int[]{1,1,1,1};
        	int[] group1Modes = new int[group1Xs.length];
        	int[] group1Phases = new int[group1Xs.length];
        	int[] group2Xs = new int[]{3,13,17,27,15,23,27};
        	int[] group2Ys = new int[]{3,3,3,3,13,20,20};
        	int[] group2Counts = new int[]{1,1,1,1,1,1,1};
        	int[] group2Modes = new int[group2Xs.length];
        	int[] group2Phases = new int[group2Xs.length];
        	int[] group3Xs = new int[]{1,3,17,19,21};
        	int[] group3Ys = new int[]{3,2,2,2,9};
        	int[] group3Counts = new int[]{1,1,1,1,1};
        	int[] group3Modes = new int[group3Xs.length];
        	int[] group3Phases = new int[group3Xs.length];
        	// Xs and Ys must keep the same length; for example index 5 here is (26, 2) and index 8
        	// is (5, 2).
        	int[] group4Xs = new int[]{4,6,25,17,27,26,17,10,5};
        	int[] group4Ys = new int[]{16,14,19,24,23,2,2,2,2};
        	int[] group4Counts = new int[]{1,1,1,1,1,1,1,1,1};
        	int[] group4Modes = new int[group4Xs.length];
        	int[] group4Phases = new int[group4Xs.length];

        	level2Group1Xs = null; level2Group1Ys = null; level2Group1Counts = null; level2Group1Modes = null; level2Group1Phases = null;
        	level2Group2Xs = null; level2Group2Ys = null; level2Group2Counts = null; level2Group2Modes = null; level2Group2Phases = null;
        	level2Group3Xs = null; level2Group3Ys = null; level2Group3Counts = null; level2Group3Modes = null; level2Group3Phases = null;
        	level2Group4Xs = null; level2Group4Ys = null; level2Group4Counts = null; level2Group4Modes = null; level2Group4Phases = null;

        	level2Group1Xs = group1Xs;
        	level2Group1Ys = group1Ys;
        	level2Group1Counts = group1Counts;
        	level2Group1Modes = group1Modes;
        	level2Group1Phases = group1Phases;
        	level2Group2Xs = group2Xs;
        	level2Group2Ys = group2Ys;
        	level2Group2Counts = group2Counts;
        	level2Group2Modes = group2Modes;
        	level2Group2Phases = group2Phases;
        	level2Group3Xs = group3Xs;
        	level2Group3Ys = group3Ys;
        	level2Group3Counts = group3Counts;
        	level2Group3Modes = group3Modes;
        	level2Group3Phases = group3Phases;
        	level2Group4Xs = group4Xs;
        	level2Group4Ys = group4Ys;
        	level2Group4Counts = group4Counts;
        	level2Group4Modes = group4Modes;
        	level2Group4Phases = group4Phases;
            return;
        }else if(GameCanvas.level==3){
        	// Level 3 builds only three groups, of 5, 10 and 5 chests.
        	int[] group1Xs = new int[]{2,15,17,10,9};
        	int[] group1Ys = new int[]{3,5,5,8,12};
        	int[] group1Counts = new int[]{1,1,1,1,1};
        	int[] group1Modes = new int[group1Xs.length];
        	int[] group1Phases = new int[group1Xs.length];
        	// Ten entries pair by index, e.g. index 7 at (25, 19) and index 9 at (25, 25).
        	int[] group2Xs = new int[]{4, 6, 9, 11, 22, 27, 28, 25, 24, 25};
        	int[] group2Ys = new int[]{3, 3, 8, 8, 2, 2, 5, 19, 25, 25};
        	int[] group2Counts = new int[]{1,1,1,1,1,1,1,1,1,1};
        	int[] group2Modes = new int[group2Xs.length];
        	int[] group2Phases = new int[group2Xs.length];
        	int[] group3Xs = new int[]{5,2,11,13,17};
        	int[] group3Ys = new int[]{2,11,10,9,9};
        	int[] group3Counts = new int[]{1,1,1,1,1};
        	int[] group3Modes = new int[group3Xs.length];
        	int[] group3Phases = new int[group3Xs.length];

        	// This block nulls group 4 as well, but the assignments below cover only groups 1 to
        	// 3, so the five level 3 group-4 fields end as null and code reading them after a
        	// level 3 load must handle null rather than an empty array.
        	level3Group1Xs = null; level3Group1Ys = null; level3Group1Counts = null; level3Group1Modes = null; level3Group1Phases = null;
        	level3Group2Xs = null; level3Group2Ys = null; level3Group2Counts = null; level3Group2Modes = null; level3Group2Phases = null;
        	level3Group3Xs = null; level3Group3Ys = null; level3Group3Counts = null; level3Group3Modes = null; level3Group3Phases = null;
        	level3Group4Xs = null; level3Group4Ys = null; level3Group4Counts = null; level3Group4Modes = null; level3Group4Phases = null;

        	// As in the other levels, each group's five arrays are assigned as a unit; no return
        	// follows because this is the last branch.
        	level3Group1Xs = group1Xs;
        	level3Group1Ys = group1Ys;
        	level3Group1Counts = group1Counts;
        	level3Group1Modes = group1Modes;
        	level3Group1Phases = group1Phases;
        	level3Group2Xs = group2Xs;
        	level3Group2Ys = group2Ys;
        	level3Group2Counts = group2Counts;
        	level3Group2Modes = group2Modes;
        	level3Group2Phases = group2Phases;
        	level3Group3Xs = group3Xs;
        	level3Group3Ys = group3Ys;
        	level3Group3Counts = group3Counts;
        	level3Group3Modes = group3Modes;
        	level3Group3Phases = group3Phases;
        }
    }
}
