package com.appache.privacypolicylibrary;

/** Stand-in for the publisher's privacy policy library, which no registry serves. */
public interface OnPrivacy {
    void OnAccept();
}
