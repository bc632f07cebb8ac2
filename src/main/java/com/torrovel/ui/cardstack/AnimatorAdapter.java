package com.torrovel.ui.cardstack;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves the cards of a CardStackView from where they were drawn to where a new open or folded
 * state has laid them out. Subclasses give the movement of each card.
 */
public abstract class AnimatorAdapter {
    protected static final int ANIMATION_DURATION = 400;

    protected final CardStackView mCardStackView;
    private AnimatorSet mSet;

    public AnimatorAdapter(CardStackView cardStackView) {
        mCardStackView = cardStackView;
    }

    /**
     * @param oldTops        each card's drawn top before the new layout
     * @param selectPosition the open card, -1 when all are folded
     */
    void animateCards(int[] oldTops, int selectPosition) {
        if (mSet != null) {
            mSet.cancel();
        }
        List<Animator> animators = new ArrayList<>();
        for (int i = 0; i < oldTops.length; i++) {
            View card = mCardStackView.getChildAt(i);
            float fromY = oldTops[i] - card.getTop();
            card.setTranslationY(fromY);
            animators.add(cardAnimator(card, i == selectPosition, fromY));
        }
        mSet = new AnimatorSet();
        mSet.playTogether(animators);
        mSet.setDuration(ANIMATION_DURATION);
        mSet.start();
    }

    /**
     * The movement of one card from fromY (its offset from its new place) to its new place.
     */
    protected abstract Animator cardAnimator(View card, boolean selected, float fromY);
}
