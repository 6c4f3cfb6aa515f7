package com.welnemex.sdk.core.control;

import android.app.Activity;
import android.os.Build;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;

import com.ixbevia.tools.log.BlackLog;
import com.welnemex.sdk.core.dialog.BaseDialog;
import com.welnemex.sdk.core.ui.dialog.AccountDialog;
import com.welnemex.sdk.core.ui.dialog.ChannelDialog;
import com.welnemex.sdk.core.ui.dialog.ExitGameDialog;
import com.welnemex.sdk.core.ui.dialog.FileTransferDialog;
import com.welnemex.sdk.core.ui.dialog.PromptDialog;
import com.welnemex.sdk.core.ui.dialog.TakeOverDialog;
import com.welnemex.sdk.core.ui.dialog.WebDialog;

import java.util.ArrayList;
import java.util.List;

public class DialogControl {
    private static DialogControl instance;
    private final String TAG = "DialogControl";
    // 退出游戏
    private List<BaseDialog> bDialogs;
    // 账号信息
    private List<BaseDialog> cDialogs;
    // 接管弹窗
    private List<BaseDialog> aDialogs;
    //游戏页渠道弹窗
    private List<BaseDialog> dDialogs;
    //文件传输弹窗
    private List<BaseDialog> eDialogs;
    //简单提示
    private List<BaseDialog> fDialogs;
    private List<BaseDialog> webDialogs;

    private DialogControl() {
    }

    public static DialogControl getInstance() {
        if (instance == null) {
            synchronized (DialogControl.class) {
                if (instance == null)
                    instance = new DialogControl();
            }
        }
        return instance;
    }

    private void hideDialogs(Activity activity, List<BaseDialog> dialogList) {
        if (dialogList == null) return;

        for (BaseDialog tempDialog : dialogList) {
            if (activity == tempDialog.activity) {
                tempDialog.onHide();
                break;
            }
        }
    }

    private void showDialogs(Activity activity, List<BaseDialog> dialogList) {
        if (dialogList == null) return;

        for (BaseDialog tempDialog : dialogList) {
            if (activity == tempDialog.activity) {
                tempDialog.onReShow();
                break;
            }
        }
    }

    private void dismissDialogs(Activity activity, List<BaseDialog> dialogList) {
        if (dialogList == null) return;

        for (BaseDialog tempDialog : dialogList) {
            if (activity == tempDialog.activity) {
                tempDialog.dismiss();
                dialogList.remove(tempDialog);
                break;
            }
        }
    }


    // 文件传输弹窗
    public FileTransferDialog getFileTransferDialog(Activity curActivity) {
        return (FileTransferDialog) findDialog(curActivity, eDialogs);
    }

    // 简单提示弹窗
    public PromptDialog getPromptDialog(Activity curActivity) {
        return (PromptDialog) findDialog(curActivity, fDialogs);
    }

    public WebDialog getWebDialog(Activity curActivity) {
        return (WebDialog) findDialog(curActivity, webDialogs);
    }

    /**
     * 在需要随界面销毁而销毁的地方统一调用
     */
    public void onDestroyDialog(Activity currentActivity) {
        BlackLog.showLogD(TAG, "onDestroyDialog currentActivityName = " + currentActivity.getClass().getName());
        dismissDialogs(currentActivity, fDialogs);
        dismissDialogs(currentActivity, cDialogs);
        dismissDialogs(currentActivity, aDialogs);
        dismissDialogs(currentActivity, webDialogs);
        dismissDialogs(currentActivity, dDialogs);
        dismissDialogs(currentActivity, bDialogs);
        dismissDialogs(currentActivity, eDialogs);
    }


