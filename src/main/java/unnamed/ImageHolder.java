package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Provides supporting functionality to <code>Image</code>.
 */
public class ImageHolder
{
	/** Reference to the native image for this wrapper.
	 */
	private Image image;

	/**
	 * Constructor to start without an image instance.
	 */
	public ImageHolder()
	{
		// With no image, sizes are zero and drawing does nothing.
		image = null;
	}

	/**
	 * Constructor to start with an image instance.
	 *
	 * @param image The passed in image instance.
	 */
	public ImageHolder(Image image)
	{
		this.image = image;
	}

	/**
	 * Return the image width.
	 *
	 * @return The image width parameter.
	 */
	public int getWidth()
	{
		// A null image reports 0, so callers may lay out without checking.
		return image == null ? 0 : image.getWidth();
	}

	/**
	 * Return the image dimensions.
	 *
	 * @return The actual width and height of the image.
	 */
	public Size getSize()
	{
		return image == null ? new Size(0, 0) : new Size(image.getWidth(), image.getHeight());
	}

	/**
	 * Draw the native image helper.
	 *
	 * @param graphics The graphics object of the native form.
	 * @param x        The x position of the top left corner of the destination region.
	 * @param y        The y position of the top left corner of the destination region.
	 */
	public void draw(Graphics graphics, int x, int y)
	{
		drawAt(graphics, x, y, 0);
	}

	/**
	 * Draw the native image helper.
	 *
	 * @param graphics The graphics object of the native form.
	 * @param focusX   The x position of the point with respect to the destination.
	 * @param focusY   The y position of the point with respect to the destination.
	 */
	public void drawAt(Graphics graphics, int focusX, int focusY, int anchor)
	{
		// MIDP treats anchor 0 as TOP|LEFT, so the point is the image's top-left corner. The
		// anchor argument is not used.
		if (image != null)
			graphics.drawImage(image, focusX, focusY, 0);
	}

	/** Return the image height.
	 * @return Actual height of the image.
	 */
	public int getHeight()
	{
		return image == null ? 0 : image.getHeight();
	}

}
