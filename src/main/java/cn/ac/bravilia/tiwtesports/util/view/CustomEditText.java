/*
 * EditText that reports the back key to a listener before the soft keyboard consumes it, so a
 * screen can react when the user closes the keyboard with back. The listener is optional and is
 * set through setListener.
 */
package cn.ac.bravilia.tiwtesports.util.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

@SuppressLint("AppCompatCustomView")
public class CustomEditText extends EditText {
    private Context mContext;
    private onKeyCodeBackListener mListener;

    public onKeyCodeBackListener getListener() {
        return mListener;
    }

    public void setListener(onKeyCodeBackListener listener) {
        mListener = listener;
    }

    public CustomEditText(Context context) {
        super(context);
        mContext = context;
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // The listener is notified only when the input method manager reports active. The event is
        // always passed on to the superclass, so the keyboard still handles back as usual.
        if (mContext != null) {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context
                    .INPUT_METHOD_SERVICE);
            if (imm.isActive()) {

                // The key action is not checked, so the listener runs for both the down and the up
                // event of a single press.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    if (mListener != null) {
                        mListener.onKeyCodeBack();
                    }
                }
            }
        }
        return super.dispatchKeyEventPreIme(event);
    }

    public interface onKeyCodeBackListener {
        void onKeyCodeBack();
    }
}
