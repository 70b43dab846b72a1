package com.app.eye_candy;

import android.content.Intent;
import android.os.Build;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Robolectric's ShadowContextImpl.validateServiceIntent refuses every service intent that names neither a component
 * nor a package; the platform's ContextImpl refuses them only for apps that target 21 or later, so this app (target
 * 20) may start its services by action, as SystemReceiver does. This shadow applies the platform's rule.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class ShadowContextImplTargetSdk extends ShadowContextImpl {

	@Implementation
	@Override
	protected void validateServiceIntent(Intent service) {
		if (AppHost.app().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
			super.validateServiceIntent(service);
		}
	}
}
