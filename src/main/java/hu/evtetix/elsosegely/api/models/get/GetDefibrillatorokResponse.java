/*
 * Holds one record from the API as Gson fills it. Each private field is set by reflection from the
 * JSON key in its @SerializedName, and the getters only read values back, with no setters or
 * checks.
 */
package hu.evtetix.elsosegely.api.models.get;

import com.google.gson.annotations.SerializedName;

import hu.evtetix.elsosegely.api.models.Response;

public class GetDefibrillatorokResponse extends Response {

    /**
     * Boxed Long, so a record that lacks an id leaves null here instead of 0.
     */
    @SerializedName("id")
    private Long id;
    @SerializedName("hely")
    private String hely;
    @SerializedName("cim")
    private String cim;
    @SerializedName("megye")
    private String megye;
    @SerializedName("telepules")
    private String telepules;
    @SerializedName("iranyitoszam")
    private String iranyitoszam;
    @SerializedName("telefon")
    private String telefon;
    @SerializedName("elerhetoseg")
    private String elerhetoseg;
    @SerializedName("kep_url")
    private String kep_url;
    /**
     * x and y stay strings exactly as the JSON sends them; any numeric use needs the caller to
     * parse them.
     */
    @SerializedName("x")
    private String x;
    @SerializedName("y")
    private String y;

    public Long getId() {
        return id;
    }

    public String getHely() {
        return hely;
    }

    public String getCim() {
        return cim;
    }

    public String getMegye() {
        return megye;
    }

    public String getTelepules() {
        return telepules;
    }

    public String getIranyitoszam() {
        return iranyitoszam;
    }

    public String getTelefon() {
        return telefon;
    }

    public String getElerhetoseg() {
        return elerhetoseg;
    }

    public String getKep_url() {
        return kep_url;
    }

    public String getX() {
        return x;
    }

    public String getY() {
        return y;
    }
}
