package unnamed;

import ir.belvovik.net.URL;

/** Represents a selectable list object.
 */
public final class SelectionPanel extends Widget
{
	/**
	 * Title box of the current selection panel.
	 */
	private TextInputField titleBox;

	/** Scroll bar for the current selection panel.
	 */
	private UpArrowIcon scrollBar;

	/** Child that received the last press; later pointer events go to it.
	 */
	private Widget dragTarget;

	/** Reference to the data model that contains the list of items in this
	 * selection panel.
	 */
	private DictionaryCursor model;
	/**
	 * The URL and source are kept because every layout creates a new DictionaryCursor from them.
	 */
	private URL sourceUrl;
	private String sourceName;

	/** Reference to the system item panel.
	 */
	private Widget itemPanel;

	public SelectionPanel(ir.belvovik.net.URL url, String source)
	{
		scrollBar = new UpArrowIcon(this);

		// Initialize the drag target to null: we're outside, no recipient!
		dragTarget = null;

		// Store the source url and name for later
		this.sourceUrl = url;
		this.sourceName = source;

		// Add a panel to hold our system items.
		itemPanel = new Widget();

		add(itemPanel);

		// Create the title edit box.
		titleBox = new TextInputField("");

		// Listen to the title editor:
		titleBox.addListener(new TitleListener(this));

		add(titleBox);

		// Create the item panel.
		itemPanel = new Widget();

		// The field now refers to this second panel, which receives the rows. The first panel
		// stays appended as a child.
		add(itemPanel);

		// Append the scroll bar.
		add(scrollBar);
	}

	static Widget getItemPanel(SelectionPanel panel)
	{
		return panel.itemPanel;
	}

	static TextInputField getTitleBoxOf(SelectionPanel panel)
	{
		return panel.titleBox;
	}

	static DictionaryCursor getModelOf(SelectionPanel panel)
	{
		return panel.model;
	}

	static void refreshRows(SelectionPanel panel, boolean scroll)
	{
		// The scroll flag is not passed on, so this refresh never rewrites the title text.
		panel.fillRows(false);
	}

	/**
	 * Under lock, refills row text and alternating stripe colours from the model and focuses the
	 * row at the model offset. When scroll is true, it also copies the current key into the title.
	 */
	private void fillRows(boolean scroll)
	{
		lock();

		if (null != model)
		{
			int rowCount = model.getBufferedCount();
			String[] list = new String[rowCount];

			// Fill the list items.
			model.fillStrings(list);

			// Index of the current item, used for row-strips.
			boolean strip = ((model.getCurrentRecord() % 2) == 0);

			// Apply the text rows.
			int rowIndex = 0;
			// Stripe parity follows the current record, so each record keeps its colour while
			// scrolling. The buffer must hold one string per row child.
			for (int i = 0; i < itemPanel.getChildCount(); ++i)
			{
				IconTextList li = (IconTextList) itemPanel.getChild(i);
				li.setText(list[rowIndex++]);

				// A missing theme colour falls back to 0.
				Integer rowStrip = getTheme().getInteger(strip ? "INDEX-STRIP1" : "INDEX-STRIP2");
				li.setBackgroundColor(rowStrip == null ? 0 : rowStrip.intValue());

				// Move to the next strip...
				strip = !strip;
			}

			// The offset is the current record's position among the visible rows.
			IconTextList hilite = (IconTextList) itemPanel.getChild(model.getOffset());

			hilite.requestFocus();

			if (scroll)
				titleBox.setTextWithCaret(model.getCurrentKey(), false);
		}

		unlockAndRepaint();
	}

	public final TextInputField getTitleBox()
	{
		return titleBox;
	}

	public final String getSelectedText()
	{
		return null == model ? null : model.getCurrentText();
	}

	public final String getSelectedValue()
	{
		return null == model ? null : model.getCurrentKey();
	}

	public final void setIndex(int index)
	{
		// Moves the cursor relative to the current record, and zero does nothing. A model must
		// exist.
		if (0 != index)
		{
			model.move(index);

			fillRows(true);
		}
	}

	/** Pointer y position at the time of the last press, moved along by the rows a drag has
	 * scrolled.
	 */
	private int scrollOffset;

