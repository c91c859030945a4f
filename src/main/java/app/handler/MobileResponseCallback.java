/*
 * Only checks its arguments for null and runs the base NetworkCallback handling. It serves the
 * mobile subscription deletions, whose results are not shown to the user.
 */
package app.handler;

import app.net.NetworkCallback;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.Call;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

public final class MobileResponseCallback extends NetworkCallback{
    @Override
    public void onResponse(@NotNull Call call,@NotNull Response response) {
        Intrinsics.checkNotNullParameter(call,"call");
        Intrinsics.checkNotNullParameter(response,"response");
        super.onResponse(call, response);
    }
}
