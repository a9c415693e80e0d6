package unnamed;

/**
 * Scrolls the slider back when its scroller allows it.
 *
 */

final class TimerStopListener
  implements EditorListener {


	private final SliderWidget model;


	@Override
	public final void onEvent(Pair p) {
		// Does nothing when the slider has no scroller or cannot scroll back.
		if (model.slider.scroller != null) {
			if (model.slider.scroller.canScrollBack()) {
				model.slider.scrollBack();
			}
		}
	}


	TimerStopListener(SliderWidget m, ScrollPane2 s) {
		this.model = m;
	}


}
