// Stand-in for the IntlPhoneInput library (not served by any registry here): a country list and a
// phone number field. It holds the number, checks it for the chosen country (or for the country
// its "+" code names) and gives it back in E.164 form, using the platform's phone number rules.
package net.rimoto.intlphoneinput;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class IntlPhoneInput extends LinearLayout {

    private final Spinner countrySpinner;
    private final EditText phoneEdit;
    private final List<Country> countries = new ArrayList<>();

    public IntlPhoneInput(Context context) {
        this(context, null);
    }

    public IntlPhoneInput(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IntlPhoneInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        for (String iso : Locale.getISOCountries()) {
            countries.add(new Country(iso));
        }
        Collections.sort(countries);
        countrySpinner = new Spinner(context);
        countrySpinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, countries));
        addView(countrySpinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        phoneEdit = new EditText(context);
        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        addView(phoneEdit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    /** Chooses the device's country: the SIM's, else the network's, else the locale's. */
    public void setDefault() {
        String iso = null;
        TelephonyManager telephony = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony != null) {
            iso = telephony.getSimCountryIso();
            if (TextUtils.isEmpty(iso)) {
                iso = telephony.getNetworkCountryIso();
            }
        }
        if (TextUtils.isEmpty(iso)) {
            iso = Locale.getDefault().getCountry();
        }
        for (int i = 0; i < countries.size(); i++) {
            if (countries.get(i).iso.equalsIgnoreCase(iso)) {
                countrySpinner.setSelection(i);
                return;
            }
        }
    }

    public void setNumber(String number) {
        phoneEdit.setText(number);
    }

    public String getText() {
        return phoneEdit.getText().toString();
    }

    /** The number in E.164 form, or null when it is not a valid number. */
    public String getNumber() {
        Country country = (Country) countrySpinner.getSelectedItem();
        return PhoneNumberUtils.formatNumberToE164(getText(), country == null ? "" : country.iso);
    }

    public boolean isValid() {
        return getNumber() != null;
    }

    /** Focus is taken by the number field, so its focus changes are the ones reported. */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        phoneEdit.setOnFocusChangeListener(listener);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        countrySpinner.setEnabled(enabled);
        phoneEdit.setEnabled(enabled);
    }

    private static class Country implements Comparable<Country> {
        final String iso;
        final String name;

        Country(String iso) {
            this.iso = iso;
            name = new Locale("", iso).getDisplayCountry();
        }

        @Override
        public int compareTo(Country other) {
            return name.compareTo(other.name);
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
