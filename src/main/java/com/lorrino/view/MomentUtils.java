/*
 * Builds a multi-screen moment from a Moment's sub-objects, shows it as a dialog that cannot be
 * cancelled, and reports the user's actions to observers. showMoment reads the ElementsOrder list,
 * and fillScreen creates one positioned view per entry through addImage, addText, addOverlay or
 * addButton, grouping the views by screen number in screens. All those views sit in one
 * FrameLayout laid over a ViewPager whose pages are empty placeholders. While the pager scrolls,
 * pageChangeListener shows the two screens in play, hides the rest and moves each animated view
 * between its own frame and its inbound or outbound frame. The dialog opens either at once or from
 * the last image-load callback, tracked through imagesToLoad and ready, and it does not open once
 * setCancelled(true) has been called.
 */
package com.lorrino.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorrino.model.LorrinoAction;
import com.lorrino.network.RestClient;
import com.lorrino.network.model.response.Action;
import com.lorrino.network.model.response.Animation;
import com.lorrino.network.model.response.Moment;
import com.lorrino.network.model.response.MomentOptions;
import com.lorrino.network.model.response.ServerKnownUserImages;
import com.lorrino.network.model.response.SubObject;
import com.lorrino.provider.Lorrino;
import com.lorrino.provider.LorrinoBlock;
import com.lorrino.provider.callback.LorrinoResponse;
import com.lorrino.provider.callback.LorrinoResponseType;
import com.lorrino.utils.Utils;
import com.google.gson.Gson;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Observers receive LorrinoResponse objects for button clicks, events, goal reached and
 * launch-moment requests.
 */
public class MomentUtils extends Observable {

    private static final String TAG = MomentUtils.class.getSimpleName();

    /**
     * Compared case-insensitively with a font name from the moment; on a match the view keeps its
     * default typeface and no asset file is looked up.
     */
    private static final String DEFAULT_FONT_NAME = "roboto";

    /**
     * Keys of the temporary map in parseAnimation. It holds scaled pixel coordinates and sizes for
     * the inbound start frame and the outbound end frame before they are copied onto the view.
     */
    private static final String INBOUND_POS_KEY = "inboundPos";
    private static final String INBOUND_SIZE_KEY = "inboundSize";
    private static final String OUTBOUND_POS_KEY = "outboundPos";
    private static final String OUTBOUND_SIZE_KEY = "outboundSize";

    /**
     * Sentinel colour string that getColor turns into Color.TRANSPARENT instead of passing it to
     * Color.parseColor, which would reject it as not hexadecimal.
     */
    private static final String TRANSPARENT_COLOR = "xxxxxx";

    /**
     * Invoked when an element image cannot be loaded. This happens from a Picasso error callback,
     * when a background-thread load returns no bitmap, or when addImage catches any exception
     * while building its view.
     */
    public interface OnImageLoadingErrorListener {
        void onImageLoadingError();
    }

    @NonNull
    private final Activity activity;

    @NonNull
    private final Moment moment;

    @NonNull
    private final RestClient restClient;

    /**
     * Supplies the base URL and the known-images path for online images. Unless all of its nested
     * parts are present, addImage loads no online image and only logs.
     */
    @Nullable
    private final ServerKnownUserImages serverKnownUserImages;

    /**
     * Consulted by setActionForButton when an action name is not one of the built-in ActionType
     * values; entries are matched by name.
     */
    @Nullable
    private final List<LorrinoAction> userDefinedActions;

    /**
     * Passed to observers on each built-in button click and handed to user-defined click
     * listeners; when null, no button-click notification is sent.
     */
    @Nullable
    private final Map<String, Object> momentContext;

    @NonNull
    private final DialogInterface.OnDismissListener onDismissListener;

    @NonNull
    private final DialogInterface.OnShowListener onShowListener;

    @NonNull
    private final OnImageLoadingErrorListener onImageLoadingErrorListener;

    /**
     * Provider name to LorrinoBlock; performThirdPartyAnalytics runs the block whose name matches
     * a key in an action's or the moment options' e3pa map.
     */
    @Nullable
    private final Map<String, LorrinoBlock> thirdPartyAnalytics;

    /**
     * Selects where addImage reads images: the bundled density folders under Images when true,
     * server URLs built from serverKnownUserImages otherwise.
     */
    private final boolean isOfflineMode;

    private boolean cancelled;

    /**
     * Filled once in the constructor; every design-unit conversion and the density-based image
     * choice read this snapshot.
     */
    @NonNull
    private DisplayMetrics displayMetrics = new DisplayMetrics();

    /**
     * Maps the root frame layout built by showMoment to its layout params; this map is what
     * MomentDlg receives when the dialog is created.
     */
    @NonNull
    private final Map<View, FrameLayout.LayoutParams> views = new HashMap<>();

    /**
     * Gson instance used for the MomentOptions, Action and Animation JSON strings carried inside
     * sub-objects.
     */
    @NonNull
    private final Gson jsonMarshaller = new Gson();

    /**
     * File names under the Images asset folder, listed once per process by the first constructor
     * call and shared by all instances. addImage uses the list to replace a remote URL with a
     * bundled copy that has the same file name.
     */
    @Nullable
    private static List<String> assets;

    /**
     * Null until the dialog is created on the UI thread. The close listener, dismissMoment and
     * isMomentShowing act only while it exists and is showing.
     */
    @Nullable
    private MomentDlg momentDlg;

    /**
     * Error callback of the latest showMoment call, run when an image callback cannot show the
     * dialog.
     */
    @Nullable
    private Runnable showErrorCallback;

    /**
     * Set by showMoment once every element has been built. Image callbacks open the dialog only
     * when this is true and imagesToLoad is empty, so a load that finishes while elements are
     * still being built cannot open an incomplete dialog.
     */
    private boolean ready;

    /**
     * Paths or URLs of images whose load has started but has not yet succeeded. Each main-thread
     * load adds its path and its success callback removes it; the dialog opens when the list
     * becomes empty after ready is set.
     */
    @NonNull
    private List<String> imagesToLoad = new ArrayList<>();

    /**
     * Screen number, the first part of an ElementsOrder entry, to the views of that screen. Filled
     * by showMoment and read by the page-change listener to show, hide and animate each screen.
     */
    @Nullable
    private Map<Integer, List<View>> screens;

    /**
     * Created anew by each showMoment call. The NEXT_SCREEN and PREVIOUS_SCREEN listeners move it,
     * and the page-change listener reads its current item.
     */
    @Nullable
    private ViewPager viewPager;

