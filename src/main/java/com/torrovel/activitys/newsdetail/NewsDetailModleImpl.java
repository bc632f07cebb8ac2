package com.torrovel.activitys.newsdetail;

import com.torrovel.sbase.BaseAbsModel;

/**
 * The detail screen's model: its news arrives with the intent, so it requests nothing.
 */
public class NewsDetailModleImpl extends BaseAbsModel {
}
