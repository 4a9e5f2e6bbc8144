package com.external.androidquery;

import android.view.View;

/**
 * Stand-in for outside code: the repackaged AQuery the app imports. It hands every call on to the
 * served library com.androidquery.AQuery (android-query 0.25.9). Only the members
 * MatterPhotoActivity calls are here.
 */
public class AQuery {

    private final com.androidquery.AQuery aq;

    public AQuery(View root) {
        aq = new com.androidquery.AQuery(root);
    }

    /** Selects the view with this id (the root itself when its id matches). */
    public AQuery id(int id) {
        aq.id(id);
        return this;
    }

    /** Loads the url into the selected ImageView; fallbackId is shown when loading fails. */
    public AQuery image(String url, boolean memCache, boolean fileCache, int targetWidth, int fallbackId) {
        aq.image(url, memCache, fileCache, targetWidth, fallbackId);
        return this;
    }
}
