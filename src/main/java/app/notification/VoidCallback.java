package app.notification;

import com.symerex.nanogps.notification.MyFirebaseMessagingService;

import m.c0;
import m.d_2;
import m.f_2;

/**
 * Keeps nothing from the service argument and drops failures without logging or retry.
 */
public class VoidCallback implements f_2<Void> {

    public VoidCallback(MyFirebaseMessagingService service) {
    }

    @Override
    public void a(d_2<Void> call, c0<Void> response) {
        if (response.b()) {
            response.a();
        }
    }

    @Override
    public void a(d_2<Void> call, Throwable t) {
    }
}
