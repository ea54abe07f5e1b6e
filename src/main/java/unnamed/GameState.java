package unnamed;

/**
 * The name the map, shop and world screens use for GameConfig.
 */
public abstract class GameState extends GameConfig {
}
