// Stand-in for the Batmobi SDK's BatAdConfig (no settings are needed by the stand-in).
package com.batmobi;

public class BatAdConfig {
}
