// Stand-in for the PlayHaven SDK class com.playhaven.android.data.Purchase (a purchase made from an ad).
package com.playhaven.android.data;

import android.os.Parcel;
import android.os.Parcelable;

public class Purchase implements Parcelable {
	public enum Result {
		Bought, Error
	}

	private String sku;
	private String title;
	private Result result;

	public Purchase(String sku, String title) {
		this.sku = sku;
		this.title = title;
	}

	public String getSKU() {
		return sku;
	}

	public String getTitle() {
		return title;
	}

	public void setResult(Result result) {
		this.result = result;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(sku);
		dest.writeString(title);
	}

	public static final Parcelable.Creator<Purchase> CREATOR = new Parcelable.Creator<Purchase>() {
		@Override
		public Purchase createFromParcel(Parcel in) {
			return new Purchase(in.readString(), in.readString());
		}

		@Override
		public Purchase[] newArray(int size) {
			return new Purchase[size];
		}
	};
}
