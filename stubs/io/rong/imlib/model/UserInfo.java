// IM SDK replacement (not available): user info model.
package io.rong.imlib.model;

import android.net.Uri;

/**
 * Replacement of the IM SDK's user info model: id, display name and portrait of a chat user.
 */
public class UserInfo {
    private String userId;
    private String name;
    private Uri portraitUri;

    public UserInfo(String userId, String name, Uri portraitUri) {
        this.userId = userId;
        this.name = name;
        this.portraitUri = portraitUri;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public Uri getPortraitUri() {
        return portraitUri;
    }
}
