package com.cymelia.discoverymanager;

public final class R {
  private R() {
  }
}
