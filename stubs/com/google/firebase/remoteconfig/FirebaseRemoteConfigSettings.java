/* Stand-in for Firebase Remote Config, which no registry here serves: only the members the app calls.
 * There is no config server here, so the active values are the in-app defaults. */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

    public static class Builder {
        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
