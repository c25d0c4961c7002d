/*
 * Command-line helper that sends a rebase-interactive command to the server on the port from
 * getServerPort. The command carries the rebase id from the environment and the single argument.
 * It exits with 0 when the first reply is "ok", with 1 on a wrong argument count or any other
 * reply, and with 2 on an exception.
 */
package com.miratra.norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import norterex.Logger;
import norterex.LoggerFactory;
import norterex.ServerConnection;
import norterex.ToolMain;

public final class SgRebaseInteractiveMain extends ToolMain
{
    public static void main(final String[] args) throws IOException {
        // System.exit stops the JVM here, so args[0] is only read when exactly one argument was
        // given.
        if (args.length != 1) {
            System.exit(1);
        }
        final int port = getServerPort();
        final long rebaseId = getIdFromEnvironment("norterex_rebase_id");
        initLogging("rebase-interactive");
        final Logger log = LoggerFactory.getLogger("rebase");
        log.info("Rebase interactive " + rebaseId + " (args=" + Arrays.asList(args) + ")");
        try {
            final ArrayList<String> list = new ArrayList<>();
            // The argument order matters: the rebase id goes first and the caller's argument
            // second.
            list.add(String.valueOf(rebaseId));
            list.add(args[0]);
            if (!"ok".equals(ServerConnection.sendCommand(port, "rebase-interactive", 1, false, list.toArray(new String[list.size()])).get(0))) {
                log.info("result != OK");
                System.exit(1);
            }
            System.exit(0);
        }
        catch (Exception ex) {
            log.error(ex);
            System.exit(2);
        }
    }
}
