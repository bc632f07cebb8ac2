package com.torrovel.sbase;

/**
 * A model: where a presenter's data comes from.
 */
public interface IBaseModle {
}
