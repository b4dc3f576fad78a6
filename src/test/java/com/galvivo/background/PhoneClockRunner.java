package com.galvivo.background;

import com.galvivo.FreshAppRunner;

import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * A fresh app start per test whose time is the phone's: the app's classes are instrumented, so
 * their System.currentTimeMillis reads the phone's clock, which starts at the real time before the
 * Application is created and moves as the test lets time pass (minutes of a stay, the next tick,
 * midnight).
 */
public class PhoneClockRunner extends FreshAppRunner {
    public PhoneClockRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .addInstrumentedPackage("com.galvivo")
                // Retrofit takes only plain interfaces; the server's API declaration stays as it is
                .doNotInstrumentPackage("com.galvivo.api")
                .build();
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        sandbox.bootstrappedClass(android.os.SystemClock.class).getMethod("setCurrentTimeMillis", long.class)
                .invoke(null, System.currentTimeMillis());
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}
