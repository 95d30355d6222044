/** Marker for a caller that draws FrameSet parts itself; FrameSet draws them when it is null. */
public interface DrawCallback {
}
