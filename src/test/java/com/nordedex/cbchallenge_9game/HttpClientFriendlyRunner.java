package com.nordedex.cbchallenge_9game;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Loads org.apache.http.* from httpclient/httpcore instead of android-all's ten legacy copies, and
 * the stand-in server (package standin) once per JVM, outside the sandboxes.
 */
public class HttpClientFriendlyRunner extends RobolectricTestRunner {
    public HttpClientFriendlyRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                .doNotAcquirePackage("standin.")
                // packagesToNotAcquire is not in InstrumentationConfiguration.equals (4.18.1), so without a
                // class entry a stock sandbox made earlier in the same JVM would be reused
                .doNotAcquireClass("org.apache.http.params.HttpConnectionParams")
                .build();
    }
}
