package cyralix.servo;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import stubs.BackendStub;
import stubs.StoreStub;

/**
 * Robolectric, with the stubs/ servers started once for the JVM and shared by every sandbox. Gson is
 * left to the JVM's loader too, so tests can read the stub's JsonObjects.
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
}
