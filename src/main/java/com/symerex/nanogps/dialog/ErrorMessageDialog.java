package com.symerex.nanogps.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import org.locator.nanogps.R;

/**
 * Bottom sheet that shows one error text. errorMessage is read only once, in onCreateView, so it
 * must be set before the sheet is shown; it is kept across recreation.
 */
public class ErrorMessageDialog extends BottomSheetDialogFragment {
    public Context context;
    public String errorMessage;

    public ErrorMessageDialog() {
    }

    public ErrorMessageDialog(Context context) {
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
            errorMessage = savedInstanceState.getString("errorMessage");
        this.setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // This inflates with the host's context, which a sheet made again after recreation also has.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_error_message, container, false);
        TextView  message = view.findViewById(R.id.errorMessage_textView);
        // A null errorMessage leaves the text view empty.
        message.setText(errorMessage);
        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("errorMessage", errorMessage);
    }
}
