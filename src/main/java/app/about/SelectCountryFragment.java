/*
 * Shows an alphabetically sorted list of countries, with one selectable row, and passes the chosen
 * name back through the shared fragment data. onCreateView loads the name-to-id map, builds one
 * row map per country and sorts the rows by name. It then binds them to a CountryAdapter, which
 * also receives item clicks. A click moves the selected flag to the tapped row and records its
 * name. handleBack stores that name under SELECT_COUNTRY_KEY before leaving.
 */
package app.about;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.ui.base.BottomBarFragment;

import com.drarano.mydlink.lite20.LiteUtils;
import com.drarano.mydlinkplus.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class SelectCountryFragment
        extends BottomBarFragment
{
    /**
     * Maps each country name to its id. Names become list labels, and ids are matched against the
     * preselected argument.
     */
    private HashMap<String, String> countryMap;
    /**
     * Row-map keys shared by onCreateView, the adapter and the comparator. keyName is also the
     * argument key read for the preselected id.
     */
    private String keyName = "key_name";
    private String keyId = "key_id";
    private String keySelect = "key_select";
    /**
     * Name of the last tapped country. It stays null if the user leaves without tapping a row, and
     * handleBack then stores null.
     */
    private String selectedCountry;

    public class CountryAdapter
            extends BaseAdapter
            implements AdapterView.OnItemClickListener
    {
        /**
         * The row maps built in onCreateView. Clicks change their selected flags in place.
         */
        private List<HashMap<String, Object>> items;
        private LayoutInflater inflater;

        public CountryAdapter(List<HashMap<String, Object>> items)
        {
            if (items != null)
                this.items = items;
            inflater = LayoutInflater.from(getActivity().getApplicationContext());
        }

        public void setItems(List<HashMap<String, Object>> items)
        {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount()
        {
            return (items != null) ? items.size() : 0;
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            // Generally, a ViewHolder is just a part of the convertView. So we can
            // store it in the convertView.
            ViewHolder holder = null;
            // Only new row views are inflated and given a ViewHolder. Recycled views reuse the
            // holder kept as their tag, so the findViewById lookups run once per view.
            if (convertView == null)
            {
                if (LiteUtils.isLargeScreen(getActivity()))
                    convertView = inflater.inflate(R.layout.item_listcountry, parent, false);
                else
                    convertView = inflater.inflate(R.layout.item_listcountry, parent, false);
                holder = new ViewHolder();
                holder.nameView = (TextView)convertView.findViewById(R.id.txtCountryName);
                holder.radioView = (ImageView) convertView.findViewById(R.id.radioSelect);
                convertView.setTag(holder);
            }
            else
                holder = (ViewHolder)convertView.getTag();
            HashMap<String, Object> m = items.get(position);
            holder.nameView.setText((String)m.get(keyName));
            if ((Boolean)m.get(keySelect) == true)
                holder.radioView.setImageResource(R.drawable.radio_button_selected);
            else
                holder.radioView.setImageResource(R.drawable.radio_button_unselected);
            return convertView;
        }

        public final class ViewHolder
        {
            TextView nameView;
            ImageView radioView;
        }

        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // An out-of-range position is ignored and the current selection stays.
            if (position < 0 || position >= items.size())
                return;
            // Clearing every flag before setting the tapped one keeps at most one row selected.
            // For example, tapping row 3 after row 1 leaves only row 3 true.
            for (int i = 0; i < items.size(); i++)
                items.get(i).put(keySelect, false);
            HashMap<String, Object> m = items.get(position);
            m.put(keySelect, true);
            selectedCountry = (String)m.get(keyName);
            // Passing the same list back triggers notifyDataSetChanged, so the radio images
            // redraw.
            setItems(items);
        }
    }

    private void loadCountries()
    {
        // Reuses the map cached in the shared data, so the CSV asset is parsed only until a read
        // succeeds and is cached under this key.
        if (getData(MyProfileFragment.COUNTRY_LIST_KEY) != null)
            countryMap = (HashMap<String, String>)getData(MyProfileFragment.COUNTRY_LIST_KEY);
        else
        {
            countryMap = new HashMap<>();
            try
            {
                AssetManager am = getActivity().getAssets();
                InputStream is = am.open("MyProfile_Country.csv");
                countryMap = LiteUtils.readCsvToMap(is);
                setData(MyProfileFragment.COUNTRY_LIST_KEY, countryMap);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void handleBack()
    {
        // Hands the tapped name, or null if no row was tapped, to the shared data, then navigates
        // back.
        setData(MyProfileFragment.SELECT_COUNTRY_KEY, selectedCountry);
        goBack();
    }

    @Override
    protected BarStyle getHostActivity()
    {
        BarStyle style = new BarStyle();
        style.leftImageRes = getResources().getColor(R.color.actionbar_text_color);
        style.rightImageRes = getResources().getColor(R.color.actionbar_background_color);
        style.title = getString(R.string.COUNTRY);

        return style;
    }

    @Override
    protected int getLayoutId()
    {
        int res = R.layout.selectcountry;
        // Large screens use the landscape layout.
        if (LiteUtils.isLargeScreen(getActivity()))
            res = R.layout.selectcountry_landscape;
        return res;
    }

    @Override
    protected void onLeftBarClick()
    {

    }

    @Override
    protected void onRightBarClick()
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // The argument stored under keyName is compared with map values, so it holds the
        // preselected country's id rather than its name.
        String selectCountry = getArguments().getString(keyName);
        countryMap = new HashMap<>();
        try
        {
            loadCountries();
            Set<String> ks = countryMap.keySet();
            List<HashMap<String, Object>> data = new ArrayList<>();

            // HashMap iteration order is unspecified. The sort below is what makes the list
            // alphabetical.
            for (String name : ks)
            {
                HashMap<String, Object> m = new HashMap<>();
                m.put(keyId, countryMap.get(name));
                m.put(keyName, name);
                if (selectCountry != null && selectCountry.equals(countryMap.get(name)))
                    m.put(keySelect, true);
                else
                    m.put(keySelect, false);

                data.add(m);
            }
            Collections.sort(data, new CountryNameComparator());

            CountryAdapter adapter = new CountryAdapter(data);
            if (v != null)
            {
                ListView list = (ListView) v.findViewById(R.id.listcountry);
                list.setAdapter(adapter);
                list.setOnItemClickListener(adapter);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        // SKIP_USER_INFO_KEY is set to true on every creation, even when loading failed.
        setData(MyProfileFragment.SKIP_USER_INFO_KEY, true);
        return v;
    }

    public class CountryNameComparator
            implements java.util.Comparator<HashMap<String, Object>>
    {
        @Override
        public int compare(HashMap<String, Object> o1, HashMap<String, Object> o2) {
            // Rows without a name compare as equal. Every row built in onCreateView has one, so
            // this is a plain, case-sensitive String ordering by name.
            if (o1.containsKey(keyName))
                return ((String)o1.get(keyName)).compareTo((String)o2.get(keyName));
            return 0;
        }
    }

    @Override
    protected boolean isHeaderVisible() {
        return false;
    }
    @Override
    protected BottomBarConfig getBottomBarConfig(){
        return null;
    }
    @Override
    protected void onOkClicked() {
    }
    @Override
    protected void onRightClicked() { }
    @Override
    protected void onLeftClicked() {}
}
