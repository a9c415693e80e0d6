/*
 * Shows one content widget at a time from a Labeled source and slides between contents using two
 * Track children. advance brings in the source's footer from the left, while scrollTo and
 * scrollBack bring content in from the right. Each switch lines the tracks up side by side and
 * sets scrollState to 1 or 2. tick then moves both tracks one step per call until the incoming
 * track reaches x 0, which returns scrollState to 0. Pointer drags past half the width and key
 * actions 2 and 5 trigger switches, mirrored for right-to-left layout. Without keepBarVisible, the
 * optional bar slides out of view 3000 ms after the last touch, and setTitle brings it back.
 */
package unnamed;

public class SlidingPane extends Widget {

  /**
   * When set, the bar's height is reserved above the tracks and the bar is never slid away.
   */
  private final boolean keepBarVisible;
  /**
   * Time of the last setTitle call; 0 means no hide countdown is running.
   */
  private long lastTouchTime;
  private Labeled source;
  private Track primaryTrack;
  private Track secondaryTrack;
  private int lastX;
  /**
   * Widget first hit by a pointer press; it receives the later pointer events of that gesture.
   */
  private Widget pointerTarget = null;
  /**
   * Widget most recently switched in; it is refocused on event 11.
   */
  private Widget current;
  private SliderWidget scrollBar;
  private boolean slidingLocked;
  /**
   * 0 means idle, 1 means the primary track is sliding right into place, and 2 means the secondary
   * track is sliding left into place.
   */
  private int scrollState = 0;
  /**
   * Modes 2 and 3 also offset each content inside its track while sliding; the two-argument
   * constructor uses 2.
   */
  private int mode;
  
  public SlidingPane() {
    this(null, true);
  }

  public SlidingPane(Labeled source, boolean withScrollBar) {
    this(source, withScrollBar, false, 2);
  }
  
  public SlidingPane(Labeled source, boolean withScrollBar, boolean keepBarVisible, int mode) {
    this.source = source;
    primaryTrack = new Track(this, null);
    add(primaryTrack);
    secondaryTrack = new Track(this, null);
    add(secondaryTrack);
    if (withScrollBar) {
      scrollBar = new SliderWidget(this);
      add(scrollBar);
    }
    this.mode = mode;
    this.keepBarVisible = keepBarVisible;
  }

  static Labeled getSource(SlidingPane pane) {
    return pane.source;
  }

  /**
   * Each switch refreshes the bar title, shows the bar again and restarts its hide countdown.
   */
  private void syncSize() {
    setTitle(source == null ? null : source.getTitle());
  }

  public final void advance() {
    // Runs only with a source whose isEnabled is true; isEnabled gates forward moves just as
    // isVisible gates backward ones.
    if (!(source == null || !source.isEnabled())) {
      Widget footer = source.getFooter();
      if(scrollState == 0) {
        Rectangle contentBounds= getContentBounds();
        int x  = contentBounds.getX();
        int y = contentBounds.getY() + (scrollBar != null && keepBarVisible ? scrollBar.getHeight() : 0);
        // When idle with the primary shown at x, the primary moves one width to the left and the
        // contents swap, so the shown widget stays at x inside the secondary. When the secondary
        // is shown, idle layout already keeps the primary one width to the left.
        if (primaryTrack.getX() == x) {
          primaryTrack.setLocation(x  - primaryTrack.getWidth() , y);
          secondaryTrack.setLocation(x , y);
          primaryTrack.swapContent(secondaryTrack);
        }
      }
      // During a running slide the tracks are not repositioned; only the primary's content is
      // replaced.
      primaryTrack.setContent(footer);
      scrollState = 1;
      syncSize();
      current = footer;
      // Focus moves to the new content only while the pane itself holds focus.
      if (footer.isFocusable() && hasFocus()) {
        footer.requestFocus();
      }
      if(scrollBar != null) {
        // The previous button follows source.isVisible and the next button follows
        // source.isEnabled, matching the conditions of scrollBack and advance.
        SliderWidget.prevButtonOf(scrollBar).setVisible(source == null || source.isVisible());
        SliderWidget.nextButtonOf(scrollBar).setVisible(source == null || source.isEnabled());
      }
      primaryTrack.setVisible(true);
      secondaryTrack.setVisible(true);
    }
  }

  @Override
  public final void onPointer(int command, int pointerX, int pointerY, int modifiers) {
    if (source != null) {
      // Command 4 records where the drag starts and refreshes the title, which shows the bar
      // again.
      if (4 == command) {
        lastX = pointerX;
        if (source != null) {
          setTitle(source.getTitle());
        }
      } else if (7 == command) {
        // Drag handling runs only when the child under the pointer does not take the input.
        if (!forwardInput(pointerX, pointerY, 1)) {
          // a drag over half the width switches to the neighbouring content
          int halfWidth = getWidth() >> 1;
          // The sign flips for right-to-left layout. With width 240, halfWidth is 120, and a drag from
          // 200 to 60 gives 140, so the pane scrolls back.
          int dragDistance =  (lastX - pointerX) * (isRightToLeft() ? -1 : 1);
          if (dragDistance > halfWidth) {
            scrollBack();
            // Resetting lastX means any further switch needs another half-width drag from this
            // point.
            lastX = pointerX;
          } else if (dragDistance < -halfWidth) {
            advance();
            lastX = pointerX;
          }
        }
      }
    }
  }

