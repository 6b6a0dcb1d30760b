// Replacement for the support library's ContextCompat, which Maven Central does not serve: only the
// member Setcaller calls.
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
