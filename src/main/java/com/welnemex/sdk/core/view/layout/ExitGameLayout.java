package com.welnemex.sdk.core.view.layout;

import android.app.Activity;
import android.view.View;

import com.welnemex.sdk.R;
import com.welnemex.sdk.core.ui.dialog.ExitGameDialog;

/**
 * The exit page: "Exit" leaves the game, "Return to game" and the close button go back to it
 * (onReturnGame and onCancel of the game's callback).
 */
public class ExitGameLayout implements View.OnClickListener {
    private final ExitGameDialog dialog;
    private final Activity activity;

    public ExitGameLayout(ExitGameDialog dialog, Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    public void attachTo(ExitGameDialog d) {
        // The layout has to be set before the buttons below can be found in it.
        d.setContentView(R.layout.vsdk_layout_exitgame);
        // Clicks go to the dialog given to the constructor, not to d.
        d.findViewById(R.id.vsdk_exit_exit_bt).setOnClickListener(this);
        d.findViewById(R.id.vsdk_exit_return_bt).setOnClickListener(this);
        d.findViewById(R.id.vsdk_exit_close_iv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.vsdk_exit_exit_bt) {
            dialog.confirmExit();
        } else if (id == R.id.vsdk_exit_return_bt) {
            dialog.returnToGame(false);
        } else {
            dialog.cancelExit();
        }
    }
}
