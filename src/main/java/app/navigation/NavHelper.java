package app.navigation;

import android.view.View;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

/**
 * Finds the NavController that hosts a view, for the screens' back and navigation clicks.
 */
public class NavHelper {

    public static NavController findNavController(View view) {
        return Navigation.findNavController(view);
    }
}
