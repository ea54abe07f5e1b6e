/*
 * Plain data holder: an origin, a frame index and a grid of cells.
 */
package unnamed;

public final class MapBlock
{


  public int originX;
  public int originY;
  public int frameIndex;
  public int[][] cells;


}
