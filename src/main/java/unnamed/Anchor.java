/*
 * Pulls a target toward this fixed point in fixed-point world units, stepping it by up to speed ×
 * timeDelta per call along Manhattan distance and snapping it onto the point once it is near.
 */
package unnamed;

public final class Anchor extends TimedAction
{




  public int range = 3;
  public int speed = 100;


  public Anchor(int x, int y, int speed)
  { 
    setPosition(x << game.unitShift, y << game.unitShift);
    this.speed = speed;
  }




  // moves the target towards this position; returns true once it is within range
  public final boolean shouldStart(int timeDelta)
  {




    int xl = target.posX;
    int yl = target.posY;



    long dx = posX - xl;
    long dy = posY - yl;

    long d = Math.abs(dx) + Math.abs(dy);

    long shift = Math.min(speed * timeDelta, d);
        boolean isChasing = false;
    if (d != 0)
    {
      // Scales the step to length shift; e.g. dx 30, dy 10, d 40 and shift 20 give a step of 15,
      // 5.
      dx = (dx * shift) / d;
      dy = (dy * shift) / d;
    }



// The range test uses the distance measured before this step.
if (isChasing=(d < (range << game.unitShift)))
    {

      target.posX = posX;
      target.posY = posY;
    }
    else
    {
      target.posX += dx;
      target.posY += dy;
    }

    return isChasing;
  }


}
