/*
 * Holds one shared StubKey named internal-stub-type, built once by the class's static initializer
 * when the class is first loaded.
 */
package stub;

import app.multi.StubKey;

import com.google.common.base.Strings;

import java.util.logging.Logger;

public abstract class InternalStubs {
    public static final StubKey internalStubType;

    static {
        Logger.getLogger(InternalStubs.class.getName());
        // An unset or empty variable gives false; otherwise Boolean.parseBoolean gives true only
        // for "true" in any letter case.
        boolean runnableFalgProperty = Strings.isNullOrEmpty(System.getenv("GRPC_CLIENT_CALL_REJECT_RUNNABLE")) ? false : Boolean.parseBoolean(System.getenv("GRPC_CLIENT_CALL_REJECT_RUNNABLE"));
        internalStubType = new StubKey("internal-stub-type", 22, null, false);
    }
}
