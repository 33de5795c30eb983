/*
 * Binds vehicle records to list rows, showing the licence plate, optionally followed by the city,
 * plus the brand model and engine number. Each row reads its item straight from data at its
 * position.
 */
package com.torvolor.v2.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvolor.v2.data.model.bean.httpresponse.VehicleInfo;

import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class VehicleInformationAdapter extends SimpleBaseAdapter<VehicleInfo.VehicleList>{


    public VehicleInformationAdapter(Context context, List<VehicleInfo.VehicleList> data) {
        super(context, data);
    }

    @Override
    public int getItemResource() {
        return R.layout.item_lv_vehicleinfo;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        ImageView view = holder.getView(R.id.car_info_im);
        TextView itemLicensePlate = holder.getView(R.id.car_licensePlate);
        TextView itemBrandModel = holder.getView(R.id.car_brandModel);
        TextView itemEngineNumber = holder.getView(R.id.car_engineNumber);

        VehicleInfo.VehicleList info = data.get(position);
        // A non-empty city is appended after two spaces, so the row reads plate, two spaces, then
        // city. Otherwise only the plate is shown.
        if (!TextUtils.isEmpty(info.getCity())) {
            itemLicensePlate.setText(info.getLicensePlate() + "  " + info.getCity());
        } else {
            itemLicensePlate.setText(info.getLicensePlate());
        }

        itemBrandModel.setText(info.getBrandModel());
        itemEngineNumber.setText(info.getEngineNumber());
        return convertView;
    }
}
