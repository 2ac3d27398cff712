package com.cymelia.mobileprint;

public abstract class EmptyMarker {
}
