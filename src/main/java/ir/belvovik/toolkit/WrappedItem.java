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
    append2(paramWidget);
  }
  
  @Override
  public final int getPreferredWidth(int paramInt)
  {
    return this.item.getPreferredWidth(paramInt);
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
      this.item.setBoundsFrom(new Point(0, 0), getSize());
    }
  }
}
