package unnamed;

/**
 * Popup listing the items of a {@link Combo}; choosing an item selects it in
 * the combo and hides the popup.
 */
final class OptionPopup extends AbstractWidget implements EditorListener {

    private final Combo owner;

    private ScrollPane menuBox;

	private IconTextList	selectedItem;

    public OptionPopup(final Combo owner) {
        this.owner = owner;
        menuBox = new ScrollPane();
        add(menuBox);
        // create items in the popup menu box
        for (int i = 0; i < Combo.readItems(owner).length; ++i) {
        	IconTextList item;
			item = new IconTextList(Combo.readItems(owner)[i].toString(), 2, false);
            item.addListener(this);
            // The item keeps the combo's object, which actionPerformed passes back to select.
            item.setUserData(Combo.readItems(owner)[i]);
            menuBox.add(item);

            // the first item, or the one matching the combo's current value
            if (i == 0 || owner.getValue() != null && (owner.getValue()).equals((Combo.readItems(owner)[i]))) {
            	selectedItem = item;
            }
        }

        updateTheme();
    }

    @Override
    public final void onEvent(final int eventId, final Object data) {
    	super.onEvent(eventId, data);

		switch (eventId) {

		case 8:

		    // center the menu box, sized to 3/4 of the shorter side
		    final int menuHeight = Math.min(getWidth(), getHeight()) * 3 / 4;
		    menuBox.setBounds((getWidth() - menuHeight) >> 1, (getHeight() - menuHeight) >> 1,
			    menuHeight, menuHeight);
		    break;
		case 9:

		    if (selectedItem != null) {
				// Each time the popup is shown, focus returns to the selected item.
				selectedItem.requestFocus();
		    }
		}
    }

    @Override
    public final void setTheme(final ResourceManager theme) {

    	// Skins are applied only once menuBox exists.
    	if (menuBox!=null) {
    		BorderedElement popupSkin = theme.getFont("POPUP");
    		// setSkin rejects null, so a missing popup skin falls back to the empty margin.
    		if (popupSkin == null) {
    			popupSkin = Margin.EMPTY;
    		}
    		menuBox.setSkin(popupSkin);
    		setSkin(theme.getFont("POPUP-BACKGROUND"));
    	}
    	super.setTheme(theme);
		}

    /**
     * Selects the chosen item in the owner and hides the popup.
     */
	public final void onEvent(final Pair ev) {

	    // Only the list items register this popup as a listener, so the source is one of them.
	    final IconTextList editor = (IconTextList) ev.getFirst();
	    owner.select(editor.getUserData());

	    setVisible(false);
	}

}
