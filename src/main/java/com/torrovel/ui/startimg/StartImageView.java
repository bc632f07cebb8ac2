/*
 * Draws a splash transition in three phases before opening YMainActivity. The first draw waits 50
 * ms on the app handler. Then startBg runs an 800 ms animator that grows the splash bitmap from
 * the view's center to screen size, while it widens the source rectangle from the image center to
 * the whole image. 2000 ms after that ends, toAnim sets isBgFinish, grows a white circle from the
 * center over 500 ms and then starts YMainActivity. Animator callbacks drive each phase through
 * invalidate; with isStartNZDH false the view draws as a plain ImageView.
 */
package com.torrovel.ui.startimg;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.allavex.BaseActivity;
import com.allavex.BaseApplication;
import com.torrovel.R;
import com.torrovel.activitys.main.YMainActivity;
import com.utils.ScreenUtils;

/**
 * 功能:启动页过渡动画
 */
@SuppressLint("AppCompatCustomView")
public class StartImageView extends ImageView {
    public StartImageView(Context context) {
        super(context);
        init();
    }

    public StartImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StartImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public StartImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * 功能:是否开启扭转动画
     *
     * @param startNZDH
     * @return
     */
    public StartImageView setStartNZDH(boolean startNZDH) {
        // Must be set before the first onDraw. With false, every draw goes to the plain ImageView
        // path and this view never starts the transition to the main screen.
        isStartNZDH = startNZDH;
        return this;
    }
    //是否开启扭转动画
    boolean isStartNZDH = true;

    Bitmap srcimg = null;//<--背景图片
    Rect imgRec;
    Rect srennRec;

    Bitmap initImg = null;    //初始化图片
    int initImgWid = 0;
    int initImgHei = 0;
    int srcimgWid = 0;
    int srcimgHei = 0;

    /**
     * Set true by startBg, so later draws stop posting startBg and move on to the background
     * phase.
     */
    boolean initLogoCanvas = false;
    /**
     * Decodes both bitmaps and reads the screen size once per construction; all later rectangle
     * math uses these cached sizes.
     */
    private void init() {
        initImg = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        srcimg = BitmapFactory.decodeResource(getResources(), R.mipmap.splash);
        initImgWid = initImg.getWidth();
        initImgHei = initImg.getHeight();
        srcimgWid = srcimg.getWidth();
        srcimgHei = srcimg.getHeight();
        screenWid = ScreenUtils.getScreenWidth(getContext());
        screenHei = ScreenUtils.getScreenHeight(getContext());

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);
    }

    /**
     * Scaling animator, kept so a repeated startBg can cancel it.
     */
    ValueAnimator va = null;
    ValueAnimator zcdh = null; //转场动画

    boolean isBgFinish = false;
    /**
     * Circle radius in pixels, moved by zcdh from 0 up to half the screen diagonal.
     */
    int toAnimReus = 0;
    int screenWid = 0;
    int screenHei = 0;

    Paint mPaint = null;

    /**
     * 功能:刷新动画
     *
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if(!isStartNZDH){
            super.onDraw(canvas);
        }else{
            // Until startBg runs, every draw posts another delayed startBg; each one cancels the
            // animator before it, so the last to run wins.
            if(!initLogoCanvas){
                canvasLogo(canvas);
            }else if(!isBgFinish){
                canvasBg(canvas);
            }else{
                // Final phase: the full splash stays under a white circle of radius toAnimReus
                // centered in the view.
                canvas.save();
                canvas.translate(getWidth()/2,getHeight()/2);
                canvas.drawBitmap(srcimg,imgRec,srennRec,null);
                canvas.drawCircle(0,0,toAnimReus ,mPaint);
                canvas.restore();
            }
        }
    }


    /**
     * 功能:画logo
     *
     * @param canvas
     */
    private void canvasLogo(Canvas canvas){
        BaseApplication.getInstance().handler.postDelayed(() -> {
            startBg(canvas);
        },50);
    }

    /**
     * Draws the imgRec region of srcimg into srennRec; both rectangles are relative to the view
     * center because of the translate.
     */
    private void canvasBg(Canvas can){
        can.save();

        can.translate(getWidth()/2,getHeight()/2);
        can.drawBitmap(srcimg,imgRec,srennRec,mPaint);

        can.restore();
    }

    private void startBg(Canvas can){
        if(va != null){
            // Cancelling also ends an animator; without its listeners that end schedules nothing.
            va.removeAllListeners();
            va.cancel();
        }
        // maxSize is the larger screen side. It only sets the animated range, since each step
        // divides by it to get back a 0 to 1 fraction.
        int maxSize = 0;
        if(screenWid > screenHei){
            maxSize = screenWid;
        }else{
            maxSize = screenHei;
        }
        va = ValueAnimator.ofFloat(0,maxSize).setDuration(800);
        int finalMaxSize = maxSize;
        va.addUpdateListener(animator -> {
            float curV = (float)animator.getAnimatedValue();
            float bfb = curV / finalMaxSize;
            // For a 1080x1920 screen at fraction 0.5, top=-480, left=-270, right=270 and
            // bottom=480: a centered rectangle half the screen size.
            int top = (int) ((screenHei / 2  * -1) * bfb);
            int left = (int) ((screenWid / 2  * -1) * bfb);
            int right = (int) ((screenWid / 2  ) * bfb);
            int buttom = (int) ((screenHei / 2 ) * bfb);
            srennRec = new Rect(left , top ,
                    right , buttom );
            // The source rectangle grows from the image center: for a 720-wide image at fraction
            // 0.5, left=180 and right=540.
            top = (int) (srcimgHei / 2 - srcimgHei / 2 * bfb);
            left = (int) (srcimgWid / 2 - srcimgWid / 2 * bfb);
            right = (int) (srcimgWid / 2 + srcimgWid / 2 * bfb);
            buttom =  (int) (srcimgHei / 2 + srcimgHei / 2 * bfb);

            imgRec = new Rect( left, top ,
                    right,buttom);
            invalidate();
        });
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Holds the fully shown splash for 2000 ms before the circle transition.
                BaseApplication.getInstance().handler.postDelayed(()-> {
                    toAnim();
                }, 2000);
            }
        });
        va.start();

        // Set after start so the next draw already uses canvasBg.
        initLogoCanvas = true;
    }

    private void toAnim(){
        isBgFinish = true;
        // Half the screen diagonal reaches the corners from the center: for 1080x1920,
        // sqrt(960²+540²) ≈ 1101.
        int value =(int) Math.sqrt( Math.pow(screenHei/2,2)  + Math.pow(screenWid/2,2));
        zcdh = ValueAnimator.ofInt(0, value).setDuration(500);
        zcdh.addUpdateListener(animator -> {
            toAnimReus = (Integer) animator.getAnimatedValue();
            invalidate();    //在动画过程中刷新
        });
        // The context must be a BaseActivity; YMainActivity opens with no transition animation.
        zcdh.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ((BaseActivity)getContext()).toActivity(YMainActivity.class,1);
                ((BaseActivity)getContext()).overridePendingTransition(0,0);
            }
        });
        zcdh.start();
    }


}
