/*
 * Parses the whole asset once, in the constructor, into a JSON array of provinces. Each province
 * holds a "cities" array, each city a "districts" array, every entry a "name", and each district a
 * "code". The three indices always point into the arrays chosen above them: selecting a province
 * refills the cities and selects city 0, which refills the districts and selects district 0. A
 * lower index therefore never refers to an earlier parent's list, and the getters read names and
 * the code through these indices.
 */
package com.belretra.baijinka.view.datapicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * Province / city / district picker: three lists side by side, fed from the app's asset
 * city_data.json. Choosing a province shows its cities and selects the first one; choosing a city
 * shows its districts and selects the first one. The first of each is selected at the start.
 */
public class CityPicker extends LinearLayout {
    private static final String DATA_FILE = "city_data.json";
    private final JSONArray provinces;
    private final ListView provinceList;
    private final ListView cityList;
    private final ListView districtList;
    private int province;
    private int city;
    private int district;

    public CityPicker(Context context) {
        this(context, null);
    }

    public CityPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Loading comes first because the lists are filled from provinces; a missing or unparsable
        // asset throws here, so the view cannot be built.
        provinces = load(context);
        provinceList = addList(context);
        cityList = addList(context);
        districtList = addList(context);
        provinceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectProvince(position);
            }
        });
        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectCity(position);
            }
        });
        districtList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectDistrict(position);
            }
        });
        fill(provinceList, provinces);
        // Starting at province 0 cascades to its first city and first district, so the getters
        // have a full selection before any tap.
        selectProvince(0);
    }

    /** The chosen region as "province city district". */
    public String getCity_string() {
        // The three names are joined by single spaces, e.g. province "A", city "B" and district
        // "C" give "A B C".
        return provinces.optJSONObject(province).optString("name") + " "
                + cities().optJSONObject(city).optString("name") + " "
                + districts().optJSONObject(district).optString("name");
    }

    /** The code of the chosen district. */
    public String getCity_code_string() {
        return districts().optJSONObject(district).optString("code");
    }

    private JSONArray cities() {
        return provinces.optJSONObject(province).optJSONArray("cities");
    }

    private JSONArray districts() {
        return cities().optJSONObject(city).optJSONArray("districts");
    }

    private void selectProvince(int position) {
        province = position;
        provinceList.setItemChecked(position, true);
        // cities() reads the province index just stored; selectCity(0) then sets the city index
        // before districts() is read.
        fill(cityList, cities());
        selectCity(0);
    }

    private void selectCity(int position) {
        city = position;
        cityList.setItemChecked(position, true);
        fill(districtList, districts());
        selectDistrict(0);
    }

    private void selectDistrict(int position) {
        district = position;
        districtList.setItemChecked(position, true);
    }

    private ListView addList(Context context) {
        ListView list = new ListView(context);
        // Single choice combined with the activated row layout keeps the checked row highlighted.
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        int height = (int) (200 * getResources().getDisplayMetrics().density);
        // A width of 0 with weight 1 makes the three lists share the width equally, and each list
        // is 200 dp tall.
        addView(list, new LayoutParams(0, height, 1f));
        return list;
    }

    private void fill(ListView list, JSONArray items) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < items.length(); i++) {
            names.add(items.optJSONObject(i).optString("name"));
        }
        list.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_activated_1, names));
    }

    private static JSONArray load(Context context) {
        StringBuilder text = new StringBuilder();
        try {
            Reader in = new InputStreamReader(context.getAssets().open(DATA_FILE), "UTF-8");
            try {
                char[] buf = new char[4096];
                // read returns -1 at the end of the stream, which ends the loop, and each pass
                // appends only the n characters actually read.
                for (int n; (n = in.read(buf)) > 0; ) {
                    text.append(buf, 0, n);
                }
            } finally {
                // Closing in finally releases the asset stream even when reading fails.
                in.close();
            }
            return new JSONArray(text.toString());
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + DATA_FILE, e);
        } catch (JSONException e) {
            throw new IllegalStateException("cannot parse " + DATA_FILE, e);
        }
    }
}
