/*
 * An immutable value holding a config type, a config size and a stream use case, with null checks
 * on the first two and value-based equals, hashCode and toString. equals accepts any
 * CameraSurfaceConfig and compares through its getters, so an instance of another subclass with
 * the same three values compares equal.
 */
package com.cymelia.mobileprint;

final class SurfaceConfigImpl extends CameraSurfaceConfig {
    private final CameraSurfaceConfig.ConfigType configType;
    private final CameraSurfaceConfig.ConfigSize configSize;
    private final long streamUseCase;

    SurfaceConfigImpl(CameraSurfaceConfig.ConfigType type, CameraSurfaceConfig.ConfigSize size, long streamSpec) {
        // Type is checked before size, so when both are null the message names configType.
        if (type == null) {
            throw new NullPointerException("Null configType");
        } else {
            this.configType = type;
            if (size == null) {
                throw new NullPointerException("Null configSize");
            } else {
                this.configSize = size;
                this.streamUseCase = streamSpec;
            }
        }
    }

    @Override
    public CameraSurfaceConfig.ConfigSize getConfigSize() {
        return this.configSize;
    }

    @Override
    public CameraSurfaceConfig.ConfigType getConfigType() {
        return this.configType;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else {
            if (obj instanceof CameraSurfaceConfig) {
                CameraSurfaceConfig other = (CameraSurfaceConfig)obj;
                // Type and size use their own equals, while the use case is compared as a
                // primitive long.
                if (this.configType.equals(other.getConfigType()) && this.configSize.equals(other.getConfigSize()) && this.streamUseCase == other.getStreamUseCase()) {
                    return true;
                }
            }

            return false;
        }
    }

    @Override
    public long getStreamUseCase() {
        return this.streamUseCase;
    }

    @Override
    public int hashCode() {
        int typeHash = this.configType.hashCode();
        int sizeHash = this.configSize.hashCode();
        long useCase = this.streamUseCase;
        // Folds the long use case into 32 bits by XORing its high and low halves, then mixes the
        // type and size hashes with the multiplier 1000003; a use case of 0 contributes 0. The
        // same three fields feed equals, so equal values hash equally.
        return (int)(useCase ^ useCase >>> 32) ^ (((typeHash ^ 1000003) * 1000003 ^ sizeHash) * 1000003);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("SurfaceConfig{configType=");
        builder.append(this.configType);
        builder.append(", configSize=");
        builder.append(this.configSize);
        builder.append(", streamUseCase=");
        builder.append(this.streamUseCase);
        builder.append("}");
        return builder.toString();
    }
}
