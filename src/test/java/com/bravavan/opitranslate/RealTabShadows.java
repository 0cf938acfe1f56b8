/*
 * Shadow classes that give the tab framework's types no behaviour of their own, plus one that
 * answers the SDK sandbox check for every intent.
 */
package com.bravavan.opitranslate;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/** Empty shadows, listed in robolectric.properties, so that the real tab framework runs. */
public class RealTabShadows {
    @Implements(ActivityGroup.class) public static class RealActivityGroup extends ShadowActivity {}
    /**
     * Extends the ActivityGroup shadow to match TabActivity's own superclass, because a shadow's
     * parent must shadow the class's parent.
     */
    @Implements(TabActivity.class) public static class RealTabActivity extends RealActivityGroup {}
    @Implements(TabHost.class) public static class RealTabHost extends ShadowViewGroup {}
    @Implements(TabHost.TabSpec.class) public static class RealTabSpec {}
    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
    public static class NoSdkSandbox {
        /**
         * Answers false for any context and intent, so no intent under test is treated as one
         * bound for an SDK sandbox activity.
         */
        @Implementation protected static boolean isSdkSandboxActivityIntent(Context c, Intent i) { return false; }
    }
}
