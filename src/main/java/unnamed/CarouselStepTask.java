/*
 * Each run advances the owning IconCarousel to its next item, but only while it is visible.
 */
package unnamed;

final class CarouselStepTask implements Runnable {

    private final IconCarousel owner;

    CarouselStepTask(IconCarousel owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (owner.isVisibleInParent()) {
            IconCarousel.selectNext(owner);
        }
    }
}
