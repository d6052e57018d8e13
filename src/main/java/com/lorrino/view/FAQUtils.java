/*
 * The constructor creates the FAQDialog wired to this object's listeners, then styleDialog
 * converts the response's color maps, sorts the entries and installs the adapter, header and
 * title. A tapped entry is matched by code against the experiences, turned into a Moment and
 * handed to a new MomentUtils. currentMomentInProgress and currentMomentUtils hold that state and
 * block further taps until the experience's dismiss listener clears them. The progress spinner
 * covers the gap between the tap and the experience appearing.
 */
package com.lorrino.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.lorrino.network.RestClient;
import com.lorrino.network.model.response.Cn;
import com.lorrino.network.model.response.DataInfo;
import com.lorrino.network.model.response.GetExperienceResponse;
import com.lorrino.network.model.response.GetFAQResponse;
import com.lorrino.network.model.response.KnownImages;
import com.lorrino.network.model.response.Moment;
import com.lorrino.network.model.response.ServerKnownUserImages;
import com.lorrino.provider.callback.LorrinoResponse;
import com.lorrino.provider.callback.LorrinoResponseType;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Builds and styles the FAQ dialog from a GetFAQResponse and opens the matching experience when an
 * entry is tapped. Observers receive LorrinoResponse events when the FAQ is shown and for
 * whatever the opened experience reports.
 */
public class FAQUtils extends Observable {
private static final String TAG = FAQUtils.class.getSimpleName();

