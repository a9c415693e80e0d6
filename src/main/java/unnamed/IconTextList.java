/*
 * Selectable widget that shows text beside an optional icon tile and wraps the text into lines.
 * getPreferredHeight and the type-8 event both wrap into the shared lines array, and paintContent
 * draws whatever that array holds. So a wrap must run before the first paint. Setting the icons or
 * the theme resets lastWidth to zero, so the next type-8 event rewraps. Pointer type 6 and key
 * type 2 with char 8 dispatch a Pair to listeners, and pointer type 4 requests focus.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A selectable text item with an optional icon. The text is wrapped
 * over several lines unless the item is single-line.
 */
public final class IconTextList
  extends Widget {


  /**
   * The icon is drawn, and room is kept for it, only while this is non-null and iconIndex is not
   * -1.
   */
  private TileSheet icons;


  public String selectStyleName = "SELECT";


  public String selectedStyleName = "SELECT-SELECTED";


  private int iconIndex;


  /**
   * Width of the last icon-aware wrap. Zero never equals a positive width, so it forces onEvent to
   * rewrap.
   */
  private int lastWidth;


  /**
   * Wrapped text read by paintContent. It is filled by getPreferredHeight or by a type-8 event.
   */
  private String[] lines;
  
  
  private boolean singleLine;
  

  /**
   * The item's text.
   */
  private String text = "";


  /**
   * The style to use when not focused.
   */
  private BorderedElement normalStyle = Margin.EMPTY;


  /**
   * The style to use when focused.
   */
  private BorderedElement highlightStyle = Margin.EMPTY;


  /**
   * Construct a new item with no text.
   */
  public IconTextList() {
    this("");
  }


  private IconTextList(String text) {
    this(text, 4, false);
  }
  


  /**
   * Construct a new item with the given text.
   * @param text The item's text.
   * @param alignment Not used.
   * @param singleLine Whether the text is kept on a single line.
   */
  public IconTextList(String text, int alignment, boolean singleLine) {
     this.text = text;
     this.singleLine = singleLine;
     this.setFocusable(true);
     updateTheme();
  }
  

  /**
   * A width of zero or less yields 0. Single-line height is one font line plus the normal style's
   * vertical insets, and skin insets are not added there.
   */
  @Override
  public final int getPreferredHeight(int width) {
  
    if (width <= 0) {
      return 0;
    }
    else if(singleLine) {
      return this.getFont().getLineHeight()
          + normalStyle.getInsets().top + normalStyle.getInsets().bottom;
    }
    else {
  
    int w = this.getSkin().getInsets().top
          + this.getSkin().getInsets().bottom
          + (normalStyle.getInsets().top
          + normalStyle.getInsets().bottom);
          
    // The unary plus makes this subtract both inset sums. With skin insets 2+2 and style insets
    // 3+3, a width of 100 becomes 90.
    width -=
          + (this.getSkin().getInsets().left
          + this.getSkin().getInsets().right)
          + (normalStyle.getInsets().left
          + normalStyle.getInsets().right);
          
    if (icons != null && iconIndex != -1) {
    
            
      int widthInsets = icons.getTileWidth();
      int h = icons.getTileHeight();
      // Number of rows the icon may overlap: tile height over line height, plus one. A 20-pixel
      // tile with 12-pixel lines gives 2 entries, each holding the tile width, which are passed to
      // wrapText.
      int c = (h / this.getFont().getLineHeight()) + 1;
      
      int[] ints = new int[c];
      for (int i = 0; i < c; i++) {
        ints[i] = widthInsets;
      }
      // Recorded only on this icon path. The icon-less path below leaves lastWidth unchanged.
      lastWidth = width;
      lines = this.getFont().wrapText (
                text, width,
                this.isRightToLeft(), ints, false);
      // The result is the taller of the wrapped text and the icon, plus the vertical insets.
      return w + Math.max(getFont().getLineHeight() * lines.length, h);
    }
    else {
      lines = this.getFont().wrapText(
                text, width,
                this.isRightToLeft(), null, false);
      return w + lines.length * getFont().getLineHeight();
    }
 
  }
  
  }
  


  public final String getText() {
    return this.text;
  }


  @Override
  public final void onPointer(int instruction, int x, int y, int k) {
    
    // Type 4 takes focus, 6 dispatches a Pair carrying the type and k, and 8 only prints to the
    // console.
    switch (instruction) {
      
      case 4:
       this.requestFocus();
       break;
      case 8:
         System.out.println("Hold");
         break;
      case 6:
        this.dispatch(new Pair(this, null, instruction, k));
       
       break;
         
   }
  
  }


  @Override
  public final void onEvent(int event, Object source) {

   if (event == 8) {
  
   // Wrapping uses the content bounds minus the normal style's insets. Nothing is rewrapped while
   // either side is zero.
   Rectangle bounds = normalStyle.insetBounds(this.getContentBounds());
   
   
   int width = bounds.getWidth();
   int height = bounds.getHeight();
    
    if(width > 0 && height > 0) {
   
   if(icons != null && iconIndex != -1) {
    
            
      int widthInsets = icons.getTileWidth();
      int h = icons.getTileHeight();
      int c = (h / this.getFont().getLineHeight()) + 1;
      
      int[] ints = new int[c];
      for (int i = 0; i < c; i++) {
        ints[i] = widthInsets;
      }
      
      // Single-line mode keeps the whole text as one line whatever the width.
      if(singleLine) {
        lines = new String[] {text};
      }
      else if(lines == null || lastWidth != width) {
      lines = this.getFont().wrapText(
                text, width,
                this.isRightToLeft(), ints, false);
      }
    }
    else if(singleLine) {
      lines = new String[] {text};
    }
    else if(lines == null || lastWidth != width) {
      lines = this.getFont().wrapText(
                text, width,
                this.isRightToLeft(), null, false);
    }
    }
  
 
  }
  }


  public final void setIcons(TileSheet images, int tileIndex) {
    
    // When icons is null this branch always runs. Otherwise sheets are compared with equals, and
    // only a change fires "Icons".
    if(icons == null || !icons.equals(images)){
    this.icons = images;
    this.lastWidth = 0;
    fireStateChanged("Icons");
    }
    
    
    // Choosing a different tile also forces a rewrap and fires its own "IconIndex" change.
    if(iconIndex != tileIndex) {
    
      iconIndex = tileIndex;
      this.lastWidth = 0;
      fireStateChanged("IconIndex");

    
    }
  }


  @Override
  public final void setTheme(ResourceManager factory) {
  
    // Both styles are looked up by name from the factory through getFont.
    normalStyle =
       factory.getFont(selectStyleName);

    highlightStyle =
       factory.getFont(selectedStyleName);

    // The reset comes before super.setTheme, so any rewrap after the theme change sees a stale
    // width.
    this.lastWidth = 0;
    super.setTheme(factory);
    
  }


  /**
   * Rejects null. It leaves lines and lastWidth untouched and asks for a relayout.
   */
  public final void setText(String s) {
  
    if (s == null) {
      throw new IllegalArgumentException("null");
    }

    this.text = s;

    this.relayout();
    
  }
  
  
  @Override
  public final void onKey(int event, int keyCode, int keyChar,
                               boolean repeat) {
    switch (event) {
      case 2:
        // Only key-event type 2 with char 8 is acted on; it dispatches a Pair with the event type
        // and char.
        switch (keyChar) {
          case 8:
            this.dispatch(new Pair(this, null, event, keyChar));
        }
    }
  }
  

  @Override
  public final void paintContent(Graphics g) {
  if(getWidth() > 0 && getHeight() > 0) {
    
    Rectangle bounds = this.getContentBounds();
    
    BorderedElement ps;
    // The highlight style is used only while the widget has focus.
    if (this.isFocused()) {  ps = highlightStyle; }
    else {  ps = normalStyle; }

   ps.paint(
     g, bounds.getX(), bounds.getY(),
     bounds.getWidth(), bounds.getHeight());
    g.setColor(this.getForegroundColor());

    bounds = ps.insetBounds(bounds);
    int x = bounds.getX();
    int width = bounds.getWidth(); 
    
    int lineHeight = this.getFont().getLineHeight();
    
    if (this.isRightToLeft()) {
      // Centres the block of lines in the widget height. Height 60 with 3 lines of 12 gives y =
      // 12.
      int y = (getHeight() - (lines.length * lineHeight)) >> 1;
      int i = 0;
      
      if (icons != null && iconIndex != -1) {
      
        int _iconWidth = icons.getTileWidth();
        int _iconHeight = icons.getTileHeight();
        // Rows the icon covers, rounded up. A 20-pixel tile over 12-pixel lines gives 1 + 1 = 2,
        // which is then capped at the line count.
        int iconHeightInRows = (_iconHeight / lineHeight +
                      ((_iconHeight % lineHeight == 0) ? 0 : 1));
      
                      
        iconHeightInRows = Math.min(iconHeightInRows, lines.length);
      
        // Right to left, the icon sits at the right edge and is centred within its rows. Two rows
        // of 12 around a 20-pixel tile give an offset of 2.
        icons.paintTile(g, iconIndex, x + width - _iconWidth,
                        y + (((iconHeightInRows * lineHeight) - _iconHeight) >> 1));
      
        // Lines beside the icon are drawn with the icon width removed from the x passed in. The
        // drawText flag is true for right-to-left text.
        for (i = 0; i < iconHeightInRows ; i++) {
          this.getFont().drawText(g, lines[i], width - _iconWidth,
                         y + i * lineHeight, true);

        }
      }
      
      // Continues from the first row below the icon, or from row 0 when there is no icon.
      for(; i < lines.length; i++) {
        this.getFont().drawText(g, lines[i], width,
                         y + i * lineHeight, true);
      }
    }
    else {
      int y = (getHeight() - (lines.length * lineHeight)) >> 1;
      int i = 0;
      
      if (icons != null && iconIndex != -1) {
      
        int _iconWidth = icons.getTileWidth();
        int _iconHeight = icons.getTileHeight();
        int iconHeightInRows = (_iconHeight / lineHeight +
                      ((_iconHeight % lineHeight == 0) ? 0 : 1));
      
                      
        iconHeightInRows = Math.min(iconHeightInRows, lines.length);
      
        // Left to right, the icon is at the inset left edge, and the rows beside it start one tile
        // width further right.
        icons.paintTile(g, iconIndex, x,
                        y + (((iconHeightInRows * lineHeight) - _iconHeight) >> 1));
      
        for (i = 0; i < iconHeightInRows ; i++) {
          this.getFont().drawText(g, lines[i], x + 0 + _iconWidth,
                         y + i * lineHeight, false);

        }
      }
      
      for(; i < lines.length; i++) {
        this.getFont().drawText(g, lines[i], x + 0,
                         y + i * lineHeight, false);   
      }
    }
   }
   
  }


}
