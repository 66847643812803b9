/*
 * Holds one practice question built through its constructor: question text, explanation, correct
 * answer, up to five option texts, the question type and the user's answer. Every field except
 * user_answer is fixed after construction, so answering a question changes only that field,
 * through setUser_answer. getSelect maps a numeric option position onto the five option fields.
 */
package com.renraro.version.bean;

/**
 * 随堂练习的一道题。type 为"1"是选择题（daan 为正确选项"1"~"5"），其他为问答题；
 * user_answer 是提交时用户的答案，未提交时为空
 */
public class QuizExerciseBean {
    private String question_id;
    private String jieda;
    private String daan;
    private String title;
    private String select_a;
    private String select_b;
    private String select_c;
    private String select_d;
    private String select_e;
    private String type;
    private String user_answer;

    public QuizExerciseBean(String question_id, String jieda, String daan, String title,
                            String select_a, String select_b, String select_c, String select_d,
                            String select_e, String type, String user_answer) {
        this.question_id = question_id;
        this.jieda = jieda;
        this.daan = daan;
        this.title = title;
        this.select_a = select_a;
        this.select_b = select_b;
        this.select_c = select_c;
        this.select_d = select_d;
        this.select_e = select_e;
        this.type = type;
        this.user_answer = user_answer;
    }

    public String getQuestion_id() {
        return question_id;
    }

    public String getJieda() {
        return jieda;
    }

    public String getDaan() {
        return daan;
    }

    public String getTitle() {
        return title;
    }

    /**
     * 第 index 个选项（1~5）的内容，没有该选项时为空字符串
     */
    public String getSelect(int index) {
        // Example: getSelect(3) returns select_c. Any index outside 1 to 5, such as 0 or 6, falls
        // to the default and gives an empty string rather than null. An option that was passed in
        // as null still comes back null.
        switch (index) {
            case 1:
                return select_a;
            case 2:
                return select_b;
            case 3:
                return select_c;
            case 4:
                return select_d;
            case 5:
                return select_e;
            default:
                return "";
        }
    }

    public String getType() {
        return type;
    }

    public String getUser_answer() {
        return user_answer;
    }

    public void setUser_answer(String user_answer) {
        this.user_answer = user_answer;
    }
}
