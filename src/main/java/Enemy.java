/**
 * Models a map object of kind 0 (chest), 1 (spike) or 2 (mine) that shifts by the player's
 * per-frame velocity and animates according to its phase. Each update first checks whether the
 * object has left the screen, then moves it, then draws it. When the object leaves the screen or
 * finishes an animation, it writes its state back into the EffectLayer arrays at its index. A
 * chest is opened over two hits and awards an item to GameCanvas.itemCounts.
 */
public final class Enemy {
    /**
     * kind selects the image and EffectLayer arrays used, mode 2 turns on the fuse timer in move,
     * and phase is the animation stage.
     */
    public int kind = 0; public int mode = 0; public int phase = 0;
    public int x,y;
    /**
     * Slot in the EffectLayer per-kind arrays that this object reads and writes.
     */
    public int index;
    public boolean active=false;
    public GameCanvas canvas;
    public ImageSlot spikeImage,chestImage,mineImage;
    public int canvasWidth, canvasHeight;
    /**
     * A value of 0 means the fuse has not started.
     */
    public long fuseStart=0;
    public byte frame = 0;
    public Enemy(GameCanvas canvas, ImageSlot spikeImage, ImageSlot chestImage, ImageSlot mineImage, ImageSlot enemy4Image, ImageSlot enemy5Image, ImageSlot enemy6Image, ImageSlot enemy7Image, ImageSlot enemy8Image, ImageSlot enemy9Image, int kind, int phase) {
        this.phase = phase; this.canvas = canvas; this.spikeImage = spikeImage; this.chestImage = chestImage; this.mineImage = mineImage; this.kind = kind;
    }

    public Enemy(GameCanvas canvas, ImageSlot spikeImage, ImageSlot chestImage, ImageSlot mineImage, ImageSlot enemy4Image, ImageSlot enemy5Image, ImageSlot enemy6Image, ImageSlot enemy7Image, ImageSlot enemy8Image, ImageSlot enemy9Image, int kind) {
        this.canvas = canvas; this.spikeImage = spikeImage; this.chestImage = chestImage; this.mineImage = mineImage; this.kind = kind;
    }

    /**
     * Must be called before update does anything, because only set makes the object active.
     */
    public final void init(int x, int y, int canvasWidth, int canvasHeight, int mode, int index, int phase) {
        this.phase = phase; this.setState(x, y, canvasWidth, canvasHeight, mode, index); }

    private void setState(int x, int y, int canvasWidth, int canvasHeight, int mode, int index) {
        this.index = index;
        this.set(x, y, mode);
    }

    private void set(int x, int y, int mode) {
        // Resets frame so each placement starts its animation from the first frame.
        frame=0;this.x = x; this.y = y; this.mode = mode; active = true; this.canvasWidth = 240;this.canvasHeight = 320;
    }

