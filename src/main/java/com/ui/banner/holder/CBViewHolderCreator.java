package com.ui.banner.holder;

/**
 * Gives a ConvenientBanner a new holder for each page it makes.
 */
public interface CBViewHolderCreator<H extends Holder<?>> {
    H createHolder();
}
