import java.io.File;

import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.InitializationError;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.classloader.MIDletClassLoader;

/**
 * Runs a test class inside MicroEmulator: starts the host once with GameMidlet, as a phone would,
 * then loads the test class through the emulator's MIDlet class loader, so that the test sees the
 * very classes the host runs and their resource reads go through the host.
 */
public final class EmulatorRunner extends BlockJUnit4ClassRunner {
    private static final String[] SHARED = {"org.junit.Test",
            "org.microemu.MIDletBridge", "org.microemu.app.ui.Message", "org.microemu.app.ui.MessageListener"};
    private static ClassLoader midletLoader;

    public EmulatorRunner(Class<?> testClass) throws InitializationError {
        super(inEmulator(testClass));
    }

    private static synchronized Class<?> inEmulator(Class<?> testClass) throws InitializationError {
        try {
            if (midletLoader == null) {
                System.setProperty("java.awt.headless", "true");
                String classPath = location(GameMidlet.class) + File.pathSeparator + location(testClass);
                Headless.main(new String[] {"--quiet", "--appclassloader", "delegating",
                        "--appclasspath", classPath, "GameMidlet"});
                MIDletClassLoader loader = (MIDletClassLoader) MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
                // the runner and the test share these host and JUnit classes, so the parent loads them
                for (String shared : SHARED) {
                    loader.disableClassPreporcessing(shared);
                }
                midletLoader = loader;
            }
            return midletLoader.loadClass(testClass.getName());
        } catch (Exception e) {
            throw new InitializationError(e);
        }
    }

    private static String location(Class<?> type) throws Exception {
        return new File(type.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
    }
}
