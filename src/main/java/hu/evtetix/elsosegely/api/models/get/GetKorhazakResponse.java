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
    @SerializedName("x")
    private String x;
    @SerializedName("y")
    private String y;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNev() {
        return nev;
    }

    public void setNev(String nev) {
        this.nev = nev;
    }

    public String getMegye() {
        return megye;
    }

    public void setMegye(String megye) {
        this.megye = megye;
    }

    public String getTelepules() {
        return telepules;
    }

    public void setTelepules(String telepules) {
        this.telepules = telepules;
    }

    public String getCim() {
        return cim;
    }

    public void setCim(String cim) {
        this.cim = cim;
    }

    public String getTelefon() {
        return telefon;
    }

    public void setTelefon(String telefon) {
        this.telefon = telefon;
    }

    public String getX() {
        return x;
    }

    public void setX(String x) {
        this.x = x;
    }

    public String getY() {
        return y;
    }

    public void setY(String y) {
        this.y = y;
    }
}
