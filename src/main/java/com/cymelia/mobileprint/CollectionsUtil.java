package com.cymelia.mobileprint;

import java.util.List;

public abstract class CollectionsUtil {
    public static List singletonList(Object obj) {
        return Arrays2.asList(new Object[]{obj});
    }
}
