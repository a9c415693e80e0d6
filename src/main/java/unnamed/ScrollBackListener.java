package unnamed;

/**
 * Scrolls the slider back when its scroller allows it.
 *
 */

final class ScrollBackListener
  implements EditorListener {


	private final SliderWidget model;


	@Override
	public final void onEvent(Pair p) {
		// Does nothing when the slider has no scroller or cannot scroll back.
		if (SlidingPane.getSource(SliderWidget.sliderModelOf(model)) != null) {
			if (SlidingPane.getSource(SliderWidget.sliderModelOf(model)).isVisible()) {
				SliderWidget.sliderModelOf(model).scrollBack();
			}
		}
	}


	ScrollBackListener(SliderWidget m, SlidingPane s) {
		this.model = m;
	}


}
