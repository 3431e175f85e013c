/*
 * Stand-in for the IronSource ad SDK, which is not served: it lets the app run and serves no ads.
 */
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
    public final String message;

    public IronSourceError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
