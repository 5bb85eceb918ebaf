package com.nordedex.cbchallenge_9game;

import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Loads org.apache.http.* from httpclient/httpcore instead of android-all's ten legacy copies, and
 * the stand-in server (package standin) once per JVM, outside the sandboxes. URLConnection.getContent()
 * answers the stream, as on Android (the JDK makes an image producer of a picture).
 */
public class HttpClientFriendlyRunner extends RobolectricTestRunner {
    static {
        URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
            @Override
            public Object getContent(URLConnection connection) throws IOException {
                return connection.getInputStream();
            }
        });
    }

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
