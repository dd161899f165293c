package com.norlalio.parent;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric never loads "sun." packages in its sandbox, so the MCalendarView stand-in would not be
 * a sandbox View: this runner has the sandbox load sun.bob.mcalendarview too.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        InstrumentationConfiguration.Builder base = new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method));
        return new InstrumentationConfiguration(base.classNameTranslations, base.interceptedMethods,
                base.instrumentedPackages, base.instrumentedClasses, base.classesToNotAcquire,
                base.packagesToNotAcquire, base.classesToNotInstrument, base.packagesToNotInstrument,
                base.classesToNotInstrumentRegex) {
            @Override
            public boolean shouldAcquire(String name) {
                return name.startsWith("sun.bob.mcalendarview.") || super.shouldAcquire(name);
            }
        };
    }
}
