/*
 * Gson model for one API record with id, answer text, a numeric question value and right. right is
 * an Integer rather than a Boolean, so the JSON carries it as a number, and like the other boxed
 * fields it is null when missing.
 */
package hu.evtetix.elsosegely.api.models.get;

import com.google.gson.annotations.SerializedName;

import hu.evtetix.elsosegely.api.models.Response;

public class GetTesztValaszResponse extends Response {

    @SerializedName("id")
    private Long id;
    @SerializedName("answer")
    private String answer;
    @SerializedName("question")
    private Long question;
    @SerializedName("right")
    private Integer right;

    public Long getId() {
        return id;
    }

    public String getAnswer() {
        return answer;
    }

    public Long getQuestion() {
        return question;
    }

    public Integer getRight() {
        return right;
    }
}
