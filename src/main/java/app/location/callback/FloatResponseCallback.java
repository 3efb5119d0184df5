package app.location.callback;

import com.symerex.nanogps.service.location.BackgroundLocation26;

import m.c0;
import m.d_2;
import m.f_2;

/**
 * Keeps nothing from the location argument; failures are dropped without logging or retry.
 */
public class FloatResponseCallback implements f_2<Float> {
    public FloatResponseCallback(BackgroundLocation26 location) {
    }

    @Override
    public void a(d_2<Float> call, c0<Float> response) {
        if (response.b()) {
            response.a();
        }
    }

    @Override
    public void a(d_2<Float> call, Throwable t) {
    }
}
