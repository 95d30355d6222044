/**
 * Countdown of totalTime milliseconds that can be frozen; restart leaves it frozen, and pause
 * toggles between frozen and running.
 */
public final class PausableTimer {
    public long totalTime;
    private long markTime;
    private long baseTime;
    public boolean frozen;

    public PausableTimer(long totalTime) {
        this.totalTime = totalTime;
        this.restart();
    }

    public final void restart() {
        this.frozen = true;
        this.markTime = System.currentTimeMillis();
        this.baseTime = this.markTime;
    }

    public final long remainingTime() {
        long sysTime = System.currentTimeMillis();
        // While frozen, the time since markTime is added back, so the result stays fixed; for
        // total 1000 with base and mark at 0, reading at 500 gives 1000.
        long remainTime = this.baseTime + this.totalTime - sysTime + (this.frozen ? sysTime - this.markTime : 0L);
        return remainTime > 0L ? remainTime : 0L;
    }

    public final void pause() {
        if (this.frozen) {
            this.frozen = false;
            this.baseTime += System.currentTimeMillis() - this.markTime;
        } else {
            this.frozen = true;
            this.markTime = System.currentTimeMillis();
        }
    }
}