    /**
     * 恢复显示弹窗
     */
    @Deprecated
    public void onResumeShow(final Activity activity) {
        BlackLog.showLogD(TAG, "onResumeShow currentActivityName = " + activity.getClass().getName());
        new Thread(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(50);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AccountDialog.getInstance(activity).onReShow();
                        ChannelDialog.getInstance(activity).onReShow();
                    }
                });
            }
        }).start();
    }

    /**
     * 部分弹窗使用，若没有使用，则调用时无效果
     */
    public void onStopHide(Activity currentActivity) {
        BlackLog.showLogD(TAG, "onStopHide currentActivityName = " + currentActivity.getClass().getName());
        hideDialogs(currentActivity, fDialogs);
        hideDialogs(currentActivity, cDialogs);
        hideDialogs(currentActivity, aDialogs);
        hideDialogs(currentActivity, webDialogs);
        hideDialogs(currentActivity, dDialogs);
        hideDialogs(currentActivity, bDialogs);
        hideDialogs(currentActivity, eDialogs);
    }


    public ExitGameDialog getExitGameDialog(Activity curActivity) {
        return (ExitGameDialog) findDialog(curActivity, bDialogs);
    }

    public AccountDialog getAccountDialog(Activity curActivity) {
        return (AccountDialog) findDialog(curActivity, cDialogs);
    }

    public ChannelDialog getChannelDialog(Activity curActivity) {
        return (ChannelDialog) findDialog(curActivity, dDialogs);
    }

    public void onWindowFocusChanged(Activity currentActivity, boolean hasFocus) {
        BlackLog.showLogD(TAG, "onWindowFocusChangedShow currentActivityName = " + currentActivity.getClass().getName() + " hasFocus = " + hasFocus);
        if (hasFocus) {
            showDialogs(currentActivity, eDialogs);
            showDialogs(currentActivity, bDialogs);
            showDialogs(currentActivity, dDialogs);
            showDialogs(currentActivity, webDialogs);
            showDialogs(currentActivity, aDialogs);
            showDialogs(currentActivity, cDialogs);
            showDialogs(currentActivity, fDialogs);
        }
        getInstance().hideSystemUi(currentActivity.getWindow());
    }

    private BaseDialog findDialog(Activity curActivity, List<BaseDialog> dialogList) {
        if (dialogList == null) return null;

        for (BaseDialog tempDialog : dialogList) {
            if (curActivity == tempDialog.activity) {
                return tempDialog;
            }
        }
        return null;
    }

    private boolean addToList(List<BaseDialog> fromList, BaseDialog sourceDialog) {
        if (fromList == null || fromList.contains(sourceDialog))
            return false;

        fromList.add(sourceDialog);

        return true;
    }

    public void addExitGameDialog(ExitGameDialog dialog) {
        if (bDialogs == null) {
            bDialogs = new ArrayList<>();
        }
        addToList(bDialogs, dialog);
    }

    public void registerAccountDialog(AccountDialog dialog) {
        if (cDialogs == null) {
            cDialogs = new ArrayList<>();
        }
        addToList(cDialogs, dialog);
    }

    public TakeOverDialog getTakeOverDialog(Activity curActivity) {
        return (TakeOverDialog) findDialog(curActivity, aDialogs);
    }


    public void addTakeOverDialog(TakeOverDialog dialog) {
        if (aDialogs == null) {
            aDialogs = new ArrayList<>();
        }
        addToList(aDialogs, dialog);
    }

    public void registerPromptDialog(PromptDialog dialog) {
        if (fDialogs == null) {
            fDialogs = new ArrayList<>();
        }
        addToList(fDialogs, dialog);
    }

    public void registerFileTransferDialog(FileTransferDialog dialog) {
        if (eDialogs == null) {
            eDialogs = new ArrayList<>();
        }
        addToList(eDialogs, dialog);
    }

    public void registerChannelDialog(ChannelDialog dialog) {
        if (dDialogs == null) {
            dDialogs = new ArrayList<>();
        }
        addToList(dDialogs, dialog);
    }

    public void addWebDialog(WebDialog dialog) {
        if (webDialogs == null) {
            webDialogs = new ArrayList<>();
        }
        addToList(webDialogs, dialog);
    }

    /**
     * 调用该方法可隐藏导航栏和状态栏
     */
    public void hideSystemUi(Window window) {
        if (window == null) return;

        window.getDecorView()
                .setSystemUiVisibility(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                        ?
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
                                View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
                                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        :
                        View.SYSTEM_UI_FLAG_LOW_PROFILE |
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
                                View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}