	/**
	 * Kind 4 records the press y, kind 7 scrolls, and kind 5 hides the scroll bar. With a font
	 * height of 15, drags over 5 pixels count, and a 32-pixel drag moves 2 rows.
	 */
	@Override
	public final void onPointer(int kind, int worldX, int worldY, int depth)
	{
		switch (kind)
		{
		case 5:

			if (scrollBar.isVisible())
				scrollBar.setVisible(false);

			return;

		case 4:

			scrollOffset = worldY;

			return;

		case 7:

			// Show the scroll bar when the user moves up/down.
			if (null != model && Math.abs(scrollOffset - worldY) > getFont().getLineHeight() / 3)
			{
				if (!scrollBar.isVisible())
					scrollBar.setVisible(true);

				setIndex((worldY - scrollOffset) / getFont().getLineHeight());
				// The rows moved are taken off, so only the remainder carries to the next move.
				scrollOffset = worldY - (worldY - scrollOffset) % getFont().getLineHeight();
			}

			return;
		}
	}

	/** Forwards pointer events to the child that received the press.
	 */
	@Override
	public final void handlePointer(int kind, int hotspotX, int hotspotY, long timeStamp, Position pos)
	{
		// Allow by default.
		super.handlePointer(kind, hotspotX, hotspotY, timeStamp, pos);

		// Remember who received the press.
		if (kind == 4)
		{
			// A press on the panel itself clears the target. A press on a child remembers it and
			// re-places the position on this panel.
			if (equals(pos.parent))
			{
				// Reset the drag target to null
				dragTarget = null;
			}
			else
			{
				// Remember the child that was pressed, and the press y that drags are measured from.
				dragTarget = pos.parent;
				scrollOffset = pos.y;

				// Route the position to this panel.
				pos.place(this, pos.x, pos.y);
			}
		}
		else if (null != dragTarget)
		{
			dragTarget.handlePointer(kind, hotspotX, hotspotY, timeStamp, pos);
		}
	}

	/** Lays out the title and rows when shown and focuses the title box.
	 */
	@Override
	public final void onEvent(int type, Object data)
	{
		if (type == 8)
		{
			// Layout waits until the panel is larger than one pixel each way.
			if (getWidth() > 1 && getHeight() > 1)
			{
				Rectangle bounds = getContentBounds();

				// Lock the frame pane...
				lock();

				// Get the start positions...
				int startX = bounds.getX(), startY = bounds.getY();

				// Find the widget sizes...
				int width = bounds.getWidth(), height = bounds.getHeight();

				// Calculate the item size...
				int itemHeight = getFont().getLineHeight();

				// Get the title size
				int titleHeight = titleBox.getPreferredSize().getHeight();

				// Size and place the title box..
				titleBox.setBounds(startX, startY, width, titleHeight);
				titleBox.requestFocus();

				// Create a new focus tracker.
				FocusTracker tracker = new FocusTracker(this);

				// Find out how much space do we have.
				int cnt = (height - titleHeight) / itemHeight;

				// Only build rows when at least one fits.
				if (cnt > 0)
				{
					// A new cursor sized to the visible rows is made on each layout. For example,
					// content height 100, title 20 and font height 16 give 5 rows.
					model = new DictionaryCursor(sourceUrl, cnt, null, sourceName);
					int nUsedItems = Math.min(cnt, model.getRecordCount());

					// Remove any old views...
					itemPanel.removeAllChildren();
					itemPanel.setFocusable(false);
					itemPanel.setBounds(startX, startY + titleHeight, width, height - titleHeight);

					// Create the new items...
					for (int i = 0; i < nUsedItems; ++i)
					{
						IconTextList item = new IconTextList("", 4, true);
						item.setBounds(0, i * itemHeight, width, itemHeight);
						item.addListener(tracker);

						// Append the item
						itemPanel.add(item);
					}

					// Move to the starting index...
					model.seek(titleBox.getText());
				}
				else
				{
					model = null;
				}

				// Set the bounds...
				scrollBar.setBounds(startX, startY + height - itemHeight >> 1, width, itemHeight);
				scrollBar.setVisible(false);

				// Refresh the rows...
				fillRows(false);
			}
		}
		else if (type == 11)
		{
			// Type 11 selects the whole title for replacement.
			titleBox.setSelectAll(true);
			titleBox.requestFocus();
		}
	}

	@Override
	public final void onKey(int state, int mask, int key, boolean typed)
	{
		if (null != model)
		{
			if (state == 1 || state == 3)
			{
				// Keys are handled only with a negative mask: key 8 posts the current text, 1
				// moves up, and 6 moves down.
				if (0 > mask)
				{
					switch (key)
					{
					case 8:
						fireAction(model.getCurrentText());
						break;

						// Select the upper entry
					case 1:
						setIndex(-1);
						break;

						// Select the lower entry
					case 6:
						setIndex(+1);
						break;
					}
				}
			}
		}
	}
}
