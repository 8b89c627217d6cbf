package com.ixvaria.platform;

import java.util.ServiceLoader;

/** Finds the loader's implementations of the platform interfaces, named in META-INF/services. */
public final class Services {

    public static final Platform PLATFORM = load(Platform.class);
    public static final PlatformContent CONTENT = load(PlatformContent.class);

    private Services() {}

    /** The first implementation of {@code type} the service files name; throws when there is none. */
    public static <T> T load(Class<T> type) {
        return ServiceLoader.load(type, Services.class.getClassLoader()).findFirst()
                .orElseThrow(() -> new IllegalStateException("No implementation of " + type.getName()));
    }
}
