/*
 * Holds six strings describing an upload target: bucket, sign, path, base_url, directory and
 * file_name, and makes them Parcelable. Nothing here builds a URL or checks values; each field is
 * stored and returned as set and may be null. The Parcel constructor and writeToParcel move the
 * six fields in one fixed order, which must stay identical on both sides.
 */
package com.jalbevex.sime.bean.upload;

import android.os.Parcel;
import android.os.Parcelable;

public class UploadBean implements Parcelable {
    /**
     * bucket
     */
    private String bucket;
    /**
     * sign
     */
    private String sign;
    /**
     * path
     */
    private String path;
    /**
     * base_url
     */
    private String base_url;
    /**
     * directory
     */
    private String directory;
    /**
     * Written and read last, after directory.
     */
    private String file_name;


    /**
     * Leaves all six fields null until the setters fill them.
     */
    public UploadBean() {
    }


    /**
     * Reads in the order bucket, sign, path, base_url, directory, file_name. Every field is a
     * String, so a mismatch in order would not throw; it would silently shift values into the
     * wrong fields.
     */
    protected UploadBean(Parcel in) {
        bucket = in.readString();
        sign = in.readString();
        path = in.readString();
        base_url = in.readString();
        directory = in.readString();
        file_name = in.readString();
    }


    /**
     * 得到base_url
     *
     * @return : String
     */
    public String getBase_url() {
        return base_url;
    }

    /**
     * 得到bucket
     *
     * @return : String
     */
    public String getBucket() {
        return bucket;
    }

    /**
     * 得到directory
     *
     * @return : String
     */
    public String getDirectory() {
        return directory;
    }

    /**
     * 得到file_name
     *
     * @return : String
     */
    public String getFile_name() {
        return file_name;
    }

    /**
     * 得到path
     *
     * @return : String
     */
    public String getPath() {
        return path;
    }

    /**
     * 得到sign
     *
     * @return : String
     */
    public String getSign() {
        return sign;
    }

    /**
     * 设置base_url
     *
     * @param base_url
     *            : String
     */
    public void setBase_url(String base_url) {
        this.base_url = base_url;
    }

    /**
     * 设置bucket
     *
     * @param bucket
     *            : String
     */
    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    /**
     * 设置directory
     *
     * @param directory
     *            : String
     */
    public void setDirectory(String directory) {
        this.directory = directory;
    }

    /**
     * 设置file_name
     *
     * @param file_name
     *            : String
     */
    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    /**
     * 设置path
     *
     * @param path
     *            : String
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * 设置sign
     *
     * @param sign
     *            : String
     */
    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * Returns 0 because the bean holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order defines the parcel layout and must mirror the Parcel constructor.
        dest.writeString(bucket);
        dest.writeString(sign);
        dest.writeString(path);
        dest.writeString(base_url);
        dest.writeString(directory);
        dest.writeString(file_name);
    }

    /**
     * The framework calls createFromParcel to rebuild an UploadBean and newArray to allocate typed
     * arrays.
     */
    public static final Creator<UploadBean> CREATOR = new Creator<UploadBean>() {
        @Override
        public UploadBean createFromParcel(Parcel in) {
            return new UploadBean(in);
        }

        @Override
        public UploadBean[] newArray(int size) {
            return new UploadBean[size];
        }
    };
}
