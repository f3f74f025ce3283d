/*
 * Carries one location fix (coordinates, motion values and address strings) from the code that
 * builds it with the Builder to callbacks that may run in another process. The constructor is
 * private, so Builder.build and CREATOR.createFromParcel are the only ways to get an instance.
 * writeToParcel and createFromParcel must walk the fields in the same order and with the same
 * types, because a parcel stores no field names. Only some fields have getters; the rest are set
 * by the builder and travel through the parcel.
 */
package com.norvarel.cydarex.lib.location;

import android.os.Parcel;
import android.os.Parcelable;

/** A location fix as the location service hands it to its callbacks (parcelled across processes). */
public class MapLocationModel implements Parcelable {
    /**
     * Numeric fields the builder never sets stay 0 and string fields stay null; writeString and
     * readString carry a null across the parcel as null.
     */
    private double longitude;
    private double latitude;
    private float accuracy;
    private double altitude;
    private float speed;
    private float bearing;
    private String buildingId;
    private String floor;
    private String address;
    private String country;
    private String province;
    private String city;
    private String district;
    private String street;
    private String streetNum;
    private String cityCode;
    private String adCode;
    private String poiName;
    private String aoiName;
    private String locationType;
    private String locationDetail;

    /**
     * Private so that a model comes only from the Builder or from a parcel.
     */
    private MapLocationModel() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getAddress() {
        return address;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getAdCode() {
        return adCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format: a double, a double, a float, a double, two floats, then
        // fifteen strings. Adding, removing or reordering a field needs the same change in
        // createFromParcel, or every later value is read from the wrong offset.
        dest.writeDouble(longitude);
        dest.writeDouble(latitude);
        dest.writeFloat(accuracy);
        dest.writeDouble(altitude);
        dest.writeFloat(speed);
        dest.writeFloat(bearing);
        dest.writeString(buildingId);
        dest.writeString(floor);
        dest.writeString(address);
        dest.writeString(country);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(district);
        dest.writeString(street);
        dest.writeString(streetNum);
        dest.writeString(cityCode);
        dest.writeString(adCode);
        dest.writeString(poiName);
        dest.writeString(aoiName);
        dest.writeString(locationType);
        dest.writeString(locationDetail);
    }

    /**
     * Parcelable requires this static field; the system looks it up to rebuild models sent through
     * a Bundle or a binder call.
     */
    public static final Creator<MapLocationModel> CREATOR = new Creator<MapLocationModel>() {
        @Override
        public MapLocationModel createFromParcel(Parcel in) {
            // Reads in exactly the order writeToParcel wrote, assigning the private fields
            // directly.
            MapLocationModel m = new MapLocationModel();
            m.longitude = in.readDouble();
            m.latitude = in.readDouble();
            m.accuracy = in.readFloat();
            m.altitude = in.readDouble();
            m.speed = in.readFloat();
            m.bearing = in.readFloat();
            m.buildingId = in.readString();
            m.floor = in.readString();
            m.address = in.readString();
            m.country = in.readString();
            m.province = in.readString();
            m.city = in.readString();
            m.district = in.readString();
            m.street = in.readString();
            m.streetNum = in.readString();
            m.cityCode = in.readString();
            m.adCode = in.readString();
            m.poiName = in.readString();
            m.aoiName = in.readString();
            m.locationType = in.readString();
            m.locationDetail = in.readString();
            return m;
        }

        @Override
        public MapLocationModel[] newArray(int size) {
            // The elements start null and the framework fills them.
            return new MapLocationModel[size];
        }
    };

    /**
     * Each builder owns a single model that its setters change in place. build returns that same
     * object, not a copy, so one builder yields one model, and a setter called after build changes
     * the model already returned.
     */
    public static class Builder {
        private final MapLocationModel m = new MapLocationModel();

        public Builder longitude(double longitude) {
            m.longitude = longitude;
            return this;
        }

        public Builder latitude(double latitude) {
            m.latitude = latitude;
            return this;
        }

        public Builder accuracy(float accuracy) {
            m.accuracy = accuracy;
            return this;
        }

        public Builder altitude(double altitude) {
            m.altitude = altitude;
            return this;
        }

        public Builder speed(float speed) {
            m.speed = speed;
            return this;
        }

        public Builder bearing(float bearing) {
            m.bearing = bearing;
            return this;
        }

        public Builder buildingId(String buildingId) {
            m.buildingId = buildingId;
            return this;
        }

        public Builder floor(String floor) {
            m.floor = floor;
            return this;
        }

        public Builder address(String address) {
            m.address = address;
            return this;
        }

        public Builder country(String country) {
            m.country = country;
            return this;
        }

        public Builder province(String province) {
            m.province = province;
            return this;
        }

        public Builder city(String city) {
            m.city = city;
            return this;
        }

        public Builder district(String district) {
            m.district = district;
            return this;
        }

        public Builder street(String street) {
            m.street = street;
            return this;
        }

        public Builder streetNum(String streetNum) {
            m.streetNum = streetNum;
            return this;
        }

        public Builder cityCode(String cityCode) {
            m.cityCode = cityCode;
            return this;
        }

        public Builder adCode(String adCode) {
            m.adCode = adCode;
            return this;
        }

        public Builder poiName(String poiName) {
            m.poiName = poiName;
            return this;
        }

        public Builder aoiName(String aoiName) {
            m.aoiName = aoiName;
            return this;
        }

        public Builder locationType(String locationType) {
            m.locationType = locationType;
            return this;
        }

        public Builder locationDetail(String locationDetail) {
            m.locationDetail = locationDetail;
            return this;
        }

        public MapLocationModel build() {
            return m;
        }
    }
}
