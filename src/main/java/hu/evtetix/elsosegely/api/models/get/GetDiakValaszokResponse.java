/*
 * Holds one record that Gson deserializes from the server, each field bound to the JSON key in its
 * @SerializedName annotation, so the annotation string, not the Java name, must match the payload.
 * All fields are boxed types, so a key missing from the JSON leaves the value null rather than
 * zero, and callers unboxing getDia_id, getCeloldal or getSorrend need to check for that.
 */
package hu.evtetix.elsosegely.api.models.get;

import com.google.gson.annotations.SerializedName;

import hu.evtetix.elsosegely.api.models.Response;

public class GetDiakValaszokResponse extends Response {

    @SerializedName("celoldal")
    private Long celoldal;
    @SerializedName("dia_id")
    private Long dia_id;
    @SerializedName("id")
    private Long id;
    @SerializedName("linkstilus")
    private String linkstilus;
    @SerializedName("sorrend")
    private Long sorrend;
    @SerializedName("szoveg")
    private String szoveg;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getDia_id() {
        return dia_id;
    }

    public void setDia_id(Long dia_id) {
        this.dia_id = dia_id;
    }

    public String getSzoveg() {
        return szoveg;
    }

    public void setSzoveg(String szoveg) {
        this.szoveg = szoveg;
    }

    public Long getCeloldal() {
        return celoldal;
    }

    public void setCeloldal(Long celoldal) {
        this.celoldal = celoldal;
    }

    public String getLinkstilus() {
        return linkstilus;
    }

    public void setLinkstilus(String linkstilus) {
        this.linkstilus = linkstilus;
    }

    public Long getSorrend() {
        return sorrend;
    }

    public void setSorrend(Long sorrend) {
        this.sorrend = sorrend;
    }
}
