package unnamed;

final class ResetTask implements Runnable {
    private final TextInputField owner;

    ResetTask(TextInputField owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Resets both counters to 0 and disables the timer returned by getMultiTapTimer.
        TextInputField.clearLastDigit(owner, 0);
        TextInputField.clearDigitCycle(owner, 0);
        TextInputField.getMultiTapTimer(owner).setActive(false);
    }
}
