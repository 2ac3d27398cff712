/*
 * Translates between long dynamic-range profile codes, as reported by camera2's
 * DynamicRangeProfiles, and CameraX DynamicRange values, using two maps filled once in the static
 * block and only read afterwards. profilesByCode sends each code to one range, while
 * codesByProfile sends each range to its ordered list of codes. Each of the two Dolby Vision
 * ranges owns four codes.
 */
package com.cymelia.mobileprint;

import android.hardware.camera2.params.DynamicRangeProfiles;

import androidx.camera.core.DynamicRange;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class DynamicRangeMapping {
    private static final Map profilesByCode = new HashMap<>();
    private static final Map codesByProfile = new HashMap<>();

    static {
        // Keys are boxed Long, which matches how profileForCode's long argument is boxed; an
        // Integer key would never match a Long lookup.
        Long standardCode = 1L;
        DynamicRange standard = DynamicRange.SDR;
        profilesByCode.put(standardCode, standard);
        codesByProfile.put(standard, Collections.singletonList(standardCode));
        Long hlg10Code = 2L;
        profilesByCode.put(hlg10Code, DynamicRange.HLG_10_BIT);
        codesByProfile.put((DynamicRange) profilesByCode.get(hlg10Code), Collections.singletonList(hlg10Code));
        Long hdr10Code = 4L;
        DynamicRange hdr10 = DynamicRange.HDR10_10_BIT;
        profilesByCode.put(hdr10Code, hdr10);
        codesByProfile.put(hdr10, Collections.singletonList(hdr10Code));
        Long hdr10PlusCode = 8L;
        DynamicRange hdr10Plus = DynamicRange.HDR10_PLUS_10_BIT;
        profilesByCode.put(hdr10PlusCode, hdr10Plus);
        codesByProfile.put(hdr10Plus, Collections.singletonList(hdr10PlusCode));
        List codes = Arrays.asList(64L, 128L, 16L, 32L);
        Iterator iterator = codes.iterator();

        while (iterator.hasNext()) {
            Long code = (Long) iterator.next();
            profilesByCode.put(code, DynamicRange.DOLBY_VISION_10_BIT);
        }

        codesByProfile.put(DynamicRange.DOLBY_VISION_10_BIT, codes);
        codes = Arrays.asList(1024L, 2048L, 256L, 512L);
        iterator = codes.iterator();

        while (iterator.hasNext()) {
            Long code = (Long) iterator.next();
            profilesByCode.put(code, DynamicRange.DOLBY_VISION_8_BIT);
        }

        codesByProfile.put(DynamicRange.DOLBY_VISION_8_BIT, codes);
    }

    /**
     * Returns the first code, in list order, that the device supports, or null when none is
     * supported or the range is unmapped; profiles is not touched in the unmapped case. For
     * DOLBY_VISION_10_BIT with supported codes {16, 32}, the order 64, 128, 16, 32 yields 16.
     */
    public static Long findSupportedCode(DynamicRange profile, DynamicRangeProfiles profiles) {
        List codes = (List) codesByProfile.get(profile);
        if (codes != null) {
            Set<Long> supportedProfiles = profiles.getSupportedProfiles();
            Iterator iterator = codes.iterator();

            while (iterator.hasNext()) {
                Long code = (Long) iterator.next();
                if (supportedProfiles.contains(code)) {
                    return code;
                }
            }
        }

        return null;
    }

    public static DynamicRange profileForCode(long code) {
        return (DynamicRange) profilesByCode.get(code);
    }
}
