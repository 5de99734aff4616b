/*
 * Builds, inspects and decodes Android drawables: state-list drawables assembled from drawables or
 * colors, bitmaps decoded from assets, files, streams and Base64 text, and drawables rendered into
 * bitmaps. The loaders catch failures, print them and return null, and close their stream in a
 * finally block. getAssetDrawable with a density scales the image from the given source dpi to the
 * display dpi, runs only when UIHandler.nowOn() is true, and writes decode padding into one static
 * Rect. The fetch methods work only on a StateListDrawable with no callback attached. They change
 * which child it shows by index, relying on the entry order used by composeStateDrawable.
 */
package cn.ralvidor.gamesdk.utils.display;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;

import cn.ralvidor.ejoya.webview.util.DisplayUtil;
import cn.ralvidor.gamesdk.utils.Looper.UIHandler;
import cn.ralvidor.gamesdk.utils.base.AppContextHelper;
import cn.ralvidor.gamesdk.utils.base.Check;
import cn.ralvidor.gamesdk.utils.reflect.ReflectionUtils;
import cn.ralvidor.gamesdk.utils.security.Base64;
import cn.ralvidor.gamesdk.utils.security.Base64DecoderException;
import cn.ralvidor.gamesdk.utils.stream.StreamUtil;
import cn.ralvidor.gamesdk.utils.text.StringUtil;
import cn.ralvidor.gamesdk.utils.ui.ColorUtil;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;

public class DrawableUtil {

    /**
     * Receives the decode padding in getAssetDrawable and is never read back. It is overwritten on
     * every call, and that method only gets this far when UIHandler.nowOn() is true.
     */
    private static final Rect sTempOutPad = new Rect();

    /**
     * Default source density for asset images. On a 480 dpi display a 100 px asset decodes to 150
     * px (480 / 320 = 1.5).
     */
    private static final int IMAGE_DENSITY_DPI = 320;
    public static final String ROUND_SHAPE = "roundShape";


    /**
     * Renders the drawable at its intrinsic size. It uses ARGB_8888 unless the opacity is OPAQUE,
     * in which case RGB_565 without alpha is used. A drawable with no intrinsic size reports -1,
     * and Bitmap.createBitmap rejects that.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable
                .getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config
                .ARGB_8888
                : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Without bounds, draw would paint nothing into the canvas. The drawable keeps these
        // bounds after the call.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }


    /**
     * For a StateListDrawable only the child currently shown is tested, so a nine-patch used only
     * in another state gives false.
     */
    public static boolean isNinePatch(Drawable drawable) {
        if (drawable instanceof StateListDrawable) {
            StateListDrawable stateListDrawable = (StateListDrawable) drawable;
            Drawable current = stateListDrawable.getCurrent();
            if (current instanceof NinePatchDrawable) {
                return true;
            }
        } else {
            if (drawable instanceof NinePatchDrawable) {
                return true;
            }
        }
        return false;
    }

    public static Drawable composeStateDrawable(Drawable normal, Drawable highLight) {
        return composeStateDrawable(normal, highLight, normal);
    }

