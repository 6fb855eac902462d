/*
 * Carries two domain strings, init_domain and download_domain, as a Parcelable. The Parcel
 * constructor and writeToParcel both keep init_domain first.
 */
package com.jalbevex.sime.bean.system;

import android.os.Parcel;
import android.os.Parcelable;

public class DomainInfo implements Parcelable {
    private String init_domain;
    private String download_domain;


    public DomainInfo() {
    }
    /**
     * Reads init_domain before download_domain. Reversing either side swaps the two values without
     * raising any error.
     */
    protected DomainInfo(Parcel in) {
        init_domain = in.readString();
        download_domain = in.readString();
    }

    public static final Creator<DomainInfo> CREATOR = new Creator<DomainInfo>() {
        @Override
        public DomainInfo createFromParcel(Parcel in) {
            return new DomainInfo(in);
        }

        @Override
        public DomainInfo[] newArray(int size) {
            return new DomainInfo[size];
        }
    };

    public String getDownload_domain() {
        return download_domain;
    }

    public String getInit_domain() {
        return init_domain;
    }

    public void setDownload_domain(String download_domain) {
        this.download_domain = download_domain;
    }

    public void setInit_domain(String init_domain) {
        this.init_domain = init_domain;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Either string may be null when written.
        dest.writeString(init_domain);
        dest.writeString(download_domain);
    }
}
