/*
 * Routes a Parse cloud function result by kind: 0 casts it to Boolean, 1 passes it uncast, and any
 * other value casts it to Organization. Each result goes to ParseHandler with the exception.
 */
package com.mivatia.ava_beta.handlers;

import com.parse.FunctionCallback;
import com.parse.ParseException;
import com.mivatia.ava_beta.models.Organization;

public final class FunctionResultCallback2 implements FunctionCallback
{
    public final int kind;

    public FunctionResultCallback2(int kind)
    { this.kind = kind; }

    @Override
    public final void done(Object object, ParseException e)
    {
        switch (kind)
        {
            case 0: ParseHandler.handleBooleanFunctionResult((Boolean)object, e); break;
            case 1: ParseHandler.handleFunctionResult(object, e); break;
            default: ParseHandler.handleOrganizationFunctionResult((Organization)object, e); break;
        }
    }
}
