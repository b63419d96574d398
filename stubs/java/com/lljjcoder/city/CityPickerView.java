// Stand-in for CityPickerView (com.lljjcoder.city): a dialog of three lists (provinces, cities,
// districts) read from the small data file stubs/res/raw/city_data.json. A province fills the
// cities, a city fills its districts (or is picked when it has none), a district is picked;
// cancelling the dialog cancels. The Builder's look options are accepted and not drawn.
package com.lljjcoder.city;

import android.app.Dialog;
import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lljjcoder.city.bean.CityBean;
import com.lljjcoder.city.bean.DistrictBean;
import com.lljjcoder.city.bean.ProvinceBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class CityPickerView {
    private final Context context;
    private OnCityItemClickListener listener;
    private String province, city, district;

    public interface OnCityItemClickListener {
        void onSelected(ProvinceBean province, CityBean city, DistrictBean district);

        void onCancel();
    }

    public static class Builder {
        private final CityPickerView picker;

        public Builder(Context context) {
            picker = new CityPickerView(context);
        }

        /**
         * This and the other look options below are ignored in this stub, while CityPickerView
         * applies text size and colour, cyclic wheels, visible item count and padding to its wheel
         * popup.
         */
        public Builder textSize(int size) {
            return this;
        }

        public Builder titleTextColor(String color) {
            return this;
        }

        public Builder backgroundPop(int color) {
            return this;
        }

        public Builder province(String province) {
            picker.setProvince(province);
            return this;
        }

        public Builder city(String city) {
            picker.setCity(city);
            return this;
        }

        public Builder district(String district) {
            picker.setDistrict(district);
            return this;
        }

        public Builder textColor(int color) {
            return this;
        }

        public Builder provinceCyclic(boolean cyclic) {
            return this;
        }

        public Builder cityCyclic(boolean cyclic) {
            return this;
        }

        public Builder districtCyclic(boolean cyclic) {
            return this;
        }

        public Builder visibleItemsCount(int count) {
            return this;
        }

        public Builder itemPadding(int padding) {
            return this;
        }

        public CityPickerView build() {
            return picker;
        }
    }

    private CityPickerView(Context context) {
        this.context = context;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    /**
     * This stub shows a dialog of three tapped lists, where CityPickerView shows a popup of three
     * scrolling wheels.
     */
    public void show() {
        final JSONArray provinces = read();
        final ListView[] lists = new ListView[3];
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < 3; i++) {
            lists[i] = new ListView(context);
            lists[i].setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            row.addView(lists[i], new LinearLayout.LayoutParams(0, 600, 1));
        }
        final Dialog dialog = new Dialog(context);
        dialog.setTitle("选择地区");
        dialog.setContentView(row);
        dialog.setOnCancelListener(d -> listener.onCancel());
        // chosen province and city
        final JSONObject[] chosen = new JSONObject[2];
        lists[0].setOnItemClickListener((parent, view, position, id) -> {
            chosen[0] = provinces.optJSONObject(position);
            fill(lists[1], chosen[0].optJSONArray("city"), null);
            fill(lists[2], new JSONArray(), null);
        });
        lists[1].setOnItemClickListener((parent, view, position, id) -> {
            chosen[1] = chosen[0].optJSONArray("city").optJSONObject(position);
            if (chosen[1].optJSONArray("area").length() == 0) {
                pick(dialog, chosen, null);
            } else {
                fill(lists[2], chosen[1].optJSONArray("area"), null);
            }
        });
        lists[2].setOnItemClickListener((parent, view, position, id) ->
                pick(dialog, chosen, chosen[1].optJSONArray("area").optString(position)));
        // opens at the current choice
        int p = fill(lists[0], provinces, province);
        if (p >= 0) {
            chosen[0] = provinces.optJSONObject(p);
            int c = fill(lists[1], chosen[0].optJSONArray("city"), city);
            if (c >= 0) {
                chosen[1] = chosen[0].optJSONArray("city").optJSONObject(c);
                fill(lists[2], chosen[1].optJSONArray("area"), district);
            }
        }
        dialog.show();
    }

    private void pick(Dialog dialog, JSONObject[] chosen, String district) {
        dialog.dismiss();
        listener.onSelected(new ProvinceBean(chosen[0].optString("name")), new CityBean(chosen[1].optString("name")),
                district == null ? null : new DistrictBean(district));
    }

    /** Shows the names of items (objects with a name, or plain names); checks and returns the position of current. */
    private int fill(ListView list, JSONArray items, String current) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject o = items.optJSONObject(i);
            names.add(o == null ? items.optString(i) : o.optString("name"));
        }
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_activated_1, names));
        int at = names.indexOf(current);
        if (at >= 0) {
            list.setItemChecked(at, true);
        }
        return at;
    }

    private JSONArray read() {
        int id = context.getResources().getIdentifier("city_data", "raw", context.getPackageName());
        try (Scanner in = new Scanner(context.getResources().openRawResource(id), "UTF-8")) {
            return new JSONArray(in.useDelimiter("\\A").next());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
