package com.torrovel.activitys.main.fragments.navtab1.newsfragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView as X5;
