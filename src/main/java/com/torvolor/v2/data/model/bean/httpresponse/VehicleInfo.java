/*
 * Lists one client's vehicles, each with its license plate, brand model, engine number and city,
 * all held as text.
 */
package com.torvolor.v2.data.model.bean.httpresponse;

import com.torvolor.v2.data.model.bean.Bean;

import java.util.List;

/**
 * Vehicles of one client.
 */
public class VehicleInfo extends Bean {

    /**
     * The list is null unless assigned, so guard it before iterating.
     */
    private List<VehicleList> vehicleList;

    public List<VehicleList> getVehicleList() {
        return vehicleList;
    }

    public static class VehicleList extends Bean {

        private String licensePlate;
        private String brandModel;
        private String engineNumber;
        private String city;

        public String getLicensePlate() {
            return licensePlate;
        }

        public String getBrandModel() {
            return brandModel;
        }

        public String getEngineNumber() {
            return engineNumber;
        }

        public String getCity() {
            return city;
        }
    }
}
