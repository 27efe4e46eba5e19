/*
 * Appends the list's string form and a closing character, then returns the accumulated string; for
 * example, [a, b] followed by ')' gives "[a, b])", and a null list appends "null".
 */
package spay.payment;

import java.util.List;

public abstract class ListJoiner {
    public static String appendList(StringBuilder format, List list, char end) {
        format.append(list);
        format.append(end);
        return format.toString();
    }
}
