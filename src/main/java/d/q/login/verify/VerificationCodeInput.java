/*
 * Contract for a verification-code input that reports each text edit, and completion, to a
 * listener set through its setter.
 */
package d.q.login.verify;

public interface VerificationCodeInput {
    public void setOnVerificationCodeChangedListener(CodeChangedListener listener);

    public interface CodeChangedListener {
        void onTextChanged(CharSequence s, int start, int before, int count);
        void onInputCompleted(CharSequence s);
    }
}
