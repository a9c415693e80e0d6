/*
 * On each event, advances the slider model of the held widget, but only when that model's source
 * exists and is enabled; the event contents are ignored.
 */
package unnamed;

/**
 * Advances the slider when its scroller allows it.
 *
 */

final class AdvanceListener
  implements EditorListener {


	private final SliderWidget model;


	@Override
	public final void onEvent(Pair p) {
		if (SlidingPane.getSource(SliderWidget.sliderModelOf(model)) != null) {
      
			if (SlidingPane.getSource(SliderWidget.sliderModelOf(model)).isEnabled()) {
      
				SliderWidget.sliderModelOf(model).advance();
      
			}
		}
	}


	AdvanceListener(SliderWidget m, SlidingPane s) {
		this.model = m;
	}


}
