package com.torrovel.ui.cardstack;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

/**
 * The cards slide straight up and down: the opened card glides to the top and slows into place,
 * the others move to their strips.
 */
public class UpDownAnimatorAdapter extends AnimatorAdapter {

    public UpDownAnimatorAdapter(CardStackView cardStackView) {
        super(cardStackView);
    }

    @Override
    protected Animator cardAnimator(View card, boolean selected, float fromY) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(card, View.TRANSLATION_Y, fromY, 0f);
        animator.setInterpolator(selected ? new DecelerateInterpolator(2f) : new AccelerateDecelerateInterpolator());
        return animator;
    }
}
