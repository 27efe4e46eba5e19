/*
 * Analytics event kinds, each constant paired with a fixed label string.
 */
package spay.payment;

public enum AnalyticsEvent {
    NONE("None"),
    TOUCH("Touch"),
    RQ("RQ"),
    RQ_GOOD("RQGood"),
    RQ_FAIL("RQFail"),
    RS_GOOD("RSGood"),
    RS_FAIL("RSFail"),
    ST_GET_GOOD("STGetGood"),
    ST_GET_FAIL("STGetFail"),
    ST_SAVE("STSave"),
    ST_REMOVE("STRemove"),
    LC("LC"),
    LCStart("LCStart"),
    LCEnd("LCEnd"),
    MA("MA"),
    MAC("MAC"),
    SC("SC"),
    EX("EX");

    /**
     * Fixed text for each constant; it can be spelled differently from the constant name, as with
     * RQ_GOOD labelled RQGood.
     */
    public final String label;

    AnalyticsEvent(String label) {
        this.label = label;
    }
}
