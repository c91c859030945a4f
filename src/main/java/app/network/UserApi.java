package app.network;

import m.j0;

import p.n0.l_2;

import app.model.ResetRequest;

public interface UserApi {
    
    @l_2("v1/users/verify")
    Object verify(
            @p.n0.a
                    VerifyRequest request, l.o.d<? super j0> continuation);

    @l_2("v1/users/password/reset")
    Object resetPassword(
            @p.n0.a
        ResetRequest request,l.o.d<? super j0> continuation);

}
