/** Held keys of the game screen: GameScreen sets and clears them, PlayerSprite reads them. */
public final class KeyState {
    public static boolean left = false;
    public static boolean right = false;
    public static boolean up = false;
    public static boolean down = false;
    public static boolean fire = false;
    public static boolean softLeft = false;
    public static boolean softRight = false;
    public static boolean numOne = false;

    public static void reset() {
        left = false;
        right = false;
        up = false;
        down = false;
        fire = false;
        softLeft = false;
        softRight = false;
        numOne = false;
    }
}
