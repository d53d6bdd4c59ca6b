package com.symetec.sliding_intro_screen_library;

/**
 * Abstract superclass for an AppearanceManipulator.
 */
abstract class AppearanceManipulator {
    /**
     * The button which this AppearanceManipulator should change the appearance of.
     */
    private IntroButton button;

    /**
     * Sets the button which this AppearanceManipulator should change the appearance of.
     *
     * @param button the button which this AppearanceManipulator should change the appearance of
     */
    public final void setButton(final IntroButton button) {
        this.button = button;
    }

    /**
     * Returns the button which this AppearanceManipulator should change the appearance of.
     *
     * @return the button which this AppearanceManipulator should change the appearance of
     */
    public final IntroButton getButton() {
        return button;
    }

    /**
     * Changes the appearance of a button to a programmer-specified appearance.
     */
    public abstract void manipulateAppearance();
}
