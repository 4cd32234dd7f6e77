// Replacement of the ActivityRouter library's callback (not served): what Routers reports while
// opening a URL.
package com.github.mzule.activityrouter.router;

import android.content.Context;
import android.net.Uri;

public interface RouterCallback {

    /** No activity claims the URL's route. */
    void notFound(Context context, Uri uri);

    /** Called first; returning true stops the open, false lets it go on. */
    boolean beforeOpen(Context context, Uri uri);

    /** The activity was started. */
    void afterOpen(Context context, Uri uri);

    /** Starting the activity threw. */
    void error(Context context, Uri uri, Throwable e);
}
