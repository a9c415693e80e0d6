package unnamed;

import javax.microedition.lcdui.Graphics;

public final class IconCarousel extends Widget
{
	/** Timer that cycles through the icons.
	 */
	private TaskRunner animator;

	/** Index of the current selected icon in the <code>items</code> property.
	 */
	private int index = -1;

	/** The current icon.
	 */
	private ImageHolder currentItem;

	/** User defined list of icons for the current carousel.
	 */
	private ImageHolder[] items;

	/** Initializes a new instance of <code>IconCarousel</code>
	 * class.
	 */
	public IconCarousel()
	{
		this(null);
	}

	/** Initializes a new instance of <code>IconCarousel</code>
	 * class.
	 */
	public IconCarousel(ImageHolder image)
	{
		// We don't want focus, the child should have.
		setFocusable(false);

		// Do some assignments...
		this.currentItem = image;
		this.items = null;
		this.index = -1;

		// We don't need the timer any more...
		if (null != animator)
		{
			animator.stop();
			animator = null;
		}
	}

	/** Initializes a new instance of <code>IconCarousel</code>
	 * class.
	 */
	public IconCarousel(ImageHolder[] items, int interval)
	{
		// We don't want focus, the child should have.
		setFocusable(false);

		// Validate the parameters
		if (null != items)
		{
			// Store the references
			this.items = items;

			// Unset the current item
			this.currentItem = null;
			this.index = -1;

			// The timer runs only with two or more icons and a positive interval. The period is at
			// least 100 ms, so 40 becomes 100.
			if (null != items && items.length > 1 && interval > 0)
			{
				if (null == animator)
					animator = new TaskRunner(new CarouselStepTask(this), 0, Math.max(interval, 100), true);

				// Restart the timer
				animator.start();
			}
			else
			{
				// We don't need the timer any more...
				if (null != animator)
				{
					animator.stop();
					animator = null;
				}
			}

			// Select the first available item
			selectFirstItem();

			// Fire the change event
			this.fireStateChanged("Icons");

			// Synch with native peer.
			repaint();
		}
		else
		{
			// Fatal error!!!
			throw new IllegalArgumentException("null");
		}
	}

	/**
	 * Advances to the next non-null item after index, wrapping to the start. Index -1 starts at 0,
	 * and if there are no non-null items nothing changes.
	 */
	private void selectFirstItem()
	{
		if (null != items)
		{
			for (int i = index + 1; i < items.length; ++i)
			{
				if (null != items[i])
				{
					currentItem = items[i];
					index = i;

					// Synch with native peer.
					repaint();
					return;
				}
			}
			// This wraps around and searches the items before the current one.
			for (int i = 0; i < this.index; ++i)
			{
				if (null != items[i])
				{
					currentItem = items[i];
					index = i;

					// Synch with native peer.
					repaint();
					return;
				}
			}
		}
	}

	static void selectNext(IconCarousel it)
	{
		it.selectFirstItem();
	}

	@Override
	public final int getPreferredHeight(int width)
	{
		return getPreferredSize().getHeight();
	}

	@Override
	public final Size getPreferredSize()
	{
		int w, h;

		if (items != null)
		{
			// The maximum over all icons keeps the size steady as icons cycle.
			w = h = 0;
			for (int i = 0; i < items.length; i++)
			{
				if (null != items[i])
				{
					Size size = items[i].getSize();
					w = Math.max(w, size.getWidth());
					h = Math.max(h, size.getHeight());
				}
			}
		}
		else if (currentItem != null)
		{
			Size size = currentItem.getSize();
			w = Math.max(0, size.getWidth());
			h = Math.max(0, size.getHeight());
		}
		else
		{
			w = 0;
			h = 0;
		}
		// Border insets are added to the content size.
		w += (getInsets().left + getInsets().right); // push the border
		h += (getInsets().top + getInsets().bottom); // push the border

		return new Size(w, h);
	}

	/** Implementation of <code>onLayout</code> event.
	 * <p/>
	 * Fires an empty event when a focusable carousel gets layout event 6.
	 */
	@Override
	public final void onPointer(int kind, int originX, int originY, int depth)
	{
		// Constructors make the carousel non-focusable, so it fires only if a caller enables
		// focus.
		if (isFocusable() && (kind == 6))
		{
			// Predefined event.
			sendEmptyEvent();
		}
	}

	/** Implementation of onKey(int, int, int, boolean) event.
	 * <p/>
	 * Fires an empty event when a focusable carousel gets key 8 pressed.
	 */
	@Override
	public final void onKey(int type, int state, int key, boolean typed)
	{
		if (isFocusable() && (type == 1))
		{
			if (key == 8)
			{
				// Predefined event.
				sendEmptyEvent();
			}
		}
	}

	@Override
	public final void paintContent(javax.microedition.lcdui.Graphics graphics)
	{
		if (null != currentItem)
		{
			Rectangle bounds = getContentBounds();

			// Setup the target bounds.
			int destX = bounds.getX() + (bounds.getWidth() - currentItem.getWidth() >> 1);
			// Centred in the content bounds, as in the x line above: y 4, height 32 and icon 20
			// give 10.
			int destY = bounds.getY() + (bounds.getHeight() - currentItem.getHeight() >> 1);

			// Draw the native image.
			currentItem.draw(graphics, destX, destY);
		}
	}
}
