package app.group.callbacks.join;

import app.util.AppUtils;

import com.symerex.nanogps.fragment.groupsFragments.joinGroup.QRCodeScanner;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import org.locator.nanogps.R;

/**
 * Handles the join-group reply for QRCodeScanner, comparing bodies in any case. "msg1" and "msg3"
 * go to the groups screen. "msg2", "msg4", "msg5" and "msg6" show the invalid-code error.
 */
public class JoinGroupCallback implements Callback<String> {

    public final QRCodeScanner scanner;

    public JoinGroupCallback(QRCodeScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        scanner.progressDialog.dismiss();
        if(response.isSuccessful() && response.code() == 200){
            if(response.body() == null) return;

            if(!response.body().equalsIgnoreCase("msg1")){
                if(response.body().equalsIgnoreCase("msg2")){
                    AppUtils.showErrorDialog(scanner.context, scanner.context.getResources().getString(R.string.invalidCode), scanner.getChildFragmentManager());
                    // The camera and the result handler start again, so the next code can be scanned.
                    scanner.scannerView.startCamera();
                    scanner.scannerView.setResultHandler(scanner);
                    return;
                }else if(response.body().equalsIgnoreCase("msg3")){
                    scanner.navController.navigate(R.id.action_QRCodeScannerFragment_to_navigation_groups, null, null);
                    return;
                }else if(response.body().equalsIgnoreCase("msg4") || response.body().equalsIgnoreCase("msg5") || response.body().equalsIgnoreCase("msg6")){
                    AppUtils.showErrorDialog(scanner.context, scanner.context.getResources().getString(R.string.invalidCode), scanner.getChildFragmentManager());
                    // As after "msg2", the camera and the result handler start again.
                    scanner.scannerView.startCamera();
                    scanner.scannerView.setResultHandler(scanner);
                }
                // Any other body returns without navigating or showing anything.
                return;
            }

            // The cached joined groups are cleared, so the joined page loads the new group.
            AppUtils.selectedGroups = null;
            scanner.navController.navigate(R.id.action_QRCodeScannerFragment_to_navigation_groups, null, null);
        }
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
        scanner.progressDialog.dismiss();
        AppUtils.showErrorDialog(scanner.context, t.getMessage(), scanner.getChildFragmentManager());
        // Only a thrown failure calls navController.navigateUp() after showing the error.
        scanner.navController.navigateUp();
    }
}
