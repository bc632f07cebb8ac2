/*
 * Activity that only inflates activity_video_demo; it does no setup after init, asks for no
 * permissions and ignores permission success.
 */
package com.torrovel.activitys.useronlinecheck;

import com.allavex.BaseActivity;
import org.xutils.view.annotation.ContentView;
import com.torrovel.R;

@ContentView(R.layout.activity_video_demo)
public class VideoDemo extends BaseActivity {
    @Override
    protected void initAfter() {

    }

    @Override
    public String[] getPermissions() {
        return new String[0];
    }

    @Override
    public void requestPermissionSuccess() {

    }
}