    /**
     * The first call stamps the time; once more than 2000 ms have passed, the stamp is cleared and
     * phase becomes 1, which starts a mine's explosion frames in render.
     */
    private void checkTimeout() {
        if (fuseStart==0){fuseStart=System.currentTimeMillis();}
        else if (System.currentTimeMillis()-fuseStart>2000) {
            fuseStart=0;phase=1;
        }
    }
    private void move() {
        if (!active) { return; }
        // Every object moves by the same velocity held in PlayerSprite, applied once per update.
        x += PlayerSprite.velX;y += PlayerSprite.velY;
        switch (mode) {
            case 2:
                checkTimeout();
                break;
        }
    }
    private void checkEscape() {
        if (!active) { return; }
        // A 16-pixel margin is allowed on each side; with width 240, x may range from -16 to 256
        // before the object counts as escaped.
        if (x < -16 || x > canvasWidth + 16 || y < -16 || y > canvasHeight + 16) {
            switch (kind){
                case 0:EffectLayer.chestCounts[index]++;break;
                case 1:EffectLayer.spikeCounts[index]++;break;
                case 2:EffectLayer.mineCounts[index]++;break;
            }
            active = false;
        }
    }
    /**
     * Inclusive test that the target point lies within the rectangle extended left and up by the
     * offsets; for x=10, width=14 and xOffset=14, targetX must lie between -4 and 24.
     */
    private static boolean overlaps(int x, int y, int width, int height, int targetX, int targetY, int xOffset, int yOffset) {
        return (targetX - x >= -xOffset && targetX - x <= width &&
                targetY - y >= -yOffset && targetY - y <= height);
    }
    public final boolean hit(int x, int y, int facing) {
        switch (kind){
            case 0:
                return this.checkHit(x, y, facing);
            default:
                return false;
        }
    }
    private boolean checkHit(int x, int y, int facing) {
        int strikeX = 3;
        int strikeWidth = 14;
        // Facing 1 or 3 narrows the strike box to 12 pixels wide, starting 5 pixels in.
        if (facing == 3 || facing == 1){strikeX=5;strikeWidth=12;}
        if (overlaps(x + strikeX, y + 0, strikeWidth, 28, this.x + 2, this.y + 6, 14, 16)) {
            // The first hit only opens the chest; the item is awarded on the second hit, and later
            // hits return false.
            if (phase == 0) {
                phase = 1;EffectLayer.chestPhases[index] = 1;
                return true;
            } else if (phase == 1) {
                phase = 2;EffectLayer.chestPhases[index] = 2;
                int item = -1;
                // The loop does not break, so the highest-index item whose count is zero is
                // chosen.
                for (int i=0;i< GameCanvas.itemCounts.length;i++){
                    if (GameCanvas.itemCounts[i]==0){
                        item =i;
                    }
                }
                // Only the first three counts are compared; for {3,3,1}, counts 0 and 1 tie and
                // count 1 exceeds count 2, so item 2 is chosen, while {2,4,4} gives item 0.
                if (item == -1) {
                    if (GameCanvas.itemCounts[0] > GameCanvas.itemCounts[1]) {
                        item = 1;
                    } else if (GameCanvas.itemCounts[0] < GameCanvas.itemCounts[1]) {
                        item = 0;
                    } else if (GameCanvas.itemCounts[1] > GameCanvas.itemCounts[2]) {
                        item = 2;
                    } else if (GameCanvas.itemCounts[1] == GameCanvas.itemCounts[2]) {
                        item = 0;
                    } else {
                        item = 1;
                    }
                }
                // Counts are capped at 6.
                if (++GameCanvas.itemCounts[item] > 6) {
                    GameCanvas.itemCounts[item] = 6;
                }
                return true;
            }
        }
        return false;
    }
    public final void update() {
        if (active) {
            // Escape is checked before move, so it tests the position left by the previous update.
            checkEscape();
            move();
            render();
        }
    }
    private void render() {
        if (!active) { return; }
        switch (kind){
            case 0:
                if (phase==0){
                    canvas.drawPage(x, y, chestImage, 0, 0, 16, 20, true);
                }else if (phase==1){
                    canvas.drawPage(x, y, chestImage, 16, 0, 16, 20, true);
                    canvas.drawPage(x, y, chestImage, 32, 0, 16, 20, true);
                    if (frame == 0) {
                        canvas.drawPage(x, y, chestImage, 48, 0, 16, 20, true);
                    }
                    // frame alternates between 0 and 1, so the third layer is drawn on every other
                    // update.
                    frame++;if(frame > 1){frame=0;}
                }else if (phase==2){
                    canvas.drawPage(x, y, chestImage, 16, 0, 16, 20, true);
                }
                break;
            case 1:
                if (phase==0){
                    canvas.drawPage(x, y, spikeImage, 0, 0, 16, 32, true);
                }else if (phase==1){
                    canvas.drawPage(x, y, spikeImage, 16, 0, 16, 32, true);
                    frame++;
                    // frame reaches 11 after eleven draws in phase 1; the spike then resets its
                    // EffectLayer slot and deactivates.
                    if(frame > 10){
                        frame=0;EffectLayer.spikeCounts[index]=0;EffectLayer.spikeModes[index]=1;EffectLayer.spikeX[index]=-1;EffectLayer.spikeY[index]=-1;EffectLayer.spikePhases[index]=0;active=false;
                    }
                }
                break;
            case 2:
                if (phase==0){
                    canvas.drawPage(x, y, mineImage, 0,0, 24, 25, true);
                } else if (phase==1){
                    // Frames 0 to 2 draw sheet columns 24, 48 and 72; after the third frame the
                    // mine resets its slot and its fuse.
                    canvas.drawPage(x, y, mineImage,24*(frame+1),0, 24, 25, true);
                    frame++;
                    if (frame>2){
                        fuseStart=0;frame=0;EffectLayer.mineCounts[index]=0;EffectLayer.mineModes[index]=2;EffectLayer.mineX[index]=-1;EffectLayer.mineY[index]=-1;EffectLayer.minePhases[index]=0;phase=0;active=false;
                    }
                }
                break;
        }
    }
}
