/*
 * Stand-in for com.blog.www.guideview.command.CommandBean (a first-run guide overlay library that
 * no registry serves): one step of the guide, the view it points at, its text, and pos, the value
 * the app's listener gets back when the step is dismissed.
 */
package com.blog.www.guideview.command;

import android.view.View;

public class CommandBean {
    public final View target;
    public final String text;
    public final int pos;

    public CommandBean(View target, String text, int pos) {
        this.target = target;
        this.text = text;
        this.pos = pos;
    }
}
