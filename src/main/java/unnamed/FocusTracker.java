package unnamed;

/** Simple focus tracker
 */
final class FocusTracker implements StateListener, EditorListener
{
	/** Selection panel reference.
	 */
	private final SelectionPanel owner;

	/** Initializes a new instance of a <code>FocusTracker</code> class.
	 */
	FocusTracker(SelectionPanel owner)
	{
		this.owner = owner;
	}

	/**
	 * Makes the activated row current by moving by its distance from the model offset, then posts
	 * that row's text.
	 */
	@Override
	public final void onEvent(Pair arg)
	{
		Widget focusedRow = SelectionPanel.getItemPanel(owner).getFocusedChild();
		int rowIndex = SelectionPanel.getItemPanel(owner).indexOfChild(focusedRow);

		// Move the cursor to the focused row...
		owner.setIndex(rowIndex - SelectionPanel.getModelOf(owner).getOffset());

		// Fire the user event...
		owner.fireAction(SelectionPanel.getModelOf(owner).getCurrentText());
	}

	@Override
	public final void onStateChanged(Object source, String stateName)
	{
		// Only gaining focus moves the cursor, and losing focus is ignored.
		if ("Focused".equals(stateName))
		{
			IconTextList focused = (IconTextList) source;
			if (focused.isFocused())
			{
				owner.setIndex(SelectionPanel.getItemPanel(owner).indexOfChild(focused) - SelectionPanel.getModelOf(owner).getOffset());
			}
		}
	}
}