    /**
     * Non-null while an experience opened from the FAQ is loading or showing; cleared when it is
     * dismissed or cannot start.
     */
    @Nullable private Moment currentMomentInProgress;
    @Nullable private MomentUtils currentMomentUtils;
    @NonNull private AdapterView.OnItemClickListener listClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
             // Ignores taps while an experience is in progress, so only one MomentUtils is started
             // from the list at a time.
             if (currentMomentInProgress != null) {
                return;
            }
            // Tapping the search header gives null here because the header was added with null
            // data, so no experience matches.
            DataInfo dataInfo = (DataInfo) parent.getItemAtPosition(position);
            for (GetExperienceResponse response : experiences) {
                // Entry codes are compared with experience codes ignoring case, e.g. "faq1"
                // matches "FAQ1".
                if (dataInfo != null && dataInfo.code != null && dataInfo.code.equalsIgnoreCase(response.c)) {
                    faqDialog.setProgressVisible(true);
                    Moment moment = new Moment();
                    moment.name = response.n;
                    moment.show = true;
                    moment.subObjects = response.values;
                    ServerKnownUserImages images = new ServerKnownUserImages();
                    images.baseURL = response.images != null ? response.images.baseURL : null;
                    KnownImages knownImages = new KnownImages();
                    Cn cn = new Cn();
                    cn.url = "";
                    knownImages.cn = cn;
                    images.knownImages = knownImages;
                    // The state is set before MomentUtils is built, so the guard above already
                    // blocks taps while it loads.
                    currentMomentInProgress = moment;
                    currentMomentUtils = new MomentUtils(activity, currentMomentInProgress,
                            restClient, images, null, null,
                            experienceDismissListener, null, false, expShowListener, imageLoadingErrorListener);
                    // Subscribes so this object can forward the experience's responses to its own
                    // observers.
                    currentMomentUtils.addObserver(momentUtilsObserver);
                    if (response.n != null) {
                        currentMomentUtils.showMoment(response.n, null);
                    } else {
                        // Without a name nothing is shown, so the spinner and the in-progress
                        // state are reset at once to allow another tap.
                        faqDialog.setProgressVisible(false);
                        currentMomentInProgress = null;
                        currentMomentUtils = null;
                    }
                }
            }

        }
    };

    /**
     * Clears the in-progress state when the experience closes, which lets the FAQ list open
     * another one.
     */
    @NonNull private DialogInterface.OnDismissListener experienceDismissListener =  new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            if (currentMomentInProgress != null) {
                Log.d(TAG, "FAQ experience: " + currentMomentInProgress.name + " was closed");
                currentMomentInProgress = null;
                currentMomentUtils = null;
            }
        }
    };

    @NonNull private DialogInterface.OnShowListener expShowListener = new DialogInterface.OnShowListener() {
        public void onShow(DialogInterface arg0) {
            // The experience is now on screen, so the spinner started by the tap is hidden.
            faqDialog.setProgressVisible(false);
            // Observable.notifyObservers does nothing unless setChanged was called first, so every
            // notification in this class is preceded by it.
            setChanged();
            LorrinoResponse response = new LorrinoResponse(
                    LorrinoResponseType.SHOW_FAQ,
                    "FAQ with title" + getFAQResponse.title + " was shown",
                    null,
                    getFAQResponse.title);
            notifyObservers(response);
        }
    };

    /**
     * Reports that the FAQ dialog itself was shown, with its title as the payload.
     */
    @NonNull private DialogInterface.OnShowListener dialogShowListener = new DialogInterface.OnShowListener() {
        public void onShow(DialogInterface arg0) {
            setChanged();
            LorrinoResponse response = new LorrinoResponse(
                    LorrinoResponseType.SHOW_FAQ,
                    "FAQ with title" + getFAQResponse.title + " was shown",
                    null,
                    getFAQResponse.title);
            notifyObservers(response);
        }
    };

    @NonNull private View.OnClickListener icEmailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Does nothing when no address is set; styleDialog also hides the icon unless
            // showEmail is 1.
            if (getFAQResponse.email != null && !getFAQResponse.email.isEmpty()) {
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getFAQResponse.email});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "App support");

                // Starts the chooser only when some app can handle the intent, which avoids an
                // ActivityNotFoundException.
                if (emailIntent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(Intent.createChooser(emailIntent, "Send email with"));
                }
            }
        }
    };

    @NonNull private Observer momentUtilsObserver = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            // Re-emits only LorrinoResponse values coming from MomentUtils, so observers see the
            // experience's events as coming from this object.
            if (o instanceof MomentUtils) {
                if (arg instanceof LorrinoResponse) {
                    setChanged();
                    notifyObservers(arg);
                }
            }
        }
    };

    @NonNull private final Activity activity;
    @NonNull private final GetFAQResponse getFAQResponse;
    @NonNull private final RestClient restClient;
    @NonNull private final FAQDialog faqDialog;
    @NonNull private final List<GetExperienceResponse> experiences;
    @NonNull private final MomentUtils.OnImageLoadingErrorListener imageLoadingErrorListener;

    public FAQUtils(@NonNull Activity activity,
                    @NonNull GetFAQResponse getFAQResponse,
                    @NonNull List<GetExperienceResponse> experiences,
                    @NonNull RestClient restClient,
                    @Nullable DialogInterface.OnDismissListener dismissListener,
                    @NonNull MomentUtils.OnImageLoadingErrorListener imageLoadingErrorListener) {
        this.getFAQResponse = getFAQResponse;
        this.activity = activity;
        this.experiences = experiences;
        this.restClient = restClient;
        this.imageLoadingErrorListener = imageLoadingErrorListener;
        // The listener fields are already set here because field initializers run before the
        // constructor body.
        faqDialog = new FAQDialog(activity, listClickListener, icEmailClickListener, dialogShowListener, dismissListener);
        styleDialog();
    }

    /**
     * Applies the server's styling; each view access is null-checked, so a dialog missing a view
     * is styled only in part.
     */
    private void styleDialog() {
        int argb = 0;

        if (getFAQResponse.color != null) {
            // Each color map holds string components: "a" is a fraction scaled to 0-255 and
            // truncated, e.g. 0.5 becomes 127, while r, g and b are parsed as integers. A missing
            // map leaves the color at 0, which is fully transparent.
            argb = Color.argb(
                (int) (255.0f * Float.valueOf(getFAQResponse.color.get("a"))),  Integer.valueOf(getFAQResponse.color.get("r")),
                Integer.valueOf(getFAQResponse.color.get("g")),    Integer.valueOf(getFAQResponse.color.get("b")));
        }

        int subColor = 0;

        if (getFAQResponse.subColor != null) {
            subColor = Color.argb(
                (int) (255.0f * Float.valueOf(getFAQResponse.subColor.get("a"))),  Integer.valueOf(getFAQResponse.subColor.get("r")),
                Integer.valueOf(getFAQResponse.subColor.get("g")),    Integer.valueOf(getFAQResponse.subColor.get("b")));
        }

        int headColor = 0;

        if (getFAQResponse.headColor != null) {
            headColor = Color.argb(
                (int) (255.0f * Float.valueOf(getFAQResponse.headColor.get("a"))),  Integer.valueOf(getFAQResponse.headColor.get("r")),
                Integer.valueOf(getFAQResponse.headColor.get("g")),    Integer.valueOf(getFAQResponse.headColor.get("b")));
        }

        List<DataInfo> list = getFAQResponse.data;

        if (list != null) {
            // Featured entries (isFeatured 1) come first. Collections.sort is stable, so each
            // group keeps the server's order; e.g. flags 0,1,0,1 become 1,1,0,0.
            Collections.sort(list, new Comparator<DataInfo>() {
                public int compare(DataInfo o1, DataInfo o2) {
                    Boolean b1 = (o1.isFeatured == 1 ? true : false);
                    Boolean b2 = (o2.isFeatured == 1 ? true : false);

                    return b2.compareTo(b1);
                }
            });

            // The sorted list becomes the adapter's filteredData, and showSearch decides whether
            // the first row keeps its divider.
            FAQListAdapter faqListAdapter = new FAQListAdapter(activity, list, argb, subColor, headColor, getFAQResponse.showSearch == 1);
            if (faqDialog.listView != null) {
                faqDialog.listView.setAdapter(faqListAdapter);
            }
        }

        boolean showEmail = getFAQResponse.showEmail == 1 ? true : false;
        boolean showSearch = getFAQResponse.showSearch == 1 ? true : false;
        String title = getFAQResponse.title;
        String searchTitle = getFAQResponse.searchTitle;
        String searchSubTitle = getFAQResponse.searchSubTitle;

        if (faqDialog.actionBar != null) {
            faqDialog.actionBar.setBackgroundColor(argb);
        }

        // The header with the search box is added only when search is on; otherwise any header
        // already present is removed.
        if (showSearch && faqDialog.listView != null && faqDialog.headerTitle != null && faqDialog.headerDescription != null) {
            faqDialog.listView.addHeaderView(faqDialog.headerView, null, true);
            faqDialog.headerTitle.setTextColor(headColor);
            faqDialog.headerDescription.setTextColor(subColor);
            faqDialog.headerTitle.setText(searchTitle);
            faqDialog.headerDescription.setText(searchSubTitle);
        } else if (faqDialog.listView != null && faqDialog.listView.getHeaderViewsCount() > 0) {
            faqDialog.listView.removeHeaderView(faqDialog.headerView);
        }

        if (faqDialog.titleView != null) {
            faqDialog.titleView.setText(title);
        }

        if (faqDialog.progressBar != null) {
            // Tints the indeterminate spinner with the main color.
            faqDialog.progressBar.getIndeterminateDrawable().setColorFilter(argb, PorterDuff.Mode.SRC_IN);
        }

        if (faqDialog.mailIcon != null) {
            faqDialog.mailIcon.setVisibility(showEmail ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * No-op when the dialog is not showing.
     */
    public void dismissFAQ() {
        if (faqDialog != null && faqDialog.isShowing()) {
            faqDialog.dismiss();
        }
    }

    /**
     * No-op when the dialog is already showing.
     */
    public void showFAQ() {
        if (faqDialog != null && !faqDialog.isShowing()) {
            faqDialog.show();
        }
    }

}
