/*
 * Holds one price point and lets it cross component boundaries as a Parcelable; writeToParcel and
 * CREATOR must handle the fields in the same order, price then date.
 */
package com.daldevex.elgifto.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One point of a gift's price history: the price and its date ("dd/MM/yyyy").
 */
public class ChartData implements Parcelable {
    public double Price;
    public String Date;

    public ChartData(double price, String date) {
        Price = price;
        Date = date;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(Price);
        dest.writeString(Date);
    }

    public static final Creator<ChartData> CREATOR = new Creator<ChartData>() {
        @Override
        public ChartData createFromParcel(Parcel in) {
            // Reads in the order writeToParcel wrote, the double first and then the string;
            // swapping either side would scramble the values.
            return new ChartData(in.readDouble(), in.readString());
        }

        @Override
        public ChartData[] newArray(int size) {
            return new ChartData[size];
        }
    };
}
