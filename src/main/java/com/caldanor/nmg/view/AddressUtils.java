/*
 * Gives stateless versions of the address lookups for twelve-digit codes: the caller loads a
 * province tree from a named asset and passes it to each method. One method resolves a code to
 * county-level names, one reverses a name path to a code, and one resolves a code one level lower
 * in a tree whose top level is counties. The picker method wraps AddressPickerDialog and forwards
 * the confirmed text to a callback.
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
import java.util.ArrayList;
import java.util.List;

public class AddressUtils {

    private static String readStream(InputStream is) {
        String str = null;
        try {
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
     * Returns an empty list when the asset cannot be opened or read; otherwise it returns whatever
     * Gson parses from the text.
     */
    public static List<ProvinceBean> loadProvinces(Context context, String assetsName) {
        List<ProvinceBean> provinces = new ArrayList<>();
        try {
            InputStream inputStream = context.getAssets().open(assetsName);
            String json = readStream(inputStream);
            Gson gson = new Gson();
            Type type = new TypeToken<List<ProvinceBean>>() {
            }.getType();
            provinces = gson.fromJson(json, type);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return provinces;
    }

    /**
     * Takes only the first six digits and pads each level to twelve, so a longer town code still
     * resolves to its county; the code needs at least six characters.
     */
    public static String getAddressName(Context context, String code, List<ProvinceBean> provinces) {
        for (ProvinceBean p : provinces) {
            // For "110105001000" the province must be 110000000000, the city 110100000000 and the
            // area 110105000000.
            if ((code.substring(0, 2) + "0000000000").equals(String.valueOf(p.getCode()))) {
                for (CityBean c : p.getCityList()) {
                    if ((code.substring(0, 4) + "00000000").equals(String.valueOf(c.getCode()))) {
                        for (AreaBean a : c.getAreaList()) {
                            if ((code.substring(0, 6) + "000000").equals(String.valueOf(a.getCode()))) {
                                return p.getName() + "/" + c.getName() + "/" + a.getName();
                            }
                        }
                    }
                }
            }
        }
        // A fixed placeholder string is returned instead of "" when nothing matches.
        return "请选择";
    }

    /**
     * Same matching as AddressHelper.getAddressCode, but over the list that is passed in; the
     * result is "" when the shape or the names do not match.
     */
    public static String getAddressCode(Context context, String name, List<ProvinceBean> provinces) {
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
                        // A two-part name matches only a city that has the same name as its
                        // province.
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
     * Expects a tree one level deeper: its top entries match the first six digits and its second
     * level the first nine, each padded to twelve, and the leaf must equal the whole code. For
     * "110105001001" the levels are 110105000000, 110105001000 and 110105001001. The code needs at
     * least nine characters.
     */
    public static String getTownAddressName(Context context, String code, List<ProvinceBean> provinces) {
        for (ProvinceBean p : provinces) {
            if ((code.substring(0, 6) + "000000").equals(String.valueOf(p.getCode()))) {
                for (CityBean c : p.getCityList()) {
                    if ((code.substring(0, 9) + "000").equals(String.valueOf(c.getCode()))) {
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
     * The tree is passed to the dialog as it is; a null or empty list gives a dialog whose show
     * does nothing, so the callback is never called.
     */
    public static void showAddressPicker(Context context, String code, List<ProvinceBean> provinces, final ValueCallback2<String> callback) {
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
