/*
 * Mutable integer coordinate pair, 0,0 by default, printed by toString as in "x=3 y=7".
 */
package unnamed;

import java.util.Vector;

public final class Point extends BaseScreen
{


	static
	{
		new Vector();
	}


	// the location of the point
	public int x, y;


	public Point()
	{ 
		x = y = 0;
	}



	public Point(int x, int y)
	{ 
		this.x = x;
		this.y = y;
	}


	public final String toString()
	{
		return "x=" + (x) + " y=" + y;
	}


}
