/*
 * Carries settings values that Gson fills from the JSON keys in the @SerializedName annotations,
 * stored exactly as received. The one conversion is verdatum: it is kept as text and setVerdatum
 * takes text, but getVerdatum parses it into a Date on every call, so the getter and setter types
 * differ.
 */
package hu.evtetix.elsosegely.api.models.get;

import com.google.gson.annotations.SerializedName;

import hu.evtetix.elsosegely.api.models.Response;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class GetSettingsResponse extends Response {

    @SerializedName("telszam")
    private String telszam;
    @SerializedName("kep")
    private String kep;
    @SerializedName("kepszoveg")
    private String kepszoveg;
    @SerializedName("tesztkod1")
    private String tesztkod1;
    @SerializedName("tesztkod2")
    private String tesztkod2;
    @SerializedName("verdatum")
    private String verdatum;
    @SerializedName("version")
    private Integer version;
    @SerializedName("tesztszoveg")
    private String tesztszoveg;

    public String getTesztszoveg() {
        return tesztszoveg;
    }

    public void setTesztszoveg(String tesztszoveg) {
        this.tesztszoveg = tesztszoveg;
    }

    public String getTelszam() {
        return telszam;
    }

    public void setTelszam(String telszam) {
        this.telszam = telszam;
    }

    public String getKep() {
        return kep;
    }

    public void setKep(String kep) {
        this.kep = kep;
    }

    public String getKepszoveg() {
        return kepszoveg;
    }

    public void setKepszoveg(String kepszoveg) {
        this.kepszoveg = kepszoveg;
    }

    public String getTesztkod1() {
        return tesztkod1;
    }

    public void setTesztkod1(String tesztkod1) {
        this.tesztkod1 = tesztkod1;
    }

    public String getTesztkod2() {
        return tesztkod2;
    }

    public void setTesztkod2(String tesztkod2) {
        this.tesztkod2 = tesztkod2;
    }

    /**
     * Parses the stored text with the pattern yyyy-MM-dd HH:mm:ss in the device's default time
     * zone, then copies that instant through a Calendar so a new Date object is returned on each
     * call.
     */
    public Date getVerdatum() {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(this.verdatum).getTime());
            return calendar.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setVerdatum(String verdatum) {
        this.verdatum = verdatum;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }
}
