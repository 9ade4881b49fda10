/*
 * Hosts a GuideView in a translucent, full-screen dialog. The setters other than setTipMsg only
 * store values, which onCreateView passes to the GuideView and tip layout, so they must be called
 * before the dialog is shown. setTipMsg also updates a tip that is already on screen. Both ways
 * out dismiss first and then call their listener.
 */
package com.zallenor.asuswebstorage.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.zallenor.asuswebstorage.R;

/**
 * A full-screen coach mark: a GuideView over the screen that leaves the target view visible, a
 * tip layout next to it and a skip button. The tip's confirm button (and, if wanted, a touch on
 * the target) closes the guide through the confirm-exit listener; the skip button through the
 * skip listener. The guide closes when its activity pauses; the activity shows it again.
 */
public class GuideDialogFragment extends DialogFragment {
    private View target;
    /**
     * 0 means no tip layout, and the guide then shows only the overlay and the skip button.
     */
    private int tipViewId;
    private GuideView.MyShape shape = GuideView.MyShape.RECTANGLE;
    private String tipMsg;
    /**
     * Defaults to true, so a tap on the target closes the guide unless the caller turns this off.
     */
    private boolean touchTargetNeedClose = true;
    private DialogInterface.OnClickListener onConfirmExit;
    private View.OnClickListener onSkipBtnListener;
    /**
     * Null until onCreateView inflates the tip. showTipMsg does nothing before then, which is why
     * onCreateView calls it again.
     */
    private View tipView;

    public void setTarget(View target) {
        this.target = target;
    }

    /**
     * tipViewId is the layout shown next to the target. A TextView R.id.tv_guide_tip_msg in it
     * takes the tip message; a view R.id.btn_guide_confirm in it closes the guide.
     */
    public void setTipView(int tipViewId) {
        this.tipViewId = tipViewId;
    }

    public void setShape(GuideView.MyShape shape) {
        this.shape = shape;
    }

    /**
     * Replaces the tip layout's own message.
     */
    public void setTipMsg(String tipMsg) {
        this.tipMsg = tipMsg;
        showTipMsg();
    }

    /**
     * Whether a touch on the target closes the guide as confirm does.
     */
    public void setTouchTargetNeedClose(boolean touchTargetNeedClose) {
        this.touchTargetNeedClose = touchTargetNeedClose;
    }

    /**
     * Called with the dialog and DialogInterface.BUTTON_POSITIVE when the guide is confirmed.
     */
    public void setOnConfirmExit(DialogInterface.OnClickListener onConfirmExit) {
        this.onConfirmExit = onConfirmExit;
    }

    public void setOnSkipBtnListener(View.OnClickListener onSkipBtnListener) {
        this.onSkipBtnListener = onSkipBtnListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent theme lets the screen below show through the hole GuideView leaves.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
        // Back would leave the sample screen without a way on; the guide closes by its buttons.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root of dialog_guide must be a GuideView, or this cast throws ClassCastException.
        final GuideView guideView = (GuideView) inflater.inflate(R.layout.dialog_guide, container, false);
        guideView.setTarget(target);
        guideView.setShape(shape);
        if (tipViewId != 0) {
            // guideView is passed as parent only for its layout params; setTipView attaches the
            // view.
            tipView = inflater.inflate(tipViewId, guideView, false);
            guideView.setTipView(tipView);
            View confirmBtn = tipView.findViewById(R.id.btn_guide_confirm);
            if (confirmBtn != null) {
                confirmBtn.setOnClickListener(v -> confirmExit());
            }
            showTipMsg();
        }
        guideView.findViewById(R.id.btn_guide_skip).setOnClickListener(v -> {
            // dismissAllowingStateLoss does not throw when a click lands after the fragment's
            // state has been saved.
            dismissAllowingStateLoss();
            if (onSkipBtnListener != null) {
                onSkipBtnListener.onClick(v);
            }
        });
        // Every touch stays on the guide; only one on the target may close it.
        guideView.setOnTouchListener((v, event) -> {
            // The point where the finger lifts must be on the target, in GuideView coordinates.
            // Other touches are swallowed.
            if (event.getAction() == MotionEvent.ACTION_UP && touchTargetNeedClose
                    && guideView.isOnTarget(event.getX(), event.getY())) {
                confirmExit();
            }
            return true;
        });
        return guideView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Done in onStart, once the dialog has its window. MATCH_PARENT makes the overlay span
            // the screen. Clearing FLAG_DIM_BEHIND leaves all dimming to GuideView, so the hole
            // stays clear.
            getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        dismissAllowingStateLoss();
    }

    private void showTipMsg() {
        if (tipView != null && tipMsg != null) {
            TextView msgView = tipView.findViewById(R.id.tv_guide_tip_msg);
            if (msgView != null) {
                msgView.setText(tipMsg);
            }
        }
    }

    private void confirmExit() {
        // Read before dismissal so the listener gets the dialog that was showing, since the
        // fragment drops its dialog once removed.
        DialogInterface dialog = getDialog();
        dismissAllowingStateLoss();
        if (onConfirmExit != null) {
            onConfirmExit.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        }
    }
}
