package app.group.callbacks.join;

import app.util.AppUtils;

import com.symerex.nanogps.fragment.groupsFragments.joinGroup.QRCodeScanner;

import m.c0;
import m.d_2;
import m.f_2;

import org.locator.nanogps.R;

/**
 * Handles the join-group reply for QRCodeScanner, comparing bodies in any case. "msg1" and "msg3"
 * go to the groups screen. "msg2", "msg4", "msg5" and "msg6" show the invalid-code error.
 */
public class JoinGroupCallback implements f_2<String> {

    public final QRCodeScanner scanner;

    public JoinGroupCallback(QRCodeScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public void a(d_2<String> call, c0<String> response) {
        scanner.progressDialog.dismiss();
        if(response.b() && response.a() == 200){
            if(response.b == null) return;

            if(!response.b.equalsIgnoreCase("msg1")){
                if(response.b.equalsIgnoreCase("msg2")){
                    AppUtils.showErrorDialog(scanner.context, scanner.context.getResources().getString(R.string.invalidCode), scanner.getChildFragmentManager());
                    return;
                }else if(response.b.equalsIgnoreCase("msg3")){
                    scanner.navController.navigate(R.id.action_QRCodeScannerFragment_to_navigation_groups, null, null);
                    return;
                }else if(response.b.equalsIgnoreCase("msg4") || response.b.equalsIgnoreCase("msg5") || response.b.equalsIgnoreCase("msg6")){
                    AppUtils.showErrorDialog(scanner.context, scanner.context.getResources().getString(R.string.invalidCode), scanner.getChildFragmentManager());
                    // Only for "msg4", "msg5" and "msg6" are scannerView.b() and setResultHandler
                    // called again.
                    scanner.scannerView.b();
                    scanner.scannerView.setResultHandler(scanner);
                }
                // Any other body returns without navigating or showing anything.
                return;
            }

            scanner.navController.navigate(R.id.action_QRCodeScannerFragment_to_navigation_groups, null, null);
        }
    }

    @Override
    public void a(d_2<String> call, Throwable t) {
        scanner.progressDialog.dismiss();
        AppUtils.showErrorDialog(scanner.context, t.getMessage(), scanner.getChildFragmentManager());
        // Only a thrown failure calls navController.c() after showing the error.
        scanner.navController.c();
    }
}
