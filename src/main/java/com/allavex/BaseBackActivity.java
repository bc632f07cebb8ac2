package com.allavex;

/**
 * A screen that the back key and finish(true) close.
 */
public abstract class BaseBackActivity extends BaseActivity {

    @Override
    public void onBackPressed() {
        finish(true);
    }
}
