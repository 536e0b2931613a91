/*
 * Fills four fields from the sign-up manager and then watches each edit. Email and password are
 * checked on every change and stored only when valid, the mobile number is stored when non-empty,
 * and the promo code is stored as typed. After each change to the first three fields, the step's
 * completion is recomputed and pushed to the host.
 */
package com.wh.us.activities.signup;

import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.awi.cbscore.R;
import com.wh.us.activities.base.WHBaseAccountCreationFragment;
import com.wh.us.model.manager.WHEnvironmentManager;
import com.wh.us.utils.WHACUtility;
import com.wh.us.utils.WHUtility;

/**
 * Step 1: email, mobile number, password and, when the configuration shows it, a promo code. A
 * value is stored only once it is valid, so the host's Next button (containsFullContactInfo) stays
 * off for a bad email or password.
 */
public class WHACContactInfoFragment extends WHBaseAccountCreationFragment {

    private static final int STEP = 1;

    private EditText emailEditText;
    private EditText mobileEditText;
    private EditText passwordEditText;
    private EditText promoCodeEditText;

    public WHACContactInfoFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wh_ac_contact_info, container, false);

        emailEditText = (EditText) view.findViewById(R.id.acEmailEditText);
        mobileEditText = (EditText) view.findViewById(R.id.acMobileEditText);
        passwordEditText = (EditText) view.findViewById(R.id.acPasswordEditText);
        promoCodeEditText = (EditText) view.findViewById(R.id.acPromoCodeEditText);

        // Prefilling happens before the watchers are attached, so restoring saved values does not
        // trigger validation or rewrite the manager.
        emailEditText.setText(getACManager().getEmail());
        mobileEditText.setText(getACManager().getMobileNumber());
        passwordEditText.setText(getACManager().getPassword());
        promoCodeEditText.setText(getACManager().getPromoCode());
        // Only the visibility depends on the configuration; a stored promo code is still put into
        // the field either way.
        promoCodeEditText.setVisibility(WHEnvironmentManager.shared().isAccountCreationPromoCodeDisplayed()
                ? View.VISIBLE : View.GONE);

        emailEditText.addTextChangedListener(new WHTextChangedWatcher() {
            @Override
            public void textChanged(String text) {
                boolean valid = Patterns.EMAIL_ADDRESS.matcher(text).matches();
                getACManager().setEmail(valid ? text : null);
                // No error is shown for an empty field, so clearing the field removes the message
                // instead of flagging it.
                emailEditText.setError(valid || text.isEmpty() ? null : getString(R.string.ac_invalid_email));
                contactInfoChanged();
            }
        });
        mobileEditText.addTextChangedListener(new WHTextChangedWatcher() {
            @Override
            public void textChanged(String text) {
                // Any non-blank text is accepted; the number's format is not checked here.
                getACManager().setMobileNumber(WHUtility.isEmpty(text) ? null : text);
                contactInfoChanged();
            }
        });
        passwordEditText.addTextChangedListener(new WHTextChangedWatcher() {
            @Override
            public void textChanged(String text) {
                boolean valid = WHACUtility.isValidPassword(text);
                getACManager().setPassword(valid ? text : null);
                passwordEditText.setError(valid || text.isEmpty() ? null : getString(R.string.ac_invalid_password));
                contactInfoChanged();
            }
        });
        // This watcher does not call contactInfoChanged, so editing the promo code never
        // recomputes the step's completion.
        promoCodeEditText.addTextChangedListener(new WHTextChangedWatcher() {
            @Override
            public void textChanged(String text) {
                getACManager().setPromoCode(text);
            }
        });

        return view;
    }

    private void contactInfoChanged() {
        setStepRequirementsCompleted(STEP, getACManager().containsFullContactInfo());
    }
}
