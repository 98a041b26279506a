/*
 * Static helpers that each return a new, unconfigured player instance.
 */
package player;

/**
 * 播放器工厂类
 */
public class PlayerFactory {

    public static PlayerController createPlayer() {
        return new PlayerController();
    }

    public static SurfacePlayer createSurfacePlayer() {
        return new SurfacePlayer();
    }
}