    public MomentUtils(
            @NonNull final Activity activity,
            @NonNull final Moment moment,
            @NonNull final RestClient restClient,
            @Nullable final ServerKnownUserImages serverKnownUserImages,
            @Nullable final List<LorrinoAction> userDefinedActions,
            @Nullable final Map<String, Object> momentContext,
            @NonNull final DialogInterface.OnDismissListener onDismissListener,
            @Nullable final Map<String, LorrinoBlock> thirdPartyAnalytics,
            final boolean isOfflineMode,
            @NonNull final DialogInterface.OnShowListener onShowListener,
            @NonNull final OnImageLoadingErrorListener onImageLoadingErrorListener) {
        if (activity == null) {
            throw new IllegalArgumentException("activity must be not null");
        } else if (moment == null) {
            throw new IllegalArgumentException("moment must be not null");
        } else if (restClient == null) {
            throw new IllegalArgumentException("restClient must be not null");
        }
        this.activity = activity;
        this.moment = moment;
        this.restClient = restClient;
        this.serverKnownUserImages = serverKnownUserImages;
        this.userDefinedActions = userDefinedActions;
        this.momentContext = momentContext;
        this.onDismissListener = onDismissListener;
        this.thirdPartyAnalytics = thirdPartyAnalytics;
        this.isOfflineMode = isOfflineMode;
        this.onShowListener = onShowListener;
        this.onImageLoadingErrorListener = onImageLoadingErrorListener;

        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The asset list is static and is filled only while it is null. If listing fails it stays
        // an empty list, so the folder is not listed again for later instances.
        if (assets == null) {
            assets = new ArrayList<>();
            try {
                final String[] files = activity.getResources().getAssets().list("Images");
                if (files != null && files.length > 0) {
                    assets.addAll(Arrays.asList(files));
                }
            } catch (final Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * Maps progress into 0..1 relative to the window [after, before] in which a transition runs: 0
     * up to after, 1 from before on, and linear in between. For after 0.2, before 0.6 and progress
     * 0.4, the result is (0.4 - 0.2) / (0.6 - 0.2) = 0.5.
     */
    private float normalizeProgress(float progress, final float after, final float before) {
        // Equal ends would divide by zero in featureScalingProgress, so the window becomes a step.
        // With after 1 the result is 0 until progress reaches 1; with after 0 it is 1 as soon as
        // progress is above 0; otherwise it is 1 once progress reaches after.
        if (after == before) {
            if (after == 1.0f ? progress < 1.0f : after == 0.0f ? !(progress > 0.0f) : progress != after && progress < after) {
                progress = 0.0f;
            } else {
                progress = 1.0f;
            }
        } else if (progress <= after) {
            progress = 0.0f;
        } else if (progress >= before) {
            progress = 1.0f;
        } else {
            progress = featureScalingProgress(progress, 0.0f, 1.0f, after, before);
        }
        return progress;
    }

    /**
     * Linear interpolation from x at value 0 to y at value 1; for x 0, y 0.8 and value 0.25 it
     * returns 0.2. The value is not clamped, so inputs outside 0..1 extrapolate.
     */
    private float featureScalingProgress(final float value, final float x, final float y) {
        return featureScalingProgress(value, x, y, 0.0f, 1.0f);
    }

    /**
     * Maps value from the range xMin..xMax onto x..y. An xMin equal to xMax divides by zero, which
     * normalizeProgress avoids by handling that case itself.
     */
    private float featureScalingProgress(final float value, final float x, final float y, final float xMin, final float xMax) {
        return x + (value - xMin) * (y - x) / (xMax - xMin);
    }

    /**
     * Interpolates margins and size between a start frame (the Min arguments) and an end frame
     * (the Max arguments) and writes them into params, which is changed in place and returned.
     * Casting to int truncates, so a left margin going from 10 to 20 at value 0.55 becomes 15
     * (15.5 truncated).
     */
    @NonNull
    private FrameLayout.LayoutParams featureScalingProgress(@NonNull final FrameLayout.LayoutParams params, final float value,
                                                            final float leftMin, final float topMin, final float widthMin, final float heightMin,
                                                            final float leftMax, final float topMax, final float widthMax, final float heightMax) {
        final float left = featureScalingProgress(value, leftMin, leftMax);
        final float top = featureScalingProgress(value, topMin, topMax);
        final float width = featureScalingProgress(value, widthMin, widthMax);
        final float height = featureScalingProgress(value, heightMin, heightMax);
        params.leftMargin = (int) left;
        params.topMargin = (int) top;
        params.width = (int) width;
        params.height = (int) height;
        return params;
    }

    /**
     * Makes every view in the list visible; a null list comes from a screen number that has no
     * entry in screens.
     */
    private void showViews(@Nullable final List<View> views) {
        if (views == null) {
            if (Lorrino.DEBUG_LOG) {
                Log.d(TAG, "views == null");
            }
            return;
        }
        for (final View view : views) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses GONE, so hidden screens take no layout space in the shared parent layout.
     */
    private void hideViews(@Nullable final List<View> views) {
        if (views == null) {
            if (Lorrino.DEBUG_LOG) {
                Log.d(TAG, "views == null");
            }
            return;
        }
        for (final View view : views) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Applies one page-scroll offset to every animated view of a screen. The views of the incoming
     * page run their inbound transition and those of the outgoing page run their outbound one.
     * Views that are not LorrinoAnimatedView are left as they are.
     */
    private void updateProgress(@NonNull final List<View> views, final float progress, final boolean isInbound) {
        for (int j = 0; j < views.size(); j++) {
            final View child = views.get(j);
            // A null entry ends the whole pass, so views after it in the list are not updated.
            if (child == null) {
                if (Lorrino.DEBUG_LOG) {
                    Log.d(TAG, "child == null");
                }
                return;
            }
            if (child instanceof LorrinoAnimatedView) {
                // Every element is added to the FrameLayout built by showMoment, so its params are
                // FrameLayout params and the cast holds.
                final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) child.getLayoutParams();
                final LorrinoAnimatedView animatedView = (LorrinoAnimatedView) child;
                if (isInbound && animatedView.getInboundTransition() != null) {
                    // In the inbound branch the Min values are the frame the view enters from and
                    // the Max values are its own frame. Value 0 therefore puts the view at its
                    // start frame and value 1 at its resting place.
                    final float leftMin = animatedView.getAnimationLeftInboundMargin();
                    final float leftMax = animatedView.getOriginalLeftMargin();

                    float value;
                    // The frame window selects which part of the scroll moves the view. With a
                    // window of 0.5..1 and an offset of 0.8, the position value is 0.6, so a left
                    // margin going from 0 to 100 becomes 60.
                    if (animatedView.getInboundTransition().frame != null) {
                        value = normalizeProgress(progress, animatedView.getInboundTransition().frame.start, animatedView.getInboundTransition().frame.end);
                    } else {
                        if (Lorrino.DEBUG_LOG) {
                            Log.d(TAG, "animatedView.getInboundTransition().frame == null");
                        }
                        value = progress;
                    }

                    final float topMax = animatedView.getOriginalTopMargin();
                    final float topMin = animatedView.getAnimationTopInboundMargin();

                    final float widthMin = animatedView.getInboundWidth();
                    final float widthMax = animatedView.getOriginalWidth();

                    final float heightMin = animatedView.getInboundHeight();
                    final float heightMax = animatedView.getOriginalHeight();

                    // Alpha fades from 0 up to the view's own opacity, clamped to 0..1 so a stored
                    // opacity outside that range cannot produce an invalid alpha.
                    final float bAlpha = Math.min(1, Math.max(0, animatedView.getOriginalAlpha()));

                    float start, end;
                    if (animatedView.getInboundTransition().alpha != null) {
                        start = animatedView.getInboundTransition().alpha.start;
                        end = animatedView.getInboundTransition().alpha.end;
                    } else {
                        if (Lorrino.DEBUG_LOG) {
                            Log.d(TAG, "animatedView.getInboundTransition().alpha == null");
                        }
                        // With no alpha window both ends are 0, and normalizeProgress then gives 1
                        // for any positive offset. The view therefore shows at full opacity as
                        // soon as the scroll starts.
                        start = 0;
                        end = 0;
                    }
                    // -1 marks a default end, so the inbound fade runs from offset 0.6 to 1. For
                    // example, offset 0.8 gives 0.5 and, with an original alpha of 1, an alpha of
                    // 0.5.
                    if (start == -1) {
                        start = 0.6f;
                    }
                    if (end == -1) {
                        end = 1;
                    }
                    final float bProgress = normalizeProgress(progress, start, end);
                    final float aAlpha = 0;

                    child.setAlpha(featureScalingProgress(bProgress, aAlpha, bAlpha));
                    child.setLayoutParams(featureScalingProgress(params, value,
                            leftMin, topMin, widthMin, heightMin,
                            leftMax, topMax, widthMax, heightMax));
                } else if (animatedView.getOutboundTransition() != null) {
                    // The outbound branch runs the other way: the Max values are the view's own
                    // frame and the Min values the frame it leaves to. Value 0 keeps the view in
                    // place and value 1 moves it fully to its end frame.
                    final float leftMin = animatedView.getAnimationLeftOutboundMargin();
                    final float leftMax = animatedView.getOriginalLeftMargin();

                    float value;
                    if (animatedView.getOutboundTransition().frame != null) {
                        value = normalizeProgress(progress, animatedView.getOutboundTransition().frame.start, animatedView.getOutboundTransition().frame.end);
                    } else {
                        if (Lorrino.DEBUG_LOG) {
                            Log.d(TAG, "animatedView.getInboundTransition().frame == null");
                        }
                        value = progress;
                    }

                    final float topMax = animatedView.getOriginalTopMargin();
                    final float topMin = animatedView.getAnimationTopOutboundMargin();

                    final float widthMax = animatedView.getOriginalWidth();
                    final float widthMin = animatedView.getOutboundWidth();

                    final float heightMax = animatedView.getOriginalHeight();
                    final float heightMin = animatedView.getOutboundHeight();

                    final float bAlpha = Math.min(1, Math.max(0, animatedView.getOriginalAlpha()));

                    float start, end;
                    if (animatedView.getOutboundTransition().alpha != null) {
                        start = animatedView.getOutboundTransition().alpha.start;
                        end = animatedView.getOutboundTransition().alpha.end;
                    } else {
                        if (Lorrino.DEBUG_LOG) {
                            Log.d(TAG, "animatedView.getInboundTransition().alpha == null");
                        }
                        start = 0;
                        end = 0;
                    }
                    // The default outbound fade window is 0 to 0.4, so the view reaches alpha 0 at
                    // a scroll offset of 0.4; an offset of 0.2 halves its original opacity.
                    if (start == -1) {
                        start = 0;
                    }
                    if (end == -1) {
                        end = 0.4f;
                    }
                    final float bProgress = normalizeProgress(progress, start, end);
                    final float aAlpha = 0;

                    // The arguments are swapped compared with the inbound branch, so alpha runs
                    // from the original opacity down to 0.
                    child.setAlpha(featureScalingProgress(bProgress, bAlpha, aAlpha));
                    child.setLayoutParams(featureScalingProgress(params, value,
                            leftMax, topMax, widthMax, heightMax,
                            leftMin, topMin, widthMin, heightMin));
                    child.requestLayout();
                }
            }
        }
    }

    /**
     * Each ElementsOrder entry has the form "screen.type": for example, "1.3" is screen 1 with the
     * view type whose LorrinoViewType value is 3. Each entry builds one view from the sub-object
     * with the fixed name for that type. Views go into the single parent layout and are grouped by
     * screen in the returned map, in list order. A non-numeric part throws NumberFormatException
     * out of this method.
     */
    @Nullable
    private Map<Integer, List<View>> fillScreen(@NonNull final List<SubObject> subObjects, @NonNull final FrameLayout parent, @NonNull final ArrayList<String> elementsOrder) {
        final Map<Integer, List<View>> map = new HashMap<>();
        for (final String elementOrder : elementsOrder) {
            final String[] separated = elementOrder.split("\\.");
            final Integer screenNumber = Integer.valueOf(separated[0]);
            List<View> children = new ArrayList<>();
            // Reuses the screen's list when it already has one, so the elements of one screen may
            // be spread anywhere across the order list.
            if (!map.containsKey(screenNumber)) {
                children = new ArrayList<>();
            } else {
                final List<View> views = map.get(screenNumber);
                if (views != null) {
                    children = views;
                }
            }
            final ViewGroup.LayoutParams sp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            parent.setLayoutParams(sp);
            View child = null;
            // An entry without a second part, or with a type not handled below, adds no view but
            // still records its screen in the map. That screen therefore still gets a pager page.
            if (separated.length > 1 && separated[1] != null) {
                final LorrinoViewType viewType = LorrinoViewType.getNameByValue(Integer.valueOf(separated[1]));
                if (viewType != null) {
                    switch (viewType) {
                        // The background uses the same builder as the overlays, with the
                        // sub-object named "BG".
                        case BG: {
                            child = addOverlay(parent, getSubObjectByName("BG", subObjects), screenNumber);
                            break;
                        }
                        case IMAGE: {
                            child = addImage(parent, getSubObjectByName("Image", subObjects), screenNumber);
                            break;
                        }
                        case IMAGE2: {
                            child = addImage(parent, getSubObjectByName("Image2", subObjects), screenNumber);
                            break;
                        }
                        case IMAGE3: {
                            child = addImage(parent, getSubObjectByName("Image3", subObjects), screenNumber);
                            break;
                        }
                        case IMAGE4: {
                            child = addImage(parent, getSubObjectByName("Image4", subObjects), screenNumber);
                            break;
                        }
                        case IMAGE5: {
                            child = addImage(parent, getSubObjectByName("Image5", subObjects), screenNumber);
                            break;
                        }
                        case OVERLAY: {
                            child = addOverlay(parent, getSubObjectByName("Overlay", subObjects), screenNumber);
                            break;
                        }
                        case OVERLAY2: {
                            child = addOverlay(parent, getSubObjectByName("Overlay2", subObjects), screenNumber);
                            break;
                        }
                        case OVERLAY3: {
                            child = addOverlay(parent, getSubObjectByName("Overlay3", subObjects), screenNumber);
                            break;
                        }
                        case TEXT: {
                            child = addText(parent, getSubObjectByName("Text", subObjects), screenNumber);
                            break;
                        }
                        case TEXT2: {
                            child = addText(parent, getSubObjectByName("Text2", subObjects), screenNumber);
                            break;
                        }
                        case TEXT3: {
                            child = addText(parent, getSubObjectByName("Text3", subObjects), screenNumber);
                            break;
                        }
                        case TEXT4: {
                            child = addText(parent, getSubObjectByName("Text4", subObjects), screenNumber);
                            break;
                        }
                        case CTA: {
                            child = addButton(parent, getSubObjectByName("CTA", subObjects), screenNumber);
                            break;
                        }
                        case CTA2: {
                            child = addButton(parent, getSubObjectByName("CTA2", subObjects), screenNumber);
                            break;
                        }
                        case CTA3: {
                            child = addButton(parent, getSubObjectByName("CTA3", subObjects), screenNumber);
                            break;
                        }
                        case CTA4: {
                            child = addButton(parent, getSubObjectByName("CTA4", subObjects), screenNumber);
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                }
            }
            // The add methods return a view even when the sub-object is missing or not shown on
            // this screen, so each type handled by the switch adds a child here; such a view is
            // simply empty.
            if (child != null) {
                parent.addView(child);
                children.add(child);
            }

            // Checked after each element so that a cancelled moment stops building early; the null
            // return makes showMoment report failure.
            if (cancelled) return null;

            map.put(screenNumber, children);
        }
        return map;
    }

    private void processMomentOptions(@NonNull final ViewPager viewPager, @Nullable final SubObject momentOptionsObject) {
        try {
            // set default screen background in case if moment options will be null
            viewPager.setBackgroundColor(Color.WHITE);
            // additionalInfo must be a String holding MomentOptions JSON; any other type is
            // ignored and the white default stays. Any exception is logged and swallowed, leaving
            // whatever background was set before it.
            if (momentOptionsObject != null && momentOptionsObject.additionalInfo != null && momentOptionsObject.additionalInfo instanceof String) {
                final MomentOptions momentOptions = jsonMarshaller.fromJson((String) momentOptionsObject.additionalInfo, MomentOptions.class);
                setScreenBackground(viewPager, momentOptions);
                // These analytics run while showMoment builds the moment, not in response to a
                // click.
                if (momentOptions.e3pa != null) {
                    performThirdPartyAnalytics(momentOptions.e3pa);
                }
            }
        } catch (final Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * bgg holds the gradient as a string, and backslashes are removed from it before parsing. One
     * colour gives a flat fill; two or more give a top-to-bottom gradient. If no colour can be
     * read, the drawable is null, which clears the white default.
     */
    private void setScreenBackground(@NonNull final ViewPager viewPager, @Nullable final MomentOptions momentOptions) {
        if (momentOptions != null && momentOptions.bgg != null) {
            final int[] colors = parseGradientColors(momentOptions.bgg.replaceAll("\\\\", ""));
            GradientDrawable gradientDrawable = null;
            if (colors != null) {
                if (colors.length == 1) {
                    gradientDrawable = new GradientDrawable();
                    gradientDrawable.setColor(colors[0]);
                } else {
                    gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
                }
            }
            viewPager.setBackgroundDrawable(gradientDrawable);
        }
    }

    /**
     * Only the first sub-object named Indicator whose show flag for screen 0 is set produces an
     * indicator. Its colours are hex strings without the leading '#', and its dot radius is 5 dp
     * converted with the display density.
     */
    @Nullable
    private CirclePageIndicator addIndicator(@Nullable final List<SubObject> subObjects) {
        if (subObjects == null) {
            if (Lorrino.DEBUG_LOG) {
                Log.d(TAG, "subObjects == null");
            }
            return null;
        }
        CirclePageIndicator customIndicator = null;
        for (final SubObject subObject : subObjects) {
            if ("Indicator".equals(subObject.name) && subObject.show != null && !subObject.show.isEmpty() && subObject.show.get(0)) {
                customIndicator = new CirclePageIndicator(activity);
                final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                // The top margin is offsetY plus 600 design units, scaled by heightPixels / 592.
                // On a 1184-pixel-high display, an offsetY of 0 gives 1200 pixels.
                params.topMargin = getCalculatedCoordinates(0, getPixelsForScreen(subObject.offsetY + 600))[1];
                params.gravity = Gravity.CENTER_HORIZONTAL;
                customIndicator.setRadius(5 * displayMetrics.density);
                customIndicator.setPageColor(Color.parseColor("#" + subObject.color));
                customIndicator.setFillColor(Color.parseColor("#" + subObject.selectedColor));
                customIndicator.setStrokeColor(Color.TRANSPARENT);
                customIndicator.setLayoutParams(params);
                break;
            }
        }
        return customIndicator;
    }

    /**
     * Builds a plain rectangle from the overlay's per-screen lists; frame, gradient, corner
     * radius, border and opacity are all indexed by screen number. An index past the end of a
     * list, or a null Boolean in show, throws; the catch logs it and returns the overlay as built
     * so far.
     */
    @NonNull
    private View addOverlay(@NonNull final FrameLayout parent, @Nullable final SubObject subObject, @NonNull final Integer screenNumber) {
        final LorrinoOverlay overlay = new LorrinoOverlay(activity);
        if (subObject == null) {
            return overlay;
        }
        try {
            if (subObject.show != null && subObject.show.get(screenNumber)) {
                if (subObject.frame != null) {
                    // Frame strings are in design units; below they are converted to pixels on a
                    // grid 360 units wide and 592 high.
                    final int[] positionAndSize = parsePositionAndSize(subObject.frame.get(screenNumber));
                    if (positionAndSize != null) {
                        final int[] calculatedSize = getCalculatedSize(positionAndSize[2], positionAndSize[3]);
                        final int[] calculatedCoordinates = getCalculatedCoordinates(positionAndSize[0], positionAndSize[1]);

                        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                calculatedSize[0],
                                calculatedSize[1]);
                        params.leftMargin = calculatedCoordinates[0] + 0;
                        params.topMargin = calculatedCoordinates[1];
                        params.gravity = Gravity.TOP;

                        GradientDrawable gradientDrawable = null;
                        if (subObject.gradient != null) {
                            // Each screen has its own gradient string in the format
                            // parseGradientColors reads.
                            final int[] gradientColors = parseGradientColors(subObject.gradient.get(screenNumber));
                            if (gradientColors != null) {
                                if (gradientColors.length == 1) {
                                    gradientDrawable = new GradientDrawable();
                                    gradientDrawable.setColor(gradientColors[0]);
                                } else {
                                    gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradientColors);
                                }
                            }
                        } else {
                            if (Lorrino.DEBUG_LOG) {
                                Log.d(TAG, "subObject.gradient == null");
                            }
                        }
                        // Corner radius and border are applied only when a gradient produced a
                        // drawable; without one the overlay has no background.
                        if (gradientDrawable != null) {
                            if (subObject.cornerRadius != null) {
                                gradientDrawable.setCornerRadius(calculateCornerRadius(subObject.cornerRadius.get(screenNumber), calculatedSize[0], calculatedSize[1]));
                            }
                            if (subObject.borderWidth != null && subObject.borderColor != null) {
                                final int colorAsInt = getColor(subObject.borderColor.get(screenNumber));
                                // Border width is in dp: a width of 2 at density 3 gives a 6-pixel
                                // stroke, truncated to int.
                                gradientDrawable.setStroke((int) (subObject.borderWidth.get(screenNumber) * displayMetrics.density), colorAsInt);
                            } else {
                                if (Lorrino.DEBUG_LOG) {
                                    Log.d(TAG, "subObject.borderWidth == null || subObject.borderColor == null");
                                }
                            }
                            overlay.setBackgroundDrawable(gradientDrawable);
                        }

                        overlay.setLayoutParams(params);

                        if (subObject.opacity != null) {
                            final float opacity = subObject.opacity.get(screenNumber);
                            overlay.setAlpha(opacity);
                            // The original alpha is stored so that updateProgress can fade from
                            // and back to this value.
                            overlay.setOriginalAlpha(opacity);
                        }

                        // These originals are the resting frame that page transitions interpolate
                        // to and from; they must match the layout params set above.
                        overlay.setOriginalLeftMargin(calculatedCoordinates[0] + 0);
                        overlay.setOriginalTopMargin(calculatedCoordinates[1]);
                        overlay.setOriginalWidth(calculatedSize[0]);
                        overlay.setOriginalHeight(calculatedSize[1]);

                        // Runs last so that it can use the computed frame as the default start or
                        // end frame.
                        parseAnimation(subObject, screenNumber, overlay, calculatedCoordinates, calculatedSize);
                    } else if (Lorrino.DEBUG_LOG) {
                        Log.d(TAG, "positionAndSize == null");
                    }
                } else if (Lorrino.DEBUG_LOG) {
                    Log.d(TAG, "subObject.frame == null");
                }
            }
        } catch (final Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return overlay;
    }

    /**
     * Decides visibility from buttonShow rather than show and takes its look from the
     * button-prefixed lists. The frame, opacity and action lists are shared with other element
     * kinds. Like the other builders, it returns the button even when nothing applies.
     */
    @NonNull
    private View addButton(@NonNull final FrameLayout parent, @Nullable final SubObject subObject, @NonNull final Integer screenNumber) {
        final LorrinoButton button = new LorrinoButton(activity);
        if (subObject == null) {
            return button;
        }
        try {
            if (subObject.buttonShow != null && subObject.buttonShow.get(screenNumber)) {
                if (subObject.frame != null) {
                    final int[] positionAndSize = parsePositionAndSize(subObject.frame.get(screenNumber));
                    if (positionAndSize != null) {
                        final int[] calculatedSize = getCalculatedSize(positionAndSize[2], positionAndSize[3]);
                        final int[] calculatedCoordinates = getCalculatedCoordinates(positionAndSize[0], positionAndSize[1]);

                        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                calculatedSize[0],
                                calculatedSize[1]);
                        params.leftMargin = calculatedCoordinates[0] + 0;
                        params.topMargin = calculatedCoordinates[1];
                        params.gravity = Gravity.TOP;

                        if (subObject.buttonText != null) {
                            button.setText(subObject.buttonText.get(screenNumber));
                        } else {
                            if (Lorrino.DEBUG_LOG) {
                                Log.d(TAG, "subObject.buttonText == null");
                            }
                        }

                        // Clearing the transformation method shows the text exactly as given,
                        // without a theme's all-caps transformation.
                        button.setTransformationMethod(null);

                        if (subObject.buttonTextColor != null) {
                            button.setTextColor(getColor(subObject.buttonTextColor.get(screenNumber)));
                        } else {
                            if (Lorrino.DEBUG_LOG) {
                                Log.d(TAG, "subObject.buttonTextColor == null");
                            }
                        }

                        if (subObject.buttonFontSize != null) {
                            // Font size is scaled by heightPixels / 640 and set in raw pixels, so
                            // it follows the screen height rather than the user's font scale
                            // setting.
                            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getYOffsetRatio(subObject.buttonFontSize.get(screenNumber)));
                        } else {
                            if (Lorrino.DEBUG_LOG) {
                                Log.d(TAG, "subObject.buttonFontSize == null");
                            }
                        }

                        if (subObject.buttonTextAlignment != null) {
                            // Text is always vertically centred; the horizontal part comes from
                            // the alignment string.
                            button.setGravity(Gravity.CENTER_VERTICAL | getGravityFromAlignment(subObject.buttonTextAlignment.get(screenNumber)));
                        } else {
                            if (Lorrino.DEBUG_LOG) {
                                Log.d(TAG, "subObject.buttonTextAlignment == null");
                            }
                        }

                        if (subObject.buttonFontName != null && subObject.buttonFontName.size() > 0) {
                            final String fontName = subObject.buttonFontName.get(screenNumber);
                            if (!DEFAULT_FONT_NAME.equalsIgnoreCase(fontName)) {
                                try {
                                    // Custom fonts are read from the app's assets as the name plus
                                    // ".ttf". A missing file makes createFromAsset throw, which
                                    // leaves the default typeface in place.
                                    button.setTypeface(Typeface.createFromAsset(activity.getAssets(), fontName + ".ttf"));
                                } catch (final RuntimeException e) {
                                    Log.e(TAG, "Default font will be used instead of: " + fontName + ". You can add your custom font to your app's assets folder");
                                }
                            } else {
                                Log.e(TAG, "Default font will be used. You can add your custom font into your app's assets folder");
                            }
                        }

                        final GradientDrawable gradientDrawable = new GradientDrawable();
                        if (subObject.buttonBackgroundColor != null) {
                            gradientDrawable.setColor(getColor(subObject.buttonBackgroundColor.get(screenNumber)));
                        } else {
                            if (Lorrino.DEBUG_LOG) {
                                Log.d(TAG, "subObject.buttonBackgroundColor == null");
                            }
                        }
                        if (subObject.buttonCornerRadius != null) {
                            gradientDrawable.setCornerRadius(calculateCornerRadius(subObject.buttonCornerRadius.get(screenNumber), calculatedSize[0], calculatedSize[1]));
                        } else {
                            if (Lorrino.DEBUG_LOG) {
                                Log.d(TAG, "subObject.buttonCornerRadius == null");
                            }
                        }

                        if (subObject.buttonBorderWidth != null && subObject.buttonBorderColor != null) {
                            gradientDrawable.setStroke((int) (subObject.buttonBorderWidth.get(screenNumber) * displayMetrics.density), getColor(subObject.buttonBorderColor.get(screenNumber)));
                        } else {
                            if (Lorrino.DEBUG_LOG) {
                                Log.d(TAG, "subObject.buttonBorderWidth == null || subObject.buttonBorderColor == null");
                            }
                        }
                        button.setBackgroundDrawable(gradientDrawable);

                        if (subObject.opacity != null) {
                            final float opacity = subObject.opacity.get(screenNumber);
                            button.setAlpha(opacity);
                            button.setOriginalAlpha(opacity);
                        }

                        // Only an action that parses gets a click listener; invalid or empty JSON
                        // leaves the button without one.
                        if (subObject.action != null && subObject.action.size() > 0) {
                            final Action action = parseAction(subObject.action.get(screenNumber));
                            if (action != null) {
                                setActionForButton(action, button);
                            }
                        }

                        button.setLayoutParams(params);

                        button.setOriginalLeftMargin(calculatedCoordinates[0] + 0);
                        button.setOriginalTopMargin(calculatedCoordinates[1]);
                        button.setOriginalWidth(calculatedSize[0]);
                        button.setOriginalHeight(calculatedSize[1]);

                        parseAnimation(subObject, screenNumber, button, calculatedCoordinates, calculatedSize);
                    } else if (Lorrino.DEBUG_LOG) {
                        Log.d(TAG, "positionAndSize == null");
                    }
                } else if (Lorrino.DEBUG_LOG) {
                    Log.d(TAG, "subObject.frame == null");
                }
            }
        } catch (final Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return button;
    }

    /**
     * The radius is a percentage of half the shorter side. For 200 by 100 pixels and a value of
     * 50, the result is (50 * 50) / 100 = 25 pixels, and 100 gives fully rounded ends. Integer
     * division truncates at each step.
     */
    private int calculateCornerRadius(final int cornerRadius, final int width, final int height) {
        return ((Math.min(height, width) / 2) * cornerRadius) / 100;
    }

    /**
     * Text comes from additionalInfo as one HTML string per screen, rendered with Html.fromHtml.
     * The transparent background is set before the visibility check, so even a hidden text view
     * returned early draws nothing behind it.
     */
    @NonNull
    private View addText(@NonNull final FrameLayout parent, @Nullable final SubObject subObject, @NonNull final Integer screenNumber) {
        final LorrinoTextView textView = new LorrinoTextView(activity);
        try {
            textView.setBackgroundColor(Color.TRANSPARENT);
            if (subObject == null || subObject.show == null || !subObject.show.get(screenNumber)) {
                return textView;
            }
            if (subObject.frame != null) {
                final int[] positionAndSize = parsePositionAndSize(subObject.frame.get(screenNumber));
                if (positionAndSize != null) {
                    final int[] calculatedSize = getCalculatedSize(positionAndSize[2], positionAndSize[3]);
                    final int[] calculatedCoordinates = getCalculatedCoordinates(positionAndSize[0], positionAndSize[1]);

                    // A width at or beyond the screen width becomes MATCH_PARENT, so a text frame
                    // spanning all 360 design units fills the parent.
                    final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            (calculatedSize[0] >= displayMetrics.widthPixels) ? ViewGroup.LayoutParams.MATCH_PARENT : calculatedSize[0],
                            calculatedSize[1]);
                    params.leftMargin = calculatedCoordinates[0];
                    params.topMargin = calculatedCoordinates[1];
                    params.gravity = Gravity.TOP;

                    if (subObject.additionalInfo != null && subObject.additionalInfo instanceof List) {
                        // The casts assume the lists hold strings; another element type fails
                        // where a value is used, and the catch below logs it.
                        final ArrayList<String> additionalInfo = (ArrayList<String>) subObject.additionalInfo;
                        final Spanned htmlString = Html.fromHtml(additionalInfo.get(screenNumber));
                        textView.setText(htmlString);
                    }

                    if (subObject.color != null) {
                        final ArrayList<String> color = (ArrayList<String>) subObject.color;
                        final int colorAsInt = getColor(color.get(screenNumber));
                        textView.setTextColor(colorAsInt);
                    } else {
                        if (Lorrino.DEBUG_LOG) {
                            Log.d(TAG, "subObject.color == null");
                        }
                    }

                    if (subObject.fontSize != null) {
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getYOffsetRatio(subObject.fontSize.get(screenNumber)));
                    } else {
                        if (Lorrino.DEBUG_LOG) {
                            Log.d(TAG, "subObject.fontSize == null");
                        }
                    }

                    if (subObject.alignment != null) {
                        final int gravity = getGravityFromAlignment(subObject.alignment.get(screenNumber));
                        textView.setGravity(gravity);
                    } else {
                        if (Lorrino.DEBUG_LOG) {
                            Log.d(TAG, "subObject.alignment == null");
                        }
                    }

                    if (subObject.fontName != null && subObject.fontName.size() > 0) {
                        final String fontName = subObject.fontName.get(screenNumber);
                        // As with buttons, any font name other than roboto is looked up as an
                        // asset, and a failed lookup keeps the default typeface.
                        if (!DEFAULT_FONT_NAME.equalsIgnoreCase(fontName)) {
                            try {
                                textView.setTypeface(Typeface.createFromAsset(activity.getAssets(), fontName + ".ttf"));
                            } catch (final RuntimeException e) {
                                Log.e(TAG, "Default font will be used instead of: " + fontName + ". You can add your custom font to your app's assets folder");
                            }
                        } else {
                            if (Lorrino.DEBUG_LOG) {
                                Log.d(TAG, "Default font will be used. You can add your custom font from the dashboard");
                            }
                        }
                    }

                    if (subObject.opacity != null) {
                        final float opacity = subObject.opacity.get(screenNumber);
                        textView.setAlpha(opacity);
                        textView.setOriginalAlpha(opacity);
                    }

                    textView.setLayoutParams(params);

                    textView.setOriginalLeftMargin(calculatedCoordinates[0]);
                    textView.setOriginalTopMargin(calculatedCoordinates[1]);
                    textView.setOriginalWidth(calculatedSize[0]);
                    textView.setOriginalHeight(calculatedSize[1]);

                    parseAnimation(subObject, screenNumber, textView, calculatedCoordinates, calculatedSize);
                } else if (Lorrino.DEBUG_LOG) {
                    Log.d(TAG, "positionAndSize == null");
                }
            } else if (Lorrino.DEBUG_LOG) {
                Log.d(TAG, "subObject.frame == null");
            }
        } catch (final Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return textView;
    }

    /**
     * Loads this screen's image either from the bundled density folder (offline mode) or from the
     * server URL built from serverKnownUserImages. On the main thread the load is asynchronous and
     * registered in imagesToLoad, so the dialog waits for it. On any other thread the load blocks
     * and the bitmap is set directly. Any exception also reports an image error.
     */
    @NonNull
    private View addImage(@NonNull final FrameLayout parent, @Nullable final SubObject subObject, @NonNull final Integer screenNumber) {
        final LorrinoImageView imageView = new LorrinoImageView(activity);
        try {
            if (subObject == null || subObject.show == null) {
                if (Lorrino.DEBUG_LOG) {
                    Log.d(TAG, "subObject == null || subObject.show");
                }
                return imageView;
            }
            // A false flag for this screen returns the view without a frame or image.
            if (!subObject.show.get(screenNumber)) {
                return imageView;
            }
            if (subObject.frame != null) {
                final int[] positionAndSize = parsePositionAndSize(subObject.frame.get(screenNumber));
                if (positionAndSize != null) {
                    final int[] calculatedSize = getCalculatedSize(positionAndSize[2], positionAndSize[3]);
                    final int[] calculatedCoordinates = getCalculatedCoordinates(positionAndSize[0], positionAndSize[1]);

                    // The MATCH_PARENT values are replaced immediately by the scaled width and
                    // height.
                    final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    params.leftMargin = calculatedCoordinates[0] + 0;
                    params.topMargin = calculatedCoordinates[1];
                    params.width = calculatedSize[0];
                    params.height = calculatedSize[1];
                    params.gravity = Gravity.TOP;

                    imageView.setLayoutParams(params);
                    // FIT_XY stretches the bitmap to the frame, ignoring its aspect ratio.
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                    if (subObject.opacity != null) {
                        final float opacity = subObject.opacity.get(screenNumber);
                        imageView.setAlpha(opacity);
                        imageView.setOriginalAlpha(opacity);
                    }

                    if (subObject.additionalInfo != null && subObject.additionalInfo instanceof List) {
                        if (isOfflineMode) {
                            // load image from device
                            final Map<String, String> map = (Map) ((ArrayList) subObject.additionalInfo).get(screenNumber);
                            // In offline mode each screen's entry is a map from density folder
                            // name to file name, resolved by getImagePathForOfflineMode.
                            final String imagePath = getImagePathForOfflineMode(map);
                            if (imagePath != null) {
                                if (Utils.isMainThread()) {
                                    // Registered before the load starts, so a callback that
                                    // arrives early still finds the path to remove.
                                    imagesToLoad.add(imagePath);
                                    restClient.loadImageFromMainThreadWithCallback(imagePath, imageView, calculatedSize[0], calculatedSize[1], Picasso.Priority.HIGH,
                                            new Callback() {

                                                @Override
                                                public void onSuccess() {
                                                    imagesToLoad.remove(imagePath);
                                                    // The load that empties the list after showMoment
                                                    // has finished building opens the dialog; loads that
                                                    // finish earlier leave this to showMoment's own
                                                    // empty check.
                                                    if (ready && imagesToLoad.isEmpty()) {
                                                        activity.runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                try {
                                                                    if (cancelled) {
                                                                        return;
                                                                    }
                                                                    momentDlg = new MomentDlg(activity, views);
                                                                    momentDlg.setOnShowListener(onShowListener);
                                                                    momentDlg.setOnDismissListener(onDismissListener);
                                                                    momentDlg.setCanceledOnTouchOutside(false);
                                                                    momentDlg.setCancelable(false);
                                                                    momentDlg.show();
                                                                } catch (final Exception e) {
                                                                    Log.e(TAG, e.getMessage(), e);
                                                                    // Show failures here go to the callback stored by
                                                                    // the latest showMoment call, because this code runs
                                                                    // after showMoment has returned.
                                                                    if (showErrorCallback != null) {
                                                                        showErrorCallback.run();
                                                                    }
                                                                }
                                                            }
                                                        });
                                                    }
                                                }

                                                @Override
                                                public void onError() {
                                                    onImageLoadingErrorListener.onImageLoadingError();
                                                }

                                            }, screenNumber);
                                } else {
                                    // A failed background load leaves its path queued, so
                                    // imagesToLoad stays non-empty and showMoment does not open
                                    // the dialog itself.
                                    imagesToLoad.add(imagePath);
                                    final Bitmap bitmap = restClient.loadImageFromBgThread(imagePath, calculatedSize[0], calculatedSize[1], Picasso.Priority.HIGH);
                                    if (bitmap != null) {
                                        imagesToLoad.remove(imagePath);
                                        imageView.setImageBitmap(bitmap);
                                    } else {
                                        onImageLoadingErrorListener.onImageLoadingError();
                                    }
                                }
                            }
                        } else {
                            // download image from server
                            final String imageUrlStr = (String) ((ArrayList) subObject.additionalInfo).get(screenNumber);
                            // In online mode each screen's entry holds the file names of one image
                            // for several densities; parseUrlsString picks the name for this
                            // display.
                            final String[] urls = parseUrlsString(imageUrlStr);
                            if (urls != null && urls.length > 0) {
                                if (serverKnownUserImages != null
                                        && serverKnownUserImages.baseURL != null
                                        && serverKnownUserImages.knownImages != null
                                        && serverKnownUserImages.knownImages.cn != null
                                        && serverKnownUserImages.knownImages.cn.url != null) {
                                    final int width = calculatedSize[0];
                                    final int height = calculatedSize[1];
                                    // The URL is the base URL, a slash, the known-images path and
                                    // the chosen file name. If a file of that name exists under
                                    // the bundled Images assets, the asset is loaded instead of
                                    // the network copy.
                                    final String imageUrl = serverKnownUserImages.baseURL + "/" + serverKnownUserImages.knownImages.cn.url + urls[0];
                                    String packageImagePathUri = imageUrl;
                                    if (assets != null && !assets.isEmpty()) {
                                        final int index = assets.indexOf(urls[0]);
                                        if (index != -1) {
                                            packageImagePathUri = "file:///android_asset/Images/" + assets.get(index);
                                        }
                                    }
                                    final String finalImagePathUri = packageImagePathUri;
                                    if (Utils.isMainThread()) {
                                        // Both branches start the same registered, callback-driven
                                        // load, and each passes the screen number on to the
                                        // loader.
                                        if (screenNumber != 0) {
                                            imagesToLoad.add(finalImagePathUri);
                                            restClient.loadImageFromMainThreadWithCallback(finalImagePathUri, imageView, width, height, Picasso.Priority.HIGH,
                                                    new Callback() {

                                                        @Override
                                                        public void onSuccess() {
                                                            imagesToLoad.remove(finalImagePathUri);
                                                            if (ready && imagesToLoad.isEmpty()) {
                                                                activity.runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        try {
                                                                            if (cancelled) {
                                                                                return;
                                                                            }
                                                                            momentDlg = new MomentDlg(activity, views);
                                                                            momentDlg.setOnShowListener(onShowListener);
                                                                            momentDlg.setOnDismissListener(onDismissListener);
                                                                            momentDlg.setCanceledOnTouchOutside(false);
                                                                            momentDlg.setCancelable(false);
                                                                            momentDlg.show();
                                                                        } catch (final Exception e) {
                                                                            Log.e(TAG, e.getMessage(), e);
                                                                            if (showErrorCallback != null) {
                                                                                showErrorCallback.run();
                                                                            }
                                                                        }
                                                                    }
                                                                });
                                                            }
                                                        }

                                                        @Override
                                                        public void onError() {
                                                            onImageLoadingErrorListener.onImageLoadingError();
                                                        }

                                                    }, screenNumber);
                                        } else {
                                            imagesToLoad.add(finalImagePathUri);
                                            restClient.loadImageFromMainThreadWithCallback(finalImagePathUri, imageView, width, height, Picasso.Priority.HIGH,
                                                    new Callback() {

                                                        @Override
                                                        public void onSuccess() {
                                                            imagesToLoad.remove(finalImagePathUri);
                                                            if (ready && imagesToLoad.isEmpty()) {
                                                                activity.runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        try {
                                                                            if (cancelled) {
                                                                                return;
                                                                            }
                                                                            momentDlg = new MomentDlg(activity, views);
                                                                            momentDlg.setOnShowListener(onShowListener);
                                                                            momentDlg.setOnDismissListener(onDismissListener);
                                                                            momentDlg.setCanceledOnTouchOutside(false);
                                                                            momentDlg.setCancelable(false);
                                                                            momentDlg.show();
                                                                        } catch (final Exception e) {
                                                                            Log.e(TAG, e.getMessage(), e);
                                                                            if (showErrorCallback != null) {
                                                                                showErrorCallback.run();
                                                                            }
                                                                        }
                                                                    }
                                                                });
                                                            }
                                                        }

                                                        @Override
                                                        public void onError() {
                                                            onImageLoadingErrorListener.onImageLoadingError();
                                                        }

                                                    }, screenNumber);
                                        }
                                    } else {
                                        imagesToLoad.add(finalImagePathUri);
                                        final Bitmap bitmap = restClient.loadImageFromBgThread(finalImagePathUri, width, height, Picasso.Priority.HIGH);
                                        if (bitmap != null) {
                                            imagesToLoad.remove(finalImagePathUri);
                                            imageView.setImageBitmap(bitmap);
                                        } else {
                                            onImageLoadingErrorListener.onImageLoadingError();
                                        }
                                    }
                                } else if (Lorrino.DEBUG_LOG) {
                                    Log.d(TAG, "serverKnownUserImages == null || serverKnownUserImages.baseURL == null || serverKnownUserImages.knownImages == null || serverKnownUserImages.knownImages.cn == null || serverKnownUserImages.knownImages.cn.url == null");
                                }
                            }
                        }
                    }

