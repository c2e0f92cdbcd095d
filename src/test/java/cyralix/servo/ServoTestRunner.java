package cyralix.servo;

import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import stubs.BackendStub;
import stubs.StoreStub;

/**
 * Robolectric, with the stubs/ servers started once for the JVM and shared by every sandbox. Gson is
 * left to the JVM's loader too, so tests can read the stub's JsonObjects. After each test the
 * screens' poll threads are ended while that test's Application still stands, so that none of them
 * posts into the next test's setup.
 */
public class ServoTestRunner extends RobolectricTestRunner {

    public ServoTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        BackendStub.start(8089);
        StoreStub.start();
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stubs.").doNotAcquirePackage("com.google.gson.").build();
    }

    @Override
    protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
        try {
            bootstrappedMethod.getDeclaringClass().getClassLoader().loadClass(AppTestSupport.class.getName())
                    .getMethod("stopEarlierApp").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            super.afterTest(method, bootstrappedMethod);
        }
    }
}
