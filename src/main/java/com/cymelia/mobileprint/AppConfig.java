/*
 * Builds its storage, logger and error handler once per instance, so getStorage returns the same
 * storage object on every call. getVersion reads the mutable static VERSION, so any reassignment
 * shows through at once.
 */
package com.cymelia.mobileprint;

public class AppConfig implements AppModule {
    public static String VERSION = "2.0.99";
    private final ChannelRegistryApi storage = new MemoryStorage();
    private final Logger5 logger = new ConsoleLogger();
    private final ErrorHandler errorHandler = new DefaultErrorHandler();

    @Override
    public void initialize() {
    }

    @Override
    public ChannelRegistryApi getStorage() {
        return this.storage;
    }

    @Override
    public String getVersion() {
        return VERSION;
    }
}
