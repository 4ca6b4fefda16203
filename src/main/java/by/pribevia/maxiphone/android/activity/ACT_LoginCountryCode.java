/*
 * Lets the user pick a country from the login_country_code text array and returns the choice to
 * the calling activity. Each entry is read as a key, then a "+", then the rest. The key passed in
 * as the "extra_select_country" extra picks the preselected row in the adapter. A tap sends back
 * the tapped row's key under the same extra with RESULT_OK and closes the screen. onCreate must
 * bind the list in initViews before loadCountryCodes sets its adapter.
 */
package by.pribevia.maxiphone.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import by.pribevia.maxiphone.android.adapter.CountryCodeListAdapter;
import by.pribevia.maxiphone2.R;

/**
 * 国家选择界面.
 *  <p>
 * Title: ACT_LoginCountryCode.java
 * </p>
 * 
 */
public class ACT_LoginCountryCode extends ACT_AnalysisBase
{
    /** 资源中的国家码数组 */
    private CharSequence[] countryCodes;

    /** 国家列表 */
    private ListView countryList;

    /** 国家码适配器. */
    private CountryCodeListAdapter adapter;
    
    /**
     * Row last tapped; the click listener sets it just before returnSelectedCountry reads it, and
     * it stays 0 until then.
     */
    private int selectedIndex = 0;

    // 在countryCodes里寻找"+"前面部分等于index的项，返回其位置，找不到返回-1
    private int findCountryIndex(String index)
    {
        int countryCodesCount = countryCodes.length;
        if(index==null){
            // A missing extra means no row is preselected.
            return -1;
        } else {
            for(int i=0;i<countryCodesCount;i++){
                String str = countryCodes[i].toString();
                int start = str.indexOf("+");
                int temp = str.indexOf(index);
                // The contains test only screens entries; the exact match is on the part before
                // "+", so "BY+375" matches key "BY" but not "B".
                if(temp >= 0)
                {
                    if(str.substring(0, start).equals(index))
                        return i;
                }
            }
        }
        return -1;
    }

    /**
     * 加载资源ID对应对象,与业务功能相关ITEM单独封装
     */
    private void initViews()
    {
        countryList = (ListView) this.findViewById(R.id.login_country_list);
        countryList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position, long id)
            {
                // Marks the tapped row's radio image as selected before the screen closes.
                ImageView iv = (ImageView) v.findViewById(R.id.login_country_radio);
                iv.setImageResource(R.drawable.login_country_radio_selected);
                selectedIndex = position;
                returnSelectedCountry();
            }
        });
    }

    /**
     * 从资源加载国家码，并初始化界面
     */
    private void loadCountryCodes()
    {
        // get country codes from resources
        countryCodes = getResources().getTextArray(R.array.login_country_code);
        String index = getIntent().getStringExtra("extra_select_country");
        int select = findCountryIndex(index);
        // -1 builds the adapter with no preselected row; otherwise the found row is passed on.
        if(-1 == select)
        {
            adapter = new CountryCodeListAdapter(this, countryCodes);
        }
        else
        {
            adapter = new CountryCodeListAdapter(this, countryCodes, select);
        }
        countryList.setAdapter(adapter);
        countryList.setSelection(selectedIndex);
    }

    private void returnSelectedCountry()
    {
        Intent intent = new Intent();
        String text = countryCodes[selectedIndex].toString();
        // Keeps only the part before "+", the same key form findCountryIndex accepts, so the
        // result can come back in as the extra next time.
        text = text.substring(0, text.indexOf("+"));
        intent.putExtra("extra_select_country", text);
        this.setResult(RESULT_OK, intent);
        finish();
    }

    /** {@inheritDoc} */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_select_country);
        initViews();
        this.loadCountryCodes();
    }
}
