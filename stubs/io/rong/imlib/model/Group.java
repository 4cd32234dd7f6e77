// IM SDK replacement (not available): group model.
package io.rong.imlib.model;

import android.net.Uri;

/**
 * Replacement of the IM SDK's group model: id, name and portrait of a group chat.
 */
public class Group {
    private String id;
    private String name;
    private Uri portraitUri;

    public Group(String id, String name, Uri portraitUri) {
        this.id = id;
        this.name = name;
        this.portraitUri = portraitUri;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Uri getPortraitUri() {
        return portraitUri;
    }
}
