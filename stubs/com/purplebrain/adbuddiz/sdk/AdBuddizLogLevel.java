/* Stand-in for AdBuddiz's log levels (an ad service, not rebuilt here). */
package com.purplebrain.adbuddiz.sdk;

public enum AdBuddizLogLevel {
    Info, Error, Silent
}
