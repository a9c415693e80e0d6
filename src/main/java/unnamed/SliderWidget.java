/*
 * A header bar with a scrolling label and two arrow buttons, whose listeners receive this widget
 * and the SlidingPane. The static accessors let those listeners reach the label, buttons and
 * model. Event 8 places the parts, and setTheme picks button styles and fallback text according to
 * text direction.
 */
package unnamed;

final class SliderWidget extends Widget {
    private final SlidingPane sliderModel;
    private ScrollingLabel headerLabel;
    private CheckBox prevButton;
    private CheckBox nextButton;

    public SliderWidget(SlidingPane sliderModel) {
        super();
        this.sliderModel = sliderModel;

        headerLabel = new ScrollingLabel("",
                2);
        add(headerLabel);

        prevButton = new CheckBox();
        prevButton.addListener(new ScrollBackListener(this, sliderModel));
        add(prevButton);
        // Only the prev button is made unfocusable here; the next button keeps its default.
        prevButton.setFocusable(false);
        prevButton.styleButton = null;
        prevButton.styleButtonSelect = null;

        nextButton = new CheckBox();
        nextButton.addListener(new AdvanceListener(this, sliderModel));
        add(nextButton);
        nextButton.styleButton = null;
        nextButton.styleButtonSelect = null;

        refreshTheme(true);
        setFocusable(false);
    }

    static ScrollingLabel headerLabelOf(SliderWidget slider) {
        return slider.headerLabel;
    }

    static CheckBox prevButtonOf(SliderWidget slider) {
        return slider.prevButton;
    }

    static SlidingPane sliderModelOf(SliderWidget slider) {
        return slider.sliderModel;
    }

    static CheckBox nextButtonOf(SliderWidget slider) {
        return slider.nextButton;
    }

    @Override
    public final Size getPreferredSize() {
        int height = getFont().getLineHeight();
        // The height follows the prev button's preferred height when it exists, otherwise the font
        // line height, and then adds the top and bottom insets.
        height = ((prevButton != null) ? prevButton.getPreferredSize().getHeight()
                                       : height);

        height += getInsets().top +
            getInsets().bottom;

        return new Size(sliderModel.getWidth(),
            height);
    }

    @Override
    public final void onEvent(int eventCode, Object eventData) {
        if (eventCode == 8) {
            // A widget with no area yet is not laid out.
            if ((getWidth() <= 0) || (getHeight() <= 0)) {
                return;
            }

            Rectangle bounds = getContentBounds();

            // The label spans the full width and is centred vertically on one line height.
            headerLabel.setBounds(0, (getHeight() - getFont().getLineHeight()) >> 1,
                getWidth(), getFont().getLineHeight());

            if (prevButton != null) {
                Size buttonSize = prevButton.getPreferredSize();

                // The prev button sits at the right edge of the content area.
                prevButton.setBounds((bounds.getX() + bounds.getWidth()) -
                    buttonSize.getWidth(),
                    (bounds.getX() + (bounds.getHeight() - buttonSize.getHeight())) >> 1,
                    buttonSize.getWidth(), buttonSize.getHeight());

                buttonSize = nextButton.getPreferredSize();

                // The next button sits at the left edge of the content area.
                nextButton.setBounds(bounds.getX(),
                    ((bounds.getHeight() - buttonSize.getHeight()) +
                    bounds.getX()) >> 1, buttonSize.getWidth(),
                    buttonSize.getHeight());

                updateTheme();
            }
        }
    }

    @Override
    public final void setTheme(ResourceManager theme) {
        super.setTheme(theme);

        BorderedElement headerSkin = theme.getFont("SLIDER-HEADER");
        // Margin.EMPTY replaces a missing SLIDER-HEADER skin, so setSkin never receives null here.
        setSkin(((headerSkin == null) ? Margin.EMPTY
                                                           : headerSkin));

        if (prevButton != null) {
            // The style names follow screen side, not button name. In left-to-right mode the
            // right-hand prev button uses NEXT styles, and in right-to-left mode the two buttons
            // swap.
            prevButton.styleButton = isRightToLeft() ? "SLIDER-PREV-NORMAL"
                                                     : "SLIDER-NEXT-NORMAL";
            prevButton.styleButtonSelect = isRightToLeft()
                ? "SLIDER-PREV-SELECT" : "SLIDER-NEXT-SELECT";
            prevButton.styleButtonDown = isRightToLeft()
                ? "SLIDER-PREV-DOWN" : "SLIDER-NEXT-DOWN";
            // Arrow text appears only when the theme lacks the normal style, so a themed image is
            // not drawn over text.
            prevButton.setText(theme.contains(prevButton.styleButton)
                ? "" : (isRightToLeft() ? " < " : " > "));

            nextButton.styleButton = isRightToLeft() ? "SLIDER-NEXT-NORMAL"
                                                     : "SLIDER-PREV-NORMAL";
            nextButton.styleButtonSelect = isRightToLeft()
                ? "SLIDER-NEXT-SELECT" : "SLIDER-PREV-SELECT";
            nextButton.styleButtonDown = isRightToLeft()
                ? "SLIDER-NEXT-DOWN" : "SLIDER-PREV-DOWN";
            nextButton.setText(theme.contains(nextButton.styleButton)
                ? "" : (isRightToLeft() ? " > " : " < "));
        }
    }
}
