/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.torrovel.activitys.main.fragments.navtab0.bean;

public class TuijianTag {
}
