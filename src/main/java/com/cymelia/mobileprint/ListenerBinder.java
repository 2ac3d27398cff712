package com.cymelia.mobileprint;

public interface ListenerBinder extends  ListenerBase {
    void bindListener(SessionFlags sessionFlags);
 }
