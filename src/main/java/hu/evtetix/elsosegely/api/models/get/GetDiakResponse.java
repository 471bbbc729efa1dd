/*
 * Gson model for one API record keyed id, cim, szoveg, kep and hangfile. Fields are set by
 * reflection and exposed through read-only getters, and a key absent from the JSON leaves its
 * field null, the boxed id included.
 */
package hu.evtetix.elsosegely.api.models.get;

import com.google.gson.annotations.SerializedName;

import hu.evtetix.elsosegely.api.models.Response;

public class GetDiakResponse extends Response {

    @SerializedName("id")
    private Long id;
    @SerializedName("cim")
    private String cim;
    @SerializedName("szoveg")
    private String szoveg;
    @SerializedName("kep")
    private String kep;
    @SerializedName("hangfile")
    private String hangfile;

    public Long getId() {
        return id;
    }

    public String getCim() {
        return cim;
    }

    public String getSzoveg() {
        return szoveg;
    }

    public String getKep() {
        return kep;
    }

    public String getHangfile() {
        return hangfile;
    }
}
