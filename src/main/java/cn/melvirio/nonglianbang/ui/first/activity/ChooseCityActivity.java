/*
 * Lets the user pick a city or district from a list loaded from the server, then geocodes the pick
 * and hands it back to the caller. initView wires up the geocoder, the search box, the list and
 * the letter side bar. initData fetches the areas, picks out hot cities and sorts all entries by
 * pinyin on a worker thread, then rebuilds the header and adapter on the UI thread. A pick from
 * either header grid or the sorted list writes the choice into NongLianBangApp's static fields and
 * calls initLocation. When geocoding succeeds, onGetGeoCodeSuccess stores the coordinates, returns
 * the city name with RESULT_OK and finishes.
 */
package cn.melvirio.nonglianbang.ui.first.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.adapter.HotCityAdapter;
import cn.melvirio.nonglianbang.app.NongLianBangApp;
import cn.melvirio.nonglianbang.base.BaseActivty;
import cn.melvirio.nonglianbang.bean.AreaCity;
import cn.melvirio.nonglianbang.bean.AreaDistrict;
import cn.melvirio.nonglianbang.bean.AreaTwo;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.titlebar.BaseTitlebar;
import cn.melvirio.nonglianbang.titlebar.DefaultTitlebar;
import cn.melvirio.nonglianbang.utils.AtyUtils;
import cn.melvirio.nonglianbang.utils.BMapUtils;
import cn.melvirio.nonglianbang.widget.NoScrollGridView;
import cn.melvirio.nonglianbang.widget.side.CharacterParser;
import cn.melvirio.nonglianbang.widget.side.PinyinComparator;
import cn.melvirio.nonglianbang.widget.side.SideBar;
import cn.melvirio.nonglianbang.widget.side.Sort;
import cn.melvirio.nonglianbang.widget.side.SortAdapter;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as the listener for three sources: side bar letter presses, taps on sorted-list items, and
 * Baidu geocoder results.
 */
public class ChooseCityActivity extends BaseActivty implements SideBar.OnPressDownLetterListener, SortAdapter.OnItemClickListener, OnGetGeoCoderResultListener {

    private EditText et_search_city;
    private ListView mListView;
    private TextView mTextView;
    private SideBar mSideBar;

    /**
     * Created in initView and then passed by initLocation to BMapUtils, so results come back to
     * this activity's geocode callbacks.
     */
    public GeoCoder mGeoSearch = null;

    /**
     * cityList holds the server's areas, and hotList holds those whose isHot is "1" and backs the
     * hot-city grid; sortList is the ordered data behind the SortAdapter.
     */
    private List<AreaCity> cityList, hotList;
    private List<Sort> sortList;

    private SortAdapter adapter;
    /**
     * Each initHeaderView call creates a new header, and the old one is removed first.
     */
    private View headerView;

