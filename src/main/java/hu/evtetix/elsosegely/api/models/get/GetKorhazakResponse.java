/*
 * Gson model for one API record with id, nev, megye, telepules, cim, telefon, x and y. Gson writes
 * the private fields by reflection and the class offers only getters.
 */
package hu.evtetix.elsosegely.api.models.get;

import com.google.gson.annotations.SerializedName;

import hu.evtetix.elsosegely.api.models.Response;

public class GetKorhazakResponse extends Response {

    @SerializedName("id")
    private Long id;
    @SerializedName("nev")
    private String nev;
    @SerializedName("megye")
    private String megye;
    @SerializedName("telepules")
    private String telepules;
    @SerializedName("cim")
    private String cim;
    @SerializedName("telefon")
    private String telefon;
    /**
     * Kept as strings, as in the JSON; callers parse them for numeric use, and an absent key
     * leaves null.
     */
    @SerializedName("x")
    private String x;
    @SerializedName("y")
    private String y;

    public Long getId() {
        return id;
    }

    public String getNev() {
        return nev;
    }

    public String getMegye() {
        return megye;
    }

    public String getTelepules() {
        return telepules;
    }

    public String getCim() {
        return cim;
    }

    public String getTelefon() {
        return telefon;
    }

    public String getX() {
        return x;
    }

    public String getY() {
        return y;
    }
}
