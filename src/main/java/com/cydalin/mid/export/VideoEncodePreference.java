/*
 * Holds video encode settings (a four-character codec code, frame rate, width, height and key
 * frame interval) and passes them across Android Parcels.
 */
package com.cydalin.mid.export;

import android.os.Parcel;
import android.os.Parcelable;

import com.cydalin.mid.project.IDataSerializer;

import org.json.JSONObject;

public class VideoEncodePreference extends EncodePreference implements IDataSerializer, Parcelable {

    public String mFourcc = "H264";
    public float mFrameRate;
    public int mHeight;
    public int mKeyFrameInteval;
    public int mWidth;


    public String getDecoderFourcc() {
        return mFourcc;
    }

    public float getmFrameRate() {
        return mFrameRate;
    }

    public int getmHeight() {
        return mHeight;
    }

    public int getmKeyFrameInteval() {
        return mKeyFrameInteval;
    }

    public int getmWidth() {
        return mWidth;
    }


    public void setDecoderFourcc(String fourcc) {
        this.mFourcc = fourcc;
    }

    public void setmFrameRate(float mFrameRate) {
        this.mFrameRate = mFrameRate;
    }

    public void setmHeight(int mHeight) {
        this.mHeight = mHeight;
    }

    public void setmKeyFrameInteval(int mKeyFrameInteval) {
        this.mKeyFrameInteval = mKeyFrameInteval;
    }

    public void setmWidth(int mWidth) {
        this.mWidth = mWidth;
    }


    @Override
    public JSONObject toSerializer() {
        return null;
    }

    public VideoEncodePreference() {
        super();
    }

    @Override
    public void deSerializer(JSONObject jsonObject) {

    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is a string, a float, then height, key frame interval and width as ints; the
        // Parcel constructor must read the same order and types. Superclass fields are not
        // written.
        dest.writeString(this.mFourcc);
        dest.writeFloat(this.mFrameRate);
        dest.writeInt(this.mHeight);
        dest.writeInt(this.mKeyFrameInteval);
        dest.writeInt(this.mWidth);
    }

    @Override
    public String toString() {
        // The field order in this text differs from the parcel order and has no bearing on it.
        return "mFourcc:" + mFourcc + "   " +
                "mFrameRate:" + mFrameRate + "   " +
                "mHeight:" + mHeight + "   " +
                "mWidth:" + mWidth + "   " +
                "mKeyFrameInteval:" + mKeyFrameInteval + "   ";
    }

    /**
     * Android finds this static CREATOR to rebuild instances from a Parcel; newArray only
     * allocates an array of nulls.
     */
    public static final Parcelable.Creator<VideoEncodePreference> CREATOR = new Creator<VideoEncodePreference>() {
        @Override
        public VideoEncodePreference createFromParcel(Parcel source) {
            return new VideoEncodePreference(source);
        }

        @Override
        public VideoEncodePreference[] newArray(int size) {
            return new VideoEncodePreference[size];
        }
    };

    public VideoEncodePreference(Parcel in) {
        super();
        // Reads in writeToParcel's order, so mHeight comes before mKeyFrameInteval and mWidth;
        // superclass fields keep what the no-argument super constructor sets.
        this.mFourcc = in.readString();
        this.mFrameRate = in.readFloat();
        this.mHeight = in.readInt();
        this.mKeyFrameInteval = in.readInt();
        this.mWidth = in.readInt();
    }
}
