/*
 * Lets the user pick a dialing location (toll or toll-free access, a country, a city and a dial
 * prefix) and saves it through UserPreference when the screen is left. The radio group decides
 * which country list backs the country spinner. Choosing a country rebuilds the city spinner from
 * CITY_NAME, keeping only the entries whose access-type bit is set in city_toll_hashmap.
 * savedCityNameList keeps the city list last built, so that getCityListSelection can turn a saved
 * city name back into a spinner index. The saved preference is read once in onCreate and its city
 * is applied again on every country selection.
 */
package com.vz.mcc;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.vz.mcc.base.BaseActivity;
import com.vz.mcc.data.Admittances;
import com.vz.mcc.data.UserPreference;
import com.vz.mcc.utils.MCCLog;
import com.vz.mcc.utils.VZPhoneNumberUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class DialingLocation extends BaseActivity {

    private final String TAG=this.getClass().getName();
    private Spinner mCountryNameSpinner;
    private Spinner mCityNameSpinner;
    private EditText mPrefixEditText;

    private RadioButton mRadioTollButton;
    private RadioButton mRadioTollfreeButton;

    /**
     * Cities now shown in the city spinner, in display order. getCountryCityAdapter sets it, and
     * it is set to null for a country with no city list, in which case getCityListSelection
     * returns 0.
     */
    private ArrayList<String> savedCityNameList;
    /**
     * Maps a country name to its city array. Keys must equal the country strings exactly, because
     * lookups use the text selected in the spinner.
     */
    private HashMap<String,String[]> CITY_NAME;
    /**
     * The key is the country name followed directly by the city name, with no separator (for
     * example FRANCEPARIS). The value is a bit set: 0x10 means the entry is offered for toll
     * access and 0x01 means it is offered for toll-free access.
     */
    private HashMap<String, Integer> city_toll_hashmap;
    private ArrayAdapter<String> tollCountryAdapter;
    private ArrayAdapter<String> tollFreeCountryAdapter;
    private Context mContext;

    /**
     * Placeholder city for countries with no city list. It is also looked up as a city key in
     * city_toll_hashmap to decide whether a country-wide entry is offered.
     */
    private final String EMPTY_CITY_NAME="N/A";
    /**
     * Fallback used when a requested country is not in the active country list.
     */
    private final String DEFAULT_COUNTRY_NAME="USA";

    private final String[] AUSTRALIA_CITY_NAME = {
            "ADELAIDE",
            "BRISBANE",
            "CANBERRA",
            "MELBOURNE",
            "PERTH",
            "SYDNEY",
    };
    private final String[] CHINA_CITY_NAME = {
            "CHINA A",
            "CHINA B",
    };
    private final String[] FRANCE_CITY_NAME = {
            "LYON",
            "MARSEILLE",
            "PARIS",
    };
    private final String[] INDIA_CITY_NAME = {
            "BANGALORE",
            "INDIA A",
            "INDIA B",
            "INDIA C",
            "MUMBAI",
    };
    private final String[] ITALY_CITY_NAME = {
            "MILAN",
            "ROME",
            "TORINO",
    };
    private final String[] JAPAN_CITY_NAME = {
            "OSAKA",
            "TOKYO",
    };
    private final String[] MEXICO_CITY_NAME = {
            "GUADALAJARA (JAL)",
            "MEXICO CITY",
            "MONTERREY",
    };
    private final String[] UK_CITY_NAME = {
            "BIRMINGHAM",
            "GLASGOW",
            "LEEDS",
            "LONDON",
            "MANCHESTER",
    };

    /**
     * Country list for toll access. Its order defines spinner positions, which onItemSelected and
     * getCountryListSelection index directly; USA is at index 32.
     */
    private final String[] TOLL_COUNTRY_NAME={
            "AUSTRALIA",
            "AUSTRIA",
            "BELGIUM",
            "BRAZIL",
            "CHINA",
            "CZECH REPUBLIC",
            "DENMARK",
            "FINLAND",
            "FRANCE",
            "GERMANY",
            "GREECE",
            "HONG KONG",
            "HUNGARY",
            "INDIA",
            "IRELAND",
            "ITALY",
            "JAPAN",
            "LUXEMBOURG",
            "MEXICO",
            "NETHERLANDS",
            "NEW ZEALAND",
            "NORWAY",
            "PHILIPPINES",
            "ROMANIA",
            "SINGAPORE",
            "SLOVAK REPUBLIC",
            "SOUTH KOREA",
            "SPAIN",
            "SWEDEN",
            "SWITZERLAND",
            "TAIWAN",
            "UNITED KINGDOM",
            "USA",
    };

    /**
     * Country list for toll-free access, with 53 entries and USA at index 51. Positions must stay
     * aligned with the adapter built from this array.
     */
    private final String[] TOLLFREE_COUNTRY_NAME={
            "ARGENTINA",
            "AUSTRALIA",
            "AUSTRIA",
            "BELGIUM",
            "BRAZIL",
            "CHILE",
            "CHINA",
            "COLOMBIA",
            "CROATIA",
            "CZECH REPUBLIC",
            "DENMARK",
            "ESTONIA",
            "FINLAND",
            "FRANCE",
            "GERMANY",
            "GREECE",
            "HONG KONG",
            "HUNGARY",
            "INDIA",
            "INDONESIA",
            "IRELAND",
            "ISRAEL",
            "ITALY",
            "JAPAN",
            "LATVIA",
            "LUXEMBOURG",
            "MALAYSIA",
            "MEXICO",
            "NETHERLANDS",
            "NEW ZEALAND",
            "NORWAY",
            "PANAMA",
            "PERU",
            "PHILIPPINES",
            "POLAND",
            "PORTUGAL",
            "RUSSIA",
            "SAUDI ARABIA",
            "SINGAPORE",
            "SLOVAK REPUBLIC",
            "SOUTH AFRICA",
            "SOUTH KOREA",
            "SPAIN",
            "SWEDEN",
            "SWITZERLAND",
            "TAIWAN",
            "THAILAND",
            "TURKEY",
            "UNITED ARAB EMIRATES",
            "UNITED KINGDOM",
            "URUGUAY",
            "USA",
            "VENEZUELA",
    };

    /**
     * Single-entry list shared by the adapters for countries that have no city list.
     */
    private final String[] emptyCityName={
            EMPTY_CITY_NAME,
    };

    /**
     * Builds the lookup maps, wires views and listeners, then applies the saved preference. The
     * order matters: the radio button is set before the country selection, so the index is
     * computed against the list the spinner then shows.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialing_location);

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        setPageTitle(getString(R.string.title_dialing_location));

        mContext = this;

        // Snapshot of the saved location, taken once. The country listener below applies its city
        // again on every selection.
        Admittances preferedDialingLocationAdmittances=
                UserPreference.getInstance().mPreferedDialingLocationAdmittances;

        // Both maps must exist before any listener fires, because the radio and country listeners
        // read them.
        initializeCityName();

        initializeCountryCityToll();

        mCountryNameSpinner=(Spinner) findViewById(R.id.spinnerCountryName);
        mCityNameSpinner=(Spinner) findViewById(R.id.spinnerCityName);
        mRadioTollButton=(RadioButton) findViewById(R.id.radioToll);
        mRadioTollfreeButton=(RadioButton) findViewById(R.id.radioTollfree);
        mPrefixEditText=(EditText)findViewById(R.id.editPrefix);

        RadioGroup tollRadioGroup = (RadioGroup) findViewById(R.id.radio_toll);
        // Switching access type swaps the country list and keeps the current country when the new
        // list contains it.
        tollRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final RadioGroup group, final int checkedId) {
                updateAdapters();
            }
        });

        tollCountryAdapter= new ArrayAdapter<String>(
                this,
                R.layout.textview_item,
                TOLL_COUNTRY_NAME);

        tollFreeCountryAdapter= new ArrayAdapter<String>(
                this,
                R.layout.textview_item,
                TOLLFREE_COUNTRY_NAME);

        // The first adapter follows the radio state from the layout. The saved access type is
        // applied later, and if that changes the checked button, the radio listener replaces this
        // adapter.
        boolean isToll= mRadioTollButton.isChecked();
        if (isToll) {
            tollCountryAdapter.setDropDownViewResource(
                    android.R.layout.simple_spinner_dropdown_item);
            mCountryNameSpinner.setAdapter(tollCountryAdapter);
        } else {
            tollFreeCountryAdapter.setDropDownViewResource(
                    android.R.layout.simple_spinner_dropdown_item);
            mCountryNameSpinner.setAdapter(tollFreeCountryAdapter);
        }

        // Rebuilds the city list whenever a country is chosen, then tries to select the saved city
        // in it.
        mCountryNameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String countryName;

                // position is read against the array that matches the current radio state. This is
                // the same array the spinner's adapter was built from in onCreate and
                // updateAdapters.
                boolean isToll= mRadioTollButton.isChecked();
                if (isToll) {
                    countryName= TOLL_COUNTRY_NAME[position];
                } else {
                    countryName= TOLLFREE_COUNTRY_NAME[position];
                }

                ArrayAdapter<String> cityNameAdapter;
                // A country with a CITY_NAME entry gets a filtered city list. Any other country
                // gets the single N/A entry, and savedCityNameList is cleared.
                if (CITY_NAME.get(countryName) != null) {
                    cityNameAdapter= getCountryCityAdapter(countryName, isToll);
                } else {
                    savedCityNameList=null;
                    cityNameAdapter= new ArrayAdapter<String>(mContext,
                            R.layout.textview_item, emptyCityName);
                }

                cityNameAdapter.setDropDownViewResource(
                        android.R.layout.simple_spinner_dropdown_item);
                mCityNameSpinner.setAdapter(cityNameAdapter);
                // The saved city is applied after every country change. If it is not in the new
                // list, getCityListSelection returns 0, so the first city is selected.
                if (preferedDialingLocationAdmittances != null) {
                    if (preferedDialingLocationAdmittances.mCityName != null &&
                            !preferedDialingLocationAdmittances.mCityName.isEmpty()) {
                        MCCLog.i("DBGW0", "DialingLocation City: " + preferedDialingLocationAdmittances.mCityName);
                        mCityNameSpinner.setSelection(getCityListSelection(
                                preferedDialingLocationAdmittances.mCityName));
                    }
                }

            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        if (preferedDialingLocationAdmittances != null) {
            if (preferedDialingLocationAdmittances.mAccessType != null) {
                // Only the exact value TOLLFREE checks the toll-free button. Any other non-null
                // value checks toll, and null leaves the layout default.
                if (preferedDialingLocationAdmittances.mAccessType.equals("TOLLFREE")) {
                    mRadioTollfreeButton.setChecked(true);
                } else {
                    mRadioTollButton.setChecked(true);
                }
            }

            // With no saved country, getCountryListSelection resolves USA in whichever list the
            // radio now selects: index 32 for toll, 51 for toll-free.
            if (preferedDialingLocationAdmittances.mCountryName != null &&
                    !preferedDialingLocationAdmittances.mCountryName.isEmpty()) {
                MCCLog.i("DBGW0", "DialingLocation country: " + preferedDialingLocationAdmittances.mCountryName);
                mCountryNameSpinner.setSelection(getCountryListSelection(
                        preferedDialingLocationAdmittances.mCountryName));
            } else {
                // set default country selection based on Tollfree/Toll radio button
                mCountryNameSpinner.setSelection(getCountryListSelection(DEFAULT_COUNTRY_NAME));
            }

            if (preferedDialingLocationAdmittances.mPrefix != null &&
                    !preferedDialingLocationAdmittances.mPrefix.isEmpty()) {
                mPrefixEditText.setText(preferedDialingLocationAdmittances.mPrefix);
            }
        }
    }

    /**
     * Runs on each radio change. It rebuilds the country adapter for the new access type and keeps
     * the selected country if the new list has it, otherwise it falls back to USA. For example,
     * ARGENTINA in toll-free mode becomes USA (index 32) after switching to toll, because
     * ARGENTINA appears only in the toll-free list.
     */
    private void updateAdapters() {
        // Captured before the adapter is replaced, so the choice can be carried over to the new
        // list.
        String countryName= (String) mCountryNameSpinner.getSelectedItem();

        boolean isToll=mRadioTollButton.isChecked();
        ArrayAdapter<String> countryAdapter;

        if (isToll) {
            countryAdapter= new ArrayAdapter<String>(
                    this,
                    R.layout.textview_item,
                    TOLL_COUNTRY_NAME);
        } else {
            countryAdapter= new ArrayAdapter<String>(
                    this,
                    R.layout.textview_item,
                    TOLLFREE_COUNTRY_NAME);
        }

        countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mCountryNameSpinner.setAdapter(countryAdapter);

        int position= getCountryListSelection(countryName);
        mCountryNameSpinner.setSelection(position);
        countryAdapter.notifyDataSetChanged();
        // Read again from the new list, so the city list below matches the country actually
        // selected, which may be the USA fallback.
        countryName= (String)mCountryNameSpinner.getItemAtPosition(position);

        // Follows the same city-list rule as the country listener, but no saved city is selected
        // again here.
        ArrayAdapter<String> cityNameAdapter;
        if (CITY_NAME.get(countryName) != null) {
            cityNameAdapter= getCountryCityAdapter(countryName, isToll);
        } else {
            savedCityNameList= null;
            String[] cityName = new String[] {
                    EMPTY_CITY_NAME,
            };
            cityNameAdapter= new ArrayAdapter<String>(mContext,
                    R.layout.textview_item, cityName);
        }
        cityNameAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mCityNameSpinner.setAdapter(cityNameAdapter);
        countryAdapter.notifyDataSetChanged();
    }

    /**
     * Builds a country's city list, keeping only entries whose bit in city_toll_hashmap matches
     * the access type; N/A is checked first so it heads the list when allowed. Returns null for a
     * null country. For example, INDIA gives BANGALORE and MUMBAI for toll and INDIA A, B, C for
     * toll-free, while AUSTRALIA gives six cities for toll but only N/A for toll-free. It also
     * replaces savedCityNameList.
     */
    private ArrayAdapter<String> getCountryCityAdapter(String selectCountryName, boolean isToll) {
        ArrayAdapter<String> cityAdapter =null;

        if (selectCountryName == null) {
            return cityAdapter;
        }

        // Country name will match CITY_NAME
        String[] selectedCityName= CITY_NAME.get(selectCountryName);
        if (selectedCityName != null) {
            boolean valueData;
            // Replaced on each call, so getCityListSelection sees only the list now in the
            // spinner.
            savedCityNameList= new ArrayList<String>();

            if (isToll) {
                valueData = isTollCountryCity(selectCountryName, EMPTY_CITY_NAME);
            } else {
                valueData = isTollFreeCountryCity(selectCountryName, EMPTY_CITY_NAME);
            }

            if (valueData) {
                savedCityNameList.add(EMPTY_CITY_NAME);
            }

            // Cities are filtered in array order, so the spinner order follows each country's
            // array.
            for (int i= 0; i < selectedCityName.length; i++) {
                if (isToll) {
                    valueData = isTollCountryCity(selectCountryName, selectedCityName[i]);
                } else {
                    valueData = isTollFreeCountryCity(selectCountryName, selectedCityName[i]);
                }

                if (valueData) {
                    savedCityNameList.add(selectedCityName[i]);
                }
            }

            cityAdapter= new ArrayAdapter<String>(
                    mContext,
                    R.layout.textview_item,
                    savedCityNameList
                    );
        } else {
            cityAdapter= new ArrayAdapter<String>(
                    mContext,
                    R.layout.textview_item,
                    emptyCityName
                );
        }

        return cityAdapter;
    }

    /**
     * Returns the index of country in the current access type's list, or the index of USA when the
     * country is empty or absent; an empty or null name returns 0 without scanning.
     * defaultSelection holds USA's index only if the loop runs to the end. That happens exactly in
     * the not-found case, the only case that uses it.
     */
    private int getCountryListSelection(String country) {
        int selection=-1;
        int defaultSelection= 0;

        if (TextUtils.isEmpty(country)) {
            return defaultSelection;
        }

        boolean isToll= mRadioTollButton.isChecked();

        String[] countryString;
        if (isToll) {
            countryString=  TOLL_COUNTRY_NAME;
        } else {
            countryString=  TOLLFREE_COUNTRY_NAME;
        }

        int nSize= countryString.length;
        for (int i=0; i < nSize; i++) {
            if (countryString[i].equals(DEFAULT_COUNTRY_NAME)) {
                defaultSelection= i;
            }

            if (countryString[i].equals(country)) {
                selection= i;
                break;
            }
        }

        selection= ( selection < 0) ? defaultSelection : selection;
        return selection;
    }

    /**
     * Maps a city name to its index in savedCityNameList, for example MUMBAI in India's toll list
     * gives 1. Returns 0 when the name is empty, the list is null or empty, or the city is not in
     * the list.
     */
    private int getCityListSelection(String city) {
        int selection= -1;
        int defaultSelection= 0;

        if (TextUtils.isEmpty(city)) {
            return defaultSelection;
        }

        if (savedCityNameList != null && savedCityNameList.size() > 0) {
            String[] cityNameArray = new String[savedCityNameList.size()];
            String[] cityName;
            cityName = savedCityNameList.toArray(cityNameArray);
            int nSize= cityName.length;
            for (int i=0; i < nSize; i++) {
                if (cityName[i].equals(city)) {
                    selection= i;
                    break;
                }
            }
        }

        selection= ( selection < 0) ? defaultSelection : selection;
        return selection;
    }

    /**
     * Keys must match the country strings in both country arrays. Countries without a key show
     * only N/A.
     */
    private void initializeCityName() {
        CITY_NAME = new HashMap();
        CITY_NAME.put("AUSTRALIA", AUSTRALIA_CITY_NAME);
        CITY_NAME.put("CHINA", CHINA_CITY_NAME);
        CITY_NAME.put("FRANCE", FRANCE_CITY_NAME);
        CITY_NAME.put("INDIA", INDIA_CITY_NAME);
        CITY_NAME.put("ITALY", ITALY_CITY_NAME);
        CITY_NAME.put("JAPAN", JAPAN_CITY_NAME);
        CITY_NAME.put("MEXICO", MEXICO_CITY_NAME);
        CITY_NAME.put("UNITED KINGDOM", UK_CITY_NAME);
    }

    /**
     * True when the country+city entry has the 0x10 bit set; a missing key counts as not offered.
     * For example, AUSTRALIASYDNEY maps to 16, and 16 & 0x10 is nonzero.
     */
    private boolean isTollCountryCity(String country, String city) {
        boolean isToll = false;

        Integer tollValueInt= city_toll_hashmap.get(country+city);
        if (tollValueInt != null) {
            isToll = (tollValueInt & 0x10) > 0;
        }

        return isToll;
    }

    /**
     * True when the entry has the 0x01 bit set. For example, CHINACHINA A maps to 1 and passes,
     * while AUSTRALIASYDNEY maps to 16, and 16 & 0x01 is 0.
     */
    private boolean isTollFreeCountryCity(String country, String city) {
        boolean isTollFree = false;

        Integer tollValueInt= city_toll_hashmap.get(country+city);
        if ( tollValueInt != null) {
            isTollFree = (tollValueInt & 0x01) > 0;
        }
        return isTollFree;
    }


    /**
     * Values are 16 for toll-only entries, 1 for toll-free-only entries and 0 for entries in
     * neither list; no value sets both bits. Each city in CITY_NAME, plus each country's N/A
     * entry, needs a key here, because a missing key hides that entry.
     */
    private void initializeCountryCityToll() {
        city_toll_hashmap = new HashMap();
        city_toll_hashmap.put("AUSTRALIAN/A", 1);
        city_toll_hashmap.put("AUSTRALIAADELAIDE", 16);
        city_toll_hashmap.put("AUSTRALIABRISBANE", 16);
        city_toll_hashmap.put("AUSTRALIACANBERRA", 16);
        city_toll_hashmap.put("AUSTRALIAMELBOURNE", 16);
        city_toll_hashmap.put("AUSTRALIAPERTH", 16);
        city_toll_hashmap.put("AUSTRALIASYDNEY", 16);

        city_toll_hashmap.put("CHINAN/A", 16);
        city_toll_hashmap.put("CHINACHINA A", 1);
        city_toll_hashmap.put("CHINACHINA B", 1);

        city_toll_hashmap.put("FRANCEN/A", 1);
        city_toll_hashmap.put("FRANCELYON", 16);
        city_toll_hashmap.put("FRANCEMARSEILLE", 16);
        city_toll_hashmap.put("FRANCEPARIS", 16);

        // A value of 0 sets neither bit, so India never offers an N/A entry.
        city_toll_hashmap.put("INDIAN/A", 0);
        city_toll_hashmap.put("INDIAINDIA A", 1);
        city_toll_hashmap.put("INDIAINDIA B", 1);
        city_toll_hashmap.put("INDIAINDIA C", 1);
        city_toll_hashmap.put("INDIABANGALORE", 16);
        city_toll_hashmap.put("INDIAMUMBAI", 16);

        city_toll_hashmap.put("ITALYN/A", 1);
        city_toll_hashmap.put("ITALYMILAN", 16);
        city_toll_hashmap.put("ITALYROME", 16);
        city_toll_hashmap.put("ITALYTORINO", 16);

        city_toll_hashmap.put("JAPANN/A", 1);
        city_toll_hashmap.put("JAPANOSAKA", 16);
        city_toll_hashmap.put("JAPANTOKYO", 16);

        city_toll_hashmap.put("MEXICON/A", 1);
        city_toll_hashmap.put("MEXICOGUADALAJARA (JAL)", 16);
        city_toll_hashmap.put("MEXICOMEXICO CITY", 16);
        city_toll_hashmap.put("MEXICOMONTERREY", 16);

        city_toll_hashmap.put("UNITED KINGDOMN/A", 1);
        city_toll_hashmap.put("UNITED KINGDOMBIRMINGHAM", 16);
        city_toll_hashmap.put("UNITED KINGDOMGLASGOW", 16);
        city_toll_hashmap.put("UNITED KINGDOMLEEDS", 16);
        city_toll_hashmap.put("UNITED KINGDOMLONDON", 16);
        city_toll_hashmap.put("UNITED KINGDOMMANCHESTER", 16);
    }

    /**
     * The action bar Up button goes through onBackPressed, so the choice is saved the same way as
     * with the Back key.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Saves before finishing, so the stored preference matches the screen state on each back
     * navigation.
     */
    public void onBackPressed () {
        updateDialingPreference();
        super.onBackPressed();
    }

    /**
     * Collects the current view state and passes it to UserPreference. cityName may be N/A for a
     * country without specific cities. The country name is also the key for the ISO code lookup,
     * so the country strings must match that map's keys.
     */
    private void updateDialingPreference() {
        String countryName= (String) mCountryNameSpinner.getSelectedItem();
        String cityName= (String) mCityNameSpinner.getSelectedItem();
        boolean isToll=mRadioTollButton.isChecked();
        boolean isTollfree=mRadioTollfreeButton.isChecked();

        String prefix=mPrefixEditText.getText().toString();
        String isoCode= VZPhoneNumberUtils.getIsoNumberMap().get(countryName);
        UserPreference.getInstance().updateDialingPreference(
                countryName, cityName, isToll, isTollfree, isoCode, prefix);
    }
}
