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

    public void setId(Long id) {
        this.id = id;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public Long getQuestion() {
        return question;
    }

    public void setQuestion(Long question) {
        this.question = question;
    }

    public Integer getRight() {
        return right;
    }

    public void setRight(Integer right) {
        this.right = right;
    }
}
