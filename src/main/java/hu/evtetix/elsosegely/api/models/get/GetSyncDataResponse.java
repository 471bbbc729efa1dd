/*
 * Models the whole sync payload: Gson fills each list from its own JSON key, building the elements
 * with the other get models in this package. Every list starts as null and stays null when its key
 * is absent from the JSON, so callers see null instead of an empty list and must check before
 * iterating. The getters return the stored list itself and the setters keep the reference they are
 * given.
 */
package hu.evtetix.elsosegely.api.models.get;

import com.google.gson.annotations.SerializedName;

import hu.evtetix.elsosegely.api.models.Response;

import java.util.List;

public class GetSyncDataResponse extends Response {

    @SerializedName("diak")
    private List<GetDiakResponse> diak = null;
    @SerializedName("diak_valaszok")
    private List<GetDiakValaszokResponse> diak_valaszok = null;
    @SerializedName("korhazkereso")
    private List<GetKorhazakResponse> korhazkereso = null;
    @SerializedName("defibrillatorkereso")
    private List<GetDefibrillatorokResponse> defibrillatorkereso = null;
    /**
     * The JSON key is test_quest while the field and its accessors are named test_questions; only
     * the annotation makes that mismatch map correctly, so it must not be changed to match the
     * field name.
     */
    @SerializedName("test_quest")
    private List<GetTesztKerdesResponse> test_questions = null;
    /**
     * Same renaming as above: the key test_answer fills the test_answers field.
     */
    @SerializedName("test_answer")
    private List<GetTesztValaszResponse> test_answers = null;
    /**
     * Settings arrive as a list even though GetSettingsResponse holds a single set of values, so
     * the caller has to take an element from it.
     */
    @SerializedName("settings")
    private List<GetSettingsResponse> settings = null;
    @SerializedName("helyzetek")
    private List<GetHelyzetekResponse> helyzetek = null;

    public List<GetDiakResponse> getDiak() {
        return diak;
    }

    public void setDiak(List<GetDiakResponse> diak) {
        this.diak = diak;
    }

    public List<GetDiakValaszokResponse> getDiak_valaszok() {
        return diak_valaszok;
    }

    public void setDiak_valaszok(List<GetDiakValaszokResponse> diak_valaszok) {
        this.diak_valaszok = diak_valaszok;
    }

    public List<GetKorhazakResponse> getKorhazkereso() {
        return korhazkereso;
    }

    public void setKorhazkereso(List<GetKorhazakResponse> korhazkereso) {
        this.korhazkereso = korhazkereso;
    }

    public List<GetDefibrillatorokResponse> getDefibrillatorkereso() {
        return defibrillatorkereso;
    }

    public void setDefibrillatorkereso(List<GetDefibrillatorokResponse> defibrillatorkereso) {
        this.defibrillatorkereso = defibrillatorkereso;
    }

    public List<GetTesztKerdesResponse> getTest_questions() {
        return test_questions;
    }

    public void setTest_questions(List<GetTesztKerdesResponse> test_questions) {
        this.test_questions = test_questions;
    }

    public List<GetTesztValaszResponse> getTest_answers() {
        return test_answers;
    }

    public void setTest_answers(List<GetTesztValaszResponse> test_answers) {
        this.test_answers = test_answers;
    }

    public List<GetSettingsResponse> getSettings() {
        return settings;
    }

    public void setSettings(List<GetSettingsResponse> settings) {
        this.settings = settings;
    }

    public List<GetHelyzetekResponse> getHelyzetek() {
        return helyzetek;
    }

    public void setHelyzetek(List<GetHelyzetekResponse> helyzetek) {
        this.helyzetek = helyzetek;
    }
}
