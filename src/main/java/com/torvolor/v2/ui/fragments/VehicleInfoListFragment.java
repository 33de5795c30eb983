/*
 * Shows one customer's vehicles in a list, or an empty-state block when there are none. The
 * customer id comes from the fragment's CLIENT_ID parameter. onCreateView lets the base class
 * build the view, then findView binds the widgets and reads the id, and only then does getCarInfo
 * start the server request, so that order must hold. The success callback parses the JSON with
 * Gson and either switches to the empty state or passes the vehicles to setData. setData creates
 * the adapter on first use and refills the same adapter on later loads.
 */
package com.torvolor.v2.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvolor.v2.data.model.bean.httpresponse.BaseBean;
import com.torvolor.v2.data.model.bean.httpresponse.VehicleInfo;
import com.torvolor.v2.http.api.ServerApiImpl;
import com.torvolor.v2.http.wrapper.CommResponseHandler;
import com.torvolor.v2.ui.adapter.VehicleInformationAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class VehicleInfoListFragment extends BaseFragment{
    private ListView mCarInfoList;
    private String mCustomerId;
    private VehicleInformationAdapter mAdapter;
    private TextView notHaveTv;
    private ImageView notHaveIm;
    private LinearLayout notHaveTop,notHaveBotton;

    @Override
    protected String[] initParamsKeys() {
        // The key is stored in paramKeys as well as returned; findView later reads the customer id
        // under this same key.
        paramKeys = new String[]{"CLIENT_ID"};
        return paramKeys;
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        // Inflated with a null parent, so no layout params from a container are applied to the
        // root view.
        return View.inflate(getActivity(),R.layout.fragment_vehicle_info,null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // findView reads widgets from mRootView, and getCarInfo needs both the id and the widgets
        // that findView sets, so these calls must come after the base call and in this order.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        findView();
        getCarInfo();
        return view;
    }

    private void findView() {
        mCarInfoList = ((ListView) mRootView.findViewById(R.id.car_info_list));
        mCustomerId = getParamValue("CLIENT_ID");
        toolbarCenterTitle = ((TextView) mRootView.findViewById(R.id.toolbar_center_title));
        toolbarCenterTitle.setText("车辆信息");
        notHaveIm = ((ImageView) mRootView.findViewById(R.id.not_have_data_top_im));
        notHaveTv = ((TextView) mRootView.findViewById(R.id.not_have_data_top_tv));
        notHaveTop = ((LinearLayout) mRootView.findViewById(R.id.not_have_data_top_lay));
        notHaveBotton = ((LinearLayout) mRootView.findViewById(R.id.not_have_data_bottom_lay));
    }

    private void getCarInfo() {
        HashMap<String,String> homeParams = new HashMap<>();
        homeParams.put("","");
        // When the id is null or empty, no request is made and the list and empty-state views keep
        // whatever visibility the layout gives them.
        if (!TextUtils.isEmpty(mCustomerId)){
            ServerApiImpl.SINGLETON.getVehicleInformation(getActivity(), null, mCustomerId,new CommResponseHandler(getActivity()){
                @Override
                public void onRequestFailed(String failReason, int failType) {
                    super.onRequestFailed(failReason, failType);
                }

                @Override
                public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onRequestSuccess(statusCode, headers, response);
                    // The anonymous TypeToken subclass keeps the generic type
                    // BaseBean<VehicleInfo> at runtime, so Gson can fill the nested data object
                    // from the response's string form.
                    BaseBean<VehicleInfo> vehicleInfo = new Gson().fromJson(response.toString(),new TypeToken<BaseBean<VehicleInfo>>(){}.getType());
                    // The empty state is taken when the bean is null, its data is null, or the
                    // vehicle list has zero entries. It hides the list, shows both empty blocks,
                    // and sets the car icon and the no-vehicles text.
                    if (vehicleInfo == null || vehicleInfo.getData() == null || vehicleInfo.getData().getVehicleList().size() == 0){
                        mCarInfoList.setVisibility(View.GONE);
                        notHaveBotton.setVisibility(View.VISIBLE);
                        notHaveTop.setVisibility(View.VISIBLE);
                        notHaveIm.setVisibility(View.VISIBLE);
                        notHaveIm.setBackgroundResource(R.mipmap.icon_car_info);
                        notHaveTv.setText("暂无车辆信息");
                        return;
                    }
                    // Both empty blocks are hidden again here, so a later successful load after an
                    // empty result shows the list again.
                    setData(vehicleInfo.getData().getVehicleList());
                    mCarInfoList.setVisibility(View.VISIBLE);
                    notHaveBotton.setVisibility(View.GONE);
                    notHaveTop.setVisibility(View.GONE);
                }
            });
        }
    }

    private void setData(List<VehicleInfo.VehicleList> data){

        // Only the first call builds the adapter and binds it to the list. Later calls clear the
        // old rows before adding the new ones, so rows from an earlier load do not pile up.
        if (mAdapter == null) {
            mAdapter = new VehicleInformationAdapter(getActivity(), data);
            mCarInfoList.setAdapter(mAdapter);
        } else {
            if(!mAdapter.isEmpty())
                mAdapter.clear();
            mAdapter.addAll(data);

        }

    }
}
