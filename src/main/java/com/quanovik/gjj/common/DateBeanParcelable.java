/*
 * Parcelable date/count pair for one bookable date of an outlet. DateCountParcelable carries a
 * list of these through its typed-list parcel field.
 */
package com.quanovik.gjj.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 网点的一个可预约日期及其可预约人数
 */
public class DateBeanParcelable implements Parcelable {

	private String date;
	private String count;

	public DateBeanParcelable(String date, String count) {
		this.date = date;
		this.count = count;
	}

	public String getDate() {
		return date;
	}

	public String getCount() {
		return count;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(date);
		dest.writeString(count);
	}

	public static final Parcelable.Creator<DateBeanParcelable> CREATOR = new Parcelable.Creator<DateBeanParcelable>() {
		@Override
		public DateBeanParcelable createFromParcel(Parcel in) {
			// Java evaluates arguments left to right, so the first readString becomes date and the
			// second becomes count, matching the write order in writeToParcel. Reordering either
			// side would swap the two values.
			return new DateBeanParcelable(in.readString(), in.readString());
		}

		@Override
		public DateBeanParcelable[] newArray(int size) {
			return new DateBeanParcelable[size];
		}
	};
}