                    imageView.setOriginalLeftMargin(calculatedCoordinates[0] + 0);
                    imageView.setOriginalTopMargin(calculatedCoordinates[1]);
                    imageView.setOriginalWidth(calculatedSize[0]);
                    imageView.setOriginalHeight(calculatedSize[1]);

                    parseAnimation(subObject, screenNumber, imageView, calculatedCoordinates, calculatedSize);
                } else if (Lorrino.DEBUG_LOG) {
                    Log.d(TAG, "positionAndSize == null");
                }
            } else if (Lorrino.DEBUG_LOG) {
                Log.d(TAG, "subObject.frame == null");
            }
        } catch (final Exception e) {
            Log.e(TAG, e.getMessage(), e);
            onImageLoadingErrorListener.onImageLoadingError();
        }
        return imageView;
    }

    /**
     * Returns the last sub-object with the given name, or null when none matches; names are
     * compared exactly and case-sensitively.
     */
    @Nullable
    private SubObject getSubObjectByName(@NonNull final String name, @NonNull final List<SubObject> subObjects) {
        SubObject subObject = null;
        for (final SubObject s : subObjects) {
            if (name.equals(s.name)) {
                subObject = s;
            }
        }
        return subObject;
    }

    private int getPixelsForScreen(final int pixelsPerScreen) {
        final DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return pixelsPerScreen;
    }

    /**
     * Parses an action's JSON. Returns null for an empty string or when Gson throws.
     */
    @Nullable
    private Action parseAction(final String actionStr) {
        Action action = null;
        if (TextUtils.isEmpty(actionStr)) {
            if (Lorrino.DEBUG_LOG) {
                Log.d(TAG, "actionStr is empty");
            }
            return null;
        }
        try {
            action = jsonMarshaller.fromJson(actionStr, Action.class);
        } catch (final Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return action;
    }

    /**
     * Converts design-grid coordinates to pixels: x scales by widthPixels / 360 and y by
     * heightPixels / 592, truncated. On a 1080 by 1776 display, (180, 296) becomes (540, 888). A
     * zero input stays 0.
     */
    @NonNull
    private int[] getCalculatedCoordinates(final int x, final int y) {
        final int[] coordinates = new int[2];
        if (x != 0) {
            coordinates[0] = (int) (((float) displayMetrics.widthPixels / 360.0f) * x);
        }
        if (y != 0) {
            coordinates[1] = (int) (((float) displayMetrics.heightPixels / 592.0f) * y);
        }
        return coordinates;
    }

    /**
     * Uses the same factors as getCalculatedCoordinates: a 90 by 148 frame on a 1080 by 1776
     * display becomes 270 by 444 pixels.
     */
    @NonNull
    private int[] getCalculatedSize(final int width, final int height) {
        final int[] size = new int[2];
        if (width != 0) {
            size[0] = (int) (((float) displayMetrics.widthPixels / 360.0f) * width);
        }
        if (height != 0) {
            size[1] = (int) (((float) displayMetrics.heightPixels / 592.0f) * height);
        }
        return size;
    }

    /**
     * Scales a font size by heightPixels / 640 with truncation, so 16 on a 1280-pixel-high display
     * gives 32 pixels. The divisor is 640, not the 592 used by the layout grid.
     */
    private int getYOffsetRatio(final float size) {
        return (int) (((float) displayMetrics.heightPixels / 640.0f) * size);
    }

    /**
     * Maps LEFT, CENTER and RIGHT to horizontal gravity. A null or unrecognised string gives
     * Gravity.TOP, which sets no horizontal alignment.
     */
    @SuppressLint("RtlHardcoded")
    private int getGravityFromAlignment(@Nullable final String alignmentStr) {
        if (alignmentStr != null) {
            final Alignment alignment = Alignment.getAlignmentByString(alignmentStr);
            if (alignment != null) {
                switch (alignment) {
                    case LEFT: {
                        return Gravity.LEFT;
                    }
                    case CENTER: {
                        return Gravity.CENTER_HORIZONTAL;
                    }
                    case RIGHT: {
                        return Gravity.RIGHT;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
        return Gravity.TOP;
    }

    /**
     * Parses a frame string such as "{10, 20, 100, 50}" into x 10, y 20, width 100 and height 50
     * by dropping braces and spaces and splitting on commas. Fewer than four parts, or a
     * non-number, throws, and every caller catches it; a null frame returns null.
     */
    @Nullable
    private int[] parsePositionAndSize(@Nullable final String frame) {
        int[] positionAndSize = null;
        if (frame != null) {
            final String clearStr = frame.replaceAll("\\{", "").replaceAll("\\}", "").replaceAll(" ", "");
            final String[] parsed = clearStr.split("\\,");
            positionAndSize = new int[4];
            for (int i = 0; i < 4; i++) {
                final Integer currentNumber = Integer.valueOf(parsed[i]);
                positionAndSize[i] = getPixelsForScreen(currentNumber);
            }
        }
        return positionAndSize;
    }

    /**
     * Takes every run of eight word characters as one colour, so "{FF000080, 0000FFFF}" yields two
     * colours. A string containing "null" or "{}", or one with no eight-character run, returns
     * null.
     */
    @Nullable
    private int[] parseGradientColors(@Nullable final String gradientsStr) {
        int[] colors = null;
        if (gradientsStr != null && !gradientsStr.contains("null") && !gradientsStr.contains("{}")) {
            // MULTILINE has no effect on this pattern because the pattern has no anchors.
            final Pattern p = Pattern.compile("(\\w{8})", Pattern.MULTILINE);
            final Matcher m = p.matcher(gradientsStr);
            List<String> gradientColors = null;
            while (m.find()) {
                if (gradientColors == null) {
                    gradientColors = new ArrayList<>();
                }
                final String group = m.group(1);
                gradientColors.add(group);
            }
            if (gradientColors != null) {
                try {
                    colors = new int[gradientColors.size()];
                    for (int i = 0; i < gradientColors.size(); i++) {
                        // stored as RRGGBBAA, parsed as AARRGGBB
                        final String color = gradientColors.get(i).substring(6, 8) + gradientColors.get(i).substring(0, 6);
                        // After reordering, FF000080 becomes #80FF0000, red at about half opacity.
                        // Non-hex characters make Color.parseColor throw IllegalArgumentException,
                        // which is not caught here but by the callers.
                        colors[i] = Color.parseColor("#" + color);
                    }
                } catch (final IndexOutOfBoundsException e) {
                    Log.d(TAG, e.getMessage(), e);
                }
            }
        }
        return colors;
    }

    /**
     * Expects six or eight hex digits without '#', since Color.parseColor accepts #RRGGBB and
     * #AARRGGBB; any other value throws IllegalArgumentException to the caller.
     */
    private int getColor(@NonNull final String color) {
        if (TRANSPARENT_COLOR.equals(color)) {
            return Color.TRANSPARENT;
        } else {
            return Color.parseColor("#" + color);
        }
    }

    /**
     * Strips braces, brackets, quotes and spaces, splits on commas, and keeps one name per group
     * of four chosen by display density. 120 and 160 dpi take offset 0, 240 and 280 take 1, 320
     * and 360 take 2, and all others take 3. With four names on a 320 dpi display, the result is
     * the single name parsed[2].
     */
    @Nullable
    private String[] parseUrlsString(@Nullable final String urls) {
        if (TextUtils.isEmpty(urls)) {
            if (Lorrino.DEBUG_LOG) {
                Log.d(TAG, "urls are empty");
            }
            return null;
        }
        String[] parsed = urls.replaceAll("\\{", "").replaceAll("\\}", "").replaceAll(" ", "").replaceAll("\\[", "")
                .replaceAll("\\]", "").replaceAll("\"", "").split("\\,");
        if (parsed.length > 0) {
            // Integer division means fewer than four names give an empty array, which addImage
            // treats as no image.
            final String[] allUrls = new String[parsed.length / 4];
            for (int i = 0; i < allUrls.length; i++) {
                switch (displayMetrics.densityDpi) {
                    case 160:
                    case 120: {
                        allUrls[i] = parsed[i];
                        break;
                    }
                    case 240:
                    case 280: {
                        allUrls[i] = parsed[i + 1];
                        break;
                    }
                    case 320:
                    case 360: {
                        allUrls[i] = parsed[i + 2];
                        break;
                    }
                    // Unlisted densities use the same offset as the high-density cases below;
                    // falling through assigns the same value again.
                    default: {
                        allUrls[i] = parsed[i + 3];
                    }
                    case 420:
                    case 560:
                    case 640:
                    case 400:
                    case 480: {
                        allUrls[i] = parsed[i + 3];
                        break;
                    }
                }
            }
            parsed = allUrls;
        } else {
            parsed = null;
        }
        return parsed;
    }

    /**
     * Returns the asset URI of the file name stored under this display's density folder; a null or
     * empty map yields null.
     */
    @Nullable
    private String getImagePathForOfflineMode(@Nullable final Map<String, String> map) {
        if (map == null || map.isEmpty()) {
            return null;
        }
        final String densityFolder;
        // Groups densityDpi values into folder names: 120 and 160 map to mdpi, 240 and 280 to
        // hdpi, 320 and 360 to xhdpi, and 400 and above, as well as any unlisted value, to xxhdpi.
        switch (displayMetrics.densityDpi) {
            case 120:
            case 160: {
                densityFolder = "mdpi";
                break;
            }
            case 240:
            case 280: {
                densityFolder = "hdpi";
                break;
            }
            case 320:
            case 360: {
                densityFolder = "xhdpi";
                break;
            }
            case 400:
            case 420:
            case 480:
            case 560:
            case 640: {
                densityFolder = "xxhdpi";
                break;
            }
            default: {
                densityFolder = "xxhdpi";
                break;
            }
        }
        return "file:///android_asset/Images/" + map.get(densityFolder);
    }

    /**
     * Reads the per-screen animation JSON and stores the pixel frames the transition starts from
     * (inbound) and ends at (outbound). The view must implement LorrinoAnimatedView; otherwise
     * the cast throws and the error is logged here.
     */
    private void parseAnimation(@NonNull final SubObject subObject, @NonNull final Integer screenNumber, @NonNull final View view, @NonNull final int[] calculatedCoordinates, @NonNull final int[] calculatedSize) {
        try {
            if (subObject == null || subObject.animation == null || subObject.animation.isEmpty()) {
                return;
            }
            // The animation list is indexed by screen number like the other per-screen lists; a
            // null entry means no transition on this screen.
            final String animationJson = subObject.animation.get(screenNumber);
            if (animationJson == null) {
                return;
            }
            final Animation animation = jsonMarshaller.fromJson(animationJson, Animation.class);
            final Map<String, int[]> map = new HashMap<>();
            if (animation.inboundTransition != null) {
                // Only the inbound start frame ("from") and the outbound end frame ("to") are
                // read. The other end of each transition is the view's own frame, which the caller
                // stores as its original margins and size.
                if (animation.inboundTransition.frame != null) {
                    if (animation.inboundTransition.frame.from != null) {
                        final int[] positionAndSize = parsePositionAndSize(animation.inboundTransition.frame.from);
                        if (positionAndSize != null) {
                            final int[] inboundCoordinates = getCalculatedCoordinates(positionAndSize[0], positionAndSize[1]);
                            final int[] inboundSizes = getCalculatedSize(positionAndSize[2], positionAndSize[3]);
                            map.put(INBOUND_POS_KEY, inboundCoordinates);
                            map.put(INBOUND_SIZE_KEY, inboundSizes);
                        } else if (Lorrino.DEBUG_LOG) {
                            Log.d(TAG, "positionAndSize == null");
                        }
                    } else {
                        // A frame without a from uses the view's own frame as the start, so the
                        // transition changes only the alpha.
                        map.put(INBOUND_POS_KEY, calculatedCoordinates);
                        map.put(INBOUND_SIZE_KEY, calculatedSize);
                    }
                }

                ((LorrinoAnimatedView) view).setInboundTransition(animation.inboundTransition);
            }

            if (animation.outboundTransition != null) {
                if (animation.outboundTransition.frame != null) {
                    if (animation.outboundTransition.frame.to != null) {
                        final int[] positionAndSize = parsePositionAndSize(animation.outboundTransition.frame.to);
                        if (positionAndSize != null) {
                            final int[] coordinates = getCalculatedCoordinates(positionAndSize[0], positionAndSize[1]);
                            final int[] sizes = getCalculatedSize(positionAndSize[2], positionAndSize[3]);
                            map.put(OUTBOUND_POS_KEY, coordinates);
                            map.put(OUTBOUND_SIZE_KEY, sizes);
                        } else if (Lorrino.DEBUG_LOG) {
                            Log.d(TAG, "positionAndSize == null");
                        }
                    } else {
                        map.put(OUTBOUND_POS_KEY, calculatedCoordinates);
                        map.put(OUTBOUND_SIZE_KEY, calculatedSize);
                    }
                }

                ((LorrinoAnimatedView) view).setOutboundTransition(animation.outboundTransition);
            }

            // A transition without any frame adds no keys, so the view's animation margins and
            // sizes are left as they were.
            if (!map.isEmpty()) {
                if (map.containsKey(INBOUND_POS_KEY)) {
                    ((LorrinoAnimatedView) view).setAnimationLeftInboundMargin(map.get(INBOUND_POS_KEY)[0] + 0);
                    ((LorrinoAnimatedView) view).setAnimationTopInboundMargin(map.get(INBOUND_POS_KEY)[1]);

                    ((LorrinoAnimatedView) view).setInboundWidth(map.get(INBOUND_SIZE_KEY)[0]);
                    ((LorrinoAnimatedView) view).setInboundHeight(map.get(INBOUND_SIZE_KEY)[1]);
                }
                if (map.containsKey(OUTBOUND_POS_KEY)) {
                    ((LorrinoAnimatedView) view).setAnimationLeftOutboundMargin(map.get(OUTBOUND_POS_KEY)[0] + 0);
                    ((LorrinoAnimatedView) view).setAnimationTopOutboundMargin(map.get(OUTBOUND_POS_KEY)[1]);

                    ((LorrinoAnimatedView) view).setOutboundWidth(map.get(OUTBOUND_SIZE_KEY)[0]);
                    ((LorrinoAnimatedView) view).setOutboundHeight(map.get(OUTBOUND_SIZE_KEY)[1]);
                }
            }
        } catch (final Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Built-in action types get a listener that acts on the action's flags after its main step. In
     * this code, c reports goal reached, e sends an event name, e3pa runs analytics, em dismisses
     * the dialog (except for close, which always dismisses) and mn asks observers to launch
     * another moment. Names that are not an ActionType are matched against the user-defined
     * actions instead.
     */
    private void setActionForButton(@NonNull final Action action, @NonNull final Button button) {
        final ActionType actionType = ActionType.getActionTypeByValue(action.n);
        if (actionType != null) {
            View.OnClickListener clickListener = null;
            switch (actionType) {
                case CLOSE_ONBOARDING: {
                    clickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            // Closing acts only while the dialog is showing, and it dismisses
                            // after all notifications, so observers hear about the click first.
                            if (momentDlg != null && momentDlg.isShowing()) {
                                if (momentContext != null) {
                                    notifyObserversAboutButtonClick(momentContext);
                                }
                                if (action.c) {
                                    notifyObserversAndCallGoalReached();
                                }
                                if (action.e != null) {
                                    notifyObserversAboutEvent(action.e);
                                }
                                if (action.e3pa != null) {
                                    performThirdPartyAnalytics(action.e3pa);
                                }
                                dismissMoment();
                            }
                        }
                    };
                    break;
                }
                case NEXT_SCREEN: {
                    clickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            if (viewPager != null) {
                                // ViewPager clamps the index, so on the last page the page stays
                                // the same while the notifications still fire.
                                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                                if (momentContext != null) {
                                    notifyObserversAboutButtonClick(momentContext);
                                }
                                if (action.c) {
                                    notifyObserversAndCallGoalReached();
                                }
                                if (action.em) {
                                    dismissMoment();
                                }
                                if (action.e != null) {
                                    notifyObserversAboutEvent(action.e);
                                }
                                if (action.e3pa != null) {
                                    performThirdPartyAnalytics(action.e3pa);
                                }
                            }
                        }
                    };
                    break;
                }
                case PREVIOUS_SCREEN: {
                    clickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            // On the first page the click does nothing at all, notifications
                            // included.
                            if (viewPager != null && viewPager.getCurrentItem() > 0) {
                                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                                if (momentContext != null) {
                                    notifyObserversAboutButtonClick(momentContext);
                                }
                                if (action.c) {
                                    notifyObserversAndCallGoalReached();
                                }
                                if (action.em) {
                                    dismissMoment();
                                }
                                if (action.e != null) {
                                    notifyObserversAboutEvent(action.e);
                                }
                                if (action.e3pa != null) {
                                    performThirdPartyAnalytics(action.e3pa);
                                }
                            }
                        }
                    };
                    break;
                }
                case LAUNCH_MOMENT: {
                    // This listener needs neither the pager nor a showing dialog. The request to
                    // launch action.mn goes out last, after any dismissal.
                    clickListener = new Button.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (momentContext != null) {
                                notifyObserversAboutButtonClick(momentContext);
                            }
                            if (action.c) {
                                notifyObserversAndCallGoalReached();
                            }
                            if (action.em) {
                                dismissMoment();
                            }
                            if (action.e != null) {
                                notifyObserversAboutEvent(action.e);
                            }
                            if (action.e3pa != null) {
                                performThirdPartyAnalytics(action.e3pa);
                            }
                            if (action.mn != null) {
                                notifyObserversAboutLaunchMoment(action.mn);
                            }
                        }
                    };
                    break;
                }
                case REDIRECT_TO_APPSTORE: {
                    clickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            if (Lorrino.DEBUG_LOG) {
                                Log.d(TAG, "redirect to: " + action.u);
                            }
                            try {
                                // startActivity runs first. If no app can handle the URI, the
                                // ActivityNotFoundException skips every notification and the
                                // dialog stays open.
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(action.u)));
                                if (momentContext != null) {
                                    notifyObserversAboutButtonClick(momentContext);
                                }
                                if (action.c) {
                                    notifyObserversAndCallGoalReached();
                                }
                                if (action.em) {
                                    dismissMoment();
                                }
                                if (action.e != null) {
                                    notifyObserversAboutEvent(action.e);
                                }
                                if (action.e3pa != null) {
                                    performThirdPartyAnalytics(action.e3pa);
                                }
                            } catch (ActivityNotFoundException anfe) {
                                Log.e(TAG, "Cannot find Google Play app on device");
                            }
                        }
                    };
                    break;
                }
                default: {
                    // An ActionType without a case here leaves the button without a listener.
                    return;
                }
            }
            button.setOnClickListener(clickListener);
        } else if (!(userDefinedActions == null || userDefinedActions.isEmpty())) {
            for (final LorrinoAction userDefinedAction : userDefinedActions) {
                if (userDefinedAction == null) continue;
                if (userDefinedAction.getName().equals(action.n)) {
                    if (momentContext != null && userDefinedAction.getClickListener() != null) {
                        userDefinedAction.getClickListener().setContext(momentContext);
                    }
                    if (userDefinedAction.getClickListener() != null) {
                        userDefinedAction.getClickListener().setMomentUtils(MomentUtils.this);
                        userDefinedAction.getClickListener().setAction(action);
                    }
                    button.setOnClickListener(userDefinedAction.getClickListener());
                }
            }
        }
    }

    private int getImagesCountOnFirstScreen(@NonNull final List<String> queue) {
        int count = 0;
        for (final String elementOrder : queue) {
            final String[] separated = elementOrder.split("\\.");
            final Integer screenNumber = Integer.valueOf(separated[0]);
            final Integer elementNumber = Integer.valueOf(separated[1]);

            if (screenNumber == 0 && elementNumber != null) {
                final LorrinoViewType viewType = LorrinoViewType.getNameByValue(elementNumber);
                if (viewType != null) {
                    switch (viewType) {
                        case IMAGE: {
                            count++;
                            break;
                        }
                        case IMAGE2: {
                            count++;
                            break;
                        }
                        case IMAGE3: {
                            count++;
                            break;
                        }
                        case IMAGE4: {
                            count++;
                            break;
                        }
                        case IMAGE5: {
                            count++;
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                }
            }
        }
        return count;
    }

    /**
     * Builds the whole moment and opens it as a dialog. The pager holds one empty page per screen
     * number. The element views all live in one parent layout stacked above it, with the indicator
     * on top, and only screen 0 starts visible. Failures before the dialog exists run
     * onErrorCallback on the UI thread; these are an empty name, another dialog showing, no
     * sub-objects, no element list, and cancellation while building. momentName is used only in
     * log messages.
     */
    @SuppressLint("UseSparseArrays")
    public void showMoment(@NonNull final String momentName, @Nullable final Runnable onErrorCallback) {
        if (TextUtils.isEmpty(momentName)) {
            Log.e(TAG, "showMoment failed: moment name is empty");
            if (onErrorCallback != null) {
                activity.runOnUiThread(onErrorCallback);
            }
            return;
        }
        if (!(momentDlg != null && momentDlg.isShowing())) {
            // Stored so that image callbacks which open the dialog later can report a show
            // failure.
            showErrorCallback = onErrorCallback;
            final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            params.leftMargin = 0;
            params.topMargin = 0;
            params.gravity = Gravity.TOP;

            viewPager = new ViewPager(activity);
            viewPager.setHorizontalFadingEdgeEnabled(false);
            viewPager.setOverScrollMode(ViewPager.OVER_SCROLL_NEVER);
            final FrameLayout frameLayout = new FrameLayout(activity);
            frameLayout.setLayoutParams(params);
            frameLayout.addView(viewPager);

            // The MomentOptions sub-object is optional; processMomentOptions still sets the white
            // default when it is missing.
            if (moment.subObjects != null) {
                final SubObject momentOptionsObject = getSubObjectByName("MomentOptions", moment.subObjects);
                processMomentOptions(viewPager, momentOptionsObject);
            } else {
                if (Lorrino.DEBUG_LOG) {
                    Log.d(TAG, "moment.subObjects == null");
                }
            }

            final List<FrameLayout> childLayouts = new ArrayList<>();
            final FrameLayout parent = new FrameLayout(activity);
            screens = new HashMap<>();
            if (moment.subObjects != null) {
                for (final SubObject subObject : moment.subObjects) {
                    // Only sub-objects named ElementsOrder drive the build; without one, screens
                    // stays empty and the pager gets no pages.
                    if ("ElementsOrder".equals(subObject.name)) {
                        final ArrayList<String> elementsOrder = (ArrayList<String>) subObject.additionalInfo;
                        if (elementsOrder != null) {
                            screens = fillScreen(moment.subObjects, parent, elementsOrder);
                            if (screens == null) {
                                if (onErrorCallback != null) {
                                    activity.runOnUiThread(onErrorCallback);
                                }
                                return;
                            }
                            // One placeholder page per screen key; the visible content is drawn by
                            // the views in parent, not by these layouts.
                            for (int i = 0; i < screens.keySet().size(); i++) {
                                final FrameLayout layout = new FrameLayout(activity);
                                childLayouts.add(layout);
                            }
                        } else {
                            if (Lorrino.DEBUG_LOG) {
                                Log.d(TAG, "additionalInfo == null");
                            }
                            if (onErrorCallback != null) {
                                activity.runOnUiThread(onErrorCallback);
                            }
                            return;
                        }
                    }
                }
            } else {
                if (Lorrino.DEBUG_LOG) {
                    Log.d(TAG, "showMoment failed: moment.subObjects is null");
                }
                if (onErrorCallback != null) {
                    activity.runOnUiThread(onErrorCallback);
                }
                return;
            }

            for (final FrameLayout child : childLayouts) {
                viewPager.addView(child);
            }
            viewPager.setAdapter(new CustomPagerAdapter(childLayouts));
            viewPager.setLayoutParams(params);
            viewPager.addOnPageChangeListener(pageChangeListener);

            CirclePageIndicator indicator = null;

            // The indicator is added unless there is exactly one page.
            if (viewPager.getChildCount() != 1) {
                indicator = addIndicator(moment.subObjects);
                if (indicator != null) {
                    indicator.setViewPager(viewPager);
                    indicator.setCurrentItem(0);
                }
            }

            parent.setLayoutParams(params);
            frameLayout.addView(parent);
            if (indicator != null) {
                frameLayout.addView(indicator);
            }
            // This entry is what MomentDlg will display as its content.
            views.put(frameLayout, params);

            for (final Integer key : screens.keySet()) {
                if (key != 0) {
                    hideViews(screens.get(key));
                }
            }
            // ready is set only after all views exist, so from here on the last image callback may
            // open the dialog; if nothing is pending, the dialog opens below.
            ready = true;
            if (imagesToLoad.isEmpty()) {
                // no images pending: show the dialog right away
                activity.runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (cancelled) {
                                        if (onErrorCallback != null) {
                                            activity.runOnUiThread(onErrorCallback);
                                        }
                                        return;
                                    }
                                    momentDlg = new MomentDlg(activity, views);
                                    momentDlg.setOnShowListener(onShowListener);
                                    momentDlg.setOnDismissListener(onDismissListener);
                                    momentDlg.setCanceledOnTouchOutside(false);
                                    momentDlg.setCancelable(false);
                                    momentDlg.show();
                                } catch (final Exception e) {
                                    Log.e(TAG, e.getMessage(), e);
                                    if (onErrorCallback != null) {
                                        activity.runOnUiThread(onErrorCallback);
                                    }
                                }
                            }
                        }
                );
            }
            viewPager.setCurrentItem(0);
        } else {
            Log.e(TAG, "Show moment: " + momentName + " failed because another moment is showing");
            if (onErrorCallback != null) {
                activity.runOnUiThread(onErrorCallback);
            }
        }
    }

    /**
     * The close flag is set on the dialog before dismiss, so it is already in place when the
     * dismiss listener runs.
     */
    public void dismissMoment() {
        if (momentDlg != null && momentDlg.isShowing()) {
            momentDlg.isCloseAction = true;
            momentDlg.dismiss();
        }
    }

    public boolean isMomentShowing() {
        return momentDlg != null && momentDlg.isShowing();
    }

    /**
     * Observable delivers nothing unless setChanged was called first, so each notify method calls
     * it right before notifyObservers. Here the context map is the response data.
     */
    public void notifyObserversAboutButtonClick(@Nullable final Map<String, Object> momentContext) {
        setChanged();
        notifyObservers(new LorrinoResponse(LorrinoResponseType.RETURN_CONTEXT, "Return context from moment: " + moment.name, null, momentContext));
    }

    /**
     * Null or empty event names are dropped without notifying anyone.
     */
    public void notifyObserversAboutEvent(@Nullable final String eventName) {
        if (TextUtils.isEmpty(eventName)) {
            if (Lorrino.DEBUG_LOG) {
                Log.d(TAG, "eventName is empty");
            }
            return;
        }
        setChanged();
        notifyObservers(new LorrinoResponse(LorrinoResponseType.EVENT, null, null, eventName));
    }

    /**
     * Null or empty moment names are dropped; otherwise observers receive a LAUNCH_MOMENT response
     * carrying the name.
     */
    public void notifyObserversAboutLaunchMoment(@Nullable final String momentName) {
        if (TextUtils.isEmpty(momentName)) {
            if (Lorrino.DEBUG_LOG) {
                Log.d(TAG, "momentName is empty");
            }
            return;
        }
        setChanged();
        notifyObservers(new LorrinoResponse(LorrinoResponseType.LAUNCH_MOMENT, null, null, momentName));
    }

    /**
     * Reports the goal with this moment's name as the data.
     */
    public void notifyObserversAndCallGoalReached() {
        setChanged();
        notifyObservers(new LorrinoResponse(LorrinoResponseType.CALL_GOAL_REACHED, null, null, moment.name));
    }

    /**
     * e3pa maps a provider name to arguments. Each argument is passed in order to the block
     * registered under that name, and providers without a registered block are skipped.
     */
    public void performThirdPartyAnalytics(@Nullable final Map<String, String[]> e3pa) {
        if (e3pa != null && !e3pa.isEmpty() && thirdPartyAnalytics != null && !thirdPartyAnalytics.isEmpty()) {
            for (final String providerName : e3pa.keySet()) {
                for (final String args : e3pa.get(providerName)) {
                    final LorrinoBlock block = thirdPartyAnalytics.get(providerName);
                    if (block != null) {
                        block.perform(args);
                    }
                }
            }
        }
    }

    /**
     * Checked by fillScreen after each element and by every dialog-opening path right before
     * creating MomentDlg, so setting it to true before the dialog exists stops it from opening.
     */
    public void setCancelled(final boolean cancelled) {
        this.cancelled = cancelled;
    }

    /**
     * ViewPager reports the left page of the pair in view as position, and how far the next page
     * has come in as positionOffset, in both swipe directions. For example, halfway between pages
     * 1 and 2, screen 1 runs its outbound transition at 0.5 and screen 2 its inbound one at 0.5,
     * and all other screens are hidden.
     */
    @NonNull
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        // Overwritten on every scroll callback and synced to the pager's item when scrolling
        // stops.
        private int currentPage = 0;

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
            currentPage = position;

            final int nextPage = currentPage + 1;

            if (screens == null) {
                if (Lorrino.DEBUG_LOG) {
                    Log.d(TAG, "screens == null");
                }
                return;
            }

            final List<View> current = screens.get(currentPage);
            final List<View> next = screens.get(nextPage);

            if (current != null) {
                showViews(current);
                updateProgress(current, positionOffset, false);
            }

            if (next != null) {
                showViews(next);
                updateProgress(next, positionOffset, true);
            }

            // Hiding every other screen keeps views from a page left earlier from staying visible
            // over the two pages in play.
            for (final Integer key : screens.keySet()) {
                if ((key != currentPage) && (key != nextPage)) {
                    hideViews(screens.get(key));
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(final int state) {
            if (viewPager == null) {
                if (Lorrino.DEBUG_LOG) {
                    Log.d(TAG, "viewPager == null");
                }
                return;
            }

            switch (state) {
                case ViewPager.SCROLL_STATE_DRAGGING:
                    // current page changing in progress
                    return;
                // When scrolling stops, the listener adopts the pager's settled item.
                case ViewPager.SCROLL_STATE_IDLE:
                    final int currentItem = viewPager.getCurrentItem();
                    currentPage = currentItem;
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:
                    break;
            }
        }
    };
}
