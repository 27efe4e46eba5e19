// Stand-in for AndroidX ViewBinding's runtime (not served here): what a generated binding implements.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
