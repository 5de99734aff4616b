/*
 * Draws a single native banner from an inflated layout: a title, a description, a main image, an
 * ad flag and a close button. NativeBanner creates one per ad, calls setContent, setImage and
 * setAdFlag, then attachTo and setOnCloseBtnClickListener. Images load asynchronously through
 * SimpleImageUtil, and results are applied through post on the view's message queue. Each loaded
 * image gets a width that keeps the bitmap's aspect ratio at the layout's fixed height.
 */
package cn.ralvidor.ejoya.main.ad.banner;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralvidor.ejoya.main.R;
import cn.normero.library.stat.log.NGLog;
import cn.normero.library.util.SimpleImageUtil;

public class NativeBannerView extends FrameLayout {
    private final static NGLog LOGGER = NGLog.createNGLog(NativeBannerView.class.getName());
    /**
     * Looked up once in buildLayout; every constructor calls init, so the setters can rely on
     * them.
     */
    private ImageView mIvIcon, mIvAdFlag, mIvClose;
    private TextView mTvTitle, mTvDesc;

    public NativeBannerView(Context context) {
        super(context);
        init();
    }

    public NativeBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NativeBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public NativeBannerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        buildLayout();
    }

    private void buildLayout() {
        // Inflating with this as the parent makes the layout's views direct children of this
        // FrameLayout.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_template_banner, this);
        setBackgroundColor(getResources().getColor(android.R.color.background_light));
        mIvIcon = $(R.id.iv_icon);
        mTvTitle = $(R.id.tv_title);
        mTvDesc = $(R.id.tv_desc);
        mIvAdFlag = $(R.id.iv_ad_flag);
        mIvClose = $(R.id.iv_close);
    }

    /**
     * Unchecked cast whose type comes from the assignment target; a mismatched id fails with
     * ClassCastException at the assignment.
     */
    protected <T> T $(int id) {
        return (T) super.findViewById(id);
    }

    /**
     * A null root is ignored. Both root and this view are forced visible, then the banner is added
     * at full width and content height.
     */
    public void attachTo(ViewGroup root) {
        if (root == null) {
            return;
        }
        // A view can have only one parent, so it is detached from its current parent before being
        // added to root.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        root.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
        root.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * With both texts present, both show and the title is 14dp and left-aligned. With only one
     * present, the other is hidden and a lone title grows to 16dp. With both empty, visibility is
     * left as it was. The title is centered in every case except both.
     */
    public void setContent(String title, String des) {
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(des)) {
            mTvTitle.setText(title);
            mTvDesc.setText(des);
            mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            mTvTitle.setGravity(Gravity.LEFT);
            mTvTitle.setVisibility(View.VISIBLE);
            mTvDesc.setVisibility(View.VISIBLE);
        } else {
            if (!TextUtils.isEmpty(title)) {
                mTvTitle.setText(title);
                mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                mTvTitle.setVisibility(View.VISIBLE);
                mTvDesc.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(des)) {
                mTvDesc.setText(des);
                mTvDesc.setVisibility(View.VISIBLE);
                mTvTitle.setVisibility(View.GONE);
            }
            mTvTitle.setGravity(Gravity.CENTER);
        }
    }

    /**
     * Loads from the network. On success the width becomes height × aspect ratio, so with
     * lp.height 120 and a 200×100 bitmap, ratio 2.0 gives width 240. On failure the image is
     * cleared and made INVISIBLE, so it keeps its space.
     */
    public void setImage(String iconUrl) {
        SimpleImageUtil.loadBitmapFromNet(iconUrl, new SimpleImageUtil.ImageCallback() {
            @Override
            public void onSuccess(final Bitmap bitmap) {
                NativeBannerView.this.post(new Runnable() {
                    @Override
                    public void run() {
                        mIvIcon.setVisibility(VISIBLE);
                        //根据图标的宽高比例计算宽度,避免变形
                        float ratio = bitmap.getWidth() * 1.0f / bitmap.getHeight();
                        ViewGroup.LayoutParams lp = mIvIcon.getLayoutParams();
                        lp.width = (int) (lp.height * ratio);
                        mIvIcon.setLayoutParams(lp);
                        mIvIcon.setImageBitmap(bitmap);
                    }
                });
            }

            @Override
            public void onFail() {
                NativeBannerView.this.post(new Runnable() {
                    @Override
                    public void run() {
                        mIvIcon.setImageBitmap(null);
                        mIvIcon.setVisibility(INVISIBLE);
                    }
                });
            }
        });
    }

    /**
     * Uses loadBitmap rather than loadBitmapFromNet and scales the flag the same way setImage
     * does.
     */
    public void setAdFlag(String adFlagUrl) {
        SimpleImageUtil.loadBitmap(adFlagUrl, new SimpleImageUtil.ImageCallback() {
            @Override
            public void onSuccess(final Bitmap bitmap) {
                NativeBannerView.this.post(new Runnable() {
                    @Override
                    public void run() {
                        mIvAdFlag.setVisibility(VISIBLE);
                        //根据图标的宽高比例计算宽度,避免变形
                        float ratio = bitmap.getWidth() * 1.0f / bitmap.getHeight();
                        ViewGroup.LayoutParams lp = mIvAdFlag.getLayoutParams();
                        lp.width = (int) (lp.height * ratio);
                        mIvAdFlag.setLayoutParams(lp);
                        mIvAdFlag.setImageBitmap(bitmap);
                    }
                });
            }

            @Override
            public void onFail() {
                // On failure a bundled logo is decoded before posting, on the callback's thread.
                // Throwable also catches decoding errors such as OutOfMemoryError, and a null
                // result hides the flag.
                Bitmap bitmap = null;
                try {
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ad_logo_gdt);
                } catch (Throwable e) {
                    LOGGER.e(e);
                }
                final Bitmap finalBitmap = bitmap;
                NativeBannerView.this.post(new Runnable() {
                    @Override
                    public void run() {
                        if (finalBitmap != null) {
                            mIvAdFlag.setVisibility(VISIBLE);
                            //根据图标的宽高比例计算宽度,避免变形
                            float ratio = finalBitmap.getWidth() * 1.0f / finalBitmap.getHeight();
                            ViewGroup.LayoutParams lp = mIvAdFlag.getLayoutParams();
                            lp.width = (int) (lp.height * ratio);
                            mIvAdFlag.setLayoutParams(lp);
                            mIvAdFlag.setImageBitmap(finalBitmap);
                        } else {
                            mIvAdFlag.setImageBitmap(null);
                            mIvAdFlag.setVisibility(INVISIBLE);
                        }
                    }
                });
            }
        });
    }

    /**
     * NativeBanner passes a listener that calls the banner controller's closeAd.
     */
    public void setOnCloseBtnClickListener(OnClickListener listener) {
        mIvClose.setOnClickListener(listener);
    }
}
