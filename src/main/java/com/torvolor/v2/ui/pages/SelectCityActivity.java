/*
 * Lets the user pick an address by drilling through three linked lists of provinces, cities and
 * areas loaded from DistrictDAO. The nested view holder owns the lists, the DAO and the current
 * province, city and area. Each click reloads the lower lists and calls selectCity, which builds
 * an AddressInfo, posts it on the EventBus, sets it as the activity result and closes the page
 * once the choice can go no deeper. finish closes the DAO's database.
 */
package com.torvolor.v2.ui.pages;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.torvolor.v2.data.db.district.District;
import com.torvolor.v2.data.db.district.DistrictDAO;
import com.torvolor.v2.data.model.bean.httpresponse.AddressInfo;
import com.torvolor.v2.ui.adapter.CityListAdapter;
import com.torvolor.v2.utils.LogUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class SelectCityActivity extends BaseActivity {
    public static final String TAG = SelectCityActivity.class.getSimpleName();
    public static final String INTENT_KEY_DISTRICT = "INTENT_KEY_DISTRICT";

    private SelectCityViewHolder viewHolder;

    @Override
    protected void setContentView() {
        // The holder inflates its lists and runs the first database queries in its constructor, so
        // the DAO is in use from here until finish.
        viewHolder = new SelectCityViewHolder(this);
        setContentView(viewHolder);
    }

    @Override
    protected String initToolBarTitle() {
        return "选择城市";
    }

    @Override
    public void finish() {
        // Closes the DAO the view holder took from DistrictDAO.getInstance; the page leaves with
        // the slide-down exit animation and no enter animation.
        super.finish();
        viewHolder.cityDao.closeDB();
        overridePendingTransition(0,R.anim.page_anima_down_out);
    }



    /**
     * Content view holding the three lists and the current choices; city is null when the chosen
     * province has no children, and area is null when the chosen city has none.
     */
    public class SelectCityViewHolder extends FrameLayout{
        private ListView mProvinceLV;
        private ListView mCityLV;
        private ListView mAreaLV;

        private CityListAdapter mProvinceAdapter;
        private CityListAdapter mCityAdapter;
        private CityListAdapter mAreaAdapter;

        private DistrictDAO cityDao;

        private District province;
        private District city;
        private District area;


        public SelectCityViewHolder(Context context) {
            super(context);

            // Views must exist before initViews attaches listeners and adapters to them.
            inflatView();
            initViews();
        }

        private void inflatView() {
            inflate(getContext(), R.layout.activity_select_city, this);
            mProvinceLV = (ListView) findViewById(R.id.sel_city_provin_lv);
            mCityLV = (ListView) findViewById(R.id.sel_city_city_lv);
            mAreaLV = (ListView) findViewById(R.id.sel_city_area_lv);
        }

        private void initViews() {
            mProvinceLV.setOnItemClickListener(onItemClickListener);
            mCityLV.setOnItemClickListener(onItemClickListener);
            mAreaLV.setOnItemClickListener(onItemClickListener);

            mProvinceAdapter = new CityListAdapter(getContext(), null);
            mCityAdapter = new CityListAdapter(getContext(), null);
            mAreaAdapter = new CityListAdapter(getContext(), null);
            mProvinceLV.setAdapter(mProvinceAdapter);
            mCityLV.setAdapter(mCityAdapter);
            mAreaLV.setAdapter(mAreaAdapter);

            cityDao = DistrictDAO.getInstance();

            // Preselects the first province, its first city and that city's first area. The
            // province list must not be empty, since its first entry is taken unchecked.
            List<District> provinces = getProvices();
            mProvinceAdapter.addAll(provinces);
            province = provinces.get(0);
            List<District> citylist = getCitysByProvinceId(provinces.get(0).getBranchCode());
            if (citylist != null && citylist.size() > 0) {
                mCityAdapter.replaceAll(citylist);
                // The first province row is marked as clicked only when it has cities, matching
                // the click handler below.
                mProvinceAdapter.onItemClicked(0);
                city = citylist.get(0);
                List<District> arealist = getAreasByCityId(citylist.get(0).getBranchCode());
                if (arealist != null && arealist.size() > 0) {
                    mAreaAdapter.replaceAll(arealist);
                    mCityAdapter.onItemClicked(0);
                    area = arealist.get(0);
                }
            }

            // With isInit true, selectCity only builds the address: nothing is posted, no result
            // is set and the page stays open.
            selectCity(province, true, false);

        }

        private List<District> getProvices() {
            List<District> provinces = cityDao.getAllProvinces();
            LogUtil.i(TAG, "-----==>provinceList:" + provinces);

            return provinces;
        }
        private List<District> getCitysByProvinceId(String provinceId) {
            List<District> citylist = cityDao.queryChildsById(provinceId);
            LogUtil.i(TAG, "-----==>provinceId:" + provinceId +", citylist:" +citylist);

            return citylist;
        }

        private List<District> getAreasByCityId(String cityId) {
            List<District> areaList = cityDao.queryChildsById(cityId);
            LogUtil.i(TAG, "-----==>cityId:" + cityId + ", areaList:" + areaList);

            return areaList;
        }

        private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Lists are told apart by view id; any list other than the province or city list
                // is treated as the area list.
                if (parent.getId() == R.id.sel_city_provin_lv) {
                    province = mProvinceAdapter.getItem(position);
                    // A province with cities resets the city list to its first city and the area
                    // list to that city's first area, then reports without closing so the user can
                    // go deeper.
                    List<District> citylist = getCitysByProvinceId(province.getBranchCode());
                    if (citylist != null && citylist.size() > 0) {
                        mProvinceAdapter.onItemClicked(position);
                        mCityAdapter.replaceAll(citylist);
                        mCityAdapter.onItemClicked(0);
                        city = mCityAdapter.getItem(0);
                        // area is cleared first so that a first city with no areas leaves no
                        // earlier area in the address.
                        area = null;
                        List<District> arealist = getAreasByCityId(citylist.get(0).getBranchCode());
                        if (arealist != null && arealist.size() > 0) {
                            mAreaAdapter.replaceAll(arealist);
                            mAreaAdapter.onItemClicked(0);
                            area = mAreaAdapter.getItem(0);
                        }
                        selectCity(area, false, false);
                    } else {
                        // A province with no cities is a final choice: city and area are cleared
                        // and the page closes.
                        city = null;
                        area = null;

                        selectCity(province, false, true);
                    }
                } else if (parent.getId() == R.id.sel_city_city_lv) {
                    // A city with areas selects its first area and stays open; a city without
                    // areas is a final choice that closes the page.
                    city = mCityAdapter.getItem(position);
                    List<District> areaList = getAreasByCityId(city.getBranchCode());
                    if (areaList != null && areaList.size() > 0) {
                        mCityAdapter.onItemClicked(position);
                        mAreaAdapter.replaceAll(areaList);
                        mAreaAdapter.onItemClicked(0);
                        area = mAreaAdapter.getItem(0);

                        selectCity(area, false, false);
                    } else {

                        area = null;
                        selectCity(city, false, true);
                    }
                } else {
                    // An area is the last level, so this click always closes the page.
                    area = mAreaAdapter.getItem(position);
                    selectCity(area, false, true);
                }
            }
        };

        /**
         * Builds the address from the province, city and area fields. For example, province "A",
         * city "市辖区" and area "B" give an empty city name and fullAddress "AB". The province field
         * must be set before any call.
         */
        public void selectCity(District c, boolean isInit, boolean isSelect) {
            AddressInfo addressInfo = new AddressInfo();
            String fullAddr = "";
            addressInfo.setProvinceId(province.getBranchCode());
            addressInfo.setProvinceName(province.getBranchName());
            fullAddr += province.getBranchName();

            if (city != null) {
                addressInfo.setCityId(city.getBranchCode());
                String branchName;
                // Generic city entries ("市辖区", "县") are left out of the address text
                if ("市辖区".equals(city.getBranchName()) || "县".equals(city.getBranchName())) {
                    branchName = "";
                } else {
                    branchName = city.getBranchName();
                }
                addressInfo.setCityName(branchName);
                fullAddr += branchName;
            }

            if (area != null) {
                // The county id and name come from c, not from area; area only decides whether
                // they are set.
                addressInfo.setCountyId(c.getBranchCode());
                // A null or empty name becomes "", so the address text never contains "null".
                String branchName = TextUtils.isEmpty(c.getBranchName()) ? "" : c.getBranchName();
                addressInfo.setCountyName(branchName);
                fullAddr += branchName;
            }

            addressInfo.setFullAddress(fullAddr);

            // Each non-init call both posts the address on the default EventBus and replaces the
            // activity result, so a later click overrides an earlier result.
            if (!isInit) {
                EventBus.getDefault().post(addressInfo);
                Intent intent = new Intent();
                intent.putExtra(INTENT_KEY_DISTRICT, addressInfo);
                setResult(RESULT_OK, intent);

                // isSelect marks a final choice; without it the page stays open for a deeper pick.
                if (isSelect) {
                    SelectCityActivity.this.finish();
                }
            }
        }


    }
}
