/*
 * Shows a doctor's reward standing for three activity rows (prescriptions, suggestions, invites),
 * each with a level badge, a status line, a message and a progress bar. onCreateView inflates the
 * layout and styles the bars, then init caches the row views, builds the level lookup tables and
 * adds a keyboard-watching layout listener. getUserPoints posts the user id and registers a
 * callback in the shared VO.getPostJsonmap that hands the JSON reply to updateUserPoints.
 * updateUserPoints fills rewardPoints, then setProgressbars and setStatus apply it to the rows;
 * onStop reapplies the status and onDestroyView detaches the listener.
 */
package com.zalvovel.doctor.fragments;

import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.appsee.Appsee;
import com.zalvovel.Utils.Util;
import com.zalvovel.qural.R;
import com.zalvovel.qural.RewardPoints;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DoctorQuralRewardFragment extends Fragment {
     ProgressBar suggestionsProgress;
     ProgressBar invitesProgress;
     TextView topStatus;
     TextView topMessage;
     TextView[] messageTexts;
     TextView[] statusTexts;
     ImageView[] circleImages;
     LinearLayout[] roundLayouts;
     /**
      * Keyed by row position 0, 1, 2 in the order the server lists entries; null until the first
      * reply arrives and replaced on every reply.
      */
     HashMap<Integer, RewardPoints> rewardPoints;
     /**
      * Levels ordered 1 to 5 from BRONZE to DIAMOND, so setStatus can scan them by number.
      */
     HashMap<Integer, String> levelNames;
     /**
      * Each level is paired with the artwork of the tier above it, and DIAMOND with the completed
      * artwork; levelBackgroundIds and levelProgressIds follow the same pairing as resource ids.
      */
     HashMap<String, Drawable> levelDrawables;
     HashMap<String, Integer> levelProgressIds;
     HashMap<String, Integer> levelBackgroundIds;
     /**
      * Kept in a field so onDestroyView can remove the same instance it added.
      */
     ViewTreeObserver.OnGlobalLayoutListener keypadListener;

    ProgressBar prescriptionsProgress;

    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_rewards, null);
        getActivity().setTitle("Qural Rewards");

        prescriptionsProgress = (ProgressBar) rootView.findViewById(R.id.progress_prescriptions);
        suggestionsProgress = (ProgressBar) rootView.findViewById(R.id.progress_suggestions);
        invitesProgress = (ProgressBar) rootView.findViewById(R.id.progress_invites);
        int red = Color.parseColor("#FF374C");
        int grey = Color.parseColor("#8E8E8E");
        LightingColorFilter colorFilter = new LightingColorFilter(red, grey);

        Appsee.start(VO.APSEE_KEY);

        // These starting drawables show until setStatus swaps in the ones matching each row's
        // level.
        prescriptionsProgress.setProgressDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.progress_drawable_diamond));
        suggestionsProgress.setProgressDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.progress_drawable_gold));
        invitesProgress.setProgressDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.progress_drawable_platinum));



        // Stretching the bars vertically makes them thicker without changing their layout height.
        prescriptionsProgress.setScaleY(3.5f);
        suggestionsProgress.setScaleY(3.5f);
        invitesProgress.setScaleY(3.5f);

        // init must run before the request so the views and level maps exist when the reply is
        // applied.
        init(rootView);
        getUserPoints();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Array slots 0, 1, 2 in every row array stand for prescriptions, suggestions and invites,
     * matching the keys used in rewardPoints.
     */
    private void init(final ViewGroup root) {
        circleImages = new ImageView[3];
        circleImages[0] = (ImageView) root.findViewById(R.id.rewards_prescription_circleimg);
        circleImages[1] = (ImageView) root.findViewById(R.id.rewards_suggestions_circleimg);
        circleImages[2] = (ImageView) root.findViewById(R.id.rewards_invites_circleimg);

        statusTexts = new TextView[3];
        statusTexts[0] = (TextView) root.findViewById(R.id.rewards_prescription_status);
        statusTexts[1] = (TextView) root.findViewById(R.id.rewards_suggestions_status);
        statusTexts[2] = (TextView) root.findViewById(R.id.rewards_invites_status);

        messageTexts = new TextView[3];
        messageTexts[0] = (TextView) root.findViewById(R.id.rewards_prescriptionmessage);
        messageTexts[1] = (TextView) root.findViewById(R.id.rewards_adddrugnmessage);
        messageTexts[2] = (TextView) root.findViewById(R.id.rewards_invitesmessage);

        roundLayouts = new LinearLayout[3];

        roundLayouts[0] = (LinearLayout) root.findViewById(R.id.prescription_round_ll);
        roundLayouts[1] = (LinearLayout) root.findViewById(R.id.adddrug_round_ll);
        roundLayouts[2] = (LinearLayout) root.findViewById(R.id.invite_round_ll);

        topStatus = (TextView) root.findViewById(R.id.rewards_topstatus);
        topMessage = (TextView) root.findViewById(R.id.rewards_topmessage);

        levelNames = new HashMap<Integer, String>();
        levelDrawables = new HashMap<String, Drawable>();
        levelBackgroundIds = new java.util.HashMap<String, Integer>();
        levelProgressIds = new java.util.HashMap<String, Integer>();

        levelNames.put(1, "BRONZE");
        levelNames.put(2, "SILVER");
        levelNames.put(3, "GOLD");
        levelNames.put(4, "PLATINUM");
        levelNames.put(5, "DIAMOND");

        levelDrawables.put("BRONZE", ContextCompat.getDrawable(getActivity(), R.drawable.circle_bg_silver));
        levelDrawables.put("SILVER", ContextCompat.getDrawable(getActivity(), R.drawable.circle_bg_gold));
        levelDrawables.put("GOLD", ContextCompat.getDrawable(getActivity(), R.drawable.circle_bg_platinum));
        levelDrawables.put("PLATINUM", ContextCompat.getDrawable(getActivity(), R.drawable.circle_bg_diamond));
        levelDrawables.put("DIAMOND", ContextCompat.getDrawable(getActivity(), R.drawable.circle_bg_completed));

        levelBackgroundIds.put("BRONZE", R.drawable.circle_bg_silver);
        levelBackgroundIds.put("SILVER", R.drawable.circle_bg_gold);
        levelBackgroundIds.put("GOLD", R.drawable.circle_bg_platinum);
        levelBackgroundIds.put("PLATINUM", R.drawable.circle_bg_diamond);
        levelBackgroundIds.put("DIAMOND", R.drawable.circle_bg_completed);

        levelProgressIds.put("BRONZE", R.drawable.progress_drawable_silver);
        levelProgressIds.put("SILVER", R.drawable.progress_drawable_gold);
        levelProgressIds.put("GOLD", R.drawable.progress_drawable_platinum);
        levelProgressIds.put("PLATINUM", R.drawable.progress_drawable_diamond);
        levelProgressIds.put("DIAMOND", R.drawable.progress_drawable_completed);

        // The listener recomputes the keyboard height on every layout pass and hides the top
        // summary while the keyboard is up, giving the rows more room.
        LinearLayout rootView = (LinearLayout) root.findViewById(R.id.patient_list_layout);
        rootView.getViewTreeObserver()
                .addOnGlobalLayoutListener(keypadListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        LinearLayout listLayout = (LinearLayout) root.findViewById(R.id.patient_list_layout);
                        listLayout.getWindowVisibleDisplayFrame(r);
                        int screenHeight = listLayout.getRootView().getHeight();

                        // r.bottom is the position above soft keypad or device button.
                        // if keypad is shown, the r.bottom is smaller than that before.
                        int keypadHeight = screenHeight - (r.bottom - r.top);

                        // Gaps of 100 pixels or less count as system bars rather than a keyboard;
                        // for example a 1920-pixel screen with a visible frame from 0 to 1100
                        // gives 820, so the top layout is hidden.
                        if (keypadHeight > 100) {
                            // keyboard is opened
                            ((LinearLayout) root.findViewById(R.id.rewards_toplayout)).setVisibility(View.GONE);
                        } else {
                            // keyboard is closed
                            ((LinearLayout) root.findViewById(R.id.rewards_toplayout)).setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * Each bar is set only when its row has an entry, so a short reply leaves the other bars at
     * their current progress.
     */
    private void setProgressbars() {

        if (rewardPoints.containsKey(0))
            prescriptionsProgress.setProgress(rewardPoints.get(0).getPrescription_noOfPoints());
        if (rewardPoints.containsKey(1))
            suggestionsProgress.setProgress(rewardPoints.get(1).getPrescription_noOfPoints());
        if (rewardPoints.containsKey(2))
            invitesProgress.setProgress(rewardPoints.get(2).getPrescription_noOfPoints());
    }

    /**
     * Returns early with no change when no reply has arrived yet, which matters because onStop can
     * call it first.
     */
    private void setStatus() {

        if (rewardPoints != null) {

            // Rows are matched by position, so the reply must list at most three entries, in the
            // order prescriptions, suggestions, invites, to fit the three-slot view arrays.
            for (int i = 0; i < rewardPoints.size(); i++) {
                statusTexts[i].setText("Status " + rewardPoints.get(i).getPrescription_userlevel());
                messageTexts[i].setText(rewardPoints.get(i).getActivity_message());

                // The level comparison ignores case; a level that matches none of the five names
                // leaves the row's badge, background and bar drawable unchanged.
                for (int j = 1; j <= 5; j++) {
                    if (levelNames.get(j).equalsIgnoreCase(rewardPoints.get(i).getPrescription_userlevel())) {

                        circleImages[i].setImageDrawable(levelDrawables.get(levelNames.get(j)));
                        roundLayouts[i].setBackgroundResource(levelBackgroundIds.get(levelNames.get(j)));

                        // Only the bar drawable differs per row; the badge and background were
                        // already set above through the arrays.
                        if (i == 0) {
                            Drawable drawable = getResources().getDrawable(levelProgressIds.get(levelNames.get(j)));
                            prescriptionsProgress.setProgressDrawable(drawable);

                        } else if (i == 1) {
                            Drawable drawable = getResources().getDrawable(levelProgressIds.get(levelNames.get(j)));
                            suggestionsProgress.setProgressDrawable(drawable);

                        } else if (i == 2) {
                            Drawable drawable = getResources().getDrawable(levelProgressIds.get(levelNames.get(j)));
                            invitesProgress.setProgressDrawable(drawable);
                        }
                    }
                }
            }
        }
    }

    /**
     * A user id that fails to parse as an integer is caught and logged, and no request is sent.
     */
    private void getUserPoints() {
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("userId", Integer.parseInt(Util._db.getAppUser().QuralUserID));
            // The callback is stored under the same string-resource key that is passed with the
            // request below, linking the reply to updateUserPoints.
            VO.getPostJsonmap.put(getString(R.string.getuserpoints), new VO.getPostResponse() {
                @Override
                public void getPostJsonObject(JSONObject resobj) {
                    updateUserPoints(resobj);
                }
            });

            new HttpPostConnection().getPostResponse_WithAsyn(getActivity(), URLS.GET_USER_POINTS, jobj, getString(R.string.getuserpoints));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts from an empty map each time, so data from an earlier reply is never mixed with the
     * new one.
     */
    private void updateUserPoints(final JSONObject jobj) {
        rewardPoints = new HashMap<Integer, RewardPoints>();
        try {
            // A JSON null message reads back as the text "null", so only a real message is shown
            // as a toast; in that case the rows and bars keep their current content.
            if (jobj.has("message") && !jobj.getString("message").equals("null")) {
                Toast.makeText(getActivity(), jobj.getString("message"), Toast.LENGTH_LONG).show();
            } else {
                JSONArray jsonArray = jobj.getJSONArray("userPoints");
                for (int i = 0; i < jsonArray.length(); i++) {
                    RewardPoints points = new RewardPoints();
                    // Fields are read in the order activity, level, total points and center
                    // message, matching the parameter order of setPrescription.
                    points.setPrescription(jsonArray.getJSONObject(i).getString("activity"), jsonArray.getJSONObject(i).getString("userLevel"), jsonArray.getJSONObject(i).getInt("totalPoints"), jsonArray.getJSONObject(i).getString("centerMessage"));
                    rewardPoints.put(i, points);
                }

                // Only the status value is wrapped in bold white font tags; the "STATUS :" label
                // keeps the view's own style.
                String stringHtml = "STATUS :  " + "<b>" + "<font color='white'>" + jobj.getString("status") + "</font>";
                topStatus.setText(Html.fromHtml(stringHtml), TextView.BufferType.SPANNABLE);
                topMessage.setText(jobj.getString("topMessage"));
                // Progress is set before setStatus, so the value stays when setStatus swaps in
                // each row's level drawable.
                setProgressbars();
                setStatus();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        // getView is still the created view at this point, so the listener is removed from the
        // same layout init attached it to.
        if (getView() != null && keypadListener != null)
            getView().findViewById(R.id.patient_list_layout).getViewTreeObserver().removeGlobalOnLayoutListener(keypadListener);
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Reapplies the last received levels and messages to the rows; with no reply yet,
        // rewardPoints is null and nothing changes.
        setStatus();
    }
}
