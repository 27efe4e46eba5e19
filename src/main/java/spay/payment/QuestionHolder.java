/*
 * Immutable holder for a single Question, set at construction.
 */
package spay.payment;

public final class QuestionHolder {
    public final Question question;

    public QuestionHolder(Question question) {
        this.question = question;
    }
}
