package unnamed;

/**
 * The name GameBase and the title screen use for BaseScreen's shared game and screen size.
 */
public abstract class Display2 extends BaseScreen {
}