  @Override
  public final void handlePointer(int what, int screenX, int screenY,long time, Position target) {
    super.handlePointer(what, screenX, screenY,time, target);
    if (4 == what ||
        7 == what) {
      if (source != null) {
        setTitle(source.getTitle());
      }
    }
    if (what == 4) {
      // A press on the pane itself keeps no target. A press on another widget stores that widget
      // and rebinds the position to this pane, and every later event is passed straight to the
      // stored widget.
      if(this.equals(target.parent)) {
        pointerTarget = null;
      } else {
        pointerTarget = target.parent;
        lastX = target.x;
        target.place(this, target.x, target.y);
      }
    } else {
      if (pointerTarget != null) {
        pointerTarget.handlePointer(what, screenX, screenY,time, target);
      }
    }
  }

  @Override
  public final void handleKey(int command, int actionId, int action, boolean global) {
    if (source != null && 1 == command) {
      Widget c = getFocusedChild();
      // The focused child gets the key first; the pane switches only when there is no focused
      // child or the child returns false.
      if(action == 2 && (c==null || !c.forwardKey(actionId, action))) {
        if (isRightToLeft()) {
          scrollBack();
        } else {
          advance();
        }
        return;
      } else if(action == 5 && (c==null || !c.forwardKey(actionId, action))) {
        if (isRightToLeft()) {
          advance();
        } else {
          scrollBack();
        }
        return;
      }
    }
    super.handleKey(command, actionId, action, global);
  }

  @Override
  public void onEvent(int eventId, Object data) {
    if (8 == eventId) {
      Rectangle contentBounds = getContentBounds();
      int x = contentBounds.getX();  
      int y = contentBounds.getY();
      int w = contentBounds.getWidth(); 
      int h = contentBounds.getHeight();
      if (w > 0 && h > 0) {
        // The bar spans the full width at its preferred height. With keepBarVisible and a bar 20
        // high, content at y 0 with height 300 gives tracks at y 20 with height 280.
        if (scrollBar != null) {
          scrollBar.setBounds(0, 0, getWidth(), scrollBar.getPreferredSize().getHeight());
          if (keepBarVisible) {
            int itemHeight = scrollBar.getHeight();
            y += itemHeight;
            h -= itemHeight;
          }
        }
        // Layout snaps both tracks to the end position of any slide in progress, and scrollState
        // is then cleared, so the slide finishes at once.
        if (scrollState == 1) {
          primaryTrack.setBounds(x, y, w, h);
          secondaryTrack.setBounds(x + w, y, w, h);
        } else
        if (scrollState == 2) {
          primaryTrack.setBounds(x - w, y, w, h);
          secondaryTrack.setBounds(x, y, w, h);
        } else {
          // When idle, a track resting at x stays there and the other waits one width to the left.
          primaryTrack.setBounds(x - (primaryTrack.getX() == x ? 0 : w), y, w, h);
          secondaryTrack.setBounds(x - (secondaryTrack.getX() == x ? 0 : w), y, w, h);
        }
      }
      scrollState = 0;
    } else if (11 == eventId && current != null &&
               current.isFocusable()) {
      current.requestFocus();
    }
  }

  public void scrollTo(Widget newContent) {
    if (newContent == null) {
      throw new IllegalArgumentException("null");
    }
    // When idle with the secondary shown at x, the tracks move back so the primary is at x and the
    // secondary is one width to the right, and the contents swap so the shown widget stays at x
    // inside the primary.
    if (scrollState == 0) {
      Rectangle contentBounds= getContentBounds();
      int x = contentBounds.getX();
      int y = contentBounds.getY() + (scrollBar != null && keepBarVisible ? scrollBar.getHeight() : 0);
      if (secondaryTrack.getX() == x) {
        primaryTrack.setLocation(x, y);
        secondaryTrack.setLocation(x + secondaryTrack.getWidth() , y);
        primaryTrack.swapContent(secondaryTrack);
      }
    }
    // The new content slides in from the right in the secondary track; tick stops when the
    // secondary reaches x 0.
    secondaryTrack.setContent(newContent);
    scrollState = 2;
    syncSize();
    current = newContent;
    if (newContent.isFocusable() && hasFocus()) {
      newContent.requestFocus();
    }
    if(scrollBar != null) {
      SliderWidget.prevButtonOf(scrollBar).setVisible(source == null || source.isVisible());
      SliderWidget.nextButtonOf(scrollBar).setVisible(source == null || source.isEnabled());
    }
    primaryTrack.setVisible(true);
    secondaryTrack.setVisible(true);
  }
  
  public final void setSource(Labeled item) {
    this.source = item;
  }

