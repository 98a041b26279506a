/*
 * Holds audio encode settings (a four-character codec code, a channel setting and a sample rate)
 * and passes them across Android Parcels.
 */
package com.cydalin.mid.export;

import android.os.Parcel;
import android.os.Parcelable;

import com.cydalin.mid.project.IDataSerializer;

import org.json.JSONObject;

public class AudioEncodePreference extends EncodePreference implements IDataSerializer, Parcelable {

    /**
     * Defaults to AAC padded with a trailing space to four characters.
     */
    public String mFourcc = "AAC ";
    public int mChannels;
    public int mSampleRete;

    public static final int CHANNEL_LEFT = 0;
    public static final int CHANNEL_RIGHT = 1;
    public static final int CHANNEL_STEREO = 2;
    public static final int CHANNEL_5_1 = 3;

    public int getmSampleRete() {
        return mSampleRete;
    }

    public void setmSampleRete(int mSampleRete) {
        this.mSampleRete = mSampleRete;
    }

    public int getmChannels() {
        return mChannels;
    }

    public void setmChannels(int mChannels) {
        this.mChannels = mChannels;
    }


    public void setDecoderFourcc(String fourcc) {
        this.mFourcc = fourcc;
    }

    public String getDecoderFourcc() {
        return mFourcc;
    }

    @Override
    public void deSerializer(JSONObject jsonObject) {

    }

    @Override
    public JSONObject toSerializer() {
        return null;
    }

    public AudioEncodePreference() {
        super();
    }


    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes a string and then two ints; the Parcel constructor must read them in this same
        // order and type, or the fields shift. Superclass fields are not written.
        dest.writeString(this.mFourcc);
        dest.writeInt(this.mChannels);
        dest.writeInt(this.mSampleRete);
    }

    @Override
    public String toString() {
        return "mFourcc:" + mFourcc + "   " +
                "mChannels:" + mChannels + "   " +
                "mSampleRete:" + mSampleRete + "   ";
    }

    /**
     * Android finds this static CREATOR to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<AudioEncodePreference> CREATOR = new Creator<AudioEncodePreference>() {
        @Override
        public AudioEncodePreference createFromParcel(Parcel source) {
            return new AudioEncodePreference(source);
        }

        @Override
        public AudioEncodePreference[] newArray(int size) {
            return new AudioEncodePreference[size];
        }
    };

    public AudioEncodePreference(Parcel in) {
        super();
        // Reads back in writeToParcel's order; superclass fields keep whatever the no-argument
        // super constructor sets.
        this.mFourcc = in.readString();
        this.mChannels = in.readInt();
        this.mSampleRete = in.readInt();
    }
}
