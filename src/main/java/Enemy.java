public final class Enemy {
    public int eType = 0; public int eState = 0; public int data = 0;
    public int x,y;
    public int index;
    public boolean isRun=false;
    public GameCanvas canvas;
    public ImageSlot enemy1Image,enemy2Image,enemy3Image;
    public int canvasWidth, canvasHeight;
    public long t=0;
    public byte index1 = 0;
    public Enemy(GameCanvas canvas, ImageSlot enemy1Image, ImageSlot enemy2Image, ImageSlot enemy3Image, ImageSlot enemy4Image, ImageSlot enemy5Image, ImageSlot enemy6Image, ImageSlot enemy7Image, ImageSlot enemy8Image, ImageSlot enemy9Image, int eType, int hp) {
        this.data = hp; this.canvas = canvas; this.enemy1Image = enemy1Image; this.enemy2Image = enemy2Image; this.enemy3Image = enemy3Image; this.eType = eType;
    }

    public Enemy(GameCanvas canvas, ImageSlot enemy1Image, ImageSlot enemy2Image, ImageSlot enemy3Image, ImageSlot enemy4Image, ImageSlot enemy5Image, ImageSlot enemy6Image, ImageSlot enemy7Image, ImageSlot enemy8Image, ImageSlot enemy9Image, int eType) {
        this.canvas = canvas; this.enemy1Image = enemy1Image; this.enemy2Image = enemy2Image; this.enemy3Image = enemy3Image; this.eType = eType;
    }

    public final void init(int x, int y, int canvasWidth, int canvasHeight, int eState, int index, int data) {
        this.data = data; this.setState(x, y, canvasWidth, canvasHeight, eState, index); }

    private void setState(int x, int y, int canvasWidth, int canvasHeight, int eState, int index) {
        this.index = index;
        this.set(x, y, eState);
    }

    private void set(int x, int y, int eState) {
        index1=0;this.x = x; this.y = y; this.eState = eState; isRun = true; this.canvasWidth = 240;this.canvasHeight = 320;
    }

    private void checkTimeout() {
        if (t==0){t=System.currentTimeMillis();}
        else if (System.currentTimeMillis()-t>2000) {
            t=0;data=1;
        }
    }
    private void move() {
        if (!isRun) { return; }
        x += PlayerSprite.velX;y += PlayerSprite.velY;
        switch (eState) {
            case 2:
                checkTimeout();
                break;
        }
    }
    private void checkEscape() {
        if (!isRun) { return; }
        if (x < -16 || x > canvasWidth + 16 || y < -16 || y > canvasHeight + 16) {
            switch (eType){
                case 0:EffectLayer.ticksLeft[index]++;break;
                case 1:EffectLayer.countdowns[index]++;break;
                case 2:EffectLayer.altCountdowns[index]++;break;
            }
            isRun = false;
        }
    }
    private static boolean isUnderEnemy(int x, int y, int width, int height, int targetX, int targetY, int xOffset, int yOffset) {
        return (targetX - x >= -xOffset && targetX - x <= width &&
                targetY - y >= -yOffset && targetY - y <= height);
    }
    public final boolean hit(int x, int y, int searchRadius) {
        switch (eType){
            case 0:
                return this.checkHit(x, y, searchRadius);
            default:
                return false;
        }
    }
    private boolean checkHit(int x, int y, int witch) {
        int xEnemy = 3;
        int yEnemy = 14;
        if (witch == 3 || witch == 1){xEnemy=5;yEnemy=12;}
        if (isUnderEnemy(x + xEnemy, y + 0, yEnemy, 28, this.x + 2, this.y + 6, 14, 16)) {
            if (data == 0) {
                data = 1;EffectLayer.variants[index] = 1;
                return true;
            } else if (data == 1) {
                data = 2;EffectLayer.variants[index] = 2;
                int randPrior = -1;
                for (int i=0;i< GameCanvas.itemCounts.length;i++){
                    if (GameCanvas.itemCounts[i]==0){
                        randPrior =i;
                    }
                }
                if (randPrior == -1) {
                    if (GameCanvas.itemCounts[0] > GameCanvas.itemCounts[1]) {
                        randPrior = 1;
                    } else if (GameCanvas.itemCounts[0] < GameCanvas.itemCounts[1]) {
                        randPrior = 0;
                    } else if (GameCanvas.itemCounts[1] > GameCanvas.itemCounts[2]) {
                        randPrior = 2;
                    } else if (GameCanvas.itemCounts[1] == GameCanvas.itemCounts[2]) {
                        randPrior = 0;
                    } else {
                        randPrior = 1;
                    }
                }
                if (++GameCanvas.itemCounts[randPrior] > 6) {
                    GameCanvas.itemCounts[randPrior] = 6;
                }
                return true;
            }
        }
        return false;
    }
    public final void update() {
        if (isRun) {
            checkEscape();
            move();
            render();
        }
    }
    private void render() {
        if (!isRun) { return; }
        switch (eType){
            case 0:
                if (data==0){
                    canvas.drawPage(x, y, enemy2Image, 0, 0, 16, 20, true);
                }else if (data==1){
                    canvas.drawPage(x, y, enemy2Image, 16, 0, 16, 20, true);
                    canvas.drawPage(x, y, enemy2Image, 32, 0, 16, 20, true);
                    if (index1 == 0) {
                        canvas.drawPage(x, y, enemy2Image, 48, 0, 16, 20, true);
                    }
                    index1++;if(index1 > 1){index1=0;}
                }else if (data==2){
                    canvas.drawPage(x, y, enemy2Image, 16, 0, 16, 20, true);
                }
                break;
            case 1:
                if (data==0){
                    canvas.drawPage(x, y, enemy1Image, 0, 0, 16, 32, true);
                }else if (data==1){
                    canvas.drawPage(x, y, enemy1Image, 16, 0, 16, 32, true);
                    index1++;
                    if(index1 > 10){
                        index1=0;EffectLayer.countdowns[index]=0;EffectLayer.angles[index]=1;EffectLayer.pixelX[index]=-1;EffectLayer.pixelY[index]=-1;EffectLayer.phases[index]=0;isRun=false;
                    }
                }
                break;
            case 2:
                if (data==0){
                    canvas.drawPage(x, y, enemy3Image, 0,0, 24, 25, true);
                } else if (data==1){
                    canvas.drawPage(x, y, enemy3Image,24*(index1+1),0, 24, 25, true);
                    index1++;
                    if (index1>2){
                        t=0;index1=0;EffectLayer.altCountdowns[index]=0;EffectLayer.altAngles[index]=2;EffectLayer.altPixelX[index]=-1;EffectLayer.altPixelY[index]=-1;EffectLayer.altPhases[index]=0;data=0;isRun=false;
                    }
                }
                break;
        }
    }
}
