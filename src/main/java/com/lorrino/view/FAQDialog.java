/*
 * Full-screen FAQ dialog holding a list of entries, an optional search header, a close icon, a
 * mail icon and a progress spinner. The main constructor inflates the layout and wires the
 * caller's item, mail, show and dismiss listeners. It also builds the header view but does not
 * attach it; FAQUtils attaches it and sets the adapter and colors through the package-visible
 * fields. Typing in the header's search box refilters the adapter's lists in place, while
 * scrolling or pressing Done hides the keyboard.
 */
package com.lorrino.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorrino.R;
import com.lorrino.network.model.response.DataInfo;
import com.lorrino.provider.Lorrino;
import com.lorrino.provider.RotationService;

import java.util.Locale;

class FAQDialog extends Dialog {
    private static final String TAG = FAQDialog.class.getSimpleName();

    /**
     * Package-visible so FAQUtils can style and fill these views after construction; they stay
     * null when the single-argument constructor is used.
     */
    @Nullable ListView listView;
    @Nullable FrameLayout actionBar;
    @Nullable ImageView mailIcon;
    @Nullable TextView titleView;
    @Nullable ProgressBar progressBar;

    @Nullable
    private EditText etSearch;
    @Nullable
    private ImageView icClose;

    @Nullable LinearLayout  headerView;
    @Nullable TextView headerTitle;
    @Nullable TextView headerDescription;

    /**
     * Set only by the close icon, so onDetachedFromWindow can tell an explicit close from the
     * window being removed another way.
     */
    private boolean isCloseAction;

    @NonNull private View.OnClickListener icCloseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Checking isShowing keeps a repeated tap from dismissing twice. The flag is set
            // before dismiss so the detach callback already sees it.
            if (FAQDialog.this.isShowing()) {
                isCloseAction = true;
                FAQDialog.this.dismiss();
            }
        }
    };

    @SuppressLint("InflateParams")
    FAQDialog(
            @NonNull Activity activity,
            @NonNull AdapterView.OnItemClickListener itemClickListener,
            @NonNull View.OnClickListener mailClickListener,
            @NonNull DialogInterface.OnShowListener dialogShowListener,
            @Nullable DialogInterface.OnDismissListener dismissListener)
    {
        super(activity, R.style.DialogTheme);

        setContentView(R.layout.faq_dlg);
        // With both cancel paths disabled, neither outside touches nor the back key close the
        // dialog; the close icon or an explicit dismiss is needed.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        setOnShowListener(dialogShowListener);
        setOnDismissListener(dismissListener);

        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(itemClickListener);
        listView.setItemsCanFocus(true);
        listView.setOnScrollListener(listScrollListener);

        actionBar = (FrameLayout) findViewById(R.id.lt_action_bar);

        icClose = (ImageView) findViewById(R.id.ic_close);
        icClose.setOnClickListener(icCloseClickListener);

        mailIcon = (ImageView) findViewById(R.id.ic_mail);
        mailIcon.setOnClickListener(mailClickListener);
        titleView = (TextView) findViewById(R.id.txt_faq_title);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // Inflated without a parent because it becomes a ListView header, which FAQUtils adds only
        // when search is enabled.
        headerView = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.li_header, null);
        headerTitle = (TextView) headerView.findViewById(R.id.txt_faq_header_title);
        headerDescription = (TextView) headerView.findViewById(R.id.txt_faq_header_description);
        etSearch = (EditText) headerView.findViewById(R.id.et_search);
        etSearch.addTextChangedListener(etSearchTextWatcher);
        etSearch.clearFocus();
        etSearch.setOnEditorActionListener(etSearchActionListener);

        RotationService.startService(activity);
    }

    /**
     * Builds a bare dialog with no layout or listeners, so every view field stays null and the
     * null checks in the callbacks and setProgressVisible turn them into no-ops.
     */
    public FAQDialog(Context context) {
        super(context);
    }

    /**
     * Rebuilds filteredData on each edit by clearing it and refilling it with every allData entry
     * whose title, description or subtitle contains the lowercased query. For example, the query
     * "Pay" matches a title "Payment issues" because both sides are lowercased. An empty query
     * restores all entries, including those with a null text field, which a non-empty query always
     * skips.
     */
    @NonNull private TextWatcher etSearchTextWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
            if (etSearch != null && listView != null) {
                String filterText = etSearch.getText().toString().toLowerCase(Locale.getDefault());
                // The cast expects the list adapter to be wrapped in a HeaderViewListAdapter,
                // which holds once the header containing this search field has been added.
                FAQListAdapter adapter = ((FAQListAdapter) (
                        (HeaderViewListAdapter) listView.getAdapter()
                ).getWrappedAdapter());

                String lowerCaseFilter = filterText.toLowerCase(Locale.getDefault());
                // filteredData is the same list the ArrayAdapter was built on, so clearing it also
                // changes what getItem and getCount return.
                adapter.filteredData.clear();

                if (lowerCaseFilter.length() == 0) {
                    adapter.filteredData.addAll(adapter.allData);
                } else {
                    for (DataInfo info : adapter.allData) {
                        if (info.title == null || info.description == null || info.subTitle == null) {
                            continue;
                        }
                        if (info.title.toLowerCase(Locale.getDefault()).contains(lowerCaseFilter)
                                || info.description.toLowerCase(Locale.getDefault()).contains(lowerCaseFilter)
                                || info.subTitle.toLowerCase(Locale.getDefault()).contains(lowerCaseFilter) )
                        {
                            adapter.filteredData.add(info);
                        }
                    }
                }

                // Makes the ListView redraw its rows from the new filteredData contents.
                adapter.notifyDataSetChanged();
            }
        }

        public void beforeTextChanged(CharSequence s,
                                      int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s,
                                  int start, int before, int count) {
        }
    };

    @NonNull private TextView.OnEditorActionListener etSearchActionListener = new TextView.OnEditorActionListener() {
        public boolean onEditorAction(TextView v, int id, KeyEvent event) {
            // Done hides the keyboard and drops focus, and returning true consumes the action; any
            // other action returns false so the default handling runs.
            if (id == EditorInfo.IME_ACTION_DONE) {
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                if (etSearch != null) {
                    etSearch.clearFocus();
                }

                return true;
            }

            return false;
        }
    };

    @NonNull private AbsListView.OnScrollListener listScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Hides the keyboard as soon as the user starts dragging the list, so it does not
            // cover the results.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL && etSearch != null) {
                InputMethodManager imm = (InputMethodManager) etSearch.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    /**
     * Called by FAQUtils to show the spinner while an experience loads and to hide it once the
     * experience is shown or cannot start.
     */
    final void setProgressVisible(boolean visible) {
        if (progressBar != null) {
            progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Logs the debug note only when the dialog left the window without the close icon being
        // tapped.
        if (!isCloseAction && Lorrino.DEBUG_LOG) {
            Log.d(TAG, "Your dialog was detached from window due to orientation change. \n" +
                    "You can see an error log from Android system that Activity has leaked window. \n" +
                    "Don't pay attention to this error - Lorrino SDK will close the dialog automatically and cleanup resources");
        }
    }
}
