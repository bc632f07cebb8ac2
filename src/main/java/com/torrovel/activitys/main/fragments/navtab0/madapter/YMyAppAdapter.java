/*
 * Shows the user's app entries in a RecyclerView that can be reordered by drag and drop and
 * switched into a per-item delete mode. Each row is built from the provider's AppItem list, with
 * an icon, a name, a badge count and a delete icon shown when the item's unInstan flag is set. As
 * a drag starts, every delete flag is cleared, the dragged item is flagged and the device
 * vibrates. After each move, ORDERPOS is renumbered to match list order. A tap either ends delete
 * mode and hands the list to AppItem.moveFinish, or opens the item's URL in BWebViewActivity. The
 * static isToActivity flag allows only one launch until it is set back to true.
 */
package com.torrovel.activitys.main.fragments.navtab0.madapter;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allavex.BaseApplication;
import com.allavex.baseinterface.IBaseActivity;
import com.common.data.AbstractDataProvider;
import com.common.data.DataProvider;
import com.common.utils.DrawableUtils;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemConstants;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torrovel.Applica;
import com.torrovel.R;
import com.torrovel.activitys.webview.BWebViewActivity;
import com.torrovel.beans.AppItem;
import com.torrovel.configs.API;

import java.util.List;

public class YMyAppAdapter extends RecyclerView.Adapter<YMyAppAdapter.MyViewHolder>
        implements DraggableItemAdapter<YMyAppAdapter.MyViewHolder> {
    /**
     * Static, so it is shared by every adapter instance; it is cleared just before a launch and
     * only setIsToActivity(true) allows the next one.
     */
    private static boolean isToActivity = true;
    /**
     * Set true when a drag may start and false once a drag begins, so releasing a dragged item is
     * not treated as a tap.
     */
    public boolean isClick = true;
    // NOTE: Make accessible with short name
    private interface Draggable extends DraggableItemConstants {
    }

    /**
     * Must be a YMyAppProvider whose adapter is this one, because moves, delete flags and clicks
     * cast it and setDelete notifies that adapter.
     */
    private AbstractDataProvider mProvider;
    private Vibrator mVibrator;

    public YMyAppAdapter(AbstractDataProvider mProvider) {
        this.mProvider = mProvider;
        // IDs come from the provider's Data wrapper through getItemId; the drag-and-drop manager
        // uses stable IDs to follow the moving row.
        setHasStableIds(true);
        mVibrator = (Vibrator) BaseApplication.getInstance().getSystemService(Service.VIBRATOR_SERVICE);
    }

    public AbstractDataProvider getmProvider() {
        return mProvider;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = View.inflate(parent.getContext(),R.layout.item_myapp, null);
        MyViewHolder h = new MyViewHolder(v);
        // The holder keeps this adapter so its click listeners can read isClick and the delete
        // flags.
        h.adapter = this;
        return h;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final AbstractDataProvider.Data item = mProvider.getItem(position);

        final AppItem mv = (AppItem) item.getData();
        // The item only holds a relative image path; API.BASE_URL is prefixed to it.
        String appImgUrl = API.BASE_URL+mv.APPHEADIMG;
        holder.item = mv;
        holder.mItemText.setText(mv.APPNAME);
        ImageLoader.getInstance().displayImage(appImgUrl,holder.mItemLogo);
        if(mv.unInstan){
            holder.myAppDel.setVisibility(View.VISIBLE);
        }else{
            holder.myAppDel.setVisibility(View.GONE);
        }

        // set background resource (target view ID: container)
        final int dragState = holder.getDragStateFlags();

        // Backgrounds change only when the drag flags were updated; otherwise a recycled holder
        // keeps the background it already had.
        if (((dragState & Draggable.STATE_FLAG_IS_UPDATED) != 0)) {
            int bgResId;

            // ACTIVE marks the row being dragged itself, while DRAGGING marks the other rows while
            // any drag is in progress.
            if ((dragState & Draggable.STATE_FLAG_IS_ACTIVE) != 0) {
                bgResId = R.drawable.bg_item_dragging_active_state;

                // clear the foreground drawable state of the dragging item
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
                    DrawableUtils.clearState(holder.mContainer.getForeground());
                }
            } else if ((dragState & Draggable.STATE_FLAG_DRAGGING) != 0) {
                bgResId = R.drawable.bg_item_dragging_state;
            } else {
                bgResId = R.drawable.bg_item_normal_state;
            }

            holder.mContainer.setBackgroundResource(bgResId);
        }

        // A badge shows only when BADGE is non-empty and the count is positive, e.g. 7 shows "7",
        // 120 shows "···", and 0 hides it.
        if(mv.BADGE!=null&&!mv.BADGE.equals("")) {
            if (mv.BADGECOUNT > 0) {
                holder.mDaiBan.setVisibility(View.VISIBLE);
                if (mv.BADGECOUNT > 99)
                    holder.mDaiBan.setText("···");
                else
                    holder.mDaiBan.setText(mv.BADGECOUNT+"");
            } else {
                holder.mDaiBan.setVisibility(View.GONE);
            }
        }else {
            holder.mDaiBan.setVisibility(View.GONE);
        }
        MyAppAdapter.setDaiban(this,mv);
    }

    @Override
    public long getItemId(int position) {
        return mProvider.getItem(position).getId();
    }

    @Override
    public int getItemViewType(int position) {
        return mProvider.getItem(position).getViewType();
    }

    @Override
    public int getItemCount() {
        return mProvider.getCount();
    }

    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        if (fromPosition != toPosition) {
            // The default mode shifts the items between the two positions; any other mode swaps just the two
            // and redraws everything.
            if (mItemMoveMode == RecyclerViewDragDropManager.ITEM_MOVE_MODE_DEFAULT) {
                mProvider.moveItem(fromPosition, toPosition);
                notifyItemMoved(fromPosition, toPosition);
            } else {
                mProvider.swapItem(fromPosition, toPosition);
                notifyDataSetChanged();
            }
            // Rewrites ORDERPOS from list position after each move, e.g. after the list becomes
            // [B, C, A], their ORDERPOS values are 0, 1, 2.
            List<AppItem> list = ((YMyAppProvider) mProvider).getmData();
            for(int i =0;i<list.size();i++){
                AppItem ap = list.get(i);
                ap.ORDERPOS = i;
            }
        }
    }

    /**
     * Defaults to shifting mode; the setter returns this so it can be chained.
     */
    private int mItemMoveMode = RecyclerViewDragDropManager.ITEM_MOVE_MODE_DEFAULT;


    public YMyAppAdapter setmItemMoveMode(int mItemMoveMode) {
        this.mItemMoveMode = mItemMoveMode;
        return this;
    }

    @Override
    public boolean onCheckCanStartDrag(MyViewHolder holder, int position, int x, int y) {

        // Every drag request is accepted wherever the touch lands. isClick is reset so that a tap
        // without a drag still counts.
        isClick = true;
        return true;
    }

    @Override
    public ItemDraggableRange onGetItemDraggableRange(MyViewHolder holder, int position) {

        // Only one item stays in delete mode: all flags are cleared first, then the item that
        // started the drag is flagged.
        if(checkUninstan()) {
            clsUninstan();
        }

        if (mProvider instanceof YMyAppProvider) {
            ((YMyAppProvider) mProvider).setDelete( position,true);
        }
        isClick = false;
        mVibrator.vibrate(50);
        // no drag-sortable range specified
        return null;
    }

    @Override
    public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
        return true;
    }

    // advrecyclerview 0.11 reports the start and end of a drag: rebinding shows the drag state backgrounds
    @Override
    public void onItemDragStarted(int position) {
        notifyDataSetChanged();
    }

    @Override
    public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
        notifyDataSetChanged();
    }

    public static class MyViewHolder extends AbstractDraggableItemViewHolder {

        YMyAppAdapter adapter;

        RelativeLayout mContainer;
        TextView mItemText;
        ImageView mItemLogo;
        TextView mDaiBan;
        ImageView myAppDel;
        /**
         * Set on each bind; the listeners read it at click time, so it always refers to the row
         * currently shown.
         */
        AppItem item = null;
        public MyViewHolder(View v) {
            super(v);
            mContainer = (RelativeLayout) v.findViewById(R.id.myAppItem);
            mItemText = (TextView) v.findViewById(R.id.myAppText);
            mItemLogo = (ImageView) v.findViewById(R.id.myAppLogo);
            mDaiBan = (TextView)v.findViewById(R.id.myAppDaiBan);
            myAppDel = (ImageView) v.findViewById(R.id.myAppDel);
            // The listener fields are instance initializers, which run before this constructor
            // body, so they are already set here.
            v.setOnClickListener(itemClick);
            myAppDel.setOnClickListener(itemDelClick);
        }

        View.OnClickListener itemDelClick = view -> {

            // When getUser_2() is null, delete mode is cleared first; delApp runs in either case.
            if(((Applica)Applica.getInstance()).getUser_2()==null){
                adapter.clsUninstan();
            }
            AppItem.delApp(view.getContext(),item);
        };

        View.OnClickListener itemClick = view -> {
            if (adapter.isClick) {
                // While any item is flagged, a tap only leaves delete mode and passes the list,
                // with its renumbered ORDERPOS, to moveFinish.
                if(adapter.checkUninstan()){
                    adapter.clsUninstan();
                    AppItem.moveFinish((IBaseActivity)view.getContext(), ((YMyAppProvider)adapter.getmProvider()).getmData());
                }else if(getIsToActivity()) {
                    // Opens the web view only from an IBaseActivity, passing the item's URL and
                    // app ID as the "url" and "appid" extras with request code 0.
                    if (view.getContext() instanceof IBaseActivity) {
                        setIsToActivity(false);
                        IBaseActivity iba = (IBaseActivity) view.getContext();
                        Intent it = new Intent(view.getContext(),BWebViewActivity.class);
                        it.putExtra("url",item.APPURL);
                        it.putExtra("appid",item.APPID);
                        iba.toActivity(it,0);
                    }
                }
            }
        };
    }

    /**
     * Returns true at the first flagged item, or false for an empty list.
     */
    public boolean checkUninstan(){
        boolean isb = false;
        List<AppItem> ls = ((DataProvider)mProvider).getmData();
        for(int i = 0 ;i<ls.size();i++){
            AppItem pi = ls.get(i);
            if(pi.unInstan){
                isb = true;
                break;
            }
        }
        return isb;
    }
    /**
     * Throws if pos is outside the list.
     */
    public boolean checkUninstan(int pos){
        List<AppItem> ls = ((DataProvider)mProvider).getmData();
        return ls.get(pos).unInstan;
    }
    /**
     * Each flagged item is unflagged through setDelete, which also refreshes that row.
     */
    public void clsUninstan() {
        List<AppItem> ls = ((DataProvider)mProvider).getmData();
        for(int i = 0 ;i<ls.size();i++){
            AppItem pi = ls.get(i);
            if(pi.unInstan){
                ((YMyAppProvider)mProvider).setDelete( i,false);
            }
        }
    }

    public synchronized static void setIsToActivity(boolean isToActivity) {
        YMyAppAdapter.isToActivity = isToActivity;
    }

    public synchronized static boolean getIsToActivity() {
        return isToActivity;
    }
}
