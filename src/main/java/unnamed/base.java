package unnamed;

/**
 * The name ShopScreen uses for BaseScreen's shared game and screen size.
 */
public abstract class base extends BaseScreen {
}
