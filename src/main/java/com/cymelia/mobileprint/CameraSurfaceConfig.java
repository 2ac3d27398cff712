package com.cymelia.mobileprint;

/**
 * The type and size class of one camera output surface, and its stream use case.
 */
public abstract class CameraSurfaceConfig {
    /** The kind of a surface (its format class). */
    public enum ConfigType {
    }

    /** The size class of a surface. */
    public enum ConfigSize {
    }

    public abstract ConfigType getConfigType();

    public abstract ConfigSize getConfigSize();

    public abstract long getStreamUseCase();
}
