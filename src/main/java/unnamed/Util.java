package unnamed;

/**
 * The name GameBase, Game and the title screen use for the Utils helpers.
 */
public abstract class Util extends Utils {
}
