// Shadow of the framework's TabHost that leaves it to the framework (named in
// src/test/resources/robolectric.properties in place of Robolectric's own TabHost and TabSpec shadows,
// which keep the tab specs themselves and build no tab content): tabs, their indicators and their
// content, views or activities a LocalActivityManager embeds (the VH My videos tab's MyMedia screens),
// are the real ones. An embedded activity starts through the framework's ActivityThread, which asks
// whether it is an SDK sandbox's activity: none is here.
package com.device.widget;

import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class FrameworkTabHost extends ShadowViewGroup {
    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }

    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
    public static class NoSandbox {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }
}
