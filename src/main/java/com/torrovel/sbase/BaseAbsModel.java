package com.torrovel.sbase;

/**
 * Base of the contracts' models.
 */
public abstract class BaseAbsModel implements IBaseModle {
}
