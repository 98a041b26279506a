package app.picker.country.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the country-picker library (published on JitPack only, which this build can't
 * reach): the members the app calls. A list dialog of the ISO countries by their display names,
 * the preselected one checked; picking one hands it to the listener. Flags and dial codes are
 * not shown (no data for them here).
 */
public class CountryPicker {

    public static class Country {
        private final String code;
        private final String name;

        Country(String code, String name) {
            this.code = code;
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }

    public interface OnPickListener {
        void onPick(Country country);
    }

    public static class Builder {
        private final Activity activity;
        private String selected;
        private OnPickListener listener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setShowFlag(boolean show) {
            return this;
        }

        public Builder setShowDialCode(boolean show) {
            return this;
        }

        public Builder setShowSearch(boolean show) {
            return this;
        }

        public Builder setSelectedCountry(String code) {
            this.selected = code;
            return this;
        }

        public Builder setOnPickListener(OnPickListener listener) {
            this.listener = listener;
            return this;
        }

        public CountryPicker build() {
            return new CountryPicker(selected, listener);
        }
    }

    private final String selected;
    private final OnPickListener listener;

    private CountryPicker(String selected, OnPickListener listener) {
        this.selected = selected;
        this.listener = listener;
    }

    public void show(Activity activity) {
        List<Country> countries = new ArrayList<>();
        for (String code : Locale.getISOCountries()) {
            countries.add(new Country(code, new Locale("", code).getDisplayCountry()));
        }
        Collections.sort(countries, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
        String[] names = new String[countries.size()];
        int checked = -1;
        for (int i = 0; i < names.length; i++) {
            names[i] = countries.get(i).getName();
            if (countries.get(i).getCode().equalsIgnoreCase(selected)) {
                checked = i;
            }
        }
        new AlertDialog.Builder(activity)
                .setSingleChoiceItems(names, checked, (dialog, which) -> {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onPick(countries.get(which));
                    }
                })
                .show();
    }
}
