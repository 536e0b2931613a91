/*
 * Shows and edits the bet slip held by the WHBetSlipManager singleton. onCreate binds the views,
 * wires the clear button, creates the stateful updater with this activity and draws the slip
 * already in memory. onResume asks the updater for a fresh slip and onPause unsubscribes it. Every
 * user edit (wager, half point, remove, tease level, clear) goes to the updater instead of
 * changing the model here. When the updater reports finish, dataRefreshDidFinish logs the slip's
 * messages and displayBetSlip rebuilds the whole screen from the manager's current slip.
 */
package com.wh.us.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.awi.cbscore.R;
import com.wh.us.interfaces.WHDataRefreshListener;
import com.wh.us.model.betslip.WHBetSlipBasedDataModel;
import com.wh.us.model.betslip.WHBetSlipManager;
import com.wh.us.model.betslip.WHBetSlipSelection;
import com.wh.us.model.betslip.WHBetSlipStatefulUpdater;
import com.wh.us.model.manager.WHProgressDialogManager;
import com.wh.us.utils.WHUtility;
import com.wh.us.utils.analytics.WHAnalyticsManager;

/**
 * The bet slip: the priced selections with their wagers, half points and returns, the
 * combinations with their wagers, the tease level and the server's messages. It re-prices the slip
 * when it is shown and whenever a market of the slip changes.
 */
public class WHBetSlipActivity extends WHBaseActivity implements WHDataRefreshListener {

