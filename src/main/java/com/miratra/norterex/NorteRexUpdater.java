/*
 * Command-line entry point. It initializes system properties and the product identity first, then
 * passes the arguments to an Updater built from the current build info.
 */
package com.miratra.norterex;

import norterex.Product;
import norterex.BuildInfo;
import norterex.SystemProperties;

public class NorteRexUpdater {
    public static void main(final String[] args) {
        SystemProperties.init("norterex");
        Product.init("NorteRex", "NorteRex", "support@exampleware.example", "sales@exampleware.example", "exampleware", "exampleware");
        final Updater updater = new Updater(BuildInfo.getInstance());
        updater.run(args);
    }
}
