/*
 * Gson model for one API record with an id, question text and a numeric test value; fields are
 * filled by reflection, read through getters and null when absent.
 */
package hu.evtetix.elsosegely.api.models.get;

import com.google.gson.annotations.SerializedName;

import hu.evtetix.elsosegely.api.models.Response;

public class GetTesztKerdesResponse extends Response {

    @SerializedName("id")
    private Long id;
    @SerializedName("question")
    private String question;
    @SerializedName("test")
    private Long test;

    public Long getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    public Long getTest() {
        return test;
    }
}
