/*
 * Holds a mutable integer rectangle with half-open bounds, where x ≤ px < x+width. union grows it
 * in place, while containsRect and containsRelative test against it as if its origin were at 0,0.
 */
package unnamed;

public final class Rectangle
{
	public static final Rectangle ZERO = new Rectangle(0, 0, 0, 0);
	
	private int
		x, // location
		y,
		width, // size
		height;
	
	public Rectangle(int x, int y, int w, int h)
	{
		this.x = x;
		this.y = y;
		this.width = w;
		this.height = h;
	}
	
	public final int getX()
	{
		return x;
	}
	
	public final void union(Rectangle other)
	{
		// Right and bottom edges are taken before x and y are overwritten, because both depend on
		// the old origin. For (0,0,10,10) with (5,5,10,10) this gives right 15 and bottom 15, so
		// the result is (0,0,15,15).
		final int right = Math.max(x + width, other.x + other.width);
		final int bottom = Math.max(y + height, other.y + other.height);
		x = Math.min(x, other.x);
		y = Math.min(y, other.y);
		width = right - x;
		height = bottom - y;
	}
	
	public final boolean contains(int x, int y)
	{
		return x >= this.x && x < this.x + this.width &&
			y >= this.y && y < this.y + this.height;
	}
	
	public final boolean containsRect(Rectangle other)
	{
		// Other is read in this rectangle's own coordinates, so this.x and this.y are ignored.
		return other.x >= 0 && other.y >= 0 &&
			other.x + other.width <= this.width &&
			other.y + other.height <= this.height;
	}
	
	public final int getY()
	{
		return y;
	}
	
	public final boolean containsRelative(int x, int y)
	{
		return x >= 0 && x < this.width &&
			y >= 0 && y < this.height;
	}
	
	public final int getWidth()
	{
		return width;
	}
	
	public final int getHeight()
	{
		return height;
	}
	
	public final boolean equals(Object obj)
	{
		if (obj instanceof Rectangle)
		{
			Rectangle rect = (Rectangle)obj;
			return this.x == rect.x && this.y == rect.y &&
				this.width == rect.width && this.height == rect.height;
		}
		else return false;
	}
	
	public final int hashCode()
	{
		return (((7 * 59 + this.x) * 59 + this.y) * 59 + this.width) * 59 + this.height;
	}
	
	public final String toString()
	{
		return new StringBuffer().append("Rectangle[").append(this.x).append(",")
			.append(this.y).append(",").append(this.width).append(",").append(this.height).append("]").toString();
	}
}