    /**
     * StateListDrawable uses the first entry that matches, in the order added, so selected and
     * pressed beat enabled. An enabled view at rest shows normal and a disabled one shows disable.
     * The two-argument overload passes normal as disable.
     */
    public static Drawable composeStateDrawable(Drawable normal, Drawable highLight, Drawable disable) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_selected}, highLight);
        drawable.addState(new int[]{android.R.attr.state_pressed}, highLight);
        drawable.addState(new int[]{android.R.attr.state_enabled}, normal);
        drawable.addState(new int[]{-android.R.attr.state_enabled}, disable);
        return drawable;
    }

    @SuppressLint("NewApi")
    public static boolean hasCallback(Drawable drawableContainer) {
        boolean hasCallback = false;

        // Before Honeycomb the private mCallback field is read by reflection. If the field can't
        // be found, the method reports no callback.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            final Field mCallback = ReflectionUtils.getField(drawableContainer, "mCallback");
            if (mCallback == null) {
                Check.d(false, "从Drawable获取mCallback失败");
                return false;
            }
            Object obj = ReflectionUtils.getFieldValue(drawableContainer, mCallback);
            if (obj != null) {
                hasCallback = true;
            }
        } else {
            Drawable.Callback callback = drawableContainer.getCallback();
            if (callback != null) {
                hasCallback = true;
            }
        }
        return hasCallback;
    }

    /**
     * 返回normal状态下的drawable
     * <p/>
     * 这个method会通过java反射改变原先StateListDrawable的状态，使用时请谨慎
     *
     * @param drawableContainer 必须是没有绑定到View的, 反射会失败
     */
    public static Drawable fetchNormalDrawable(StateListDrawable drawableContainer) {
        // A drawable bound to a View is refused, because selecting a child below would change what
        // that View draws.
        if (hasCallback(drawableContainer)) {
            Check.d(false, "drawableContainer必须是没有绑定到View的.");
            return null;
        }
        // The state count is read reflectively. A result that is not an Integer leaves count at 0,
        // which selects index 0.
        Object result = ReflectionUtils.invoke(drawableContainer, "getStateCount");
        Integer count = 0;
        if (result instanceof Integer) {
            count = (Integer) result;
        }
        int index = 0;
        // The index is picked by count: 3 or more gives 2, 2 gives 1, and 0 or 1 gives 0. With the
        // four entries from composeStateDrawable (selected, pressed, enabled, disabled), index 2
        // is the enabled normal drawable.
        if (count != null) {
            if (count >= 3) {
                index = 2;
            } else if (count > 1) {
                index = 1;
            }
        }
        // This changes the container's current child, and that change stays for anyone who draws
        // it later.
        drawableContainer.selectDrawable(index);
        return drawableContainer.getCurrent();
    }

    /**
     * 返回highLight状态下的drawable
     * <p/>
     * 这个method会通过java反射改变原先StateListDrawable的状态，使用时请谨慎
     *
     * @param drawableContainer 必须是没有绑定到View的, 反射会失败
     */
    public static Drawable fetchHighLightDrawable(StateListDrawable drawableContainer) {
        if (hasCallback(drawableContainer)) {
            Check.d(false, "drawableContainer必须是没有绑定到View的.");
            return null;
        }
        Object result = ReflectionUtils.invoke(drawableContainer, "getStateCount");
        // Index 0 is the first state added. In composeStateDrawable's layout that is the selected
        // (highlight) drawable.
        Integer count = (Integer) result;
        if (count != null && count != 0) {
            int index = 0;
            drawableContainer.selectDrawable(index);
            return drawableContainer.getCurrent();
        } else {
            Check.d(false, "不是有效的StateListDrawable.");
            return null;
        }


    }

    /**
     * Returns null for a null stream or on any failure. A stream that does not decode gives a null
     * bitmap, and the resulting exception is caught. The stream is closed on every path.
     */
    public static Drawable getDrawable(Context context, InputStream inputStream) {
        Drawable drawable = null;
        if (inputStream != null) {
            try {
                final Rect padding = new Rect();
                // The padding Rect receives the nine-patch padding, which is passed on to
                // NinePatchDrawable with the chunk.
                final Bitmap bitmap = BitmapFactory.decodeStream(inputStream, padding, null);
                byte[] chunk = bitmap.getNinePatchChunk();
                if (chunk == null) {// not a 9-patch, a bitmap drawable
                    drawable = new BitmapDrawable(bitmap);
                } else {
                    drawable = new NinePatchDrawable(context.getResources(), bitmap, chunk, padding,
                            null);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                StreamUtil.close(inputStream);
            }
        }
        return drawable;
    }

    /**
     * Both gradient colors are the same, so the fill is solid. The radius 8 and stroke 1 are raw
     * pixels, not scaled by density.
     */
    public static Drawable createRoundDrawable(int color, int outColor) {
        GradientDrawable bg = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{color, color});
        bg.setCornerRadius(8);
        bg.setStroke(1, outColor);
        return bg;
    }

    public static Drawable getAssetDrawable(AssetManager assetsManager, String drawableName) {
        return getAssetDrawable(assetsManager, drawableName, IMAGE_DENSITY_DPI);
    }

    /**
     * inDensity and inTargetDensity make the decoder scale the bitmap. For example, a 100 px wide
     * image at 320 source dpi on a 240 dpi display decodes to 75 px.
     */
    public static Drawable getAssetDrawable(AssetManager assetsManager, String drawableName, int inDensityDpi) {
        if (!UIHandler.nowOn()) {
            Check.d(false, "You must call getAssetDrawable on UI thread.");
            return null;
        }
        if (assetsManager == null || StringUtil.isEmpty(drawableName) || inDensityDpi <= 0) {
            Check.d(false, "Invalid params");
            return null;
        }

        InputStream is = null;
        try {
            is = assetsManager.open(drawableName);
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inDensity = inDensityDpi;
            options.inTargetDensity = DisplayUtil.getDensityDpi();
            final Bitmap bitmap = BitmapFactory.decodeStream(is, sTempOutPad, options);
            // Passing resources gives the drawable the display density, so it is not scaled a
            // second time when drawn.
            return new BitmapDrawable(AppContextHelper.resources(), bitmap);
        } catch (Throwable e) {
            e.printStackTrace();
            Check.d(e);
        } finally {
            StreamUtil.close(is);
        }

        return null;
    }

    /**
     * 谨慎使用, 最好用{@link #getAssetDrawable(android.content.res.AssetManager, String)}
     */
    public static BitmapDrawable getAssetDrawable(Context context, String name) {
        // Unlike the AssetManager overload, this decodes without the source and target density
        // options and with no UI-thread check.
        InputStream in = null;
        try {
            in = context.getAssets().open(name);
            return new BitmapDrawable(in);
        } catch (Throwable localThrowable) {
            localThrowable.printStackTrace();
            Check.d(localThrowable);
        } finally {
            StreamUtil.close(in);
        }
        return null;
    }

    /**
     * 最好用{@link #getAssetDrawable(android.content.res.AssetManager, String)}
     */
    public static Drawable getFileDrawable(String fileName) {
        InputStream in = null;
        try {
            in = new FileInputStream(fileName);
            return new BitmapDrawable(in);
        } catch (Throwable localThrowable) {
            localThrowable.printStackTrace();
            Check.d(localThrowable);
        } finally {
            StreamUtil.close(in);
        }
        return null;
    }

    public static Bitmap getAssetBitmap(Context context, String imageName) {
        if (imageName == null) {
            return null;
        }
        Drawable d = getAssetDrawable(context, imageName);
        if (d != null) {
            // The cast holds because the Context overload of getAssetDrawable returns a
            // BitmapDrawable.
            return ((BitmapDrawable) d).getBitmap();
        }
        return null;
    }


    public static ColorStateList getColorList(int normalColor, int pressedColor) {
        final int[][] states = new int[2][];
        // ColorStateList takes the first matching state set. Pressed is listed first, and the
        // empty set matches any state as the fallback.
        states[0] = new int[]{android.R.attr.state_pressed};
        states[1] = new int[0];

        final int colors[] = new int[2];
        colors[0] = pressedColor;
        colors[1] = normalColor;

        return new ColorStateList(states, colors);
    }

    public static ColorStateList getColorList(String normalColor, String pressedColor) {
        final int[][] states = new int[2][];
        states[0] = new int[]{android.R.attr.state_pressed};
        states[1] = new int[0];

        final int colors[] = new int[2];
        // Color strings go through ColorUtil.parseColor before being placed in the list.
        colors[0] = ColorUtil.parseColor(pressedColor);
        colors[1] = ColorUtil.parseColor(normalColor);

        return new ColorStateList(states, colors);
    }

    public static Bitmap bitmapFromAssets(Context context, String name, Rect padding) {
        InputStream input = null;
        Bitmap b = null;
        try {
            input = context.getAssets().open(name);
            b = bitmapFromInputStream(input, padding);
        } catch (Throwable e) {
            e.printStackTrace();
            // On failure the asset name goes to Check.d and the method returns null. The stream is
            // still closed.
            Check.d(false, name);
        } finally {
            StreamUtil.close(input);
        }
        return b;
    }

    public static Bitmap bitmapFromInputStream(InputStream is, Rect padding) {
        if (is == null) {
            return null;
        }
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = false;
        // Requests purgeable pixel memory that can be shared with the input, then checks the
        // platform version.
        options.inPurgeable = true;
        options.inInputShareable = true;
        // Before Honeycomb, RGB_565 with dithering halves memory per pixel compared with
        // ARGB_8888.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inDither = true;
        }
        Bitmap b = null;
        try {
            b = BitmapFactory.decodeStream(is, padding, options);
        } catch (OutOfMemoryError e) {
            System.gc();
        }
        return b;
    }

    public static Drawable composeStateDrawable(int normalColor, int hightLightColor, int outColor) {
        Drawable normalDrawable = createRoundDrawable(normalColor, outColor);
        Drawable highLightDrawable = createRoundDrawable(hightLightColor, outColor);

        StateListDrawable stateListDrawable = new StateListDrawable();
        // The disabled entry comes first, so a disabled view shows normal even while pressed. The
        // empty set last is the catch-all.
        stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, normalDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, highLightDrawable);
        stateListDrawable.addState(new int[]{}, normalDrawable);
        return stateListDrawable;
    }
    
    /**
     * 按数量组合: normal; normal, pressed; normal, disable, pressed; normal, disable, focused, pressed
     */
    public static Drawable composeStateDrawableN(Drawable... drawables) {
    	if(drawables == null || drawables.length < 1) {
    		Check.d(false);
    		return null;
    	}
    	final Drawable normal = drawables[0];
    	if(normal == null) {
    		Check.d(false, "第一个drawable不能为null");
    		return null;
    	}
    	
    	// Entries are positional. With 2, index 1 is pressed. With 3, index 1 is disabled and
    	// index 2 is used as the pressed image. With 4, the order is disable, focused, pressed.
    	switch (drawables.length) {
		case 1: return normal;
		case 2: {
			final Drawable pressed = drawables[1];
			if(pressed == null) {
				return normal;
			} else {
				final StateListDrawable states = new StateListDrawable();
				states.addState(new int[] {android.R.attr.state_pressed}, pressed);
				states.addState(new int[] {}, normal);
				return states;
			}
		}
		case 3: {
			final Drawable disable = drawables[1];
			final Drawable focused = drawables[2];
			// If both are null there is nothing to vary, so the plain normal drawable is returned
			// with no state list. Otherwise a null slot falls back to normal.
			if(disable == null && focused == null) {
				return normal;
			} else {
				final Drawable normal2 = (disable == null) ? normal : disable;
				final Drawable pressed = (focused == null) ? normal : focused;
				final StateListDrawable states = new StateListDrawable();
				states.addState(new int[] {-android.R.attr.state_enabled}, normal2);
				states.addState(new int[] {android.R.attr.state_pressed}, pressed);
				states.addState(new int[] {}, normal);
				return states;
			}
		}
		case 4: {
			final Drawable disable = drawables[1];
			final Drawable focused = drawables[2];
			final Drawable pressed = drawables[3];
			
			final StateListDrawable states = new StateListDrawable();
			states.addState(new int[] {-android.R.attr.state_enabled}, disable);
			// Pressed is added before focused, so a view that is both pressed and focused shows
			// pressed.
			states.addState(new int[] {android.R.attr.state_pressed}, pressed);
			states.addState(new int[] {android.R.attr.state_focused}, focused);
			states.addState(new int[] {}, normal);
			return states;
		}
		default:
			Check.d(false, "最多4个图,normal, disable, focused, pressed");
			return null;
		}
    }

    public static Drawable toCheckableDrawable(Drawable unChecked, Drawable checked) {
        if (unChecked == null || checked == null) {
            Check.d(false);
            return null;
        } else {
            final StateListDrawable states = new StateListDrawable();
            // The checked entry precedes the empty catch-all. Otherwise the catch-all would match
            // every state first.
            states.addState(new int[]{android.R.attr.state_checked}, checked);
            states.addState(new int[]{}, unChecked);
            return states;
        }
    }

    public static Drawable decodeCaptcha(String captcha) {
        if (!StringUtil.isEmpty(captcha)) {

            try {
                // The text is decoded as Base64 image bytes. Empty input and any decoding failure
                // both end with null.
                final byte[] bytes = Base64.decode(captcha);
                return new BitmapDrawable(AppContextHelper.appContext().getResources(), new ByteArrayInputStream(bytes));
            } catch (Base64DecoderException e) {
                e.printStackTrace();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return null;
    }
}
