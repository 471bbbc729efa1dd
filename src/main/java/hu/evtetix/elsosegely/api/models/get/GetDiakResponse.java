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

    public void setId(Long id) {
        this.id = id;
    }

    public String getCim() {
        return cim;
    }

    public void setCim(String cim) {
        this.cim = cim;
    }

    public String getSzoveg() {
        return szoveg;
    }

    public void setSzoveg(String szoveg) {
        this.szoveg = szoveg;
    }

    public String getKep() {
        return kep;
    }

    public void setKep(String kep) {
        this.kep = kep;
    }

    public String getHangfile() {
        return hangfile;
    }

    public void setHangfile(String hangfile) {
        this.hangfile = hangfile;
    }
}
