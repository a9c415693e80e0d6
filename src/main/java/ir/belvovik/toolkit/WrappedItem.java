package ir.belvovik.toolkit;

import unnamed.Point;
import unnamed.Widget;

public final class WrappedItem
  extends Widget
{
  private Widget item;
  private String label;
  
  public WrappedItem(Widget paramWidget, String paramString)
  {
    this.item = paramWidget;
    this.label = paramString;
    add(paramWidget);
  }
  
  @Override
  public final int getPreferredHeight(int paramInt)
  {
    return this.item.getPreferredHeight(paramInt);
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
  public final void onEvent(int paramInt, Object paramObject)
  {
    switch (paramInt)
    {
    case 8: 
      this.item.setBounds(new Point(0, 0), getSize());
    }
  }
}
