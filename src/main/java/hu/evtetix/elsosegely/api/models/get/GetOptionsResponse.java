/*
 * Gson model for one name, value and type entry from the API. The value is held as a String
 * whatever type says, so reading it by type is left to the caller.
 */
package hu.evtetix.elsosegely.api.models.get;

import com.google.gson.annotations.SerializedName;

import hu.evtetix.elsosegely.api.models.Response;

public class GetOptionsResponse extends Response {

    @SerializedName("name")
    private String name;
    @SerializedName("value")
    private String value;
    @SerializedName("type")
    private String type;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getType() {
        return type;
    }
}
