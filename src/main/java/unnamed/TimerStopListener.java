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
		if (ScrollPane2.getSource(SliderWidget.sliderModelOf(model)) != null) {
			if (ScrollPane2.getSource(SliderWidget.sliderModelOf(model)).isVisible()) {
				SliderWidget.sliderModelOf(model).scrollBack();
			}
		}
	}


	TimerStopListener(SliderWidget m, ScrollPane2 s) {
		this.model = m;
	}


}
