/*
 * A parcelable holding request data as a JSON string plus an optional parameter map. It serves as
 * both the argument and the result of IExecutor calls. It is written as two values, json then
 * params, and CREATOR reads them back in that order; either value may be null.
 */
package scanner.ipc;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

public class Request implements Parcelable {

    public String json;  // The request data encoded as json.
    public Map<String, Object> params;  // The request data, if any.

    public Request() {
        this.json = null;
        this.params = null;
    }

    public Request(String json) {
        this.json = json;
        this.params = null;
    }

    public int describeContents() {
        return CONTENTS_FILE_DESCRIPTOR;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeValue(json);
        out.writeValue(params);
    }

    public static Parcelable.Creator<Request> CREATOR = new Parcelable.Creator<Request>() {

        @Override
        public Request createFromParcel(Parcel parcel) {
            Request request = new Request();
            // The values are read in the order writeToParcel writes them. params comes back as
            // whatever map readValue builds, cast without a check.
            request.json = (String) parcel.readValue(getClass().getClassLoader());
            request.params = (Map<String, Object>) parcel.readValue(getClass().getClassLoader());
            return request;
        }

        @Override
        public Request[] newArray(int size) {
            return new Request[size];
        }
    };

}
