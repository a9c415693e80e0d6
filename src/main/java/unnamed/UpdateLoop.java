/*
 * Moves a ScrollingLabel's text leftward on a timer while the label reports it is scrolling,
 * wrapping it back to the right edge once it has fully left. The offset is read and changed
 * through ScrollingLabel's static accessors, and the label is repainted after each visible step.
 */
package unnamed;

/**
 * Update loop running method of scrolling text label.
 * 
 */
final class UpdateLoop implements Runnable {
	private final ScrollingLabel owner;
	private final int step;
	private final int delay;
	
	UpdateLoop(ScrollingLabel owner, int step, int delay) {
		this.owner = owner;
		this.step = step;
		this.delay = delay;
	}

	@Override
	public final void run() {
		while(ScrollingLabel.isScrolling(owner)) {
			if(owner.isVisible()) {
				// With label width 100, text width 40 and step 2, the offset falls until it
				// reaches -40 (sum 0), then resets to 100.
				if(ScrollingLabel.getScrollOffset(owner) + ScrollingLabel.getTextWidth(owner) > 0) {
					ScrollingLabel.addScrollOffset(owner, -step);
				}
				else {
					ScrollingLabel.setScrollOffset(owner, owner.getWidth());
				}
				
				owner.repaint();
			}
			// Sleeps every pass, even while hidden, so isScrolling is rechecked at least once per
			// delay.
			try {
				Thread.sleep(delay);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
}