    private TextView tv_city_now;
    private CheckBox cb_city;
    private NoScrollGridView gv_districts, gv_citys;

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this).setBackImage(R.drawable.back_white).setTitle("定位").create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_choose_city);
    }

    @Override
    public void initView() {
        // The null check keeps a single geocoder if initView runs more than once.
        if (mGeoSearch == null) {
            mGeoSearch = GeoCoder.newInstance();
        }
        mGeoSearch.setOnGetGeoCodeResultListener(this);

        et_search_city = (EditText) findViewById(R.id.et_search_city);
        et_search_city.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {
                boolean flag = false;
                // Only the search action is consumed; other actions return false so the default
                // editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    flag = true;
                    if (adapter != null) {
                        // Empty text is passed as "" to searchData.
                        if (AtyUtils.isTextEmpty(et_search_city)) {
                            adapter.searchData("");
                        } else {
                            adapter.searchData(AtyUtils.getText(et_search_city));
                        }
                    }
                }
                return flag;
            }
        });
        et_search_city.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every keystroke; while adapter is still null, before initData, typing
                // does nothing.
                if (adapter != null) {
                    if (s == null) {
                        adapter.searchData("");
                    } else {
                        adapter.searchData(s.toString());
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mListView = (ListView) findViewById(R.id.mListView);
        // Hides the keyboard on any touch and returns false, so the list still scrolls and handles
        // clicks.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftKeyboard();
                return false;
            }
        });
        mTextView = (TextView) findViewById(R.id.mTextView);
        mSideBar = (SideBar) findViewById(R.id.mSideBar);
        // The side bar shows the pressed letter in mTextView.
        mSideBar.setDialogView(mTextView);
        mSideBar.setLetterColor(getResources().getColor(R.color.colorTheme), getResources().getColor(R.color.colorWhite));
        mSideBar.setBackgroundColor(getResources().getColor(R.color.colorTransparent), getResources().getColor(R.color.colorTranslucence));
        mSideBar.setOnPressDownLetterListener(this);
    }

    @Override
    public void initData() {
        // Reuses existing lists and clears them, so a repeated initData starts empty.
        if (cityList == null) {
            cityList = new ArrayList<>();
        } else {
            cityList.clear();
        }
        if (hotList == null) {
            hotList = new ArrayList<>();
        } else {
            hotList.clear();
        }
        if (sortList == null) {
            sortList = new ArrayList<>();
        } else {
            sortList.clear();
        }
        // The header is added before setAdapter because ListView on older platform versions only
        // accepts headers before an adapter is set. The current location shows while the request
        // runs.
        adapter = new SortAdapter(mActivity, sortList);
        initHeaderView();
        mListView.setAdapter(adapter);

        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            showLoading("正在获取城市列表，请稍后...");
            ZmNetUtils.request(new ZmStringRequest("http://app.example/appws.asmx/Area_GetListTwo", API.getParams("0"),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String result) {
                            dismissLoading();
                            final AreaTwo AreaTwo = JSON.parseObject(result, AreaTwo.class);
                            // Success needs code 200 and a non-empty data list; any other reply
                            // shows the server's message and leaves the list empty.
                            if (AreaTwo.code == 200 && AreaTwo.data != null && AreaTwo.data.size() > 0) {
                                // Splitting out hot cities and converting names to pinyin run off
                                // the UI thread; views are touched only inside runOnUiThread.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (cityList == null) {
                                            cityList = new ArrayList<>();
                                        } else {
                                            cityList.clear();
                                        }
                                        hotList = new ArrayList<>();
                                        sortList = new ArrayList<>();
                                        // This replaces the list reference with the server's list,
                                        // so the clear above only empties the old list object.
                                        // hotList and sortList are fresh lists, so the ones the
                                        // shown list and grid still use don't change under them.
                                        cityList = AreaTwo.data;
                                        for (int i = 0; i < cityList.size(); i++) {
                                            AreaCity area = cityList.get(i);
                                            // Only the exact string "1" marks a hot city.
                                            if (TextUtils.equals(area.isHot, "1")) {//区分是否为热门城市
                                                hotList.add(area);
                                            }
                                            String py = CharacterParser.getInstance().getSelling(area.name);
                                            // The index letter is the first character of the
                                            // upper-cased getSelling result. For example,
                                            // "beijing" gives "B", the section the side bar jumps
                                            // to.
                                            sortList.add(new Sort(area.id, area.name, py, py.toUpperCase().substring(0, 1), area.obj));
                                        }
                                        // Sorting happens after the loop so the adapter gets an
                                        // already ordered list.
                                        Collections.sort(sortList, new PinyinComparator());
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The header is rebuilt so the hot-city grid uses
                                                // the new hotList. The new adapter replaces the
                                                // empty one from initData, and this one also gets
                                                // the item click listener.
                                                initHeaderView();
                                                adapter = new SortAdapter(mActivity, sortList);
                                                adapter.setOnItemClickListener(ChooseCityActivity.this);
                                                mListView.setAdapter(adapter);
                                            }
                                        });
                                    }
                                }).start();
                            } else {
                                AtyUtils.showShort(mActivity, AreaTwo.message, false);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure the dialog is closed, the error is logged and a toast is shown;
                    // the list keeps only its header.
                    dismissLoading();
                    AtyUtils.i("获取城市列表", error.toString());
                    AtyUtils.showShort(mActivity, "获取城市列表失败，请稍后再试！", false);
                }
            }));
        } else {
            // Without a network no request is sent.
            ZmNetUtils.setNetworkConnect(mActivity);
        }
    }

    private void initHeaderView() {
        // Removing the previous header keeps repeated calls from stacking several headers on the
        // list.
        if (headerView != null) {
            mListView.removeHeaderView(headerView);
            headerView = null;
        }
        headerView = View.inflate(mActivity, R.layout.activity_choose_city_top, null);
        tv_city_now = (TextView) headerView.findViewById(R.id.tv_city_now);
        cb_city = (CheckBox) headerView.findViewById(R.id.cb_city);
        gv_districts = (NoScrollGridView) headerView.findViewById(R.id.gv_districts);
        gv_citys = (NoScrollGridView) headerView.findViewById(R.id.gv_citys);

        // Concatenates the two names, so with an empty district_name only the city name shows.
        tv_city_now.setText(NongLianBangApp.city_name + NongLianBangApp.district_name);

        // The checkbox shows or hides the district grid.
        cb_city.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (gv_districts != null) {
                    if (isChecked) {
                        gv_districts.setVisibility(View.VISIBLE);
                    } else {
                        gv_districts.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Districts are copied into AreaCity objects because HotCityAdapter takes a list of
        // AreaCity.
        if (NongLianBangApp.districts != null && NongLianBangApp.districts.size() > 0) {
            List<AreaCity> list = new ArrayList<>();
            for (int i = 0; i < NongLianBangApp.districts.size(); i++) {
                AreaDistrict district = NongLianBangApp.districts.get(i);
                list.add(new AreaCity(district.id, district.name, district.isHot));
            }
            HotCityAdapter adapter = new HotCityAdapter(mActivity, list);
            gv_districts.setAdapter(adapter);
            gv_districts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The grid position indexes NongLianBangApp.districts directly, since the list
                    // above was built in the same order.
                    AreaDistrict district = NongLianBangApp.districts.get(position);
                    // The "全城" entry clears the district, so the geocode searches the city alone.
                    if (TextUtils.equals(district.name, "全城")) {
                        NongLianBangApp.district_id = "";
                        NongLianBangApp.district_name = "";
                        String city_name = NongLianBangApp.city_name;
                    } else {
                        NongLianBangApp.district_id = district.id;
                        NongLianBangApp.district_name = district.name;
                        String district_name = district.name;
                    }
                    initLocation(NongLianBangApp.city_name, NongLianBangApp.district_name);
                }
            });
        }

        if (hotList != null && hotList.size() > 0) {
            HotCityAdapter adapter = new HotCityAdapter(mActivity, hotList);
            gv_citys.setAdapter(adapter);
            gv_citys.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Picking a hot city makes it current, takes its district list and clears any
                    // district choice before geocoding.
                    AreaCity city = hotList.get(position);
                    NongLianBangApp.city_id = city.id;
                    NongLianBangApp.city_name = city.name;
                    NongLianBangApp.districts = city.obj;
                    if (NongLianBangApp.districts != null) {
                        // The "全城" entry is inserted at index 0, so it is the first item when the
                        // district grid is next built.
                        NongLianBangApp.districts.add(0, new AreaDistrict("", "全城", "", ""));
                    }
                    NongLianBangApp.district_id = "";
                    NongLianBangApp.district_name = "";
                    initLocation(NongLianBangApp.city_name, NongLianBangApp.district_name);
                }
            });
        }

        mListView.addHeaderView(headerView);
    }

    @Override
    public void onPressDownLetter(int select, String letter) {
        // -1 means no section was found for the letter, and then the list does not move.
        int position = -1;
        // "↑" scrolls to row 0, which is the header with the hot cities.
        if (TextUtils.equals(letter, "↑")) {
            if (mListView != null) {
                mListView.setSelection(0);
            }
        } else {
            if (adapter != null) {
                position = adapter.getPositionForSection(letter.charAt(0));
            }
            if (position != -1) {
                if (mListView != null) {
                    // Header rows come first in the ListView, so they are added to the adapter
                    // position. For example, one header and section position 12 select row 13.
                    mListView.setSelection(mListView.getHeaderViewsCount() + position);
                }
            }
        }
    }

    @Override
    public void onItemClick(int position, String input, Sort sort) {
        // A null sort is ignored. Otherwise the same steps as a hot-city pick run, using sort.word
        // as the city name.
        if (sort != null) {
            NongLianBangApp.city_id = sort.id;
            NongLianBangApp.city_name = sort.word;
            NongLianBangApp.districts = sort.obj;
            if (NongLianBangApp.districts != null) {
                NongLianBangApp.districts.add(0, new AreaDistrict("", "全城", "", ""));
            }
            NongLianBangApp.district_id = "";
            NongLianBangApp.district_name = "";
            initLocation(NongLianBangApp.city_name, NongLianBangApp.district_name);
        }
    }

    /**
     * Set by initLocation and returned as the "city" extra only after geocoding succeeds.
     */
    private String return_city;

    private void initLocation(String city_name, String district_name) {
        // With an empty city name no search starts and the activity stays open.
        if (!TextUtils.isEmpty(city_name)) {
            // The second search argument is the district when one is set, else the city again. For
            // example, city "A" with district "" searches ("A", "A"), and with district "B" it
            // searches ("A", "B").
            String other = TextUtils.isEmpty(district_name) ? city_name : district_name;
            return_city = city_name;
            BMapUtils.searchAddressToLatLng(mGeoSearch, city_name, other);
        }
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult res) {
        // A null or failed result shows a toast and returns no result, so the user can pick again.
        if (res == null || res.error != SearchResult.ERRORNO.NO_ERROR) {
            BMapUtils.showErrorToast(mActivity, res);
            return;
        }
        onGetReverseGeoCodeSuccess(res);
    }

    /**
     * Reverse geocoding results are not used here; this hook is empty.
     */
    public void onGetReverseGeoCodeSuccess(ReverseGeoCodeResult result) {

    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult res) {
        // Same check as for reverse geocoding: a failure leaves the activity open.
        if (res == null || res.error != SearchResult.ERRORNO.NO_ERROR) {
            BMapUtils.showErrorToast(mActivity, res);
            return;
        }
        onGetGeoCodeSuccess(res);
    }

    public void onGetGeoCodeSuccess(GeoCodeResult result) {
        LatLng location = result.getLocation();
        // Without a location nothing is stored and the activity does not finish.
        if (location != null) {
            NongLianBangApp.city_latitude = location.latitude;
            NongLianBangApp.city_longitude = location.longitude;
            AtyUtils.i("当前城市id", NongLianBangApp.city_id);
            AtyUtils.i("当前城市name", NongLianBangApp.city_name);
            AtyUtils.i("当前城市latitude", NongLianBangApp.city_latitude + "");
            AtyUtils.i("当前城市longitude", NongLianBangApp.city_longitude + "");
            AtyUtils.i("当前区县id", NongLianBangApp.district_id);
            AtyUtils.i("当前区县name", NongLianBangApp.district_name);
            // The caller gets only the city name in the intent; the coordinates, ids and district
            // are read from NongLianBangApp's static fields.
            setResult(RESULT_OK, new Intent().putExtra("city", return_city));
            finish();
        }
    }
}