  public final void setTitle(String localized) {
    if(scrollBar != null) {
      if (localized != null) {
        SliderWidget.headerLabelOf(scrollBar).setText(localized);
      }
      if (scrollBar.getY() < 0) {
        scrollBar.setLocation(0, 0);
        scrollBar.setVisible(true);
      }
    }
    lastTouchTime = System.currentTimeMillis();
  }

  @Override
  public final boolean forwardKey(int x, int key) {
    if (source != null) {
      if(key == 2) {
        // Reports whether the pane would use key 2 or 5, with the same mirroring and the same
        // source conditions as handleKey.
        return isRightToLeft() ? source.isVisible() : source.isEnabled();
      } else if(key == 5) {
        return isRightToLeft() ? source.isEnabled() : source.isVisible();
      }
    }
    return false;
  }

  public final void scrollBack() {
    if (source != null && source.isVisible()) {
      scrollTo(source.getContent());
    }
  }

  /**
   * While slidingLocked is set, refreshChildren neither slides tracks nor hides the bar.
   */
  public final void lockSliding() {
    slidingLocked = true;
  }

  public final void unlockSliding() {
    slidingLocked = false;
  }

  @Override
  public void tick() {
    super.tick();
    // While locked, the tracks and bar stay where they are; scrollState keeps its value, so the
    // motion resumes after unlockSliding.
    if (!slidingLocked) {
      // move the tracks a step further towards their resting position
      if (scrollState == 1) {
        int offsetX = -primaryTrack.getX();
        // The step is the width minus the remaining distance less 1/32 of it, until less than half
        // the width remains, at which point the rest is covered almost at once. With width 240 and
        // primary at -240, offsetX is 240 - 7 = 233, which is above 120, so the step is 7 and the
        // primary moves to -233. From -121 the step is 118, which brings it to -3, and the next
        // step reaches 0.
        offsetX = offsetX - (offsetX >> 5);
        if (offsetX > (primaryTrack.getWidth() >> 1)) {
          offsetX = primaryTrack.getWidth() - offsetX;
        }
        lock();
        primaryTrack.setLocation(primaryTrack.getX() + offsetX, primaryTrack.getY());
        secondaryTrack.setLocation(offsetX + secondaryTrack.getX(), secondaryTrack.getY());
        // Each content is placed inside its track at half the track's x; the shift rounds toward
        // negative infinity, so track x -233 gives -117. Mode 2 uses the same value for y, and
        // mode 3 keeps y at 0.
        if (mode == 2 ||
            mode == 3) {
          if (primaryTrack.content != null) {
            primaryTrack.content.setLocation(primaryTrack.getX() >> 1, 
                                        mode == 3 ? 0 : primaryTrack.getX() >> 1);
          }
          if (secondaryTrack.content != null) {
            secondaryTrack.content.setLocation(secondaryTrack.getX() >> 1, 
                                            mode == 3 ? 0 : secondaryTrack.getX() >> 1);
          }
        }
        unlockPaint(true);
        // The slide ends only at exactly x 0; the outgoing track is then hidden.
        if (primaryTrack.getX() == 0) {
          secondaryTrack.setVisible(false);
          scrollState = 0;
        }
      } else
      if (scrollState == 2) {
        int offsetX = secondaryTrack.getX();
        offsetX = offsetX - (offsetX >> 5);
        if (offsetX > (secondaryTrack.getWidth() >> 1)) {
          offsetX = secondaryTrack.getWidth() - offsetX;
        }
        lock();
        primaryTrack.setLocation(primaryTrack.getX() - offsetX, primaryTrack.getY());
        secondaryTrack.setLocation(secondaryTrack.getX() - offsetX, secondaryTrack.getY());
        if (mode == 2 ||
            mode == 3) {
          if (primaryTrack.content != null) {
            primaryTrack.content.setLocation(primaryTrack.getX() >> 1, 
                                        mode == 3 ? 0 : primaryTrack.getX() >> 1);
          }
          if (secondaryTrack.content != null) {
            secondaryTrack.content.setLocation(secondaryTrack.getX() >> 1, 
                                            mode == 3 ? 0 : secondaryTrack.getX() >> 1);
          }
        }
        unlockPaint(true);
        if (secondaryTrack.getX() == 0) {
          primaryTrack.setVisible(false);
          scrollState = 0;
        }
      } else if(scrollState == 0 && !keepBarVisible && lastTouchTime != 0 && scrollBar != null && (System.currentTimeMillis() - lastTouchTime) > 3000) {
        // slide the bar out of view after a period without touches
        int y = scrollBar.getY();
        scrollBar.setLocation(scrollBar.getX(), y - 2);
        if(y < -(scrollBar.getHeight())) {
          if(scrollBar != null) {
            scrollBar.setVisible(false); 
          }
          lastTouchTime = 0;
        }
      }
    }
  }
  
  public final void addScrollBar() {
    // Adding or removing the bar twice has no further effect.
    if(scrollBar == null) {
      scrollBar = 
      new SliderWidget(this);
      add(scrollBar);
    }
  }
  
  public final void removeScrollBar() {
    if(scrollBar != null) {
      removeChild(scrollBar);
      scrollBar = null;
    }
  }
  
}
