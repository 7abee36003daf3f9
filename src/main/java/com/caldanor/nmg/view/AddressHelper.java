/*
 * Maps administrative codes to slash-joined province/city/area names and back, using a province
 * tree that Gson parses from the address.json asset. The tree is cached in one static field, and
 * each public method loads it on its first use. Lookups walk province, then city, then area,
 * choosing each level by a six-digit code prefix or by an exact name. The picker method hands the
 * same tree to AddressPickerDialog and passes the chosen text to the callback.
 */
package com.caldanor.nmg.view;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.caldanor.nmg.bean.AreaBean;
import com.caldanor.nmg.bean.CityBean;
import com.caldanor.nmg.bean.ProvinceBean;
import com.caldanor.nmg.util.TextPickerDialog;
import com.caldanor.nmg.util.ValueCallback2;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.List;

public class AddressHelper {
    /**
     * Shared by all calls and loaded lazily by whichever public method runs first; it stays null
     * if reading or parsing the asset fails.
     */
    private static List<ProvinceBean> provinces;

    /**
     * Reads the whole stream as one UTF-8 string and closes it; an empty stream yields null.
     */
    private static String readStream(InputStream is) {
        String str = null;
        try {
            // The "\A" delimiter matches only at the start of input, so the scanner returns
            // everything as a single token.
            java.util.Scanner s = new java.util.Scanner(is, "UTF-8").useDelimiter("\\A");
            if (s.hasNext()) {
                str = s.next();
            }
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Replaces the static cache with the parsed list; an IOException is printed and leaves the
     * cache unchanged.
     */
    private static void loadProvinces(Context context) {
        try {
            InputStream inputStream = context.getAssets().open("address.json");
            String json = readStream(inputStream);
            Gson gson = new Gson();
            Type type = new TypeToken<List<ProvinceBean>>() {
            }.getType();
            provinces = gson.fromJson(json, type);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The code must have at least four characters for the substrings; the result is "" when no
     * province, city and area match all three levels.
     */
    public static String getAddressName(Context context, String code) {
        if (provinces == null) {
            loadProvinces(context);
        }
        for (ProvinceBean p : provinces) {
            // For code "110105" the province must have code 110000, the city 110100 and the area
            // 110105 itself; getCode() is compared through String.valueOf, so the stored codes
            // must have no leading zeros lost.
            if ((code.substring(0, 2) + "0000").equals(String.valueOf(p.getCode()))) {
                for (CityBean c : p.getCityList()) {
                    if ((code.substring(0, 4) + "00").equals(String.valueOf(c.getCode()))) {
                        for (AreaBean a : c.getAreaList()) {
                            if (code.equals(String.valueOf(a.getCode()))) {
                                return p.getName() + "/" + c.getName() + "/" + a.getName();
                            }
                        }
                    }
                }
            }
        }
        return "";
    }

    /**
     * Accepts "province/city/area" or "city/area" and returns the area code of the first match, or
     * "" for any other part count or no match.
     */
    public static String getAddressCode(Context context, String name) {
        if (provinces == null) {
            loadProvinces(context);
        }
        String[] names = name.split("/");
        if (names.length == 3) {
            for (ProvinceBean p : provinces) {
                if (names[0].equals(p.getName())) {
                    for (CityBean c : p.getCityList()) {
                        if (names[1].equals(c.getName())) {
                            for (AreaBean a : c.getAreaList()) {
                                if (names[2].equals(a.getName())) {
                                    return String.valueOf(a.getCode());
                                }
                            }
                        }
                    }
                }
            }
        } else if (names.length == 2) {
            for (ProvinceBean p : provinces) {
                if (names[0].equals(p.getName())) {
                    for (CityBean c : p.getCityList()) {
                        // In the two-part form the first name must match both the province and one
                        // of its cities with the same name, as in the text the picker builds when
                        // those two names are equal.
                        if (names[0].equals(c.getName())) {
                            for (AreaBean a : c.getAreaList()) {
                                if (names[1].equals(a.getName())) {
                                    return String.valueOf(a.getCode());
                                }
                            }
                        }
                    }
                }
            }
        }
        return "";
    }

    /**
     * The string is passed unchanged to AddressPickerDialog.show, which reads it as
     * slash-separated names and not as a code; the callback gets the text built on confirm.
     */
    public static void showAddressPicker(Context context, String code, final ValueCallback2<String> callback) {
        if (provinces == null) {
            loadProvinces(context);
        }
        AddressPickerDialog dialog = new AddressPickerDialog(context, new TextPickerDialog.OnTextSelectedListener() {
            @Override
            public void onSelected(String text, int type) {
                callback.onResult(text);
            }
        }, provinces);
        dialog.setLoop(false);
        dialog.show(code);
    }
}
