// Stand-in for the Umeng update SDK's UmengUpdateAgent: no Umeng update service here, so there is nothing to update (no-op).
// The app's own update check (ApkUpdatePresenter) is unaffected.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
    public static void update(Context context) {
    }
}
