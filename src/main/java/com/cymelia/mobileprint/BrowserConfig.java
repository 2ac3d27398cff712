/*
 * Holds an immutable browser setup made of a browser matcher, a URL connection opener and an
 * enabled flag. Instances come only from the nested Builder, because the constructor is private.
 * The Builder starts from AnyBrowserMatcher and HttpsConnectionOpener and lets callers swap either
 * one. The shown Builder has no setter for enabled, so build() always passes its initial false.
 */
package com.cymelia.mobileprint;

import net.openid.appauth.browser.AnyBrowserMatcher;
import net.openid.appauth.browser.BrowserMatcher;

public class BrowserConfig {
    /**
     * Built from untouched Builder defaults: any browser matches, connections open through
     * HttpsConnectionOpener, and enabled is false.
     */
    public static final BrowserConfig DEFAULT = new Builder().build();
    private final BrowserMatcher browserMatcher;
    private final UrlConnectionOpener connectionBuilder;
    private final boolean enabled;

    public BrowserMatcher getBrowserMatcher() {
        return this.browserMatcher;
    }

    public UrlConnectionOpener getConnectionBuilder() {
        return this.connectionBuilder;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    private BrowserConfig(BrowserMatcher browserMatcher2, UrlConnectionOpener connectionBuilder2, Boolean enabled2) {
        this.browserMatcher = browserMatcher2;
        this.connectionBuilder = connectionBuilder2;
        // The boxed Boolean is unboxed here, so a null would throw NullPointerException. build()
        // passes a primitive, which autoboxes to a non-null value.
        this.enabled = enabled2.booleanValue();
    }

    public static class Builder {
        private boolean enabled;
        private BrowserMatcher browserMatcher = AnyBrowserMatcher.INSTANCE;
        private UrlConnectionOpener connectionBuilder = HttpsConnectionOpener.INSTANCE;

        public BrowserConfig build() {
            return new BrowserConfig(this.browserMatcher, this.connectionBuilder, this.enabled);
        }

        public Builder setBrowserMatcher(BrowserMatcher browserMatcher2) {
            // The argument is checked with Preconditions before it is stored, so a null matcher is
            // refused at the setter instead of surfacing later from the built config.
            Preconditions.checkNotNull(browserMatcher2, "browserMatcher cannot be null");
            this.browserMatcher = browserMatcher2;
            return this;
        }

        public Builder setConnectionBuilder(UrlConnectionOpener connectionBuilder2) {
            // The same Preconditions check guards the opener before it replaces the HTTPS default.
            Preconditions.checkNotNull(connectionBuilder2, "connectionBuilder cannot be null");
            this.connectionBuilder = connectionBuilder2;
            return this;
        }
    }
}
