package com.symetec.sliding_intro_screen_library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button of an intro screen, whose appearance an AppearanceManipulator may change.
 */
public class IntroButton extends Button {

    public IntroButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
}
