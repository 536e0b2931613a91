/*
 * Collects a phone number from an EditText. On Continue it trims the text and shows an inline
 * error when nothing is left; otherwise it hides the error and the keyboard and passes the number
 * to the host activity.
 */
package com.wh.us.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.awi.cbscore.R;
import com.wh.us.activities.base.WHBaseFragment;
import com.wh.us.utils.WHUtility;

/**
 * Asks for the phone number when the device does not give one. An empty entry is refused with a
 * message; a number is handed to the host activity when it is a PhoneEntryListener.
 */
public class WHPhoneEntryFragment extends WHBaseFragment {

    /**
     * Implemented by the host activity, which receives the trimmed, non-empty number.
     */
    public interface PhoneEntryListener {
        void phoneNumberEntered(String phoneNumber);
    }

    private EditText phoneNumberEditText;
    private TextView errorText;

    public WHPhoneEntryFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wh_phone_entry, container, false);
        phoneNumberEditText = (EditText) view.findViewById(R.id.phoneNumberEditText);
        errorText = (TextView) view.findViewById(R.id.phoneEntryErrorText);

        Button continueButton = (Button) view.findViewById(R.id.phoneEntryContinueButton);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPhoneNumber();
            }
        });
        return view;
    }

    private void submitPhoneNumber() {
        // Trimming first means an entry of only spaces, such as "   ", counts as empty and is
        // refused.
        String phoneNumber = phoneNumberEditText.getText().toString().trim();
        if (WHUtility.isEmpty(phoneNumber)) {
            errorText.setText(R.string.phone_entry_empty_error);
            errorText.setVisibility(View.VISIBLE);
            return;
        }
        // Clears any error left from an earlier failed attempt before the number is sent on.
        errorText.setVisibility(View.GONE);
        WHUtility.hideKeyboard(getActivity(), phoneNumberEditText);

        // A host that does not implement PhoneEntryListener gets nothing, and the tap only hides
        // the error and the keyboard.
        if (getActivity() instanceof PhoneEntryListener) {
            ((PhoneEntryListener) getActivity()).phoneNumberEntered(phoneNumber);
        }
    }
}
