package unnamed;

/**
 * A combo-box widget, holding a list of items and the currently selected value.
 */
public final class Combo extends CheckBox {
    
    private Object value;
    private Object[] items;
    
    public Combo() {
        super();
        
        // Items start as null rather than an empty array. getItemCount treats both as zero items,
        // and addItem builds the first array itself.
        items = null;
        
        addListener(new ClickHandler(this));
        styleButton = "COMBO";
        styleButtonSelect = "COMBO-SELECT";
        styleButtonDown = "COMBO-DOWN";
        
        updateTheme();
        
        resetAlignment(66);
        
        // make this widget focusable
        setFocusable(true);
    }
    
    /**
     * Returns number of items in this combo-box.
     * @return number of items.
     */
    public final int getItemCount() {
        return items == null ? 0 : items.length;
    }
    
    /**
     * Returns currently selected item.
     * @return selected item or null in case when current selection is none.
     */
    public final Object getValue() {
        return value;
    }
    
    /**
     * Removes all items from this combo-box.
     */
    public final void clearItems() {
        // Only the item list is emptied. The selected value and its displayed text stay as they
        // were.
        items = new Object[0];
    }    
    
    /**
     * Appends an item to the list of items in this combo-box.
     * @param item item to be appended (not null).
     */
    public final void addItem(final Object item) {
        // Rejecting null keeps every stored item non-null.
        if (item == null) {
            throw new IllegalArgumentException("null");
        }
        if (items == null) {
            items = new Object[] { item };
        } else {
            // The array grows by exactly one slot per call, so adding the fourth item copies three
            // references. Filling n items copies about n²/2 references in total.
            Object[] t = new Object[items.length + 1];
            System.arraycopy(items, 0, t, 0, items.length);
            t[items.length] = item;
            items = t;
        }
    }
    
    /**
     * Returns index of currently selected value.
     * @return index of selected value or -1 when selected value is none.
     */
    public final int indexOfValue() {
    
        // check if there is/are already existing item(s)
        if (items != null) {
        
            // check if a item is selected
            if (value != null) {
            
                // iterate through all existing item(s)
                for (int i = 0; i < items.length; ++i) {
                
                    // check if the item is selected
                    if (value.equals(items[i])) {
                        // When several items are equal, the lowest index is reported.
                        return i;
                    }
                }
            }
        }
        
        // current value is not existing in list
        return -1;
    }
    
    /**
     * Selects the given value on this combo-box.
     * @param value Object to be selected. Could be null for clearing selection.
     */
    public final void select(final Object value) {
        // Listeners are notified on every call, even when the value does not change.
        setValue(value, true);
    }
    
    /**
     * Selects the given index on this combo-box.
     * @param index index of the item to be selected.
     * @throws ArrayIndexOutOfBoundsException when the given index is invalid.
     */
    public final void selectIndex(final int index) {
        // With no items the call does nothing. Otherwise listeners are notified only when the
        // index differs from the index of the current selection.
        if (items != null) {
        
            // select specified item
            setValue(items[index], index != indexOfValue());
        }
    }
    
    /**
     * Updates currently selected option.
     * @param obj selected value (may be null).
     * @param notifyListener if true, fires state change.
     */
    private void setValue(final Object obj, final boolean notifyListener) {
        // update the value, and fire state change, according to given setting
        value = obj;
        // A null value is shown as empty text.
        setText(obj == null ? "" : obj.toString());
        if (notifyListener) {
            fireStateChanged("Value");
        }
        // The widget repaints whether or not listeners were notified.
        repaint();
    }
    
    /**
     * Static accessor for the click handler and the option popup.
     */
    static Object[] readItems(Combo combo) {
        return combo.items;
    }
}