    /**
     * Created in onCreate; the clear button's listener reads it at click time, so wiring the
     * button before creating it is fine.
     */
    private WHBetSlipStatefulUpdater betSlipUpdater;
    private TextView emptyView;
    private TextView messagesView;
    private TextView combosTitleView;
    private TextView totalsView;
    private LinearLayout selectionsLayout;
    private LinearLayout combosLayout;
    private LinearLayout teaseLevelsLayout;
    private Button clearButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wh_bet_slip);
        toolBarTitle = (TextView) findViewById(R.id.toolBarTitle);
        setToolBarTitle(getString(R.string.bet_slip_title));
        emptyView = (TextView) findViewById(R.id.betSlipEmpty);
        messagesView = (TextView) findViewById(R.id.betSlipMessages);
        combosTitleView = (TextView) findViewById(R.id.betSlipCombosTitle);
        totalsView = (TextView) findViewById(R.id.betSlipTotals);
        selectionsLayout = (LinearLayout) findViewById(R.id.betSlipSelections);
        combosLayout = (LinearLayout) findViewById(R.id.betSlipCombos);
        teaseLevelsLayout = (LinearLayout) findViewById(R.id.betSlipTeaseLevels);
        clearButton = (Button) findViewById(R.id.betSlipClear);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                betSlipUpdater.clearBetSlip();
            }
        });
        // Created after all views are bound, because its callbacks lead to displayBetSlip, which
        // uses them.
        betSlipUpdater = new WHBetSlipStatefulUpdater(this, this);
        // The first draw uses whatever slip the manager already holds, before any server answer.
        displayBetSlip();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An empty slip is shown empty without calling the server.
        betSlipUpdater.performBetSlipRequest();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each pause unsubscribes the updater; onResume requests the slip again when the screen
        // comes back.
        betSlipUpdater.unsubscribeToTopics();
    }

    /**
     * Rebuilds the screen from scratch on each call: it clears the old rows, resets every optional
     * section to hidden and returns early for an empty slip.
     */
    private void displayBetSlip() {
        WHBetSlipBasedDataModel betSlip = WHBetSlipManager.shareManager().getBetSlip();
        selectionsLayout.removeAllViews();
        combosLayout.removeAllViews();
        // Keeps the first child that the layout provides and removes the toggle buttons from the
        // previous draw; with only that child the count is 0 and nothing is removed.
        teaseLevelsLayout.removeViews(1, teaseLevelsLayout.getChildCount() - 1);
        // The slip is treated as empty when it is null, its selection list is null, or the list is
        // empty.
        boolean empty = betSlip == null || betSlip.getSelections() == null || betSlip.getSelections().isEmpty();
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        clearButton.setVisibility(empty ? View.GONE : View.VISIBLE);
        // Messages are joined one per line, so ["A","B"] shows as "A\nB"; a null slip gives "",
        // which hides the view.
        String messages = betSlip == null ? "" : TextUtils.join("\n", betSlip.getMessageTexts());
        messagesView.setText(messages);
        messagesView.setVisibility(messages.length() == 0 ? View.GONE : View.VISIBLE);
        // Reset before the early return, so an emptied slip doesn't keep combos, tease levels or
        // totals from the previous draw.
        combosTitleView.setVisibility(View.GONE);
        teaseLevelsLayout.setVisibility(View.GONE);
        totalsView.setText("");
        if (empty) return;

        // Each row's listeners capture their own selection and send its id, not its position, to
        // the updater.
        for (final WHBetSlipSelection selection : betSlip.getSelections()) {
            View row = addRow(selectionsLayout, getString(R.string.bet_slip_selection_name, selection.getName(), selection.getMarketName()),
                    selection.getDisplayPrice(), selection.getPotentialReturn(), selection.getWager(), selection.getMessage());
            // The wager is sent only on an editor action such as Done, not on each keystroke.
            onWagerDone(row, new WagerListener() {
                @Override
                public void wagerEntered(double wager) {
                    betSlipUpdater.updateSelectionWager(selection.getSelectionId(), wager);
                }
            });
            CheckBox halfPoint = (CheckBox) row.findViewById(R.id.betSlipRowHalfPoint);
            // The checked state is set before the listener is attached, so drawing the row doesn't
            // send an update; a user toggle sends 1 for checked and 0 for unchecked.
            halfPoint.setChecked(selection.getHalfPoint() > 0);
            halfPoint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    betSlipUpdater.updateHalfPoint(selection.getSelectionId(), isChecked ? 1 : 0);
                }
            });
            row.findViewById(R.id.betSlipRowRemove).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row's remove control passes this selection's id to updateBetSlip.
                    betSlipUpdater.updateBetSlip(selection.getSelectionId());
                }
            });
        }

        if (betSlip.getCombos() != null && !betSlip.getCombos().isEmpty()) {
            combosTitleView.setVisibility(View.VISIBLE);
            for (final WHBetSlipBasedDataModel.WHBetSlipCombo combo : betSlip.getCombos()) {
                View row = addRow(combosLayout, combo.getName(), combo.getDisplayPrice(), combo.getPotentialReturn(), combo.getWager(), combo.getMessage());
                // Combos reuse the selection row layout but have no half-point or remove control.
                row.findViewById(R.id.betSlipRowHalfPoint).setVisibility(View.GONE);
                row.findViewById(R.id.betSlipRowRemove).setVisibility(View.GONE);
                onWagerDone(row, new WagerListener() {
                    @Override
                    public void wagerEntered(double wager) {
                        betSlipUpdater.updateComboWager(combo.getComboId(), wager);
                    }
                });
            }
        }

        if (betSlip.getTeaseLevels() != null && !betSlip.getTeaseLevels().isEmpty()) {
            teaseLevelsLayout.setVisibility(View.VISIBLE);
            for (final String teaseLevel : betSlip.getTeaseLevels()) {
                // The on and off texts are both the level name, so the label stays the same
                // whichever state the button is in.
                ToggleButton button = new ToggleButton(this);
                button.setText(teaseLevel);
                button.setTextOn(teaseLevel);
                button.setTextOff(teaseLevel);
                // Exactly the level equal to the slip's current tease level starts checked; a
                // click flips the button locally until the next draw sets it from the updated
                // slip.
                button.setChecked(teaseLevel.equals(betSlip.getTeaseLevel()));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the chosen level is sent; the updater decides the result, and the
                        // screen changes on the following dataRefreshDidFinish.
                        betSlipUpdater.updateTeaseLevel(teaseLevel);
                    }
                });
                teaseLevelsLayout.addView(button);
            }
        }
        // Reached only for a non-empty slip; the totals come from the slip, not from adding up the
        // rows here.
        totalsView.setText(getString(R.string.bet_slip_totals, betSlip.getTotalWager(), betSlip.getTotalReturn()));
    }

    private View addRow(LinearLayout parent, String name, String displayPrice, double potentialReturn, double wager, String message) {
        // Inflated without attaching so the parent's layout params apply, then added explicitly
        // below.
        View row = getLayoutInflater().inflate(R.layout.row_bet_slip, parent, false);
        ((TextView) row.findViewById(R.id.betSlipRowName)).setText(name);
        ((TextView) row.findViewById(R.id.betSlipRowPrice)).setText(getString(R.string.bet_slip_price_return, displayPrice, potentialReturn));
        ((EditText) row.findViewById(R.id.betSlipRowWager)).setText(wager > 0 ? String.valueOf(wager) : "");
        TextView messageView = (TextView) row.findViewById(R.id.betSlipRowMessage);
        messageView.setText(message);
        // A row's message view is hidden when WHUtility.isEmpty reports the message as empty.
        messageView.setVisibility(WHUtility.isEmpty(message) ? View.GONE : View.VISIBLE);
        parent.addView(row);
        return row;
    }

    private void onWagerDone(View row, final WagerListener listener) {
        ((EditText) row.findViewById(R.id.betSlipRowWager)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Empty or unparsable text is sent as 0. Returning true consumes the action, so
                // the default editor handling does not run as well.
                listener.wagerEntered(WHUtility.parseDouble(v.getText().toString(), 0));
                return true;
            }
        });
    }

    @Override
    public void dataRefreshStart(String tag) {
    }

    @Override
    public void dataRefreshDidFinish(String tag) {
        WHBetSlipBasedDataModel betSlip = WHBetSlipManager.shareManager().getBetSlip();
        if (betSlip != null) {
            // Each server message on the refreshed slip is uploaded as its own analytics event
            // before the redraw.
            for (String message : betSlip.getMessageTexts()) {
                WHAnalyticsManager.shareManager(this).createAndUploadBetSlipErrorEvent(message);
            }
        }
        displayBetSlip();
    }

    @Override
    public void dataRefreshWithError(int errorCode, String tag) {
        // The error is shown in the messages area and sent to analytics; the rows keep what the
        // last successful draw left.
        WHProgressDialogManager.shareDialogManager(this).dismissDialog();
        String message = getString(R.string.bet_slip_error, errorCode);
        WHAnalyticsManager.shareManager(this).createAndUploadBetSlipErrorEvent(message);
        messagesView.setText(message);
        messagesView.setVisibility(View.VISIBLE);
    }

    /**
     * Lets selection rows and combo rows share onWagerDone while sending their wagers to different
     * updater methods.
     */
    private interface WagerListener {
        void wagerEntered(double wager);
    }
}
