/* Stand-in for the Unity Ads SDK, which no registry here serves: only the members the app calls. */
package com.unity3d.services.banners;

public class BannerErrorInfo {
    public String errorMessage;

    public BannerErrorInfo(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
