package com.external.photo.listeners;

import android.widget.ImageView;

/**
 * Stand-in for outside code (photo pager library): loads one photo url into a page's ImageView.
 */
public interface OnPhotoLoader {

    void loadImage(ImageView photoIV, String url);
}
