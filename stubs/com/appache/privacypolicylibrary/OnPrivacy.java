/* Stand-in for the publisher's privacy policy library, which no registry serves. */
package com.appache.privacypolicylibrary;

public interface OnPrivacy {
    void OnAccept();
}
