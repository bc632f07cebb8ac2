package com.torrovel.sbase;

import java.io.Serializable;

/**
 * Base of the JSON beans that the server's answers are read into.
 */
public class BaseBean implements Serializable {
}
