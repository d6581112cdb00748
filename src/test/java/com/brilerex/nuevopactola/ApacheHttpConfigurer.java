package com.brilerex.nuevopactola;

import org.robolectric.config.AndroidConfigurer;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptors;
import org.robolectric.internal.bytecode.ShadowProviders;

/**
 * Loads org.apache.http from httpclient 4.5.14 alone, as a device's org.apache.http.legacy does;
 * android-all's older copies of some of its classes break DefaultHttpClient over https.
 */
public class ApacheHttpConfigurer extends AndroidConfigurer {

    public ApacheHttpConfigurer(ShadowProviders shadowProviders) {
        super(shadowProviders);
    }

    @Override
    public void configure(InstrumentationConfiguration.Builder builder, Interceptors interceptors) {
        super.configure(builder, interceptors);
        // The trailing dot covers every subpackage; these classes then come from the test
        // classpath instead of Robolectric's instrumented android-all.
        builder.doNotAcquirePackage("org.apache.http.");
    }
}
