/*
 * Keeps one CameraController per camera id, built once at construction and then looked up by id
 * for each request. The public constructor turns the static CamcorderProfile lookups into a
 * CamcorderProfileSource. The package constructor then picks a CameraXConfigProvider before
 * building the controllers. createOutputSession and buildSessionConfig both look up the id in the
 * controller map and pass their other arguments to that controller; they differ only in how they
 * treat an unknown id.
 */
package com.cymelia.mobileprint;

import android.content.Context;
import android.media.CamcorderProfile;
import android.util.Pair;
import android.util.Size;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CameraSessionManager implements CameraDeviceFactory {
    /**
     * Maps camera id strings to controllers. Only initControllers fills it and nothing changes it
     * afterwards, so only ids from the constructor's set resolve.
     */
    private final Map cameraControllers = new HashMap();
    private final CamcorderProfileSource cameraConfig;

    public CameraSessionManager(Context context, Object config, Set set) throws CameraSetupException {
        // Forwards both lookups unchanged to the static CamcorderProfile methods.
        this(context, (CamcorderProfileSource) (new CamcorderProfileSource() {
            @Override
            public CamcorderProfile getProfile(int cameraId, int quality) {
                return CamcorderProfile.get(cameraId, quality);
            }

            @Override
            public boolean hasProfile(int cameraId, int quality) {
                return CamcorderProfile.hasProfile(cameraId, quality);
            }
        }), config, set);
    }

    private void initControllers(Context context, CameraXConfigProvider config, Set cameraIds) throws CameraSetupException {
        Preconditions2.checkNotNull(context);
        Iterator iterator = cameraIds.iterator();
        while (iterator.hasNext()) {
            String cameraId = (String) iterator.next();
            this.cameraControllers.put(cameraId, new CameraController(context, cameraId, config, this.cameraConfig));
        }

    }

    @Override
    public CameraSurfaceConfig createOutputSession(int constraint, String cameraId, int targetSizeLabel, Size targetResolution) {
        CameraController controller = (CameraController) this.cameraControllers.get(cameraId);
        // An unknown id yields null here, whereas buildSessionConfig throws
        // IllegalArgumentException for one.
        return controller != null ? controller.createSurfaceConfig(constraint, targetSizeLabel, targetResolution) : null;
    }

    @Override
    public Pair buildSessionConfig(int sessionType, String cameraId, List newConfigs, Map newUseCasesWithConstraint, boolean isStrictFpsRequired, boolean failOnRequestExceedLimit) {
        Preconditions2.checkArgument(!newUseCasesWithConstraint.isEmpty(), "No new use cases to be bound.");
        CameraController controller = (CameraController) this.cameraControllers.get(cameraId);
        if (controller == null) {
            throw new IllegalArgumentException("No such camera id in supported combination list: " + cameraId);
        } else {
            return controller.bindUseCases(sessionType, newConfigs, newUseCasesWithConstraint, isStrictFpsRequired, failOnRequestExceedLimit);
        }
    }

    CameraSessionManager(Context context, CamcorderProfileSource config, Object verificationUtils, Set cameraIds) throws CameraSetupException {
        Preconditions2.checkNotNull(config);
        this.cameraConfig = config;
        CameraXConfigProvider cameraFactoryProvider;
        // Anything that is not a CameraXConfigProvider, including null, falls back to a provider
        // derived from the context.
        if (verificationUtils instanceof CameraXConfigProvider) {
            cameraFactoryProvider = (CameraXConfigProvider) verificationUtils;
        } else {
            cameraFactoryProvider = CameraXConfigProvider.fromContext(context);
        }

        // Runs after cameraConfig is assigned, because every controller built there receives it.
        this.initControllers(context, cameraFactoryProvider, cameraIds);
    }
}
