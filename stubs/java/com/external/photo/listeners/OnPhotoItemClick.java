package com.external.photo.listeners;

/**
 * Stand-in for outside code (photo pager library): a tap on the photo at the given page.
 */
public interface OnPhotoItemClick {

    void onItemClick(String photoUrl, int position);
}
