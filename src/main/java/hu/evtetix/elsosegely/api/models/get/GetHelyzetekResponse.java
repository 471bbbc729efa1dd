/*
 * Holds one record that Gson fills from the JSON keys named in the @SerializedName annotations,
 * and appears as the element type of the helyzetek list in GetSyncDataResponse. app_image is kept
 * as the raw string from the payload and nothing here loads or checks it, while any absent key
 * leaves its field null rather than zero or empty.
 */
package hu.evtetix.elsosegely.api.models.get;

import com.google.gson.annotations.SerializedName;

import hu.evtetix.elsosegely.api.models.Response;

public class GetHelyzetekResponse extends Response {

    @SerializedName("app_image")
    private String app_image;
    @SerializedName("celoldal")
    private Long celoldal;
    @SerializedName("id")
    private Long id;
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

    public String getApp_image() {
        return app_image;
    }

    public void setApp_image(String app_image) {
        this.app_image = app_image;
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

    public Long getSorrend() {
        return sorrend;
    }

    public void setSorrend(Long sorrend) {
        this.sorrend = sorrend;
    }
}
