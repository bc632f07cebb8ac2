package com.torrovel.ui.buttom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The title bar's button: a container that holds the button's icon (the views inside it in the
 * layout) and takes the clicks for it. It dims while pressed.
 */
public class ButtonRectangle extends RelativeLayout {

    public ButtonRectangle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        setAlpha(isPressed() ? 0.6f : 1f);
    }
}
