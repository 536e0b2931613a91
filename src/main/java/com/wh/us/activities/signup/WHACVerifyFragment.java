/*
 * Shows the ID fields and the SSN, filled in from the account-creation manager, and writes all of
 * them back on any edit. One watcher is shared by all eleven fields. Each change rewrites every
 * value in the manager, builds a new address object and then asks the host to re-check its
 * navigation buttons. Empty or blank fields are stored as null.
 */
package com.wh.us.activities.signup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.awi.cbscore.R;
import com.wh.us.activities.base.WHBaseAccountCreationFragment;
import com.wh.us.model.accountcreation.WHACAddress;
import com.wh.us.utils.WHUtility;

/**
 * Step 3: the ID fields (scanned or empty for a manual entry) and the SSN, all editable. Every change
 * is stored at once; the host's Next button follows containsFullIDInfo.
 */
public class WHACVerifyFragment extends WHBaseAccountCreationFragment {

    private EditText firstNameEditText;
    private EditText lastNameEditText;
    private EditText idNumberEditText;
    private EditText dobEditText;
    private EditText expDateEditText;
    private EditText street1EditText;
    private EditText street2EditText;
    private EditText cityEditText;
    private EditText stateEditText;
    private EditText zipEditText;
    private EditText ssnEditText;

    public WHACVerifyFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wh_ac_verify, container, false);

        firstNameEditText = (EditText) view.findViewById(R.id.acFirstNameEditText);
        lastNameEditText = (EditText) view.findViewById(R.id.acLastNameEditText);
        idNumberEditText = (EditText) view.findViewById(R.id.acIdNumberEditText);
        dobEditText = (EditText) view.findViewById(R.id.acDobEditText);
        expDateEditText = (EditText) view.findViewById(R.id.acExpDateEditText);
        street1EditText = (EditText) view.findViewById(R.id.acStreet1EditText);
        street2EditText = (EditText) view.findViewById(R.id.acStreet2EditText);
        cityEditText = (EditText) view.findViewById(R.id.acCityEditText);
        stateEditText = (EditText) view.findViewById(R.id.acStateEditText);
        zipEditText = (EditText) view.findViewById(R.id.acZipEditText);
        ssnEditText = (EditText) view.findViewById(R.id.acSsnEditText);

        // Fields are filled in before the watcher is attached below, so these setText calls do not
        // trigger saveFields.
        firstNameEditText.setText(getACManager().getFirstNameString());
        lastNameEditText.setText(getACManager().getLastNameString());
        idNumberEditText.setText(getACManager().getIDNumberString());
        dobEditText.setText(getACManager().getDOBString());
        expDateEditText.setText(getACManager().getExpDateString());
        WHACAddress address = getACManager().getAddress();
        // A null address leaves the five address fields empty.
        if (address != null) {
            street1EditText.setText(address.getStreet1());
            street2EditText.setText(address.getStreet2());
            cityEditText.setText(address.getCity());
            stateEditText.setText(address.getState());
            zipEditText.setText(address.getZip());
        }
        ssnEditText.setText(getACManager().getSSNString());

        // One watcher for every field: a change in any of them saves all of them, not only the
        // edited one.
        WHTextChangedWatcher watcher = new WHTextChangedWatcher() {
            @Override
            public void textChanged(String text) {
                saveFields();
            }
        };
        EditText[] fields = new EditText[]{firstNameEditText, lastNameEditText, idNumberEditText, dobEditText,
                expDateEditText, street1EditText, street2EditText, cityEditText, stateEditText, zipEditText, ssnEditText};
        for (EditText field : fields) {
            field.addTextChangedListener(watcher);
        }

        return view;
    }

    /**
     * Runs on every keystroke in any field, writing all eleven values each time.
     */
    private void saveFields() {
        getACManager().setFirstNameString(textOf(firstNameEditText));
        getACManager().setLastNameString(textOf(lastNameEditText));
        getACManager().setIDNumberString(textOf(idNumberEditText));
        getACManager().setDOBString(textOf(dobEditText));
        getACManager().setIDExpDateString(textOf(expDateEditText));

        // A new address is built from the five fields on each save and replaces the stored one.
        WHACAddress address = new WHACAddress();
        address.setStreet1(textOf(street1EditText));
        address.setStreet2(textOf(street2EditText));
        address.setCity(textOf(cityEditText));
        address.setState(textOf(stateEditText));
        address.setZip(textOf(zipEditText));
        getACManager().setAddress(address);

        getACManager().setSSNString(textOf(ssnEditText));

        // Called after storing, so that the host's button check sees the new values.
        getAccountCreationActivity().updateNavButtonStatus();
    }

    /** The trimmed text, or null when the field is empty. */
    private String textOf(EditText editText) {
        // For example, "  Smith " is stored as "Smith", and a field holding only spaces is stored
        // as null.
        String text = editText.getText().toString().trim();
        return WHUtility.isEmpty(text) ? null : text;
    }
}
