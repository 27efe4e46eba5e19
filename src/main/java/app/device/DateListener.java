/*
 * Declares six lifecycle-named callbacks, each handed the Date of that event.
 */
package app.device;

import java.util.Date;

public interface DateListener {

    void onStart(Date date);

    void onStop(Date date);

    void onPause(Date date);

    void onResume(Date date);

    void onCreate(Date date);

    void onDestroy(Date date);
}
