package com.torrovel.activitys.main;

import com.blog.www.guideview.command.CommandBean;

import java.util.List;

/**
 * A main-screen tab that adds its own steps to the first-run guide.
 */
public interface IPrompt {
    void prompt(List<CommandBean> initMsg);
}
