/*
 * Parcelable bundle of a chosen outlet, date and appointment business, plus every bookable date of
 * that outlet. writeToParcel writes five strings and then the date list, and CREATOR reads them
 * back in exactly that order. A new field must be added to both places at the same position.
 */
package com.quanovik.gjj.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 预约所选网点与日期，连同该网点的全部可预约日期
 */
public class DateCountParcelable implements Parcelable {

	private String orgid;
	private String orgname;
	private String orgdate;
	private String appobusiid;
	private String appobusiname;
	private ArrayList<DateBeanParcelable> listData;

	public DateCountParcelable(String orgid, String orgname, String orgdate, String appobusiid,
			String appobusiname, ArrayList<DateBeanParcelable> listData) {
		this.orgid = orgid;
		this.orgname = orgname;
		this.orgdate = orgdate;
		this.appobusiid = appobusiid;
		this.appobusiname = appobusiname;
		this.listData = listData;
	}

	public String getOrgid() {
		return orgid;
	}

	public String getOrgname() {
		return orgname;
	}

	public String getOrgdate() {
		return orgdate;
	}

	public String getAppobusiid() {
		return appobusiid;
	}

	public String getAppobusiname() {
		return appobusiname;
	}

	public ArrayList<DateBeanParcelable> getListData() {
		return listData;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(orgid);
		dest.writeString(orgname);
		dest.writeString(orgdate);
		dest.writeString(appobusiid);
		dest.writeString(appobusiname);
		// writeTypedList flattens each DateBeanParcelable through its own writeToParcel. A null
		// list is written as a marker and comes back as null from createTypedArrayList.
		dest.writeTypedList(listData);
	}

	public static final Parcelable.Creator<DateCountParcelable> CREATOR = new Parcelable.Creator<DateCountParcelable>() {
		@Override
		public DateCountParcelable createFromParcel(Parcel in) {
			// Arguments follow the write order: orgid, orgname, orgdate, appobusiid, appobusiname,
			// then the list rebuilt with DateBeanParcelable.CREATOR.
			return new DateCountParcelable(in.readString(), in.readString(), in.readString(),
					in.readString(), in.readString(), in.createTypedArrayList(DateBeanParcelable.CREATOR));
		}

		@Override
		public DateCountParcelable[] newArray(int size) {
			return new DateCountParcelable[size];
		}
	};
}
