/*
 * Parcelable carrier for one request's id, type and payload bundle. The service queues it,
 * responses carry it under req_message, and the helper reads it back from broadcasts.
 */
package com.samsung.videohub.contentProvider;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class RequestMessage implements Parcelable {

    public int requestType;
    public long requestId;
    public Bundle requestData;

    public RequestMessage() {
    }

    public RequestMessage(Parcel in) {
        readFromParcel(in);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes id, type, then bundle. readFromParcel must read in this same order, or every field is
     * misread.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(requestId);
        dest.writeInt(requestType);
        dest.writeBundle(requestData);
    }

    public void readFromParcel(Parcel source) {
        requestId = source.readLong();
        requestType = source.readInt();
        requestData = source.readBundle();
    }

    /**
     * createFromParcel and newArray are the Parcelable.Creator methods the framework calls; they
     * forward to fromParcel and createArray.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public Object createFromParcel( Parcel parcel ) {
            return fromParcel(parcel);
        }

        public Object[] newArray( int size ) {
            return createArray(size);
        }

        public RequestMessage[] createArray( int size ) {
            return new RequestMessage[size];
        }

        public RequestMessage fromParcel( Parcel parcel ) {
            return new RequestMessage(parcel);
        }
    };
}
