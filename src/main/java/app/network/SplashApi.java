package app.network;

import p.n0.l_2;
import p.n0.t;

public interface SplashApi {

    @l_2("lanch")
    @t
    Object launch(
            @p.n0.a 
                    AppParameter params, l.o.d<? super SplashResponse> continuation);
}
