/*
 * Container widget holding one content child, which is fitted to the track's content bounds on
 * layout event 8. SlidingPane moves two of these and exchanges their content with swapContent.
 */
package unnamed;

final class Track extends Widget {

  Widget content;

  public Track(SlidingPane owner, Widget first) {
    setContent(first);
  }

  @Override
  public final void onEvent(int command, Object data) {
    if (8 == command && content != null) {
      content.setBounds(getContentBounds());
    }
  }

  public final void setContent(Widget pContent) {
    if (content != null) {
      removeChild(content);
      content = null;
    }
    content = pContent;
    if (pContent != null) {
      
      add(pContent);
      // The new content takes the track's current size at once, before any layout event.
      pContent.setSize(getWidth(), getHeight());
    }
  }

  final void swapContent(Track pTrack) {
    Widget pContent = pTrack.content;

    // The other track takes this content first and drops its own, then the saved widget is
    // attached here.
    pTrack.setContent(content);
    setContent(pContent);
  }
}
