package unnamed;

/** Listens to the title box of a selection panel and moves the list to the typed key.
 */
final class TitleListener implements StateListener
{
	/** Selection panel reference.
	 */
	private final SelectionPanel owner;

	TitleListener(SelectionPanel owner)
	{
		this.owner = owner;
	}

	/**
	 * On a text change, seeks the model to the title text and refills the rows without writing
	 * the title back.
	 */
	@Override
	public final void onStateChanged(Object source, String stateName)
	{
		if ("Text".equals(stateName) && SelectionPanel.getModelOf(owner) != null)
		{
			SelectionPanel.getModelOf(owner).seek(SelectionPanel.getTitleBoxOf(owner).getText());
			SelectionPanel.refreshRows(owner, false);
		}
	}
}
