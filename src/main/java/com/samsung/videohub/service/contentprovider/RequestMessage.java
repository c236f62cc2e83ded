/*
 * Parcelable carrier for one request (its id, numeric type and optional extras bundle), passed
 * through the service queue and attached to response broadcasts under req_message.
 */
package com.samsung.videohub.service.contentprovider;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class RequestMessage implements Parcelable {
    public long requestId;

    // Type of request
    public int requestType;

    // extras data
    public Bundle extras;

    public RequestMessage() {
    }

    public RequestMessage(Parcel in) {
        this.readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android rebuild instances from a parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator CREATOR = new Creator() {
        @Override
        public RequestMessage createFromParcel(Parcel in) {
            return new RequestMessage(in);
        }

        @Override
        public RequestMessage[] newArray(int size) {
            return new RequestMessage[size];
        }
    };

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Field order here must match readFromParcel exactly: long, int, then bundle.
        out.writeLong(requestId);
        // Type of request
        out.writeInt(requestType);
        // extras data
        out.writeBundle(extras);
    }

    public void readFromParcel(Parcel in) {
        requestId = in.readLong();
        requestType = in.readInt();
        extras = in.readBundle();
    }
}
