/*
 * Drives the grid of the user's own apps, using a draggable view holder. Long-pressing an item
 * while NavTab0Fragment reports list type 1 switches every item into delete mode. Tapping an item
 * that shows its delete icon, while still in that list type, switches delete mode off again. An
 * ordinary tap first asks the server whether the app may run. Depending on the answer, it opens
 * the app in the web view or asks the listener to reload that position. Badge counts come from a
 * per-app endpoint that is fetched lazily. The count field is used as a small state marker, so
 * that repeated binds do not send the same request twice.
 */
package com.torrovel.activitys.main.fragments.navtab0.madapter;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allavex.BaseApplication;
import com.allavex.baseinterface.IBaseActivity;
import com.beans.UserBean;
import com.framework.xutils.common.AbsCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torrovel.Applica;
import com.torrovel.R;
import com.torrovel.activitys.main.fragments.navtab0.NavTab0Fragment;
import com.torrovel.activitys.webview.BWebViewActivity;
import com.torrovel.beans.AppItem;
import com.torrovel.beans.MyAppDanBan;
import com.torrovel.configs.API;
import com.torrovel.configs.BaseAPI;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAppAdapter extends RecyclerView.Adapter<MyAppAdapter.MyViewHolder> {
    /**
     * Static, so it is shared across every adapter instance. It is written only by
     * setDeleteStatus.
     */
    public static boolean isDele = false;
    /**
     * Read by the holder's click listener. Setting it to false blocks taps from opening apps.
     */
    public boolean isClick = true;
    private List<AppItem> list = new ArrayList<>();
    private OnItemWorkListener mWorkListener;
    private Vibrator mVibrator;

    public MyAppAdapter(List<AppItem> list) {
        this.list = list;
        // Taken from the application context, and used for the short buzz when delete mode starts.
        mVibrator = (Vibrator) BaseApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void setWorkListener(OnItemWorkListener mWorkListener) {
        this.mWorkListener = mWorkListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = View.inflate(parent.getContext(), R.layout.item_myapp, null);
        MyViewHolder h = new MyViewHolder(v);
        // Gives the holder's listeners a way to call setDeleteStatus and read isClick.
        h.adapter = this;
        return h;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The position is stored as the view tag and read back on tap, then passed on to
        // reloadData if the server refuses the app.
        holder.itemView.setTag(Integer.valueOf(position));
        AppItem mv = list.get(position);
        String appImgUrl = API.BASE_URL + mv.APPHEADIMG;
        holder.item = mv;
        holder.pos = position;
        holder.mItemText.setText(mv.APPNAME);
        if (null != mv.BADGE && !mv.BADGE.equals("")) {
            if (mv.BADGECOUNT > 0) {
                holder.mDanban.setVisibility(View.VISIBLE);
                if (mv.BADGECOUNT > 99) {
                    holder.mDanban.setText("···");
                } else {
                    holder.mDanban.setText("" + mv.BADGECOUNT);
                }
            } else {
                holder.mDanban.setVisibility(View.GONE);
            }
        } else {
            holder.mDanban.setVisibility(View.GONE);
        }

        // Test items skip image loading and show the launcher icon instead.
        if (!mv.isTest) {
            ImageLoader.getInstance().displayImage(appImgUrl, holder.mItemLogo);
        } else {
            holder.mItemLogo.setImageResource(R.mipmap.ic_launcher);
        }

        if (mv.unInstan) {
            holder.myAppDel.setVisibility(View.VISIBLE);
        } else {
            holder.myAppDel.setVisibility(View.GONE);
        }
        // The long press is consumed only in list type 1. Otherwise it returns false, so the
        // system's normal long-press handling goes ahead.
        holder.itemView.setOnLongClickListener(v -> {
            if (NavTab0Fragment.getListType() == 1) {
                setDeleteStatus(true);
                mVibrator.vibrate(100);
                return true;
            }
            return false;
        });
        setDaiban(this,mv);
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Sets unInstan on every item, not just one, and redraws all rows, so every delete icon
     * appears or disappears at once.
     */
    public void setDeleteStatus(boolean delStatus) {
        isDele = delStatus;
        for (int i = 0; i < list.size(); i++) {
            list.get(i).unInstan = isDele;
        }
        notifyDataSetChanged();
    }

    /**
     * BADGECOUNT doubles as a fetch state. A value of -3 or lower means a fetch is needed, -2
     * means a request is in flight, and -1 means the last fetch gave no positive count. Only the
     * first state sends a request, so a bind during an in-flight request sends nothing. The
     * callback runs after this method returns, outside the lock.
     */
    public static synchronized void setDaiban(RecyclerView.Adapter adapter, AppItem app ){
        Log.e("this", "调用待办获取方法");
        if (null != app.BADGE && !"".equals(app.BADGE)) {
            if (app.BADGECOUNT <= -3) {
                // Marking the request as in flight before sending it keeps later binds from
                // sending it again.
                app.BADGECOUNT = -2;
                RequestParams rq = BaseAPI.getRequestParams(app.BADGE);
                Applica ap = ((Applica) BaseApplication.getInstance());
                rq.addParameter("USERID", ap.getUserId_2());
                rq.addParameter("USERTYPE", ap.getUserType());
                x.http().post(rq, new AbsCallback<String>() {
                    @Override
                    public void onFinished() {
                        // Set before the result is checked, so a failed or zero result leaves -1
                        // and is not fetched again until updateDaiban resets it.
                        app.BADGECOUNT = -1;
                         if (getIsSucces()) {
                        MyAppDanBan danBan = getJsonBean(MyAppDanBan.class);
                        if (null != danBan && danBan.result) {
                            // Only a positive count is stored and redrawn. For example, data 4
                            // sets BADGECOUNT to 4, and the rebind shows "4".
                            if (danBan.data > 0) {
                                app.BADGECOUNT = danBan.data;
                                adapter.notifyDataSetChanged();
                            }
                        }
                         }
                    }
                });

            }
        }
    }
    /**
     * Forces a fresh fetch. For example, a count of 5 becomes -3, then -2 while the request runs,
     * then 2 if the server returns 2.
     */
    public static synchronized void updateDaiban(RecyclerView.Adapter adapter, AppItem app ){
        app.BADGECOUNT=-3;
        setDaiban(adapter,app);
    }


    public class MyViewHolder extends AbstractDraggableItemViewHolder {
        RelativeLayout mContainer;
        TextView mItemText;
        ImageView mItemLogo;
        ImageView myAppDel;
        TextView mDanban;//待办信息
        MyAppAdapter adapter;
        AppItem item = null;

        /**
         * In list type 1, tapping an item that shows its delete icon leaves delete mode instead of
         * opening the app.
         */
        View.OnClickListener itemClick = v -> {
            if (NavTab0Fragment.getListType() == 1 && item != null && item.unInstan) {
                adapter.setDeleteStatus(false);
            } else {
                if (adapter.isClick) {
                    if (v.getContext() instanceof IBaseActivity) {
                        UserBean.UserInfo info = ((Applica) BaseApplication.getInstance()).getUser_2();
                        // The position comes from the tag set in onBindViewHolder.
                        checkAppCanRunning(info.userId, info.userType, item.APPID, item.APPURL, v.getContext(),(Integer)itemView.getTag());//判断是否可以运行该app
                    }
                }
            }
        };
        /**
         * Removal itself is handled by AppItem.delApp.
         */
        View.OnClickListener del = v -> AppItem.delApp(v.getContext(), item);
        int pos = -1;

        public MyViewHolder(View v) {
            super(v);
            mContainer = (RelativeLayout) v.findViewById(R.id.myAppItem);
            mItemText = (TextView) v.findViewById(R.id.myAppText);
            mItemLogo = (ImageView) v.findViewById(R.id.myAppLogo);
            myAppDel = (ImageView) v.findViewById(R.id.myAppDel);
            mDanban = (TextView) v.findViewById(R.id.myAppDaiBan);
            v.setOnClickListener(itemClick);
            myAppDel.setOnClickListener(del);

        }


        /**
         * 判断是否能进入应用
         *
         * @param userId
         * @param userType
         * @param appId
         * @param appUrl
         * @param context
         * @param position
         */
        private void checkAppCanRunning(final String userId, String userType, final String appId, final String appUrl, final Context context, final int position) {
            // The app is opened when the result is empty, when it is not valid JSON, when it has
            // no "data" key (getInt throws JSONException), or when "data" equals 1. Any other
            // value of "data" makes the listener reload that position instead.
            API.appCanRuning aapCanRuning = new API.appCanRuning(userId, userType, appId);
            aapCanRuning.sendRequestPost(new AbsCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                }

                @Override
                public void onFinished() {
                    String json = getResult();
                    if (TextUtils.isEmpty(json)) {
                        enterApp(context, appUrl, appId);
                    } else {
                        try {
                            JSONObject data = new JSONObject(json);
                            if (data.getInt("data") == 1) {
                                enterApp(context, appUrl, appId);
                            } else {
                                if (mWorkListener != null) {
                                    mWorkListener.reloadData(position);
                                }
                            }
                        } catch (JSONException e) {
                            enterApp(context, appUrl, appId);
                        }
                    }
                }
            });
        }

        /**
         * Starts the web view directly through context.startActivity, not through
         * IBaseActivity.toActivity.
         */
        private void enterApp(Context context, String appUrl, String appId) {
            Intent it = new Intent(context, BWebViewActivity.class);
            it.putExtra("url", appUrl);
            it.putExtra("appid", appId);
            context.startActivity(it);
        }
    }

    /**
     * Called when the server says the app cannot run. It receives the tapped item's adapter
     * position.
     */
    public interface OnItemWorkListener {
        void reloadData(int position);
    }
}
