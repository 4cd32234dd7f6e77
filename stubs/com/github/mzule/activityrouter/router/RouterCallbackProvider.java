// Replacement of the ActivityRouter library's provider (not served): implemented by the
// Application to hand Routers.openForResult its callback.
package com.github.mzule.activityrouter.router;

public interface RouterCallbackProvider {
    RouterCallback provideRouterCallback();
}
