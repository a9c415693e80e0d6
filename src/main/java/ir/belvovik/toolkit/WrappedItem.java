/*
 * Widget that carries one child item plus a label, takes its preferred height from the item, and
 * on event 8 resizes the item to fill itself from the origin.
 */
package ir.belvovik.toolkit;

import unnamed.Point;
import unnamed.Widget;

public final class WrappedItem
  extends Widget
{
  private Widget item;
  private String label;
  
  public WrappedItem(Widget item, String label)
  {
    this.item = item;
    this.label = label;
    add(item);
  }
  
  @Override
  public final int getPreferredHeight(int width)
  {
    return this.item.getPreferredHeight(width);
  }
  
  public final Widget getItem()
  {
    return this.item;
  }
  
  public final String getLabel()
  {
    return this.label;
  }
  
  @Override
  public final void onEvent(int eventId, Object data)
  {
    switch (eventId)
    {
    case 8: 
      this.item.setBounds(new Point(0, 0), getSize());
    }
  }
}
