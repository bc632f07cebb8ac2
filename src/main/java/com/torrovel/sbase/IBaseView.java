package com.torrovel.sbase;

/**
 * A screen or fragment that a presenter updates.
 */
public interface IBaseView {
}
