/*
 * Connects VerifyCodeActivity to its layout: the constructor looks up required views by id, fills
 * four of the activity's view fields, and routes clicks on sign-in, resend, close and
 * sign-in-with-other to the activity's one onClick, which switches on the view id. unbind may be
 * called once; it clears those fields and listeners.
 */
package com.cydalin.videap.business.user;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cydalin.videap.R;

public class VerifyCodeActivity_ViewBinding implements Unbinder {
    private VerifyCodeActivity target;

    /**
     * Kept so unbind can detach listeners, including from ivClose and tvSignInWithOther, which
     * have no field in the activity.
     */
    private View tvSignInView;
    private View tvResendView;
    private View ivCloseView;
    private View tvSignInWithOtherView;

    public VerifyCodeActivity_ViewBinding(VerifyCodeActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws, naming the field, if the id is absent from the layout or
        // the view has another type.
        target.tvEnterCodeEmail = Utils.findRequiredViewAsType(source, R.id.tvEnterCodeEmail, "field 'tvEnterCodeEmail'", TextView.class);
        target.editCode = Utils.findRequiredViewAsType(source, R.id.editCode, "field 'editCode'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tvSignIn, "field 'tvSignIn' and method 'onClick'");
        target.tvSignIn = Utils.castView(view, R.id.tvSignIn, "field 'tvSignIn'", TextView.class);
        tvSignInView = view;
        // DebouncingOnClickListener drops a click that arrives before the previous one has been
        // handled, so a quick double tap does not run onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The id is tvResentCode while the field is tvResendCode; onClick matches on the id.
        view = Utils.findRequiredView(source, R.id.tvResentCode, "field 'tvResendCode' and method 'onClick'");
        target.tvResendCode = Utils.castView(view, R.id.tvResentCode, "field 'tvResendCode'", TextView.class);
        tvResendView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        ivCloseView = Utils.findRequiredView(source, R.id.ivClose, "method 'onClick'");
        ivCloseView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        tvSignInWithOtherView = Utils.findRequiredView(source, R.id.tvSignInWithOther, "method 'onClick'");
        tvSignInWithOtherView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        VerifyCodeActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes any second unbind call hit the exception above.
        this.target = null;

        target.tvEnterCodeEmail = null;
        target.editCode = null;
        target.tvSignIn = null;
        target.tvResendCode = null;

        // Removing the listeners drops their reference to the activity held through target.
        tvSignInView.setOnClickListener(null);
        tvSignInView = null;

        tvResendView.setOnClickListener(null);
        tvResendView = null;

        ivCloseView.setOnClickListener(null);
        ivCloseView = null;

        tvSignInWithOtherView.setOnClickListener(null);
        tvSignInWithOtherView = null;
    }
}
